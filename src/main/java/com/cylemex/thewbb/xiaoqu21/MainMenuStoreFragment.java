/*
 * Shows the list of store tags fetched from the server. onCreateView inflates the layout, binds
 * the views and registers with EventBus. onViewCreated runs after onCreateView returns; it builds
 * the list and its adapter, then starts the request in initViewData. A successful reply turns the
 * "data" array into StoreTag items appended to the adapter's list. onDestroyView resets the
 * bindings and unregisters.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylemex.thewbb.xiaoqu21.Adapter.MainStoreTagUltimateViewAdapter;
import com.cylemex.thewbb.xiaoqu21.Entity.StoreTag;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class MainMenuStoreFragment extends BaseFragment {
    @InjectView(R.id.main_store_ultimate_recycler_view)
    UltimateRecyclerView ultimateRecyclerView;

    /**
     * Created in onViewCreated, and initViewData needs it to exist, because the reply appends to
     * its arrStoreTags.
     */
    MainStoreTagUltimateViewAdapter mainStoreTagUltimateViewAdapter;

    public MainMenuStoreFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_menu_store, container, false);
        ButterKnife.inject(this, view);
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        mainStoreTagUltimateViewAdapter = new MainStoreTagUltimateViewAdapter(getActivity());
        ultimateRecyclerView.setAdapter(mainStoreTagUltimateViewAdapter);
        // Keeps the list's refresh indicator off while the tags load.
        ultimateRecyclerView.setRefreshing(false);

        initViewData();
    }

    /**
     * With a null body, this Volley constructor sends a GET. Tags are appended, never cleared
     * first, so each call adds the full set again.
     */
    public void initViewData() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Common.domain + "/store/gettags", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        try {
                            int status = json.getInt("status");
                            switch (status) {
                                case 0:
                                    // Each tag takes its name and both icon URLs from the same
                                    // array element, and orderBy starts at 0. If an element lacks
                                    // a key, the loop stops there, and the tags before it stay in
                                    // arrStoreTags.
                                    for (int i = 0; i < json.getJSONArray("data").length(); i++) {
                                        StoreTag storeTag = new StoreTag();
                                        storeTag.name = json.getJSONArray("data").getJSONObject(i).getString("name");
                                        storeTag.iconUrlNormal = json.getJSONArray("data").getJSONObject(i).getString("icon_url_normal");
                                        storeTag.iconUrlChecked = json.getJSONArray("data").getJSONObject(i).getString("icon_url_checked");
                                        storeTag.orderBy = 0;
                                        if (i == 0) {
                                            storeTag.selected = false;
                                        }
                                        mainStoreTagUltimateViewAdapter.arrStoreTags.add(storeTag);
                                    }
                                    mainStoreTagUltimateViewAdapter.notifyDataSetChanged();
                                    break;
                                default:
                                    // A non-zero status shows the server's message and leaves the
                                    // list unchanged.
                                    Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures show a fixed toast instead of the server's
                        // message.
                        Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
        Common.requestQueue.add(jsonObjectRequest);
    }

    /**
     * A public onEvent method gives register() a handler to find. Its Object parameter matches
     * every posted event type, which it ignores.
     */
    public void onEvent(Object object) {

    }
}
