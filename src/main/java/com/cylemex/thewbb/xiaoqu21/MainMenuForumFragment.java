/*
 * Fetches the community's forum list once the view exists and shows it as a tappable list with the
 * first entry highlighted. onCreateView only inflates the layout and finds the recycler.
 * onViewCreated then wires the layout manager and adapter and calls initViewData, whose Volley
 * response fills the adapter's arrForumTags list. The fragment and the adapter share that list, so
 * the adapter must exist before the response arrives, and the order in onViewCreated ensures it
 * does.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cylemex.thewbb.xiaoqu21.Adapter.MainForumTagUltimateViewAdapter;
import com.cylemex.thewbb.xiaoqu21.Entity.ForumTag;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Forum tab menu: lists the community's forums; a tap posts OnForumTagClickEvent (from the adapter),
 * which MainForumFragment reloads for.
 */
public class MainMenuForumFragment extends BaseFragment {
    UltimateRecyclerView ultimateRecyclerView;

    MainForumTagUltimateViewAdapter mainForumTagUltimateViewAdapter;

    public MainMenuForumFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_menu_forum, container, false);
        ultimateRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.ultimate_recycler_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        mainForumTagUltimateViewAdapter = new MainForumTagUltimateViewAdapter(getActivity());
        ultimateRecyclerView.setAdapter(mainForumTagUltimateViewAdapter);
        // Turns off the pull-to-refresh spinner; the list is loaded once per view here, and no
        // refresh listener is set.
        ultimateRecyclerView.setRefreshing(false);

        initViewData();
    }

    /**
     * The server lists "最新" (id 1, MainForumFragment's default) first, so the adapter's initial
     * highlight at position 0 matches the list shown.
     */
    public void initViewData() {
        // The community is chosen by Common.appId; passing a null body makes Volley's
        // JsonObjectRequest a GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Common.domain + "/forum/list?community_id=" + Common.appId, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        try {
                            int status = json.getInt("status");
                            // Status 0 means success and carries the list in "data"; any other
                            // status carries a text in "message" that is shown to the user.
                            switch (status) {
                                case 0:
                                    JSONArray jsonArray = json.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        ForumTag forumTag = new ForumTag();
                                        forumTag.id = Common.getJsonString(jsonArray.getJSONObject(i), "id");
                                        forumTag.name = Common.getJsonString(jsonArray.getJSONObject(i), "name");
                                        // A mipmap name: the adapter appends "_on" / "_off".
                                        forumTag.iconUrl = Common.getJsonString(jsonArray.getJSONObject(i), "icon_url");
                                        // Only the first tag starts selected, so with three tags
                                        // the flags are true, false, false.
                                        forumTag.selected = i == 0;
                                        // Appending is enough because onViewCreated makes a fresh
                                        // adapter, with an empty list, before each load.
                                        mainForumTagUltimateViewAdapter.arrForumTags.add(forumTag);
                                    }
                                    mainForumTagUltimateViewAdapter.notifyDataSetChanged();
                                    break;
                                default:
                                    // The application context lets the toast show even if the
                                    // fragment has left its activity by the time the response
                                    // arrives.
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
                        // Network failures and HTTP errors reported by Volley land here and show
                        // one fixed message; the list stays empty.
                        Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
        // Volley delivers both listeners on the main thread, so they may touch the adapter
        // directly.
        Common.requestQueue.add(jsonObjectRequest);
    }
}
