/*
 * Shows a paged list of forum topics for the currently selected forum tag, fetched over HTTP with
 * Volley and displayed by MainForumUltimateViewAdapter. The current tag is held in
 * onForumTagClickEvent and starts as forum "1". A tag event from the bus, pull-to-refresh, the
 * initial view setup and a result code of 20 each reload from offset 0, while scrolling to the end
 * appends further pages. Each response is checked against the current tag before it touches the
 * list. Bus registration lasts from onCreateView to onDestroyView, and sliding events resize the
 * list and shift the add icon.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cylemex.thewbb.xiaoqu21.Adapter.MainForumUltimateViewAdapter;
import com.cylemex.thewbb.xiaoqu21.event.OnForumTagClickEvent;
import com.cylemex.thewbb.xiaoqu21.event.OnPanelOpenedEvent;
import com.cylemex.thewbb.xiaoqu21.event.OnSlidingFragmentEvent;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class MainForumFragment extends BaseFragment {

    @InjectView(R.id.ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;
    MainForumUltimateViewAdapter mainForumUltimateViewAdapter;
    @InjectView(R.id.title)
    TextView textViewTitle;
    @InjectView(R.id.add)
    ImageView imageViewAdd;

    FrameLayout root;
    OnForumTagClickEvent onForumTagClickEvent;
    ImageView guideImage;

    public MainForumFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main_forum, container, false);
        ButterKnife.inject(this, view);
        // From here until onDestroyView unregisters, the three onEvent methods receive posts from
        // the default bus.
        EventBus.getDefault().register(this);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full display width in pixels, used as the base width that the sliding handler shrinks.
        screenWidth = dm.widthPixels;
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the injected view fields; unregistering next stops the handlers that use those
        // fields.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEvent(OnForumTagClickEvent onForumTagClickEvent) {
        // The tag is stored before loading so that the forum check in the response accepts this
        // tag's reply; passing loadMore false makes that reply replace the list and set the title.
        this.onForumTagClickEvent = onForumTagClickEvent;
        loadRemoteData(0, Common.intPageNum, onForumTagClickEvent.forum_id, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All loads read forum_id from this field, so it must be set before the first initViewData
        // call below.
        onForumTagClickEvent = new OnForumTagClickEvent("1", "最新");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        ultimateRecyclerView.enableLoadmore();
        mainForumUltimateViewAdapter = new MainForumUltimateViewAdapter(getActivity());
        ultimateRecyclerView.setAdapter(mainForumUltimateViewAdapter);
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRemoteData(0, Common.intPageNum, onForumTagClickEvent.forum_id, false);
            }
        });
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int offset, int count) {
                Logger.d("loadmore");
                // A fetch happens only when offset is a whole multiple of the page size; with a
                // page size of 20, offset 40 requests the next page, while offset 35 requests
                // nothing.
                if (offset % Common.intPageNum == 0) {
                    loadRemoteData(offset, Common.intPageNum, onForumTagClickEvent.forum_id, true);
                }
            }
        });
        initViewData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void onEvent(OnPanelOpenedEvent onPanelOpenedEvent) {
        // The guide image is removed only when both it and root are set, and false is then stored
        // under "main_forum" in the "hint" preferences.
        if (onPanelOpenedEvent.isHide() && guideImage != null && root != null) {
            root.removeView(guideImage);
            getActivity().getSharedPreferences("hint", Context.MODE_PRIVATE).edit()
                    .putBoolean("main_forum", false).commit();
        }
    }

    public void initViewData(){
        loadRemoteData(0, Common.intPageNum, onForumTagClickEvent.forum_id, false);
    }

    public void loadRemoteData(int begin , int num, final String forum_id, final boolean loadMore){
        // With begin 20, num 10 and forum "3", this gives the path
        // /forum/topiclist?forum_id=3&offset=20&num=10&community_id= followed by Common.appId.
        // forum_id is inserted as is, without encoding.
        String url = Common.domain + "/forum/topiclist?forum_id=" + forum_id + "&offset=" + begin + "&num="+num +"&community_id="+ Common.appId;
        Log.d("forum_url", url);
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int status = json.getInt("status");
                    // A late reply for a forum that is no longer the current tag is dropped.
                    if (!forum_id.equals(onForumTagClickEvent.forum_id)) {
                        return;
                    }
                    switch (status) {
                        case 0:
                            Log.d("forumdata", json.getJSONArray("data").toString());
                            // A fresh load empties the list and shows the tag name, while a
                            // load-more keeps the existing rows.
                            if (!loadMore){
                                mainForumUltimateViewAdapter.jsonObjects.clear();
                                textViewTitle.setText(onForumTagClickEvent.name);

                            }
                            // Rows are appended in server order straight into the adapter's list,
                            // so notifyDataSetChanged is needed for them to appear.
                            for (int i =0;i< json.getJSONArray("data").length() ;i++){
                                mainForumUltimateViewAdapter.jsonObjects.add(json.getJSONArray("data").getJSONObject(i));
                            }
                            mainForumUltimateViewAdapter.notifyDataSetChanged();
                            break;
                        default:
                            // Any non-zero status shows the server's "message" field; a malformed
                            // body reaches the catch block and is only logged.
                            Toast.makeText(Common.applicationContext, Common.getJsonString(json, "message"), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Exception e) {
                    Log.d("error", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("volleyError", volleyError.toString());
                // Transport failures leave the list unchanged and show a generic toast.
                Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
        Common.requestQueue.add(stringRequest);
    }


    /**
     * Set in onCreateView; read only by the sliding handler.
     */
    int screenWidth;
    @OnClick(R.id.add)
    public void onAddClick(){
        // With no logged-in user this opens login; otherwise it opens the new-topic screen for the
        // current forum with request code 20.
        if (Common.user == null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent(getActivity(), ForumNewActivity.class);
            intent.putExtra("forum_id", onForumTagClickEvent.forum_id);
            startActivityForResult(intent,20);
        }
    }

    public void onEvent(OnSlidingFragmentEvent onSlidingFragmentEvent) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageViewAdd.getLayoutParams();
        // With slideOffset 0.5 and dip2px(64) equal to 128 px, the icon gets a 64 px right margin.
        // The casts assume both views sit in a LinearLayout.
        int intMarginRight = (int) (Common.dip2px(getActivity(), 64) * onSlidingFragmentEvent.slideOffset);
        layoutParams.setMargins(0, 0, intMarginRight, 0);
        imageViewAdd.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) ultimateRecyclerView.getLayoutParams();
        // The list narrows by the same amount, so at offset 0 it is screenWidth wide, and at
        // offset 1 it is 64 dp narrower.
        layoutParams1.width = screenWidth - (int) (Common.dip2px(getActivity(), 64) * onSlidingFragmentEvent.slideOffset);
        ultimateRecyclerView.setLayoutParams(layoutParams1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is tested, so any result of 20 reloads the current tag from offset 0,
        // whatever the requestCode.
        if (resultCode== 20){
            initViewData();
        }
    }

}
