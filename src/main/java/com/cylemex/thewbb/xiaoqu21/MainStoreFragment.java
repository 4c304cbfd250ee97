/*
 * Shows a paged list of stores and keeps it in step with the category picked elsewhere, which
 * arrives as EventBus events. Every load goes through loadRemoteData. It builds a query URL from
 * offset, page size, order, tag, keyword and location, queues a Volley request, and on a status-0
 * reply either replaces or appends the adapter's items. onStoreTagClickEvent holds the current tag
 * and order: initViewData and tag events set it, and the reply handler checks against it before
 * touching the list. The fragment registers with EventBus in onCreateView and unregisters in
 * onDestroyView.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylemex.thewbb.xiaoqu21.Adapter.MainStoreUltimateViewAdapter;
import com.cylemex.thewbb.xiaoqu21.event.OnPanelOpenedEvent;
import com.cylemex.thewbb.xiaoqu21.event.OnSlidingPanelEvent;
import com.cylemex.thewbb.xiaoqu21.event.OnStoreTagClickEvent;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.orhanobut.logger.Logger;
import com.tencent.mid.api.MidService;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;

import org.json.JSONObject;

public class MainStoreFragment extends BaseFragment {

    FrameLayout root;

    /**
     * Filled by the generated injector during ButterKnife.inject and nulled by ButterKnife.reset,
     * so it is usable only between onCreateView and onDestroyView.
     */
    @InjectView(R.id.main_store_ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;

    /**
     * Created in onViewCreated; the reply handler edits its jsonObjects list directly and then
     * notifies it.
     */
    MainStoreUltimateViewAdapter mainStoreUltimateViewAdapter;

    //分类选择器事件
    OnStoreTagClickEvent onStoreTagClickEvent;

    //当前页面已加载记录数
    int intCurrentRecordCount = 0;

    ImageView guideImage;

    int error= 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_store, container, false);
        // Must run before onViewCreated touches ultimateRecyclerView, which is null until the
        // injector sets it.
        ButterKnife.inject(this, view);

        //注册监听
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        // Without this the load-more listener set below is not triggered.
        ultimateRecyclerView.enableLoadmore();

        mainStoreUltimateViewAdapter = new MainStoreUltimateViewAdapter(getActivity());
        ultimateRecyclerView.setAdapter(mainStoreUltimateViewAdapter);

        // Refresh passes intCurrentRecordCount, which this class only ever sets to 0, and false,
        // so a pull reloads the first page and replaces the list.
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // onStoreTagClickEvent is already set here because initViewData runs at the end of
                // onViewCreated.
                loadRemoteData(intCurrentRecordCount, Common.intPageNum, onStoreTagClickEvent.getOrderBy(), onStoreTagClickEvent.getName(), "",false);
            }
        });

        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Asks for another page only when the count is a whole multiple of the page size.
                // If Common.intPageNum were 20, 40 items would request offset 40, while 35 items
                // mean a short last page and nothing is requested. An empty list also passes,
                // since 0 % n is 0.
                if (itemsCount % Common.intPageNum == 0) {
                    // The current item count becomes the offset, and true makes the reply append
                    // after the existing items.
                    loadRemoteData(itemsCount, Common.intPageNum,  onStoreTagClickEvent.getOrderBy(), onStoreTagClickEvent.getName(), "",true);
                }
            }
        });

        //初始化viewdata
        initViewData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * EventBus routes events to this method by parameter type. On a hide event it removes the
     * guide image, if both views are present, and stores false under main_store in the hint
     * preferences.
     */
    public void onEvent(OnPanelOpenedEvent onPanelOpenedEvent) {
        if (onPanelOpenedEvent.isHide()) {
            if (guideImage != null && root != null) {
                root.removeView(guideImage);
                getActivity().getSharedPreferences("hint", Context.MODE_PRIVATE).edit().putBoolean("main_store", false).commit();
            }
        }
    }

    //获取数据进行显示
    public void initViewData() {

        //当前已加载的记录数
        intCurrentRecordCount = 0;

        //默认申请数据为优惠
        onStoreTagClickEvent = new OnStoreTagClickEvent("优惠", 0);

        // Offset 0 with false replaces the whole list with the first page for the default event.
        loadRemoteData(intCurrentRecordCount, Common.intPageNum, onStoreTagClickEvent.getOrderBy(), onStoreTagClickEvent.getName(), "", false);
    }

    //申请远程数据,boolLoadMore: true加载更多,false:非加载更多
    public void loadRemoteData(int intOffset, int intNum, final int intOrder, final String strTag, String keyword,  final boolean boolLoadMore) {

        // Values are joined into the query string by concatenation; of these, only the tag goes
        // through URLEncoder.
        String strRequestUrl = Common.domain + "/store/storelist?offset=" + intOffset;
        strRequestUrl += "&num=" + intNum;
        strRequestUrl += "&order=" + intOrder;
        strRequestUrl += "&lng=" + Common.lng;
        strRequestUrl += "&keyword=" + keyword;
        strRequestUrl += "&lat=" + Common.lat;

        // keyword must be non-null. Every call in this class passes "", so mid is never added from
        // here.
        if(!keyword.isEmpty()){
            strRequestUrl += "&mid=" + MidService.getMid(Common.applicationContext);
        }

        try{
            // If encoding throws, for example on a null strTag, the exception is only logged and
            // the request goes out without a tag.
            strRequestUrl+= "&tag=" + URLEncoder.encode(strTag, "UTF-8"); //带空格的字符串需要进行urlencode编码
        }catch (Exception e){
            Log.d("urlencoder Exception:",e.toString());
        }

        strRequestUrl += "&id=" +Common.appId;

        Log.d("request:",strRequestUrl);

        // A null request body makes JsonObjectRequest send a GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(strRequestUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {

                try {
                    // A missing or non-integer status throws into the catch below.
                    int status = data.getInt("status");

                    // A late reply for a tag or order that is no longer the current one is dropped.
                    if (!strTag.equals(onStoreTagClickEvent.getName()) || intOrder != onStoreTagClickEvent.getOrderBy()) {
                        return;
                    }
                    switch (status) {
                        case 0:

                            // A fresh load clears the old items first, while load more keeps them
                            // and appends the new page.
                            if(!boolLoadMore){
                                mainStoreUltimateViewAdapter.jsonObjects.clear();
                            }

                            // A missing or non-array data field throws into the catch below.
                            for(int i=0; i<data.getJSONArray("data").length(); i++){
                                mainStoreUltimateViewAdapter.jsonObjects.add(data.getJSONArray("data").getJSONObject(i));
                            }

                            mainStoreUltimateViewAdapter.notifyDataSetChanged();

                            break;

                        default:
                            // Any non-zero status shows the server's message; a missing message
                            // throws into the catch.
                            Toast.makeText(Common.applicationContext, data.getString("message"), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Exception ex) {
                    // On any parse failure the whole reply is logged, and the user sees nothing.
                    Logger.json(data.toString());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors are only logged, and the list keeps its current items.
                Logger.d(volleyError.toString());
            }
        });

        // Common.requestQueue must exist before any load. Volley calls the listeners later, on the
        // main thread.
        Common.requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onDestroyView() {
        // Nulls ultimateRecyclerView. A reply still in flight uses only the adapter and
        // onStoreTagClickEvent, which are not cleared here.
        ButterKnife.reset(this);

        //取消注册监听
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    @OnClick(R.id.main_store_category)
    public void onImageViewMainStoreCategory() {
        // Posts an OnSlidingPanelEvent to the default bus. This class has no handler for that
        // type.
        EventBus.getDefault().post(new OnSlidingPanelEvent());
    }

    /**
     * Storing the event before loading means replies for an earlier tag or order fail the check in
     * onResponse and are dropped.
     */
    public void onEvent(OnStoreTagClickEvent onStoreTagClickEvent) {
        //当前已加载的记录数
        intCurrentRecordCount = 0;

        //保存之前点击的事件
        this.onStoreTagClickEvent = onStoreTagClickEvent;

        loadRemoteData(intCurrentRecordCount, Common.intPageNum, onStoreTagClickEvent.getOrderBy(), onStoreTagClickEvent.getName(), "",false);
    }

    //添加店铺
    @OnClick(R.id.add)
    public void onAddClick() {
        //如果没登陆,则提示需要登陆信息
        if (Common.user == null) {
            // A null Common.user is treated as not logged in.
            Toast.makeText(getActivity(), "登陆后才能添加店铺。", Toast.LENGTH_SHORT).show();
        } else {

            // Started without a result, so returning from it does not reload this list.
            Intent intent = new Intent(getActivity(), StoreNewActivity.class);
            getActivity().startActivity(intent);
        }
    }

    //搜索
    @OnClick(R.id.main_search_button)
    public void onMainSearchButtonClick() {
            // Opens SearchActivity with no extras.
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            getActivity().startActivity(intent);
    }
}
