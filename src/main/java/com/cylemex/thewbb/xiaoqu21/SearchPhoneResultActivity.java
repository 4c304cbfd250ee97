/*
 * Phonebook search results for the keyword held in Common.keyword. onCreate writes the keyword
 * into the title and connects an UltimateRecyclerView, a LinearLayoutManager and a
 * PhonebookUltimateViewAdapter. It then loads the first page through loadPhoneData, and
 * pull-to-refresh repeats that call. loadPhoneData sends a GET to /phone/list, and on status 0
 * fills the adapter's jsonObjects list and notifies the adapter. Common.keyword has to be set
 * before this activity starts.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cylemex.thewbb.xiaoqu21.Adapter.PhonebookUltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.orhanobut.logger.Logger;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SearchPhoneResultActivity extends BaseActivity {
    @InjectView(R.id.title)
    TextView textViewTitle;

    View header;

    UltimateRecyclerView phoneUltimateRecyclerView;
    PhonebookUltimateViewAdapter phonebookUltimateViewAdapter;
    LinearLayoutManager phoneLinearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_phone_result);
        ButterKnife.inject(this);

        // The title shows the keyword after its label.
        textViewTitle.setText("关键字：" + Common.keyword);

        // This view is not injected, so it is looked up directly; that only works after
        // setContentView.
        phoneUltimateRecyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        phoneLinearLayoutManager = new LinearLayoutManager(this);
        phoneUltimateRecyclerView.setLayoutManager(phoneLinearLayoutManager);

        phonebookUltimateViewAdapter = new PhonebookUltimateViewAdapter(this);
        phoneUltimateRecyclerView.setAdapter(phonebookUltimateViewAdapter);

        // Refresh reloads from offset 0 in replace mode, so the list is rebuilt rather than
        // extended.
        phoneUltimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPhoneData(0, Common.intPageNum, Common.keyword, false);
            }
        });


        Logger.d(Common.keyword);
        loadPhoneData(0, Common.intPageNum, Common.keyword, false);
    }

    protected void onDestroy() {
        ButterKnife.reset(this);
        super.onDestroy();
    }

    @OnClick(R.id.back)
    public void onBackClick() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onEvent(Object object) {

    }

    /**
     * intOffset and intNum become the offset and num query parameters. When boolLoadMore is false,
     * the adapter list is cleared before the new records are added; otherwise they are appended.
     * For example, loadPhoneData(0, Common.intPageNum, "ab", false) requests offset=0, num equal
     * to Common.intPageNum, keyword=ab and id equal to Common.appId.
     */
    public void loadPhoneData(int intOffset, int intNum, String keyword, final boolean boolLoadMore) {
        String strRequestUrl = Common.domain + "/phone/list?offset=" + intOffset;

        strRequestUrl += "&num=" + intNum;

        try {
            // UTF-8 URL encoding keeps spaces and non-ASCII keywords intact in the query; a space
            // becomes +. If encoding throws, the keyword parameter is dropped and the request is
            // still sent.
            strRequestUrl += "&keyword=" + URLEncoder.encode(keyword, "UTF-8");
        } catch (Exception e) {
            Log.d("urlencoder Exception:", e.toString());
        }

        strRequestUrl += "&id=" + Common.appId;

        Logger.d(strRequestUrl);

        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, strRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String s) {
                        try {
                            final JSONObject json = new JSONObject(s);
                            switch (json.getInt("status")) {
                                case 0:
                                    Logger.json(json.toString());

                                    // Replace mode: old rows are dropped only once a successful
                                    // response has arrived.
                                    if (!boolLoadMore) {
                                        phonebookUltimateViewAdapter.jsonObjects.clear();
                                    }

                                    int recordCount = json.getJSONArray("data").length();

                                    // Records are appended in server order after any rows that
                                    // were kept.
                                    for (int i = 0; i < recordCount; i++) {
                                        phonebookUltimateViewAdapter.jsonObjects.add(json.getJSONArray("data").getJSONObject(i));
                                    }

                                    // A single full notify is sent after every record has been
                                    // added.
                                    phonebookUltimateViewAdapter.notifyDataSetChanged();

                                    Logger.d("success");
                                    break;
                                default:
                                    // A non-zero status shows the server's message and leaves the
                                    // list unchanged.
                                    Toast.makeText(Common.applicationContext, Common.getJsonString(json, "message"), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (Exception e) {
                            // Parse errors are only logged, and the list keeps its previous
                            // contents.
                            Log.d("error", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.d("volleyError", volleyError.toString());
                        // Unlike the search screens, a network failure here is also shown to the
                        // user as a toast.
                        Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
        Common.requestQueue.add(stringRequest);
    }

    @OnClick(R.id.close)
    public void onCloseClick() {
        // Close behaves the same as back: it only finishes this screen.
        finish();
    }
}
