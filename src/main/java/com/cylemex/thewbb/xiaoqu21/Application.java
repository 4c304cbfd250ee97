/*
 * Sets up the shared state in Common once, when the app process starts. It builds and starts the
 * Volley request queue, sets the image save directory, and initialises the push and chat SDKs. It
 * then restores the saved user from preferences and, when one exists, signs that user into chat.
 * postCallRecord later posts through the same queue that onCreate created.
 */
package com.cylemex.thewbb.xiaoqu21;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.easemob.chat.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before loadUserInfo, which opens its SharedPreferences through this context.
        Common.applicationContext = this;
        // What Volley.newRequestQueue builds on API 9+, without its path for older devices.
        Common.requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        // Until start() runs, the queue's dispatcher threads do not exist and nothing added to it
        // is sent.
        Common.requestQueue.start();
        // Common.getimage writes its scaled copies under this directory.
        Common.strSavePath = getExternalFilesDir(null) + "/image/";
        JPushInterface.init(this);
        EMChat.getInstance().init(this);
        // If the saved JSON fails to parse, the error is only logged and Common.user keeps its
        // prior value, which is null on a fresh process.
        try {
            Common.loadUserInfo();
        } catch (Exception e) {
            Log.d("loadUserInfo", e.toString());
        }
        if (Common.user != null) {
            huanxinInit();
        }
    }

    /**
     * Signs the saved user into the chat service.
     */
    public void huanxinInit() {
        // Uses the phone as the chat account and the nonce as its password; both outcomes are only
        // logged and nothing retries.
        EMChatManager.getInstance().login(Common.user.phone, Common.user.nonce, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d("huanxin", "login");
            }

            @Override
            public void onError(int code, String message) {
                Log.d("huanxin", message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Reports a call to a store for its call statistics.
     */
    public void postCallRecord(final int type, final String storeId) {
        // The form fields are type and store_id; the reply and any error are only logged, so the
        // caller never learns the outcome.
        StringRequest request = new StringRequest(Request.Method.POST, Common.domain + "/store/callrecord",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("callrecord", s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("callrecord", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", String.valueOf(type));
                params.put("store_id", storeId);
                return params;
            }
        };
        Common.requestQueue.add(request);
    }
}
