/*
 * Resets a password by phone in two steps. onSendValidateClick checks the number's length, starts
 * a 30-second countdown on the send button and asks the server to text a code. onFinishClick then
 * sends the phone, code and new password, and closes the screen on status 0. The countdown state
 * lives in intSecond and the runnable, which the handler runs on the main thread; onDestroy and a
 * successful reset both remove the pending runnable. Both requests report a non-zero status by
 * toasting the server's message.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {
    @InjectView(R.id.send_validate) Button buttonSendValidate;
    @InjectView(R.id.forget_phone) EditText editTextPhone;
    @InjectView(R.id.forget_validate) EditText editTextValidate;
    @InjectView(R.id.forget_password) EditText editTextPassword;

    /**
     * Seconds left to show on the send button; it is reset to 30 whenever a countdown ends.
     */
    int intSecond = 30;
    /**
     * The no-argument Handler uses the looper of the thread that creates the activity, so the
     * runnable updates the button on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Each run shows the current count, decrements it and reschedules itself one second later
     * while the count stays at or above zero. Trace: the click shows 30 and leaves 29; runs from 1
     * s to 29 s show 29 down to 1; the run at 30 s shows 0, leaves -1, then restores 30, the label
     * and the enabled state. The button is therefore locked for about 30 seconds.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String strButtonText = "等待" + String.valueOf(intSecond) + "秒";
            intSecond --;
            buttonSendValidate.setText(strButtonText);
            if (intSecond >= 0) {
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
        setContentView(R.layout.activity_forget_password);
        ButterKnife.inject(this);
    }

    @Override
    protected void onDestroy() {
        // stop the countdown before the views are released
        handler.removeCallbacks(runnable);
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

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

        }

        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.send_validate)
    public void onSendValidateClick() {
        // Only the length is checked, so any 11 characters pass, digits or not.
        if (editTextPhone.getText().length() != 11) {
            Toast.makeText(getApplicationContext(),"电话号码格式不正确。", Toast.LENGTH_SHORT).show();
        } else {
            // The first tick is done inline so the label changes at once; the runnable continues
            // from 29 a second later.
            String strButtonText = "等待" + String.valueOf(intSecond) + "秒";
            intSecond --;
            buttonSendValidate.setText(strButtonText);
            handler.postDelayed(runnable, 1000);
            // The button stays disabled until the countdown ends, even if the request fails.
            buttonSendValidate.setEnabled(false);
            Map<String, String> map = new HashMap<String, String>();
            map.put("phone", editTextPhone.getText().toString());
            // This map only feeds the log; the body comes from getParams, which reads the phone
            // field again when Volley builds the request.
            Log.d("param", new JSONObject(map).toString());
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Common.domain + "/user/resetpasswordsendsms",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String strJson) {
                            try {
                                JSONObject json = new JSONObject(strJson);
                                int status = json.getInt("status");
                                switch (status) {
                                    // Status 0 needs no action: the countdown keeps running while
                                    // the user waits for the code.
                                    case 0:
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
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("phone", editTextPhone.getText().toString());
                    return map;
                }
            };
            Common.requestQueue.add(stringRequest);
        }
    }

    @OnClick(R.id.finish_button)
    public void onFinishClick() {
        // No local check is made; the server's status decides whether the reset took effect.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Common.domain + "/user/resetpassword",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String strJson) {
                        try {
                            Log.d("response", strJson);
                            JSONObject json = new JSONObject(strJson);
                            int status = json.getInt("status");
                            switch (status) {
                                case 0:
                                    handler.removeCallbacks(runnable);
                                    Toast.makeText(getApplicationContext(), "重置成功，请重新登录。", Toast.LENGTH_SHORT).show();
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
                // All three values are read from the fields when Volley asks for the body, so they
                // reflect the fields at send time.
                Map<String, String> map = new HashMap<String, String>();
                map.put("phone", editTextPhone.getText().toString());
                map.put("validate", editTextValidate.getText().toString());
                map.put("newpassword", editTextPassword.getText().toString());
                return map;
            }
        };
        Common.requestQueue.add(stringRequest);
    }
}
