/*
 * Adds, edits or removes one goods item of a store through the server. Without a "goods_id" extra
 * the screen starts empty and send posts to /store/addgoods with the store id. With one, initData
 * first loads the item, then send posts to /store/goodsedit, and the remove entry, shown once
 * loading succeeds, posts to /store/goodsremove after a confirm dialog. The kind, noun, measure
 * and layout fields build every path, extra name and text, so a subclass that changes them in its
 * constructor reuses the whole flow. Every write goes through post, which closes with result 20 on
 * status 0.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A goods item of a store: given "store_id" it adds a new one; given "goods_id" it loads that one,
 * saves it or removes it. Each of these returns 20 on success. The service screens work the same
 * way on a store's services.
 */
public class StoreGoodsEditActivity extends Activity {
    // The server's name for what is edited (its paths and id extra), and the words shown for it.
    String kind = "goods";
    /**
     * noun is the word for the item, used in the add title "添加商品" and in the removal question.
     */
    String noun = "商品";
    /**
     * measure is the counting word put before noun, giving "这件商品" in the removal question.
     */
    String measure = "件";
    int layout = R.layout.activity_store_goods_edit;
    String storeId;
    String goodsId;
    EditText editTextName;
    EditText editTextPrice;
    TextView textViewRemove;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);

        storeId = getIntent().getStringExtra("store_id");
        // The extra name is built from kind, "goods_id" here; whether it is present picks edit
        // mode over add mode.
        goodsId = getIntent().getStringExtra(kind + "_id");
        editTextName = (EditText) findViewById(R.id.name);
        editTextPrice = (EditText) findViewById(R.id.price);
        // The remove entry is made visible only after the item loads in initData.
        textViewRemove = (TextView) findViewById(R.id.remove);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both texts are sent as typed; the price is not checked here.
                Map<String, String> params = new HashMap<>();
                params.put("name", editTextName.getText().toString());
                params.put("price", editTextPrice.getText().toString());
                // With kind "goods" a new item goes to "/store/addgoods" and an existing one to
                // "/store/goodsedit".
                if (goodsId == null) {
                    params.put("store_id", storeId);
                    post("/store/add" + kind, params);
                } else {
                    // In edit mode the item id names what is changed; store_id is not sent.
                    params.put(kind + "_id", goodsId);
                    post("/store/" + kind + "edit", params);
                }
            }
        });
        textViewRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemoveClick();
            }
        });

        // The title is set only in add mode; in edit mode the layout's own title stays.
        if (goodsId == null) {
            ((TextView) findViewById(R.id.title)).setText("添加" + noun);
        } else {
            initData();
        }
    }

    public void initData() {
        // With kind "goods" and id 7 this is "/store/goodsinfo?goods_id=7".
        String url = Common.domain + "/store/" + kind + "info?" + kind + "_id=" + goodsId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Logger.t("response").json(s);
                    JSONObject json = new JSONObject(s);
                    if (json.getInt("status") == 0) {
                        JSONObject data = json.getJSONObject("data");
                        editTextName.setText(Common.getJsonString(data, "name"));
                        editTextPrice.setText(Common.getJsonString(data, "price"));
                        // Removal is offered only once the item has loaded from the server.
                        textViewRemove.setVisibility(View.VISIBLE);
                    } else {
                        // On any other status the fields stay empty and the remove entry stays
                        // hidden.
                        Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.d("error", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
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

    public void onRemoveClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        // measure and noun join into the question, "确认要删除这件商品吗？" for goods.
        builder.setMessage("确认要删除这" + measure + noun + "吗？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes at once; the removal result arrives later through post.
                dialog.dismiss();
                Map<String, String> params = new HashMap<>();
                params.put(kind + "_id", goodsId);
                // Success closes the screen with 20, the same as a save.
                post("/store/" + kind + "remove", params);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Posts params to path; the server's message is shown, and on status 0 the screen returns 20.
     */
    private void post(String path, final Map<String, String> params) {
        // path is appended to Common.domain, so it must start with "/".
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Common.domain + path, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Logger.t("response").json(s);
                    JSONObject json = new JSONObject(s);
                    // The server's message is shown for every reply; only status 0 closes the
                    // screen.
                    Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                    if (json.getInt("status") == 0) {
                        // Result 20 tells StoreGoodsActivity to reload its list.
                        setResult(20, getIntent());
                        finish();
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    }
                } catch (Exception e) {
                    Log.d("error", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The map built by the caller is sent as the form body.
                return params;
            }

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
}
