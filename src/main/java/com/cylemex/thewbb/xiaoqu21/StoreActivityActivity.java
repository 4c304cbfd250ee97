/*
 * Lists the activity entries of one store, whose id arrives as the store_id intent extra, in a
 * paged, pull-to-refresh list. loadData fetches a page with the user's nonce as a header and
 * either replaces or extends the adapter's rows; the add button shows only while fewer than three
 * rows are loaded. Adding goes through StoreActivityAddActivity for a result, and a result code of
 * 20 makes the screen reload its first 20 rows. Leaving the screen also sets result code 20 for
 * its caller.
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
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cylemex.thewbb.xiaoqu21.Adapter.StoreActivityUltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreActivityActivity extends Activity {

    @InjectView(R.id.ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;
    @InjectView(R.id.add)
    ImageView imageViewAdd;

    StoreActivityUltimateViewAdapter storeActivityUltimateViewAdapter;

    /**
     * Read once from the store_id extra in onCreate, then used in every request URL and passed on
     * to the add screen.
     */
    String storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_goods);

        ButterKnife.inject(this);

        storeId = getIntent().getStringExtra("store_id");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        ultimateRecyclerView.enableLoadmore();
        storeActivityUltimateViewAdapter = new StoreActivityUltimateViewAdapter(this);
        ultimateRecyclerView.setAdapter(storeActivityUltimateViewAdapter);
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts at offset 0 with one page of Common.intPageNum rows and replaces
                // the list on success.
                loadData(0, Common.intPageNum, false);
            }
        });
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(final int itemsCount, final int maxLastVisiblePosition) {
                // There is no header row here, so the full count is the next offset. With a page
                // size of 10, 20 loaded rows fetch from offset 20, while 17 rows mean the last
                // page was short and nothing more is asked for.
                if ((itemsCount % Common.intPageNum) == 0) {
                    loadData(itemsCount, Common.intPageNum, true);
                }
            }
        });

        // The first load asks for 20 rows rather than Common.intPageNum, the same size used when a
        // result triggers a reload.
        loadData(0, 20, false);
    }

    @Override
    protected void onDestroy() {
        ButterKnife.reset(this);
        super.onDestroy();
    }

    @OnClick(R.id.back)
    public void onBackClick() {
        // Hands back the starting intent with result code 20, the same code this screen reloads on
        // in onActivityResult; the slide transition is set after finish.
        setResult(20, getIntent());
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors onBackClick for the hardware key; super.onKeyDown still runs afterwards with the
        // same event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(20, getIntent());
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Fetches limit activities from offset. With loadMore true the page is appended to the list.
     */
    private void loadData(final int offset, final int limit, final boolean loadMore) {

        // Only offset and num page the request, and storeId is put into the URL as it stands,
        // without URL encoding.
        String url = Common.domain + "/store/activitylist" + "?store_id=" + storeId + "&offset=" + offset + "&num=" + limit;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Logger.t("response").json(response);

                            JSONObject jsonResponse = new JSONObject(response);

                            int status = jsonResponse.getInt("status");
                            switch (status) {
                                case 0:
                                    // A fresh load gives the adapter a new empty list, so the page
                                    // below replaces the earlier rows; a load-more appends to the
                                    // existing list.
                                    if (!loadMore) {
                                        storeActivityUltimateViewAdapter.jsonObjects = new ArrayList<JSONObject>();
                                    }
                                    JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        storeActivityUltimateViewAdapter.jsonObjects.add(jsonArray.getJSONObject(i));
                                    }
                                    storeActivityUltimateViewAdapter.notifyDataSetChanged();

                                    // The add button is shown while fewer than three rows are
                                    // loaded; with three or more it turns INVISIBLE and still
                                    // keeps its space in the layout.
                                    if (storeActivityUltimateViewAdapter.jsonObjects.size() < 3) {
                                        imageViewAdd.setVisibility(View.VISIBLE);
                                    } else {
                                        imageViewAdd.setVisibility(View.INVISIBLE);
                                    }

                                    break;
                                default:
                                    // Any non-zero status shows the reply's message field and
                                    // stops the refresh spinner; if message is missing, getString
                                    // throws and the catch below only logs it.
                                    Toast.makeText(Common.applicationContext, jsonResponse.getString("message"), Toast.LENGTH_SHORT).show();
                                    ultimateRecyclerView.setRefreshing(false);
                                    break;
                            }

                        } catch (Exception e) {
                            Log.d("error", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                        // A success stops the pull's spinner through notifyDataSetChanged; a failure
                        // stops it here, unless the screen and its views are already gone.
                        if (ultimateRecyclerView != null) {
                            ultimateRecyclerView.setRefreshing(false);
                        }
                    }
                }) {
            // Sends the logged-in user's nonce as the NONCE header; with no user the request
            // carries no extra header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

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
        // Checks only the result code, so any screen that finishes with 20 causes a reload of the
        // first 20 rows, replacing the list.
        if (resultCode == 20) {
            loadData(0, 20, false);
        }
    }


    @OnClick(R.id.add)
    public void onAddClick() {
        // Starts the add screen for the same store with request code 20, sliding it in from the
        // right.
        Intent intent = new Intent(StoreActivityActivity.this, StoreActivityAddActivity.class);
        intent.putExtra("store_id", storeId);
        startActivityForResult(intent, 20);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

}
