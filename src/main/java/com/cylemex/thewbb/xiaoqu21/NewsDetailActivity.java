/*
 * Shows one news item: the title is set at once from the "name" extra, and loadData fetches the
 * creation time and body from the server by the "news_id" extra. The screen only reads; back
 * closes it with a slide to the right.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * One news item: the title comes from the "name" extra, the time and content from
 * /news/detail?id=news_id.
 */
public class NewsDetailActivity extends BaseActivity {
    TextView textViewTitle;
    TextView textViewCreatedAt;
    TextView textViewContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        textViewTitle = (TextView) findViewById(R.id.title);
        textViewCreatedAt = (TextView) findViewById(R.id.created_at);
        textViewContent = (TextView) findViewById(R.id.content);
        // The title comes from the caller, so it shows before the request returns.
        textViewTitle.setText(getIntent().getStringExtra("name"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        // A missing extra becomes the text "null" in the URL, since string concatenation writes a
        // null that way.
        loadData(getIntent().getStringExtra("news_id"));
    }

    public void loadData(String newsId) {
        String requestUrl = Common.domain + "/news/detail?id=" + newsId;
        // Logs the full request URL under the "request:" tag.
        Log.d("request:", requestUrl);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(requestUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Status 0 holds the item in "data"; any other status shows the
                            // server's "message".
                            switch (jsonObject.getInt("status")) {
                                case 0:
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // The time is shown exactly as the server sends it, with no
                                    // formatting here.
                                    textViewCreatedAt.setText(Common.getJsonString(data, "created_at"));
                                    textViewContent.setText(Common.getJsonString(data, "content"));
                                    break;
                                default:
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (Exception ex) {
                            // A body that is not JSON, or lacks "status" or "data", is shown to
                            // the user as the exception text.
                            Toast.makeText(getApplicationContext(), "status :" + ex.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On network or HTTP failure the time and content stay blank and only this fixed
                // message shows.
                Toast.makeText(getApplicationContext(), "请求数据失败>_<", Toast.LENGTH_SHORT).show();
            }
        });
        Common.requestQueue.add(jsonObjectRequest);
    }
}
