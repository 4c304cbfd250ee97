/*
 * Login screen. A nonce is built from the typed phone and password through Common.createNonce and
 * sent as the NONCE header to the login endpoint. On success the user is saved and reloaded in
 * Common, the Application's huanxinInit runs, OnLoginEvent is posted and the screen closes. The
 * register and forget buttons open their screens. The back button and the back key close the
 * screen with a slide and post OnBackToLastActivityEvent.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylemex.thewbb.xiaoqu21.event.OnBackToLastActivityEvent;
import com.cylemex.thewbb.xiaoqu21.event.OnLoginEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    @InjectView(R.id.login_phone)
    EditText editTextPhone;
    @InjectView(R.id.login_password)
    EditText editTextPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // EventBus refuses to register a subscriber that has no public onEvent method; the
        // catch-all onEvent below meets that need.
        EventBus.getDefault().register(this);
        // Must follow setContentView, because the injector looks up login_phone and the buttons in
        // the layout just set. A missing id fails at this call.
        ButterKnife.inject(this);
    }

    @Override
    protected void onDestroy() {
        // Clears the injected EditText references before EventBus unregisters and the activity is
        // torn down.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Accepts any posted event and ignores it, which keeps the activity a valid EventBus
     * subscriber.
     */
    public void onEvent(Object dummy) {
        //doesnt do anything
    }

    @OnClick(R.id.back)
    public void onBackClick() {
        finish();
        // Called after finish so the slide applies to this screen closing. MainActivity handles
        // the event by checking its home tab.
        this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        EventBus.getDefault().post(new OnBackToLastActivityEvent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下屏幕任意键触发
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //监听返回键
            finish();
            // Only a back key-down is handled this way; every other key goes straight to the
            // default handling.
            this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            EventBus.getDefault().post(new OnBackToLastActivityEvent());
        }
        // Runs for back as well, so the default back handling follows the finish above.
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.login_login)
    public void onLoginClick() {
        Log.d("on login", "login");
        // Computed once and captured by both the header override and the success handler, so the
        // value saved with the user is the one sent. Empty fields still produce a request, since
        // nothing is checked here.
        final String nonce = Common.createNonce(editTextPhone.getText().toString(), editTextPassword.getText().toString());
        // With a null body, Volley's JsonObjectRequest sends a GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Common.domain + "/user/login", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("on login", "onResponse");
                        try {
                            int status = response.getInt("status");
                            // Status 0 means success; any other value shows the server's message.
                            // A missing "status", "data" or "message" key throws into the catch,
                            // which only logs, so the user sees nothing.
                            switch (status) {
                                case 0:
                                    JSONObject user = response.getJSONObject("data");
                                    // Save, then reload, so Common's user state is current before
                                    // huanxinInit and the OnLoginEvent subscribers run.
                                    Common.saveUserInfo(user, nonce);
                                    //重新加载用户
                                    Common.loadUserInfo();
                                    Toast.makeText(getApplicationContext(),
                                            "登陆成功", Toast.LENGTH_SHORT).show();
                                    Application application = (Application) (LoginActivity.this.getApplication());
                                    application.huanxinInit();

                                    // Posted before finish, so subscribers such as MainActivity
                                    // get it while this screen is still on top.
                                    EventBus.getDefault().post(new OnLoginEvent());
                                    LoginActivity.this.finish();
                                    LoginActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                                    break;
                                default:
                                    Toast.makeText(Common.applicationContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (Exception e) {
                            Log.d("error", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, such as a timeout or an HTTP error status, shows this same
                // message.
                Toast.makeText(getApplicationContext(),
                        "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("NONCE", nonce);
                return headers;
            }
        };
        Common.requestQueue.add(jsonObjectRequest);
    }

    @OnClick(R.id.login_register)
    public void onRegisterClick() {
        // Register finishes this screen after opening LisenceActivity. Forget does not finish it,
        // so leaving that flow returns here.
        Intent intent = new Intent(this, LisenceActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        finish();
    }

    @OnClick(R.id.login_forget)
    public void onForgetClick() {
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
