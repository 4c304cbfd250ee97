/*
 * Phonebook search entry screen, built like SearchActivity but on the activity_search_phone layout
 * and leading to SearchPhoneResultActivity. After a 350 ms delay it asks for the soft keyboard,
 * then loads the device's recent keywords and adds each as a clickable row. A search can come from
 * the keyboard send/Enter action, the search button or a row. Each writes the keyword to the
 * static Common.keyword, starts the result screen and finishes this one. Injection in onCreate has
 * to precede every use of the view fields.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.orhanobut.logger.Logger;
import com.tencent.mid.api.MidService;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SearchPhoneActivity extends BaseActivity {
    @InjectView(R.id.search_text)
    EditText editTextSearch;

    @InjectView(R.id.recent)
    LinearLayout linearLayoutRecent;

    /**
     * Runs the delayed keyboard request on its own background thread.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_phone);
        // Needs the content view already set; it fills editTextSearch and linearLayoutRecent,
        // which the code below uses at once.
        ButterKnife.inject(this);

        // Delayed by 350 ms so the soft keyboard request arrives after the window gains focus; the
        // timer is cancelled in onDestroy.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager)
                                editTextSearch.getContext()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editTextSearch, 0);
            }
        }, 350);

        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME send or a hardware Enter both trigger a search. For IME actions event is
                // null, which the check guards against.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Empty input returns true without navigating or showing any message.
                    if (!editTextSearch.getText().toString().isEmpty()) {
                        Common.keyword = editTextSearch.getText().toString();
                        Intent intent = new Intent(SearchPhoneActivity.this, SearchPhoneResultActivity.class);
                        startActivity(intent);
                        finish();//结束当前的activity的生命周期
                    }
                    // true tells the editor the action was handled. Unmatched actions return false
                    // so default handling runs.
                    return true;
                }
                return false;
            }
        });

        // Fires the asynchronous request; rows are added later in the response callback.
        iniData();
    }

    protected void onDestroy() {
        // Ends the timer's thread before the views it touches are nulled.
        timer.cancel();
        ButterKnife.reset(this);
        super.onDestroy();
    }

    @OnClick(R.id.back)
    public void onBackClick() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on the Back down event and still lets super handle the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Issues a GET for this device's search records, keyed by the id from MidService.getMid,
     * through Common.requestQueue. On status 0 it adds one row per record, and on any other status
     * it toasts the server's message.
     */
    public void iniData() {

        String url =
                Common.domain + "/store/searchrecord?mid=" + MidService.getMid(Common.applicationContext);
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String s) {
                        try {
                            final JSONObject json = new JSONObject(s);
                            switch (json.getInt("status")) {
                                case 0:
                                    Logger.json(json.toString());
                                    // All row creation and addView calls run inside runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {
                                                // If data is missing or malformed, the inner catch
                                                // only logs it and keeps whatever rows were already
                                                // added.
                                                int length = json.getJSONArray("data").length();
                                                for (int i = 0; i < length; i++) {
                                                    final String keyword = Common.getJsonString((JSONObject) json.getJSONArray("data").get(i), "keyword");
                                                    final TextView textView = new TextView(SearchPhoneActivity.this);
                                                    textView.setText(keyword);

                                                    // Pixel units: 60 px high, matching the parent's
                                                    // width, with margins of 32 px on the left and 2 px
                                                    // elsewhere.
                                                    LinearLayout.LayoutParams lp =
                                                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60);
                                                    lp.setMargins(32, 2, 2, 2);
                                                    lp.gravity = Gravity.CENTER_VERTICAL;
                                                    textView.setTextSize(16);
                                                    textView.setHeight(Common.dip2px(Common.applicationContext, 48));
                                                    textView.setLayoutParams(lp);
                                                    textView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            // The row's displayed text is the keyword that gets
                                                            // searched.
                                                            Common.keyword = textView.getText().toString();
                                                            Intent intent = new Intent(SearchPhoneActivity.this, SearchPhoneResultActivity.class);
                                                            startActivity(intent);
                                                            finish();//结束当前的activity的生命周期
                                                        }
                                                    });
                                                    // Appends without clearing, in the order of the data
                                                    // array.
                                                    linearLayoutRecent.addView(textView);
                                                }
                                            } catch (Exception e) {
                                                Logger.d(e.toString());
                                            }
                                        }
                                    });
                                    Logger.d("success");
                                    break;
                                default:
                                    Toast.makeText(Common.applicationContext, Common.getJsonString(json, "message"), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (Exception e) {
                            // Unparseable bodies and a missing status field are only logged.
                            Log.d("error", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Failures are only logged; no rows and no message are shown.
                        Log.d("volleyError", volleyError.toString());
                    }
                });
        Common.requestQueue.add(stringRequest);
    }

    @OnClick(R.id.search)
    public void onSearchClick() {
        // Only a zero-length string is refused, so whitespace-only input still navigates.
        if (!editTextSearch.getText().toString().isEmpty()) {
            Common.keyword = editTextSearch.getText().toString();
            Intent intent = new Intent(this, SearchPhoneResultActivity.class);
            startActivity(intent);
            finish();//结束当前的activity的生命周期
        } else {
            // The toast text says that the search cannot be empty.
            Toast.makeText(this, "搜索不能为空", Toast.LENGTH_SHORT).show();
        }
    }
}
