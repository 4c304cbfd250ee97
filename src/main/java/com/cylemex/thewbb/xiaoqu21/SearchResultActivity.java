/*
 * Shows search results for Common.keyword as a paged, pull-to-refresh list of stores, with a
 * header that previews up to three matching phone entries. onCreate binds the views and sets up
 * the store list with its refresh and load-more listeners. It then inflates the header and its own
 * inner list and starts both requests. loadRemoteData and loadPhoneData build GET URLs and queue
 * them on Common.requestQueue; on a zero status they fill the matching adapter's jsonObjects list
 * and notify it. The back and close buttons and the hardware back key all finish the screen.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.cylemex.thewbb.xiaoqu21.Adapter.PhonebookUltimateViewAdapter;
import com.cylemex.thewbb.xiaoqu21.Adapter.SearchStoreUltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.orhanobut.logger.Logger;
import com.tencent.mid.api.MidService;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity {

    @InjectView(R.id.title)
    TextView textViewTitle;
    @InjectView(R.id.ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;

    /**
     * Holds the store rows; loadRemoteData either clears or extends its jsonObjects list.
     */
    SearchStoreUltimateViewAdapter searchStoreUltimateViewAdapter;

    /**
     * These views come from the inflated header rather than from Butter Knife, and onCreate
     * assigns them after the header is built.
     */
    UltimateRecyclerView phoneUltimateRecyclerView;
    LinearLayoutManager phoneLinearLayoutManager;
    PhonebookUltimateViewAdapter phonebookUltimateViewAdapter;
    LinearLayout linearLayoutHeader;
    TextView textViewMore;
    View header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        ButterKnife.inject(this);

        // The title is a fixed label followed by the keyword read from Common, so Common.keyword
        // must be set before this screen starts.
        textViewTitle.setText("关键字：" + Common.keyword);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        ultimateRecyclerView.enableLoadmore();
        searchStoreUltimateViewAdapter = new SearchStoreUltimateViewAdapter(this);
        ultimateRecyclerView.setAdapter(searchStoreUltimateViewAdapter);
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the first page from offset 0 with load-more off, so a successful
                // reply replaces the current rows instead of appending to them.
                loadRemoteData(0, Common.intPageNum, 1, "", Common.keyword, false);
            }
        });
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(final int itemsCount, final int maxLastVisiblePosition) {
                // Fetches the next page only when itemsCount minus one is a whole multiple of the
                // page size, since the header row counts as an item. With a page size of 10 and 11
                // items, the next page starts at offset 10; a short last page stops further loads.
                if (((itemsCount - 1) % Common.intPageNum) == 0) {
                    // The offset passed is the count of store rows, header left out.
                    loadRemoteData(itemsCount - 1, Common.intPageNum, 1, "", Common.keyword, true);
                }
            }
        });

        getLayoutInflater();
        // Inflated against the inner RecyclerView for its layout params but not attached, since
        // setNormalHeader places it as the list's first row.
        header = LayoutInflater.from(this).inflate(R.layout.head_search_detail, ultimateRecyclerView.mRecyclerView, false);
        ultimateRecyclerView.setNormalHeader(header);

        // Searched within the header only, so this finds the header's own list even though it
        // shares the outer list's id.
        phoneUltimateRecyclerView = (UltimateRecyclerView) header.findViewById(R.id.ultimate_recycler_view);
        linearLayoutHeader = (LinearLayout) header.findViewById(R.id.header);
        textViewMore = (TextView) header.findViewById(R.id.more);

        phoneLinearLayoutManager = new LinearLayoutManager(this);
        phoneUltimateRecyclerView.setLayoutManager(phoneLinearLayoutManager);

        phonebookUltimateViewAdapter = new PhonebookUltimateViewAdapter(this);
        phoneUltimateRecyclerView.setAdapter(phonebookUltimateViewAdapter);

        Logger.d(Common.keyword);

        // The two requests run independently and can finish in either order; the phone request
        // asks for only three entries, starting at offset 0.
        loadRemoteData(0, Common.intPageNum, 1, "", Common.keyword, false);
        loadPhoneData(0, 3, Common.keyword, false);
    }

    @Override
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
        // Only the key-down half of a back press finishes the screen; super.onKeyDown still runs
        // afterwards with the same event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onEvent(Object o) {
    }

    /**
     * Requests one page of stores near Common.lng and Common.lat, with intOffset and intNum as the
     * page and intOrder, strTag and keyword sent as the order, tag and keyword parameters. With
     * boolLoadMore false a successful reply replaces the adapter's rows, otherwise it appends to
     * them.
     */
    public void loadRemoteData(int intOffset, int intNum, int intOrder, String strTag, String keyword, final boolean boolLoadMore) {

        String strRequestUrl = Common.domain + "/store/storelist?offset=" + intOffset;

        strRequestUrl += "&num=" + intNum;
        strRequestUrl += "&order=" + intOrder;
        strRequestUrl += "&lng=" + Common.lng;
        strRequestUrl += "&lat=" + Common.lat;

        // The device id from MidService is added only for a non-empty keyword, so an empty keyword
        // sends no mid parameter.
        if (!keyword.isEmpty()) {
            strRequestUrl += "&mid=" + MidService.getMid(Common.applicationContext);

        }

        // If encoding throws, the rest of this block is skipped: the keyword and the tag are both
        // left out, and the URL is still sent.
        try {
            strRequestUrl += "&keyword=" + URLEncoder.encode(keyword, "UTF-8");
            strRequestUrl += "&tag=" + URLEncoder.encode(strTag, "UTF-8");

        } catch (Exception e) {
            Log.d("urlencoder Exception:", e.toString());
        }

        strRequestUrl += "&id=" + Common.appId;

        Logger.d(strRequestUrl);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, strRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            //转换为json
                            JSONObject jsonResponse = new JSONObject(response);
                            int status = jsonResponse.getInt("status");
                            switch (status) {
                                case 0:
                                    Logger.json(jsonResponse.toString());

                                    // A fresh load drops the old rows first; a load-more keeps
                                    // them, so the new page lands after them in offset order.
                                    if (!boolLoadMore) {
                                        searchStoreUltimateViewAdapter.jsonObjects.clear();
                                    }

                                    // Each object in data becomes one row; an empty array leaves a
                                    // refreshed list empty.
                                    for (int i = 0; i < jsonResponse.getJSONArray("data").length(); i++) {
                                        searchStoreUltimateViewAdapter.jsonObjects.add(jsonResponse.getJSONArray("data").getJSONObject(i));
                                    }
                                    searchStoreUltimateViewAdapter.notifyDataSetChanged();

                                    Logger.d("success");
                                    break;
                                // Any non-zero status shows the reply's message field as a toast
                                // and leaves the rows untouched.
                                default:
                                    Toast.makeText(Common.applicationContext, Common.getJsonString(jsonResponse, "message"), Toast.LENGTH_SHORT).show();
                                    break;
                            }

                        } catch (Exception e) {
                            // Parse failures, such as a missing status or data field, are only
                            // logged, and the list stays in whatever state it had reached.
                            Log.d("error", e.toString());

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.d("volleyError", volleyError.toString());
                        // Network or HTTP failures show a fixed toast, and the rows stay as they
                        // were.
                        Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });

        Common.requestQueue.add(stringRequest);

    }

    /**
     * Requests intNum phone entries matching keyword from intOffset and, on a zero status, lists
     * them in the header. Unlike the store request it sends no location, tag or device id, and its
     * network errors are only logged.
     */
    public void loadPhoneData(int intOffset, int intNum, String keyword, final boolean boolLoadMore) {

        String strRequestUrl = Common.domain + "/phone/list?offset=" + intOffset;

        strRequestUrl += "&num=" + intNum;

        try {
            strRequestUrl += "&keyword=" + URLEncoder.encode(keyword, "UTF-8");

        } catch (Exception e) {
            Log.d("urlencoder Exception:", e.toString());
        }

        strRequestUrl += "&id=" + Common.appId;

        Logger.d(strRequestUrl);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, strRequestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            //转换为json
                            JSONObject jsonResponse = new JSONObject(response);
                            int status = jsonResponse.getInt("status");
                            switch (status) {
                                case 0:
                                    Logger.json(jsonResponse.toString());

                                    if (!boolLoadMore) {
                                        phonebookUltimateViewAdapter.jsonObjects.clear();
                                    }

                                    int recordCount = jsonResponse.getJSONArray("data").length();
                                    for (int i = 0; i < recordCount; i++) {
                                        phonebookUltimateViewAdapter.jsonObjects.add(jsonResponse.getJSONArray("data").getJSONObject(i));
                                    }
                                    // The header block, its height and the more link are set only
                                    // when at least one entry came back; with none, the header
                                    // keeps the visibility from its layout.
                                    if (recordCount > 0) {
                                        linearLayoutHeader.setVisibility(View.VISIBLE);

                                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) linearLayoutHeader.getLayoutParams(); //取控件linearLayoutHeader当前的布局参数

                                        // The height is 36 for the top strip plus 76 per entry,
                                        // passed through Common.dip2px; three entries give 36 + 3
                                        // × 76 = 264.
                                        linearParams.height = Common.dip2px(Common.applicationContext, 36 + recordCount * 76);

                                        linearLayoutHeader.setLayoutParams(linearParams);

                                        // The more link opens SearchPhoneResultActivity with no
                                        // extras and finishes this screen, so going back from
                                        // there does not land here.
                                        textViewMore.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SearchResultActivity.this, SearchPhoneResultActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });

                                        phonebookUltimateViewAdapter.notifyDataSetChanged();
                                    }
                                    Logger.d("success");
                                    break;
                                default:
                                    Toast.makeText(Common.applicationContext, Common.getJsonString(jsonResponse, "message"), Toast.LENGTH_SHORT).show();
                                    break;
                            }

                        } catch (Exception e) {
                            Log.d("error", e.toString());

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.d("volleyError", volleyError.toString());

                    }
                });

        Common.requestQueue.add(stringRequest);

    }

    /**
     * Bound by the view injector to the close view; like back, it only finishes the screen.
     */
    @OnClick(R.id.close)
    public void onCloseClick() {
        finish();
    }

}
