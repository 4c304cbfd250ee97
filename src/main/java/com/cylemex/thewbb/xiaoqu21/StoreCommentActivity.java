/*
 * Posts a text entered for the store given by "store_id" and, when the server answers with status
 * 0, closes with result code 20. The fields at the top pick the layout, the text box, the path and
 * the form field name, so a subclass that sets them in its constructor reuses the whole flow.
 * Back, from the button or the key, closes without setting a result. Each request carries the
 * signed-in user's nonce as a header when there is one.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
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
 * Screen for commenting on a store. It posts the comment, then returns result code 20 so the
 * store page reloads.
 */
public class StoreCommentActivity extends Activity {
    // What is posted, and where; StoreFixActivity posts an error report the same way.
    int layout = R.layout.activity_store_comment;
    /**
     * Id of the EditText whose text is posted; it must exist in the chosen layout.
     */
    int textId = R.id.comment;
    String path = "/store/comment";
    /**
     * Form field the text is sent under, beside "store_id".
     */
    String field = "comment";
    /**
     * Set from the "store_id" extra in onCreate.
     */
    public String storeId;

    EditText editTextComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is read here, after any subclass constructor has run, so a subclass's values
        // are the ones used.
        setContentView(layout);

        Intent intent = getIntent();
        this.storeId = intent.getStringExtra("store_id");

        editTextComment = (EditText) findViewById(textId);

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
                onSendClick();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back runs the custom close and slide; super still gets the key
        // afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onSendClick() {
        // A form POST to Common.domain plus path; its body comes from getParams below.
        String url = Common.domain + path;

        StringRequest stringRequestComment = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // Logs the raw response as formatted JSON under the "response" tag.
                            Logger.t("response").json(s);
                            JSONObject json = new JSONObject(s);
                            int status = json.getInt("status");
                            switch (status) {
                                case 0:
                                    // On success the server's message is shown before the screen
                                    // closes.
                                    Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                                    // Result code 20 makes StoreDetailActivity reload its page.
                                    setResult(20, getIntent());
                                    finish();
                                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                                    break;
                                default:
                                    // On any other status the screen stays open with the text
                                    // kept, so the user can send again.
                                    Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (Exception e) {
                            // A response that is not JSON or lacks "status" or "message" is only
                            // logged, and the screen stays open.
                            Log.d("error", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // storeId and the text are read when Volley builds the body, not when the button
                // is tapped.
                params.put("store_id", storeId);
                params.put(field, editTextComment.getText().toString());
                return params;
            }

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
        Common.requestQueue.add(stringRequestComment);
    }
}
