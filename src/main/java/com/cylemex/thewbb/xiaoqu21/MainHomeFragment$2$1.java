package com.cylemex.thewbb.xiaoqu21;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

/**
 * Click listener opening the detail screen for the news item it was built with.
 */
class MainHomeFragment$2$1 implements View.OnClickListener {
    
    final  MainHomeFragment$2 outer;
    
    final  JSONObject jsonObjectNews;
    
    MainHomeFragment$2$1( MainHomeFragment$2 outer, JSONObject jsonObjectNews) {
        this.outer = outer;
        this.jsonObjectNews = jsonObjectNews;
    }

    @Override
    public void onClick(View v) {
        // Reaches the fragment through the outer instance to start the activity.
        Intent intent = new Intent(outer.this$0.getActivity(), NewsDetailActivity.class);
        intent.putExtra("news_id", Common.getJsonString(jsonObjectNews, "id"));
        intent.putExtra("name", Common.getJsonString(jsonObjectNews, "name"));
        outer.this$0.getActivity().startActivity(intent);
    }
}
