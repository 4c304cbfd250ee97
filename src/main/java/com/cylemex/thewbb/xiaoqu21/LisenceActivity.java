/*
 * Shows the user agreement together with a sign-up form. Requesting a code first checks that the
 * phone has 11 characters. It then starts a 30-second countdown on the button through handler and
 * runnable, and posts the phone to registersendsms. Finishing posts phone, code and password to
 * register; on status 0 the screen opens LoginActivity and closes. intSecond is shared between
 * onSendValidateClick and runnable, and onDestroy removes any pending tick.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The user agreement with the sign-up form below it: request an SMS code for the phone, then post
 * phone, code and password; on success the login screen opens again.
 */
public class LisenceActivity extends BaseActivity {
    Button buttonSendValidate;
    EditText editTextPhone;
    EditText editTextValidate;
    EditText editTextPassword;

    /**
     * The countdown value: each tick shows it and then decrements it, and it is reset to 30 once
     * the countdown ends.
     */
    int intSecond = 30;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace: the click shows 30 and leaves 29; ticks at 1 s through 30 s show 29 down to
            // 0. At the last tick intSecond becomes -1, so the label at once returns to 发送验证码 and
            // the button is enabled again.
            String strButtonText = "等待" + String.valueOf(intSecond) + "秒";
            intSecond --;
            buttonSendValidate.setText(strButtonText);
            if (intSecond >= 0) {
                // The runnable reposts itself, giving one tick per second.
                handler.postDelayed(this, 1000);
            } else {
                intSecond = 30;
                buttonSendValidate.setText("发送验证码");
                buttonSendValidate.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lisence);
        buttonSendValidate = (Button) findViewById(R.id.send_validate);
        editTextPhone = (EditText) findViewById(R.id.register_phone);
        editTextValidate = (EditText) findViewById(R.id.register_validate);
        editTextPassword = (EditText) findViewById(R.id.register_password);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        buttonSendValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendValidateClick();
            }
        });
        findViewById(R.id.finish_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinishClick();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick keeps runnable from touching the button after the screen is
        // gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishing on key down lets the slide-out animation be set.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onSendValidateClick() {
        // Only the length is checked here.
        if (editTextPhone.getText().length() != 11) {
            Toast.makeText(getApplicationContext(), "电话号码格式不正确。", Toast.LENGTH_SHORT).show();
        } else {
            // The first tick runs inline so the button changes at once; runnable continues the
            // count a second later.
            String strButtonText = "等待" + String.valueOf(intSecond) + "秒";
            intSecond --;
            buttonSendValidate.setText(strButtonText);
            handler.postDelayed(runnable, 1000);
            // Disabling the button blocks a second code request until the countdown ends.
            buttonSendValidate.setEnabled(false);
            // The phone is captured now, so editing the field during the request does not change
            // what is sent.
            final String phone = editTextPhone.getText().toString();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Common.domain + "/user/registersendsms",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String strJson) {
                            try {
                                JSONObject json = new JSONObject(strJson);
                                // Only failures are shown; the countdown keeps running either way.
                                if (json.getInt("status") != 0) {
                                    Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Log.d("error", e.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("phone", phone);
                    return map;
                }
            };
            Common.requestQueue.add(stringRequest);
        }
    }

    public void onFinishClick() {
        // The values are read at click time, and getParams sends this same map.
        final Map<String, String> map = new HashMap<String, String>();
        map.put("phone", editTextPhone.getText().toString());
        map.put("validate", editTextValidate.getText().toString());
        map.put("password", editTextPassword.getText().toString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Common.domain + "/user/register",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String strJson) {
                        try {
                            Log.d("response", strJson);
                            JSONObject json = new JSONObject(strJson);
                            switch (json.getInt("status")) {
                                case 0:
                                    // Stops the countdown before the screen leaves.
                                    handler.removeCallbacks(runnable);
                                    Toast.makeText(getApplicationContext(), "注册成功，请登录。", Toast.LENGTH_SHORT).show();
                                    // LoginActivity closed itself when it opened this screen.
                                    startActivity(new Intent(LisenceActivity.this, LoginActivity.class));
                                    finish();
                                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                                    break;
                                default:
                                    Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (Exception e) {
                            Log.d("error", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns the map built on the click, not the current field contents.
                return map;
            }
        };
        Common.requestQueue.add(stringRequest);
    }
}
