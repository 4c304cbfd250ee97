/*
 * Shows the store list returned by the /store/mycollect endpoint. onCreate binds views, registers
 * with EventBus, sets up the list with a new adapter and calls initData. initData sends one Volley
 * GET carrying the user's nonce in a NONCE header and, on status 0, replaces the adapter's items
 * with the reply's data array. A child finishing with result code 200 triggers the same reload
 * through onActivityResult. Back, from the button or the key, finishes with a slide-out animation.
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

public class MyCollectActivity extends Activity {

    @InjectView(R.id.ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;

    /**
     * Same adapter type as the main store list; each successful load replaces all of its items.
     */
    MainStoreUltimateViewAdapter mainStoreUltimateViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        // Must come before ultimateRecyclerView is used below, since the injector sets that field.
        ButterKnife.inject(this);

        //注册监听
        EventBus.getDefault().register(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        // Load more is not enabled here, so the whole list comes from one reply.
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);

        mainStoreUltimateViewAdapter = new MainStoreUltimateViewAdapter(this);
        ultimateRecyclerView.setAdapter(mainStoreUltimateViewAdapter);

        initData();

    }

    @Override
    protected void onDestroy() {
        // Nulls ultimateRecyclerView before the activity is torn down.
        ButterKnife.reset(this);

        //取消注册监听
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Its Object parameter means it receives every event posted to the default bus, and it ignores
     * them. It also gives register a handler method to find.
     */
    public void onEvent(Object event){

    }

    //返回
    @OnClick(R.id.back)
    public void onBackClick() {
        finish();
        // overridePendingTransition takes effect only when called right after finish, so these two
        // lines must stay in this order.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the same animation as the back button, and the event is then
        // still passed to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    //获取数据进行显示
    public void initData() {

        // No query parameters are sent; the NONCE header added in getHeaders goes with the
        // request.
        String strRequestUrl = Common.domain + "/store/mycollect";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(strRequestUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject data) {

                try {
                    final int status = data.getInt("status");

                    Log.d("status", String.valueOf(status));

                    switch (status) {
                        case 0:

                            // Each successful reply replaces the list; nothing is appended.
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
                    // Parse failures, such as a missing status or data field, are only logged.
                    Logger.d(ex.toString());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.d(volleyError.toString());
                // Unlike parse failures, network failures also show a toast.
                Toast.makeText(Common.applicationContext, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls this when it sends the request, so Common.user must be non-null by
                // then.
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

        // Switches on resultCode, not requestCode, so any child that finishes with 200 reloads the
        // list.
        switch (resultCode) {
            case 200:

                initData();
                break;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
