/*
 * Lists one store's services and lets the user add more. The store id comes from the "store_id"
 * intent extra. loadData fetches a page from /store/servicelist and either replaces or extends the
 * adapter's jsonObjects, then shows the add icon only while fewer than three services are listed.
 * Pull-to-refresh reloads from offset 0, and scrolling to the end loads the next page. Returning
 * from StoreServiceAddActivity with result code 20 reloads the first 20. The back button and the
 * back key close the screen with a slide animation.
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
import com.cylemex.thewbb.xiaoqu21.Adapter.StoreServiceUltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreServiceActivity extends Activity {
    @InjectView(R.id.ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;
    StoreServiceUltimateViewAdapter storeServiceUltimateViewAdapter;
    @InjectView(R.id.add)
    ImageView imageViewAdd;
    /**
     * Read once in onCreate. If the extra is missing it stays null, and the request URL then
     * contains "store_id=null".
     */
    String storeId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_service);
        // Has to run before the view fields are used below, since ButterKnife fills them here.
        ButterKnife.inject(this);

        storeId=getIntent().getStringExtra("store_id");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        ultimateRecyclerView.enableLoadmore();
        storeServiceUltimateViewAdapter = new StoreServiceUltimateViewAdapter(this);
        ultimateRecyclerView.setAdapter(storeServiceUltimateViewAdapter);

        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts at offset 0 and replaces the list.
                loadData(0, Common.intPageNum, false);
            }
        });
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Only a full last page asks for more. With a page size of 10, 20 items request
                // offset 20, while 15 items mean the last page came back short and nothing is
                // loaded.
                if (itemsCount % Common.intPageNum == 0) {
                    loadData(itemsCount, Common.intPageNum, true);
                }
            }
        });

        // The first load asks for 20 rows rather than Common.intPageNum.
        loadData(0, 20, false);


    }
    @Override
    protected void onDestroy() {
        // Clears the injected fields before the activity is torn down.
        ButterKnife.reset(this);
        super.onDestroy();
    }

    @OnClick(R.id.back)
    public void onBackClick() {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key press, not its release, closes the screen, and the event is still passed on
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Fetches count services from offset; loadMore decides whether rows are appended or replace
     * the existing ones.
     */
    private void loadData(final int offset, final int count, final boolean loadMore) {

        // For example, offset 20 and count 10 give "...&offset=20&num=10".
        final String url = Common.domain + "/store/servicelist?store_id=" + storeId + "&offset=" + offset + "&num=" + count;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Logger.t("response").json(response);
                            JSONObject json = new JSONObject(response);
                            int status = json.getInt("status");
                            switch (status) {
                                case 0:

                                    // A fresh load replaces the adapter's rows with a new list; a
                                    // load-more keeps the old rows and appends to them.
                                    if (!loadMore) {
                                        storeServiceUltimateViewAdapter.jsonObjects = new ArrayList<>();

                                    }
                                    JSONArray jsonArray = json.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        storeServiceUltimateViewAdapter.jsonObjects.add(jsonArray.getJSONObject(i));
                                    }
                                    storeServiceUltimateViewAdapter.notifyDataSetChanged();
                                    // The add icon shows only below three services: two listed
                                    // shows it, three hides it.
                                    if(storeServiceUltimateViewAdapter.jsonObjects.size()<3) {
                                        imageViewAdd.setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        imageViewAdd.setVisibility(View.INVISIBLE);
                                    }

                                    break;
                                default:
                                    // Any non-zero status shows the server's message and leaves
                                    // the list as it was.
                                    Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (Exception e) {
                            // If parsing fails partway, the rows added before the failure stay in
                            // the list, but the adapter is not notified.
                            Log.d("error", e.toString());
                        }
                    }

                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request only shows a toast, and the list keeps its rows.
                Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The NONCE header is sent only when a user is set.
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
        // Result code 20 reloads the first 20 services, whatever the request code was.
        if(resultCode==20) {
            loadData(0,20, false);
        }
    }
    @OnClick(R.id.add)
    public void onAddClick() {
        Intent intent=new Intent(StoreServiceActivity.this,StoreServiceAddActivity.class);
        intent.putExtra("store_id", storeId);
        // Request code 20. onActivityResult checks only the result code, not this value.
        startActivityForResult(intent, 20);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

}
