/*
 * Lists the goods of the store given by "store_id", a page at a time, from /store/goodslist.
 * loadData is the one loader: the first start, a pull to refresh and a result 20 from
 * StoreGoodsEditActivity all reload from offset 0 and replace the list, while scrolling to the end
 * appends the next page. The adapter's jsonObjects list is shared: this class replaces it or
 * appends to it, then tells the adapter. Leaving by the back button or key returns result 20 so
 * the caller reloads.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cylemex.thewbb.xiaoqu21.Adapter.StoreGoodsUltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the goods of the store passed as "store_id"; add opens StoreGoodsEditActivity for a new
 * one, and back returns 20 so the store page reloads.
 */
public class StoreGoodsActivity extends Activity {

    UltimateRecyclerView ultimateRecyclerView;

    StoreGoodsUltimateViewAdapter storeGoodsUltimateViewAdapter;

    String storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_goods);
        ((TextView) findViewById(R.id.title)).setText("商品管理");

        storeId = getIntent().getStringExtra("store_id");

        ultimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        ultimateRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Turns on the load-more footer so the listener below fires when the list's end is
        // reached.
        ultimateRecyclerView.enableLoadmore();
        storeGoodsUltimateViewAdapter = new StoreGoodsUltimateViewAdapter(this);
        ultimateRecyclerView.setAdapter(storeGoodsUltimateViewAdapter);
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again at offset 0 and replaces everything shown.
                loadData(0, Common.intPageNum, false);
            }
        });
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(final int itemsCount, final int maxLastVisiblePosition) {
                // More is asked for only when the count is a whole number of pages: with a page
                // size of 10, 20 items loads offset 20, while 23 items means the last page was
                // short and nothing is loaded. With 0 items it asks for offset 0 again and
                // appends.
                if ((itemsCount % Common.intPageNum) == 0) {
                    loadData(itemsCount, Common.intPageNum, true);
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 20 tells the store page to reload, as goods may have changed here.
                setResult(20, getIntent());
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreGoodsActivity.this, StoreGoodsEditActivity.class);
                intent.putExtra("store_id", storeId);
                // Request code 20; onActivityResult reloads when the editor comes back with result
                // 20.
                startActivityForResult(intent, 20);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });

        loadData(0, Common.intPageNum, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns 20 just like the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(20, getIntent());
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadData(final int offset, final int limit, final boolean loadMore) {

        // offset counts items already shown and num is the page size; offset 20 with num 10 asks
        // for the third page of ten.
        String url = Common.domain + "/store/goodslist" + "?store_id=" + storeId + "&offset=" + offset + "&num=" + limit;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Logger.t("response").json(response);

                            JSONObject jsonResponse = new JSONObject(response);
                            if (jsonResponse.getInt("status") == 0) {
                                if (!loadMore) {
                                    // A refresh builds a fresh list and drops the old items, while
                                    // a load-more keeps them and appends. The swap happens only
                                    // after a good response, so a failed refresh keeps what was
                                    // shown.
                                    storeGoodsUltimateViewAdapter.jsonObjects = new ArrayList<JSONObject>();
                                }
                                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Items stay raw JSONObjects; the adapter reads their fields.
                                    storeGoodsUltimateViewAdapter.jsonObjects.add(jsonArray.getJSONObject(i));
                                }
                                storeGoodsUltimateViewAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(Common.applicationContext, jsonResponse.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A response that cannot be parsed is only logged, and the list is
                            // left as it was.
                            Log.d("error", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // With nobody signed in, no NONCE header is sent.
                if (Common.user != null) {
                    headers.put("NONCE", Common.user.nonce);
                }
                return headers;
            }
        };

        Common.requestQueue.add(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a save or removal in the editor returns 20; leaving it by back sets no result, so
        // the list stays as is.
        if (resultCode == 20) {
            loadData(0, Common.intPageNum, false);
        }
    }
}
