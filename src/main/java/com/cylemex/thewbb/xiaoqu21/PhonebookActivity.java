/*
 * Shows a phonebook split into a sliding pane of tags and a paged list of entries for the current
 * tag, both fetched as JSON from the server. onCreate loads the tag menu and the first page for a
 * fixed default tag. Choosing a tag arrives as an OnPhonebookTagClickEvent through EventBus,
 * becomes the current tag and reloads the list, while refresh and load-more read that same field.
 * loadData drops replies whose tag differs from the current one. onStart may cover the screen with
 * a one-time guide image, which tapping it or opening the pane removes, recording this in shared
 * preferences.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylemex.thewbb.xiaoqu21.Adapter.PhonebookTagUltimateViewAdapter;
import com.cylemex.thewbb.xiaoqu21.Adapter.PhonebookUltimateViewAdapter;
import com.cylemex.thewbb.xiaoqu21.event.OnPhonebookTagClickEvent;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;

import org.json.JSONObject;

public class PhonebookActivity extends BaseActivity {
    @InjectView(R.id.phonebook_tag_ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerViewPhoneBookTag;
    @InjectView(R.id.phonebook_ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerViewPhonebook;
    @InjectView(R.id.slidingPaneLayout)
    SlidingPaneLayout slidingPaneLayout;
    PhonebookUltimateViewAdapter phonebookUltimateViewAdapter;
    PhonebookTagUltimateViewAdapter phonebookTagUltimateViewAdapter;
    /**
     * The current tag. Every list request reads its name, so it must be set before the first
     * loadData in onCreate.
     */
    public OnPhonebookTagClickEvent onPhonebookTagClickEvent;
    /**
     * The parent of root_layout, which holds the guide overlay; it is set only when the overlay is
     * shown.
     */
    FrameLayout root;
    /**
     * Non-null once the overlay has been added in onStart, even after it is removed again.
     */
    ImageView guideImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonebook);
        ButterKnife.inject(this);
        // Registration lets onEvent receive tag choices, and it stays active until onDestroy.
        EventBus.getDefault().register(this);

        LinearLayoutManager linearLayoutManagerTag = new LinearLayoutManager(this);
        ultimateRecyclerViewPhoneBookTag.setLayoutManager(linearLayoutManagerTag);
        phonebookTagUltimateViewAdapter = new PhonebookTagUltimateViewAdapter(this);
        ultimateRecyclerViewPhoneBookTag.setAdapter(phonebookTagUltimateViewAdapter);
        // Keeps the tag list's refresh indicator off; the list is filled once by loadMenu.
        ultimateRecyclerViewPhoneBookTag.setRefreshing(false);
        loadMenu();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        ultimateRecyclerViewPhonebook.setLayoutManager(linearLayoutManager);
        ultimateRecyclerViewPhonebook.enableLoadmore();
        phonebookUltimateViewAdapter = new PhonebookUltimateViewAdapter(this);
        ultimateRecyclerViewPhonebook.setAdapter(phonebookUltimateViewAdapter);
        // Starts on a fixed default tag, so refresh and load-more have a name to use before any
        // tag is chosen.
        onPhonebookTagClickEvent = new OnPhonebookTagClickEvent("维修");
        ultimateRecyclerViewPhonebook.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("onRefresh",onPhonebookTagClickEvent.getName());
                loadData(0, Common.intPageNum,onPhonebookTagClickEvent.getName(), false);
            }
        });
        ultimateRecyclerViewPhonebook.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Only a full last page (an item count that is a multiple of the page size)
                // triggers another fetch at offset itemsCount. A short page means the list is
                // complete.
                if (itemsCount % Common.intPageNum == 0)
                    loadData(itemsCount, Common.intPageNum,onPhonebookTagClickEvent.getName(), true);
            }
        });
        // Requests 20 entries for the default tag when the screen opens.
        loadData(0, 20,onPhonebookTagClickEvent.getName(), false);
        slidingPaneLayout.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {

            }

            @Override
            public void onPanelOpened(View view) {
                // Opening the pane counts as having seen the guide, just like tapping it. The null
                // checks skip this when no overlay was ever added.
                if (guideImage != null && root != null) {
                    root.removeView(guideImage);
                    // SharedPreferences 为了下次不在显示此界面
                    SharedPreferences pref = getSharedPreferences("hint", MODE_PRIVATE);
                    pref.edit().putBoolean("phonebook", false).commit();
                }
            }

            @Override
            public void onPanelClosed(View view) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        ButterKnife.reset(PhonebookActivity.this);
        EventBus.getDefault().unregister(this);
        // Clears the injected fields before unregistering from EventBus and finishing teardown.
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences pref = getSharedPreferences("hint", MODE_PRIVATE);
        // The guide shows until the "phonebook" flag in "hint" is set to false, which happens on
        // tap or on opening the pane. An overlay already added stays, so at most one shows.
        if (pref.getBoolean("phonebook", true) && guideImage == null) {
            // The overlay is added to the parent of root_layout, cast to FrameLayout, so with
            // MATCH_PARENT size it sits on top of the whole content.
            root = (FrameLayout) findViewById(R.id.root_layout).getParent();
            guideImage = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            guideImage.setLayoutParams(params);
            guideImage.setScaleType(ImageView.ScaleType.CENTER_CROP);//设置图片显示方式
            guideImage.setImageResource(R.mipmap.hint_phone);
            guideImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    root.removeView(guideImage);
                    // SharedPreferences 为了下次不在显示此界面
                    SharedPreferences pref = getSharedPreferences("hint", MODE_PRIVATE);
                    // Writing false here stops onStart from adding the overlay on later visits.
                    pref.edit().putBoolean("phonebook", false).commit();
                }
            });
            root.addView(guideImage);
        }

    }

    /**
     * Fetches all tags once. On status 0 the adapter's array is swapped for the server's data,
     * while any other status or a parse error leaves the tag list unchanged without notice.
     */
    public void loadMenu() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Common.domain + "/phone/gettags", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            int status = jsonObject.getInt("status");
                            switch (status) {
                                case 0:
                                    phonebookTagUltimateViewAdapter.jsonArray = jsonObject.getJSONArray("data");
                                    phonebookTagUltimateViewAdapter.notifyDataSetChanged();
                                    break;
                            }
                        } catch (Exception ex) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(PhonebookActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
        Common.requestQueue.add(jsonObjectRequest);
    }

    public void loadData(int offset, int num, String tag, boolean bLoadMore) {
        String requestUrl = Common.domain + "/phone/list?offset=" + offset;
        requestUrl += "&num=" + num;
        try {
            // If encoding fails, the tag parameter is left out and the request still goes out
            // without it.
            requestUrl+="&tag=" + URLEncoder.encode(tag,"UTF-8");
        }
        catch (Exception ex){
            Log.d("urlencoder Exception:",ex.toString());
        }
        requestUrl += "&id="+ Common.appId;
        Log.d("request:", requestUrl);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(requestUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            int status = jsonObject.getInt("status");
                            switch (status) {
                                case 0:
                                    // A reply for a tag that is no longer the current one is
                                    // dropped, so two tags' entries never mix.
                                    if (!tag.equals(onPhonebookTagClickEvent.getName())) {
                                        break;
                                    }
                                    // A first-page load for the tag replaces the list, while
                                    // load-more appends to it.
                                    if (!bLoadMore) {
                                        phonebookUltimateViewAdapter.jsonObjects.clear();
                                    }
                                    for (int i = 0; i < jsonObject.getJSONArray("data").length(); i++)
                                        phonebookUltimateViewAdapter.jsonObjects.add(jsonObject.getJSONArray("data").getJSONObject(i));
                                    phonebookUltimateViewAdapter.notifyDataSetChanged();
                                    break;
                                // Any non-zero status shows the server's message field through the
                                // application context.
                                default:
                                    Toast.makeText(Common.applicationContext,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (Exception ex) {
                            Toast.makeText(PhonebookActivity.this, "status :" + ex.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(PhonebookActivity.this, "请求数据失败>_<", Toast.LENGTH_SHORT).show();
            }
        });
        Common.requestQueue.add(jsonObjectRequest);
    }

    /**
     * EventBus delivers a chosen tag here. Storing it first lets the stale-reply check in loadData
     * drop late replies for the previous tag, and the list restarts at offset 0.
     */
    public void onEvent(OnPhonebookTagClickEvent onPhonebookTagClickEvent) {
        this.onPhonebookTagClickEvent = onPhonebookTagClickEvent;
        loadData(0, 20, onPhonebookTagClickEvent.getName(), false);
    }

    @OnClick(R.id.phonebook_category)
    public void onPhonebookCategoryClick() {
        // Toggles the tag pane open or closed on each click.
        if (slidingPaneLayout.isOpen())
            slidingPaneLayout.closePane();
        else
            slidingPaneLayout.openPane();
    }

    @OnClick(R.id.phonebook_search_button)
    public void onPhonebookSearchButtonClick() {
        // Both search entries open the same search screen and finish this one, so it is not left
        // underneath on the back stack.
        Intent intent = new Intent(PhonebookActivity.this, SearchPhoneActivity.class);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.phonebook_search)
    public void onPhonebookSearchClick() {
        Intent intent = new Intent(PhonebookActivity.this, SearchPhoneActivity.class);
        startActivity(intent);
        finish();
    }
}
