/*
 * Shows one store's comments as a paged list loaded from the server. onCreate takes the store id
 * from the launching intent, sets up the recycler view with its adapter, routes both
 * pull-to-refresh and load-more through loadData, then loads the first page. loadData sends a GET
 * with the store id, offset and count and, on status 0, either replaces or extends the adapter's
 * list of JSON objects before redrawing it. A result code of 20 from a screen started here reloads
 * the first page, and both the back control and the back key close with a slide animation.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cylemex.thewbb.xiaoqu21.Adapter.StoreCommentUltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreCommentReplyActivity extends Activity {
    @InjectView(R.id.ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;

    StoreCommentUltimateViewAdapter storeCommentUltimateViewAdapter;

    /**
     * Taken from the "store_id" extra in onCreate and put into every list request URL.
     */
    String storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_comment_reply);

        // Must follow setContentView so the views exist, and must come before the first use of
        // ultimateRecyclerView below.
        ButterKnife.inject(this);

        storeId = getIntent().getStringExtra("store_id");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        ultimateRecyclerView.enableLoadmore();

        storeCommentUltimateViewAdapter = new StoreCommentUltimateViewAdapter(this);
        ultimateRecyclerView.setAdapter(storeCommentUltimateViewAdapter);

        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again at offset 0 and replaces the whole list.
                loadData(0, Common.intPageNum, false);
            }
        });

        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Asks for more only when the count is a whole multiple of the page size: with a
                // page size of 20, 40 items load from offset 40, while 37 items mean the last page
                // came back short, so nothing more is requested.
                if (itemsCount % Common.intPageNum == 0) {
                    loadData(itemsCount, Common.intPageNum, true);
                }
            }
        });

        // The first page uses a literal count of 20 and replaces whatever the list holds.
        loadData(0, 20, false);
    }

    @Override
    protected void onDestroy() {
        ButterKnife.reset(this);
        super.onDestroy();
    }

    @OnClick(R.id.back)
    public void onBackClick() {
        finish();
        // The slide animation is set right after finish so it applies to this screen's exit.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 监听返回键
         */
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            /**
             * 手动关闭当前Activity
             */
            finish();
            //动画
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches limit comments from offset. With loadMore set, the page is appended to the list;
     * otherwise it replaces the list.
     */
    private void loadData(final int offset, final int limit, final boolean loadMore) {
        // For example offset 20 and limit 20 give
        // .../store/commentlist?store_id=<id>&offset=20&num=20; the store id is inserted as is.
        String url = Common.domain + "/store/commentlist" + "?store_id=" + this.storeId + "&offset=" + offset + "&num=" + limit;

        StringRequest stringRequestReply = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            Logger.t("response").json(s);
                            JSONObject json = new JSONObject(s);
                            // Status 0 means success; any other value shows the server's message
                            // and leaves the list untouched.
                            int status = json.getInt("status");
                            switch (status) {
                                case 0:
                                    if (!loadMore) {
                                        // A new list drops the old items, so refresh and the first
                                        // load start clean; load-more keeps them and appends the
                                        // new page.
                                        storeCommentUltimateViewAdapter.jsonObjects = new ArrayList<JSONObject>();
                                    }
                                    JSONArray jsonArray = json.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        storeCommentUltimateViewAdapter.jsonObjects.add(jsonArray.getJSONObject(i));
                                    }
                                    storeCommentUltimateViewAdapter.notifyDataSetChanged();
                                    break;
                                default:
                                    Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (Exception e) {
                            // Bad JSON, a missing key or a non-integer status lands here and is
                            // only logged; the list stays as it was.
                            Log.d("error", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A network error is shown and stops the pull's spinner, unless the screen and
                    // its views are already gone.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                        if (ultimateRecyclerView != null) {
                            ultimateRecyclerView.setRefreshing(false);
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                // The NONCE header is sent only while a user is set; otherwise the request goes
                // without headers.
                if (Common.user != null) {
                    headers.put("NONCE", Common.user.nonce);
                }

                return headers;
            }
        };
        Common.requestQueue.add(stringRequestReply);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any started screen that returns 20, as the reply
        // screen does after a successful send, triggers a full reload of the first page.
        if (resultCode == 20) {
            loadData(0, 20, false);
        }
    }
}
