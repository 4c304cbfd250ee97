/*
 * Search entry screen. It shows the soft keyboard shortly after opening, fetches this device's
 * recent search keywords from the server, and lists each one as a tappable row. A non-empty
 * keyword can be submitted by the keyboard action key, the search button or a tap on a recent row.
 * Each path stores it in the static Common.keyword rather than in the Intent, starts
 * SearchResultActivity and finishes this screen. ButterKnife injection in onCreate must come
 * before anything touches editTextSearch or linearLayoutRecent.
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

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.orhanobut.logger.Logger;
import com.tencent.mid.api.MidService;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The view fields below are filled by SearchActivity$$ViewInjector during ButterKnife.inject.
 */
public class SearchActivity extends BaseActivity {
    @InjectView(R.id.search_text)
    EditText editTextSearch;

    @InjectView(R.id.recent)
    LinearLayout linearLayoutRecent;

    /**
     * Owns the background thread on which the delayed keyboard request runs.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Must follow setContentView so the ids exist, and must precede every use of the injected
        // fields below; a missing id makes injection fail here.
        ButterKnife.inject(this);

        // The keyboard is requested after a 350 ms delay because showSoftInput called during
        // onCreate can be ignored while the window has no focus yet; onDestroy cancels the Timer
        // before the views are reset.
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

        // Handles the keyboard action key so a search can start without pressing the search
        // button.
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME send action or a hardware Enter key. event is null when
                // the callback comes from a plain IME action, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Empty text is consumed silently here: true is returned without navigating,
                    // whereas onSearchClick shows a toast for the same case.
                    if (!editTextSearch.getText().toString().isEmpty()) {
                        Common.keyword = editTextSearch.getText().toString();
                        Intent intent =
                                new Intent(SearchActivity.this, SearchResultActivity.class);
                        startActivity(intent);
                        finish();//结束当前的activity的生命周期
                    }
                    // Returning true consumes the action so the editor skips its default handling.
                    // Every other action returns false and falls through.
                    return true;
                }
                return false;
            }
        });

        // Starts the asynchronous fetch; recent rows only appear once the response arrives.
        iniData();
    }

    /**
     * Timer.cancel also discards the keyboard task if its 350 ms delay has not yet passed.
     */
    protected void onDestroy() {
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
        // Reacts only to the down event of Back; the event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends a GET to Common.domain plus /store/searchrecord, keyed by the id MidService.getMid
     * returns, on the shared Common.requestQueue. The response listener turns each record's
     * keyword into a row.
     */
    public void iniData() {

        String url =
                Common.domain + "/store/searchrecord?mid=" + MidService.getMid(Common.applicationContext);
        StringRequest stringRequest = new StringRequest(
                com.android.volley.Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(final String s) {
                        try {
                            final JSONObject json = new JSONObject(s);
                            // Status 0 means success. Any other status shows the server's message
                            // field as a short toast and adds no rows.
                            switch (json.getInt("status")) {
                                case 0:
                                    Logger.json(json.toString());
                                    // The rows are built and added to linearLayoutRecent inside
                                    // runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {
                                                // A missing or malformed data array throws into the
                                                // inner catch, which only logs it. Rows added before
                                                // the failure remain.
                                                int length = json.getJSONArray("data").length();
                                                for (int i = 0; i < length; i++) {
                                                    final String keyword = Common.getJsonString(
                                                            (JSONObject)
                                                                    json.getJSONArray("data")
                                                                            .get(i), "keyword");
                                                    final TextView textView = new TextView(SearchActivity.this);
                                                    textView.setText(keyword);

                                                    // These params are raw pixels: full width, 60 px
                                                    // tall, a 32 px left margin and 2 px on the other
                                                    // sides.
                                                    LinearLayout.LayoutParams lp =
                                                            new LinearLayout.LayoutParams(
                                                                    LinearLayout.LayoutParams.MATCH_PARENT, 60);
                                                    lp.setMargins(32, 2, 2, 2);
                                                    lp.gravity = Gravity.CENTER_VERTICAL;
                                                    textView.setTextSize(16);
                                                    textView.setHeight(
                                                            Common.dip2px(Common.applicationContext,
                                                                    48));
                                                    textView.setLayoutParams(lp);
                                                    textView.setOnClickListener(
                                                            new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    // The keyword is read back from the row's own text,
                                                                    // so the clicked row's keyword becomes the search.
                                                                    Common.keyword =
                                                                            textView.getText().toString();
                                                                    Intent intent =
                                                                            new Intent(SearchActivity.this,
                                                                                    SearchResultActivity.class);
                                                                    startActivity(intent);
                                                                    finish();//结束当前的activity的生命周期
                                                                }
                                                            }
                                                    );
                                                    // Rows are appended in data-array order, and the
                                                    // container is not cleared first.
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
                                    Toast.makeText(Common.applicationContext,
                                            Common.getJsonString(json, "message"),
                                            Toast.LENGTH_SHORT)
                                            .show();
                                    break;
                            }
                        } catch (Exception e) {
                            // A body that is not JSON, or has no integer status field, ends up
                            // here and is only logged.
                            Log.d("error", e.toString());
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network and HTTP failures are only logged, so the recent list simply
                        // stays empty.
                        Log.d("volleyError", volleyError.toString());
                    }
                });
        Common.requestQueue.add(stringRequest);
    }

    @OnClick(R.id.search)
    public void onSearchClick() {
        // Only an empty string is rejected; text made only of spaces counts as non-empty and is
        // searched.
        if (!editTextSearch.getText().toString().isEmpty()) {
            Common.keyword = editTextSearch.getText().toString();
            Intent intent =
                    new Intent(this, SearchResultActivity.class);
            startActivity(intent);
            finish();//结束当前的activity的生命周期
        } else {
            // The toast text says that the search cannot be empty.
            Toast.makeText(this, "搜索不能为空", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
