/*
 * Shows a paged news list, fetched as JSON from the server, in a recycler view that supports
 * pull-to-refresh and load-more. onCreate wires refresh to reload the first page and scrolling
 * near the end to append the next page, and both go through loadData. loadData queues a Volley
 * request and, on success, fills the adapter's jsonObjects list. The back view and the back key
 * both finish with the same slide animation. The EventBus registration made in onCreate is undone
 * in onDestroy.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylemex.thewbb.xiaoqu21.Adapter.NewsUltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class NewsActivity extends BaseActivity {
    @InjectView(R.id.news_ultimate_recycler_view)
    UltimateRecyclerView  ultimateRecyclerViewNews;
    NewsUltimateViewAdapter newsUltimateViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // Injection must come before any use of ultimateRecyclerViewNews below, which is null
        // until then.
        ButterKnife.inject(this);
        EventBus.getDefault().register(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        ultimateRecyclerViewNews.setLayoutManager(linearLayoutManager);
        ultimateRecyclerViewNews.enableLoadmore();
        newsUltimateViewAdapter = new NewsUltimateViewAdapter(this);
        ultimateRecyclerViewNews.setAdapter(newsUltimateViewAdapter);
        ultimateRecyclerViewNews.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(0, Common.intPageNum, false);
            }
        });

        ultimateRecyclerViewNews.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // An item count that is a whole multiple of the page size means the last page came
                // back full, so more may exist. With a page size of 10, 30 items requests offset
                // 30, while 25 items means a short last page and nothing is fetched.
                if (itemsCount%Common.intPageNum==0)
                    loadData(itemsCount,Common.intPageNum,true);
            }
        });
       // The first page is requested as soon as the screen opens, replacing any list contents.
       loadData(0,20,false);
    }


    @Override
    protected void onDestroy() {
        ButterKnife.reset(NewsActivity.this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void loadData(int offset,int num,boolean bLoadMore){
        String requestUrl = Common.domain+"/news/list?offset="+offset;
        requestUrl += "&num="+num;
        Log.d("request:",requestUrl);
        // With a null body Volley sends a GET, and the listeners run on the main thread, so the
        // adapter can be changed directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(requestUrl,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            int status = jsonObject.getInt("status");
                            switch (status){
                                case 0:
                                    // A refresh replaces the list, while a load-more appends after
                                    // the items already shown.
                                    if(!bLoadMore) {
                                        newsUltimateViewAdapter.jsonObjects.clear();
                                    }
                                    for (int i=0;i<jsonObject.getJSONArray("data").length();i++)
                                        newsUltimateViewAdapter.jsonObjects.add(jsonObject.getJSONArray("data").getJSONObject(i));
                                    newsUltimateViewAdapter.notifyDataSetChanged();
                                    break;
                            }
                        }catch (Exception ex){
                            Toast.makeText(getApplicationContext(),"status :"+ex.toString(),Toast.LENGTH_SHORT).show();
                        }
                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(getApplicationContext(),"请求数据失败>_<",Toast.LENGTH_SHORT).show();
                    }
                });
        Common.requestQueue.add(jsonObjectRequest);
    }

    @OnClick(R.id.back)
    public void onBackClick() {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes with the slide animation, then still passes the key on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onEvent(Object obj){

    }
}
