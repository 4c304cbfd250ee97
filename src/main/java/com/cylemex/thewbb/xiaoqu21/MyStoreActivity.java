/*
 * Shows the store list returned by /store/mystore and lets the user open StoreNewActivity to add
 * one. onCreate binds views, registers with EventBus, sets up the list and calls initData.
 * initData sends a Volley GET with the user's nonce in a NONCE header and, on status 0, replaces
 * the adapter's items with the reply's data array. onAddClick starts the add screen for a result,
 * and onActivityResult reloads through initData when a child returns result code 200. Back, from
 * the button or the key, finishes with a slide-out animation.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylemex.thewbb.xiaoqu21.Adapter.MainStoreUltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyStoreActivity extends Activity {

    @InjectView(R.id.ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;

    /**
     * Created in onCreate; every successful load clears and refills its jsonObjects list.
     */
    MainStoreUltimateViewAdapter mainStoreUltimateViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store);
        // Must run before ultimateRecyclerView is used below, since the injector sets that field.
        ButterKnife.inject(this);

        //注册监听
        EventBus.getDefault().register(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        // Load more is not enabled, so the list is exactly what one reply returns.
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);

        mainStoreUltimateViewAdapter = new MainStoreUltimateViewAdapter(this);
        ultimateRecyclerView.setAdapter(mainStoreUltimateViewAdapter);

        initData();
    }

    @Override
    protected void onDestroy() {
        // Nulls ultimateRecyclerView before teardown; EventBus is unregistered next.
        ButterKnife.reset(this);

        //取消注册监听
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Its Object parameter means it receives every event on the default bus, and it does nothing
     * with them. It also gives register a handler method to find.
     */
    public void onEvent(Object event){

    }

    //返回
    @OnClick(R.id.back)
    public void onBackClick() {
        finish();
        // Must directly follow finish for the slide animation to replace the default one.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the same animation as the back button, and the event still
        // goes on to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    //获取数据进行显示
    public void initData() {

        // The request carries no query parameters; it relies on the NONCE header from getHeaders.
        String strRequestUrl = Common.domain + "/store/mystore";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(strRequestUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject data) {

                try {
                    final int status = data.getInt("status");

                    Log.d("status", String.valueOf(status));

                    switch (status) {
                        case 0:

                            // Clearing first makes each successful reply a full replacement, so a
                            // reload after an add never duplicates items.
                            mainStoreUltimateViewAdapter.jsonObjects.clear();

                            for (int i = 0; i < data.getJSONArray("data").length(); i++) {
                                mainStoreUltimateViewAdapter.jsonObjects.add(data.getJSONArray("data").getJSONObject(i));
                            }

                            mainStoreUltimateViewAdapter.notifyDataSetChanged();

                            Log.d("notifyDataSetChanged", String.valueOf(data.getJSONArray("data").length()));
                            break;

                        default:
                            Toast.makeText(Common.applicationContext, Common.getJsonString(data, "message"), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Exception ex) {
                    // A missing status or data field, or any other parse failure, is only logged.
                    Logger.d(ex.toString());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.d(volleyError.toString());
                // Network failures show a toast as well as being logged, and the list keeps its
                // current items.
                Toast.makeText(Common.applicationContext, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley reads this when it sends the request, so Common.user must be non-null at
                // that point.
                HashMap<String, String> headers = new HashMap<String, String>();

                headers.put("NONCE",Common.user.nonce);

                return headers;
            }

        };

        //将请求放入队列
        Common.requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("onActivityResult", String.valueOf(resultCode));

        // A reload happens on resultCode 200 from any child, the add screen included.
        switch (resultCode) {

            case 200:
                    initData();
                break;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //新增
    @OnClick(R.id.send)
    public void onAddClick() {
        // The 200 passed below is the request code. onActivityResult checks only resultCode, so
        // the reload depends on what the child returns, not on this value.
        Intent intent = new Intent(this, StoreNewActivity.class);
        // The list is refreshed when this screen returns 200 for a new store.
        startActivityForResult(intent, 200);
    }
}
