/*
 * Shows and edits the profile of the user held in Common.user. onCreate binds the views, registers
 * with the default event bus and calls initData, which fetches the profile and fills the nickname,
 * sex, email and profession controls. onFinishClick posts the edited values and closes the screen
 * at once. When the server later reports status 0, it copies the values into Common.user and posts
 * OnChangeProfileEvent. Both requests carry a NONCE header read from Common.user, so that user
 * must be set before either request runs.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.cylemex.thewbb.xiaoqu21.event.OnChangeProfileEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditProfileActivity extends Activity {
    /**
     * These fields are filled by ButterKnife.inject in onCreate and nulled by reset in onDestroy;
     * they are only valid in between.
     */
    @InjectView(R.id.nickname) EditText editTextNickname;
    @InjectView(R.id.radioButton1) RadioButton radioButtonMan;
    @InjectView(R.id.radioButton2) RadioButton radioButtonWoman;
    @InjectView(R.id.profession) EditText editTextProfession;
    @InjectView(R.id.email) EditText editTextEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Views must be bound before initData, because its callback writes into them.
        ButterKnife.inject(this);
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.reset(this);
        // Unregistering pairs with the register call in onCreate, so the bus stops referencing
        // this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Events the default bus delivers to this activity are ignored; the method gives the
     * registered activity a handler to call.
     */
    public void onEvent(Object event) {

    }

    @OnClick(R.id.back)
    public void onBackClick() {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the key-down of Back finishes with the slide animation; the event still falls
        // through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

        }

        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.finish_button)
    public void onFinishClick() {
        // The values are read once here, at click time, and getParams returns this same map when
        // Volley builds the form body.
        Map<String, String> params = new HashMap<String, String>();
        String nickname = editTextNickname.getText().toString();
        // The first string is sent when the man button is checked; any other state, including
        // neither button checked, sends the second.
        final String sex = radioButtonMan.isChecked() ? "男" : "女";
        final String profession = editTextProfession.getText().toString();
        final String email = editTextEmail.getText().toString();
        params.put("nickname", nickname);
        params.put("sex", sex);
        params.put("profession", profession);
        params.put("email", email);
        String url = Common.domain + "/user/editprofile";
        // The reply is parsed as JSON with an integer status and a message. A parse failure or a
        // missing status is caught and only logged, so no toast appears.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int status = json.getInt("status");
                            // The local user copy is updated only when the server stored the
                            // change (status 0); the server's message shows either way.
                            if (status == 0) {
                                Common.user.nickname = nickname;
                                Common.user.sex = sex;
                                Common.user.profession = profession;
                                Common.user.email = email;
                                EventBus.getDefault().post(new OnChangeProfileEvent());
                            }
                            Toast.makeText(getApplicationContext(), Common.getJsonString(json, "message"), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Log.d("error", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.d("volleyError", volleyError.toString());
                        Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("NONCE", Common.user.nonce);
                return headers;
            }
        };
        // The request is queued and the screen closes without waiting, so the response callbacks
        // run after finish.
        Common.requestQueue.add(stringRequest);
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    public void initData() {
        // Passing null as the body with no method argument makes Volley send this as a GET for the
        // current profile.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Common.domain + "/user/profile", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int status = jsonObject.getInt("status");
                    switch (status) {
                        case 0: {
                            // On status 0 the profile object sits under data, and the view updates
                            // that use it are posted to the UI thread.
                            final JSONObject finalData = jsonObject.getJSONObject("data");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    editTextNickname.setText(Common.getJsonString(finalData, "nickname"));
                                    // Sex is compared exactly against the man string; any other
                                    // value checks the woman button.
                                    if (Common.getJsonString(finalData, "sex").equals("男")) {
                                        radioButtonMan.setChecked(true);
                                    } else {
                                        radioButtonWoman.setChecked(true);
                                    }
                                    editTextEmail.setText(Common.getJsonString(finalData, "email"));
                                    editTextProfession.setText(Common.getJsonString(finalData, "profession"));
                                }
                            });
                        }
                        break;
                        default:
                            // A non-zero status shows the server's message and leaves the fields
                            // as laid out.
                            Toast.makeText(Common.applicationContext, Common.getJsonString(jsonObject, "message"), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Exception e) {
                    Log.d("error", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // This is the same NONCE header as the save request; it is read from Common.user
                // when Volley asks for the request headers.
                headers.put("NONCE", Common.user.nonce);
                return headers;
            }
        };

        Common.requestQueue.add(jsonObjectRequest);
    }
}
