/*
 * Shows the home screen: a store list, the latest news item, the user's collected items, and
 * buttons that open other screens. onCreateView inflates the layout, binds the views, registers
 * for EventBus events, sets up two recycler lists with separate adapters, and then calls initData.
 * initData first paints any cached payload and then posts a request to the server. setData paints
 * a successful reply, which is then written back to the cache so the next start can show it
 * without waiting. onDestroyView unregisters and resets the bindings, undoing onCreateView.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cylemex.thewbb.xiaoqu21.Adapter.MainStoreUltimateViewAdapter;
import com.cylemex.thewbb.xiaoqu21.event.OnPanelOpenedEvent;
import com.cylemex.thewbb.xiaoqu21.event.OnSlidingPanelEvent;
import com.google.zxing.integration.android.IntentIntegrator;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainHomeFragment extends BaseFragment {

    @InjectView(R.id.main_home_news)
    LinearLayout mainHomeNews;
    @InjectView(R.id.main_home_tel)
    LinearLayout mainHomeTel;
    @InjectView(R.id.main_profile)
    ImageButton imageButtonProfile;
    @InjectView(R.id.main_scan)
    ImageButton imageButtonScan;
    @InjectView(R.id.main_search_button)
    LinearLayout mainSearchButton;
    @InjectView(R.id.main_store_ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;
    @InjectView(R.id.main_collect_ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerViewCollect;

    @InjectView(R.id.more)
    TextView textViewMore;
    @InjectView(R.id.scrollView)
    ScrollView scrollView;
    @InjectView(R.id.lastnews)
    TextView textViewLastnews;
    @InjectView(R.id.my_collect)
    FrameLayout frameLayoutMyCollect;
    @InjectView(R.id.my_collect_container)
    LinearLayout linearLayoutMyCollectContainer;

    /**
     * Both lists share the adapter class but not the instance, so clearing one list's jsonObjects
     * leaves the other untouched.
     */
    MainStoreUltimateViewAdapter mainStoreUltimateViewAdapter;
    MainStoreUltimateViewAdapter mainCollectUltimateViewAdapter;
    /**
     * Only the panel event handler reads these two, and it does nothing while either is null.
     */
    ImageView guideImage;
    FrameLayout root;

    public MainHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_home, container, false);
        // Binding has to come before the recycler setup below, which dereferences the injected
        // fields.
        ButterKnife.inject(this, view);
        // Registered here and unregistered in onDestroyView, so events arrive only while this view
        // exists.
        EventBus.getDefault().register(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        mainStoreUltimateViewAdapter = new MainStoreUltimateViewAdapter(getActivity());
        ultimateRecyclerView.setAdapter(mainStoreUltimateViewAdapter);
        // Tells the list its own size does not change with adapter contents; setData sizes the
        // collect list's frame explicitly instead.
        ultimateRecyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManagerCollect = new LinearLayoutManager(getActivity());
        ultimateRecyclerViewCollect.setLayoutManager(linearLayoutManagerCollect);
        mainCollectUltimateViewAdapter = new MainStoreUltimateViewAdapter(getActivity());
        ultimateRecyclerViewCollect.setAdapter(mainCollectUltimateViewAdapter);
        ultimateRecyclerViewCollect.setHasFixedSize(true);

        // Runs after both adapters exist, because setData, reached from initData for both the
        // cache and the reply, writes into them.
        initData();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initData() {

        String url = Common.domain + "/main";

        // A cached copy under the key "main" is painted right away; null or empty means nothing
        // has been cached and the screen waits for the network. A cache that fails to parse is
        // logged and skipped, and the request still goes out.
        String cacheData = Common.loadCache("main");
        if (cacheData!= null && !cacheData.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(cacheData);
                setData(jsonObject);
            } catch (Exception e1) {
                Log.d("initData cache", e1.toString());
            }
        }

        // Volley delivers this callback on the main thread, which lets setData touch views
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // Status 0 means success with the payload under "data". Any other status shows
                    // the server's "message" as a toast and leaves the screen and cache as they
                    // were.
                    int status = json.getInt("status");
                    switch (status) {
                        case 0:
                            Logger.d(s);
                            JSONObject jsonObject = json.getJSONObject("data");
                            setData(jsonObject);

                            // The "data" object is cached in the same shape setData reads on the
                            // next start. setData catches its own errors, so this line runs even
                            // when painting stopped partway.
                            Common.saveCache("main", jsonObject.toString());
                            break;
                        default:
                            Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Exception e) {
                    Logger.d(e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d(error.toString());
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Sent as POST form fields: the app id and the current longitude and latitude,
                // each converted to a string.
                Map<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(Common.appId));
                params.put("lng", String.valueOf(Common.lng));
                params.put("lat", String.valueOf(Common.lat));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The nonce header is added only when a user is signed in; otherwise the request
                // carries no extra headers.
                if (Common.user != null) {
                    headers.put("nonce", Common.user.nonce);
                }
                return headers;
            }
        };
        Common.requestQueue.add(stringRequest);
    }

    /**
     * Paints one payload in order: stores, latest news, collects, then scrolls to the top. A
     * missing key or a parse failure jumps to the catch. Sections already done stay updated, and
     * later ones keep their previous contents.
     */
    public void setData(JSONObject jsonObject){
        try{
            Logger.d("set data");
            //set store
            JSONArray jsonArrayStores = jsonObject.getJSONArray("stores");
            // Cleared first so the second call (cache, then network) replaces the list rather than
            // appending to it.
            mainStoreUltimateViewAdapter.jsonObjects.clear();
            for (int i = 0; i < jsonArrayStores.length(); i++) {
                mainStoreUltimateViewAdapter.jsonObjects.add(jsonArrayStores.getJSONObject(i));
            }

            ultimateRecyclerView.setVisibility(View.VISIBLE);
            mainStoreUltimateViewAdapter.notifyDataSetChanged();

            //set news
            final JSONObject jsonObjectNews = jsonObject.getJSONObject("news");
            textViewLastnews.setText(jsonObjectNews.getString("name"));

            // The timestamp is parsed in the device's default time zone.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date createdAt = df.parse(Common.getJsonString(jsonObjectNews, "created_at"));
            Date now = new Date();
            // Items less than a day old (86,400,000 ms) are underlined; for example, an item
            // created 23 hours ago gives 82,800,000 ms, which is under the limit. setFlags
            // replaces every paint flag, so anti-aliasing is turned on again right after.
            if(now.getTime() - createdAt.getTime() < 1000 * 60 * 60 * 24) {
                textViewLastnews.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                textViewLastnews.getPaint().setAntiAlias(true);
            }

            // The listener captures this payload's news object and replaces any earlier listener,
            // so a tap opens the item from the latest call that got this far.
            textViewLastnews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("news_id", Common.getJsonString(jsonObjectNews, "id"));
                    intent.putExtra("name", Common.getJsonString(jsonObjectNews, "name"));
                    getActivity().startActivity(intent);
                }
            });

            //set mycollect
            JSONArray jsonArrayMyCollects = jsonObject.getJSONArray("my_collects");
            mainCollectUltimateViewAdapter.jsonObjects.clear();
            int recordCount = jsonArrayMyCollects.length();
            // With no collects the container is hidden and the list told of the clear, so an
            // earlier non-empty pass doesn't stay.
            if(recordCount > 0) {
                for (int i = 0; i < recordCount; i++) {
                    mainCollectUltimateViewAdapter.jsonObjects.add(jsonArrayMyCollects.getJSONObject(i));
                }

                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) frameLayoutMyCollect.getLayoutParams();
                // The frame's height is 106 per record before dip2px converts it, so three
                // collects ask for 318. The cast requires the frame's parent to be a LinearLayout.
                linearParams.height = Common.dip2px(Common.applicationContext, recordCount * 106);
                frameLayoutMyCollect.setLayoutParams(linearParams);
                linearLayoutMyCollectContainer.setVisibility(View.VISIBLE);

                mainCollectUltimateViewAdapter.notifyDataSetChanged();
            } else {
                linearLayoutMyCollectContainer.setVisibility(View.GONE);
                mainCollectUltimateViewAdapter.notifyDataSetChanged();
            }

            // Returns to the top after every repaint, so a longer or shorter list does not leave
            // the page scrolled midway.
            scrollView.scrollTo(0,0);
        }catch(Exception e){
            Logger.d(e.toString());
        }
    }

    /**
     * As an Object handler it matches every posted event type and ignores it.
     */
    public void onEvent(Object object) {

    }

    /**
     * Acts only on a hide event, and only while both guideImage and root are set. It removes the
     * guide image and stores false for "main_home" in the "hint" preferences, and commit writes
     * synchronously.
     */
    public void onEvent(OnPanelOpenedEvent onPanelOpenedEvent) {
        if(onPanelOpenedEvent.isHide()){
            if(guideImage != null && root != null) {
                root.removeView(guideImage);
                getActivity().getSharedPreferences("hint", Context.MODE_PRIVATE).edit().putBoolean("main_home", false).commit();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregistering first ends event delivery before the view references are dropped.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @OnClick(R.id.main_profile)
    public void onMainProfileClick(View v) {
        // Posts a new OnSlidingPanelEvent on the default bus; the clicked view is not used.
        EventBus.getDefault().post(new OnSlidingPanelEvent());
    }

    @OnClick(R.id.main_scan)
    public void onMainScanClick(View v) {
        // The integrator is built on the activity, so the scan result is returned to the hosting
        // activity's onActivityResult rather than to this fragment. The orientation is left
        // unlocked and the beep is turned off.
        IntentIntegrator integrator = new IntentIntegrator(getActivity());
        integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        integrator.setPrompt("二维码扫描");
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(false);
        integrator.initiateScan();
    }

    @OnClick(R.id.main_search_button)
    public void onMainSearchClick(View v) {
       Intent intent = new Intent(getActivity(),SearchActivity.class);
       getActivity().startActivity(intent);
    }

    @OnClick(R.id.main_home_news)
    public void onMainHomeNewsClick() {
        Intent intent = new Intent(getActivity(),NewsActivity.class);
        getActivity().startActivity(intent);
        // overridePendingTransition has to follow startActivity directly to apply the slide
        // animation to this launch.
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @OnClick(R.id.main_home_tel)
    public void onMainHomePhoneClick() {
        Intent intent = new Intent(getActivity(),PhonebookActivity.class);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.more)
    public void onTextviewMoreClick() {
        // Requires the host activity to be MainActivity; the click is handled by checking its
        // radioStore button.
        MainActivity mainActivity = (MainActivity)getActivity();
        mainActivity.radioStore.setChecked(true);
    }

    @OnClick(R.id.moreNews)
    public void onTextviewMoreNewsClick() {
        // Opens the same screen with the same animation as onMainHomeNewsClick.
        Intent intent = new Intent(getActivity(),NewsActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @OnClick(R.id.collect_more)
    public void onCollectMoreClick() {
        Intent intent = new Intent(getActivity(),MyCollectActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @OnClick(R.id.main_home_manage)
    public void onManageClick() {
        Intent intent = new Intent(getActivity(),MyStoreActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
