/*
 * Shows one forum topic with its paged replies and lets the signed-in user reply. The topic fills
 * a header view that sits at row 0 of the reply list. initData sends the topic request and the
 * first-page request independently, and each response updates its own views when it arrives.
 * Scrolling to the end appends further pages of Common.intPageNum; pull-to-refresh, a sent reply
 * and a saved edit reload from offset 0. Every request goes through Common.requestQueue, and a
 * reply or a signed-in reply list carries the user's nonce.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.cylemex.thewbb.xiaoqu21.Adapter.ForumReplyUltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A forum topic ("topic_id") as the list header, its replies below, a reply box, and edit for the
 * topic's own author.
 */
public class ForumDetailActivity extends Activity {
    UltimateRecyclerView ultimateRecyclerView;
    ForumReplyUltimateViewAdapter forumReplyUltimateViewAdapter;
    TextView textViewTitle;
    TextView textViewEdit;
    EditText editTextReply;
    View header;
    TextView textViewTopicTitle;
    TextView textViewTopicInfo;
    TextView textViewTopicContent;
    GridLayout gridLayoutImages;

    /**
     * Taken from the intent and used in every URL and request parameter on this screen.
     */
    private String topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_detail);
        topicId = getIntent().getStringExtra("topic_id");

        textViewTitle = (TextView) findViewById(R.id.title);
        textViewEdit = (TextView) findViewById(R.id.edit);
        editTextReply = (EditText) findViewById(R.id.reply_text);
        ultimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Slides back the opposite way from the entry animation.
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        textViewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForumDetailActivity.this, ForumEditActivity.class);
                intent.putExtra("topic_id", topicId);
                // ForumEditActivity returns 2 once the topic is saved.
                startActivityForResult(intent, 20);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        ultimateRecyclerView.enableLoadmore();
        forumReplyUltimateViewAdapter = new ForumReplyUltimateViewAdapter(this);
        ultimateRecyclerView.setAdapter(forumReplyUltimateViewAdapter);
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads both the topic and the first page of replies, replacing the list.
                initData();
            }
        });
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // itemsCount includes the header row, so the replies held are itemsCount - 1; the
                // header alone is no page yet.
                if (itemsCount > 1 && (itemsCount - 1) % Common.intPageNum == 0) {
                    // Example: a header plus 20 replies gives itemsCount 21; 20 % 10 is 0, so the
                    // next page loads from offset 20. With 24 replies the last page was short, so
                    // no further load starts.
                    loadReplies(itemsCount - 1, true);
                }
            }
        });
        // Position 0 of the adapter is this header; it is added after setAdapter so the adapter
        // receives it.
        header = LayoutInflater.from(this).inflate(R.layout.head_forum_detail, ultimateRecyclerView.mRecyclerView, false);
        ultimateRecyclerView.setNormalHeader(header);
        textViewTopicTitle = (TextView) header.findViewById(R.id.topic_title);
        textViewTopicInfo = (TextView) header.findViewById(R.id.topic_info);
        textViewTopicContent = (TextView) header.findViewById(R.id.topic_content);
        gridLayoutImages = (GridLayout) header.findViewById(R.id.topic_images);

        // The first load; the header already exists, so loadTopic can fill it.
        initData();
    }

    public void initData() {
        // The two requests are independent, and their responses may arrive in either order.
        loadTopic();
        loadReplies(0, false);
    }

    public void loadTopic() {
        // topicId is appended without URL encoding.
        String url = Common.domain + "/forum/topic?topic_id=" + topicId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // Status 0 means success; any other status shows the server's message.
                    int status = json.getInt("status");
                    switch (status) {
                        case 0:
                            JSONObject data = json.getJSONObject("data");
                            textViewTitle.setText(Common.getJsonString(data, "forum_name"));
                            textViewTopicTitle.setText(Common.getJsonString(data, "title"));
                            textViewTopicInfo.setText(Common.getJsonString(data, "nickname") + "  " + Common.getJsonString(data, "created_at"));
                            textViewTopicContent.setText(Common.getJsonString(data, "content"));
                            // Only the author may edit the topic.
                            textViewEdit.setVisibility(Common.user != null && Common.user.id == Common.getJsonInt(data, "user_id") ? View.VISIBLE : View.GONE);
                            // getJSONArray throws if images is absent; the text fields above are
                            // already set and the error is only logged.
                            showImages(data.getJSONArray("images"));
                            break;
                        default:
                            // Uses the application context, so the toast does not keep this
                            // activity alive.
                            Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Exception e) {
                    Log.d("error", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
        Common.requestQueue.add(stringRequest);
    }

    /**
     * Thumbnails three to a row; a tap opens them all in PhotoViewActivity at the one tapped.
     */
    private void showImages(JSONArray jsonArray) throws Exception {
        // Clearing first stops a reload from adding a second set of thumbnails.
        gridLayoutImages.removeAllViews();
        final ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Collects every URL first, so each click listener can pass the whole list.
            images.add(Common.getJsonString(jsonArray.getJSONObject(i), "url"));
        }
        for (int i = 0; i < images.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Right and bottom padding leaves a 4 dp gap between the 100 dp cells.
            imageView.setPadding(0, 0, Common.dip2px(this, 4), Common.dip2px(this, 4));
            gridLayoutImages.addView(imageView, Common.dip2px(this, 100), Common.dip2px(this, 100));
            // Loads the URL with that suffix appended and shows default_image until the load
            // finishes.
            Glide.with(this).load(images.get(i) + "@!thumbnail-t").placeholder(R.mipmap.default_image).dontAnimate().into(imageView);
            // The listener needs a final copy of the loop index.
            final int current = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ForumDetailActivity.this, PhotoViewActivity.class);
                    intent.putExtra("images", images);
                    intent.putExtra("current", current);
                    startActivity(intent);
                }
            });
        }
    }

    public void loadReplies(int offset, final boolean loadMore) {
        // offset is the number of replies already held; num is the page size.
        String url = Common.domain + "/forum/replylist?topic_id=" + topicId + "&offset=" + offset + "&num=" + Common.intPageNum;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    int status = json.getInt("status");
                    switch (status) {
                        case 0:
                            // A fresh load replaces the list, while load-more appends the new page
                            // to the end.
                            if (!loadMore) {
                                forumReplyUltimateViewAdapter.jsonObjects.clear();
                            }
                            JSONArray jsonArray = json.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                forumReplyUltimateViewAdapter.jsonObjects.add(jsonArray.getJSONObject(i));
                            }
                            // Redraws the whole list, header row included.
                            forumReplyUltimateViewAdapter.notifyDataSetChanged();
                            break;
                        default:
                            Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Exception e) {
                    Log.d("error", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Unlike the topic request, a failure here is only logged.
                Log.d("volleyError", volleyError.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // my_favour of each reply is the signed-in user's.
                Map<String, String> headers = new HashMap<>();
                // A signed-out user sends no NONCE header.
                if (Common.user != null) {
                    headers.put("NONCE", Common.user.nonce);
                }
                return headers;
            }
        };
        Common.requestQueue.add(stringRequest);
    }

    public void onSendClick() {
        // A signed-out user is sent to the login screen and nothing is posted.
        if (Common.user == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Common.domain + "/forum/reply", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    int status = json.getInt("status");
                    switch (status) {
                        case 0:
                            // Clears the input and reloads from offset 0, replacing the list, so
                            // the new reply shows.
                            editTextReply.setText("");
                            loadReplies(0, false);
                            break;
                        default:
                            Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Exception e) {
                    Log.d("error", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("topic_id", topicId);
                // The reply text is read when Volley builds the body, and an empty string is sent
                // as is.
                params.put("content", editTextReply.getText().toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Common.user was checked for null at the top of onSendClick.
                headers.put("NONCE", Common.user.nonce);
                return headers;
            }
        };
        Common.requestQueue.add(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ForumEditActivity saved the topic.
        if (resultCode == 2) {
            // Any result code 2 reloads the topic and the first page, whatever the request code.
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
