/*
 * Shows a list of news items, one row per JSON object, with the name, content and creation time.
 * Tapping a row opens the news detail screen with the item's id and name. No header is used and
 * rows are rebuilt from their JSON object on each bind.
 */
package com.cylemex.thewbb.xiaoqu21.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylemex.thewbb.xiaoqu21.Common;
import com.cylemex.thewbb.xiaoqu21.NewsDetailActivity;
import com.cylemex.thewbb.xiaoqu21.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewsUltimateViewAdapter extends UltimateViewAdapter {

    /**
     * Rows in display order; the item count is the size of this list, so callers change it and
     * then notify the adapter.
     */
    public ArrayList<JSONObject> jsonObjects = new ArrayList<>();
    /**
     * Starts the detail activity when a row is tapped.
     */
    public Context context;

    /**
     * Holds the three text views and the clickable row container, looked up once per inflated row.
     */
    class NewsViewHolder extends UltimateRecyclerviewViewHolder {
        public TextView textViewName;
        public TextView textViewContent;
        public TextView textViewTimestamp;
        public LinearLayout linearlayoutRow;

        public NewsViewHolder(View v) {
            super(v);
            this.textViewName = (TextView) v.findViewById(R.id.name);
            this.textViewContent = (TextView) v.findViewById(R.id.content);
            this.textViewTimestamp = (TextView) v.findViewById(R.id.timestamp);
            this.linearlayoutRow = (LinearLayout) v.findViewById(R.id.row);
        }
    }

    public NewsUltimateViewAdapter(Context c) {
        this.context = c;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new NewsViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated without attaching, since RecyclerView adds the row to its parent itself.
        View newsRow = inflater.inflate(R.layout.row_news, parent, false);
        NewsViewHolder newsViewHolder = new NewsViewHolder(newsRow);
        return newsViewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // No header holder is made, so the list shows rows only.
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getAdapterItemCount() {
        return jsonObjects.size();
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsViewHolder newsViewHolder = (NewsViewHolder) holder;

        // The row lookup and all the binding for a position happen inside this block.
        try {
            final JSONObject jsonObject = jsonObjects.get(position);
            newsViewHolder.textViewName.setText(Common.getJsonString(jsonObject,"name"));
            newsViewHolder.textViewContent.setText(Common.getJsonString(jsonObject, "content"));

            // The timestamp is shown as the raw created_at string, with no formatting.
            newsViewHolder.textViewTimestamp.setText(Common.getJsonString(jsonObject, "created_at"));
            // The listener is replaced on every bind so a recycled row opens the item for its
            // current position.
            newsViewHolder.linearlayoutRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    // The detail screen receives the item id under the key news_id, plus the name
                    // for display.
                    intent.putExtra("news_id", Common.getJsonString(jsonObject, "id"));
                    intent.putExtra("name", Common.getJsonString(jsonObject, "name"));
                    context.startActivity(intent);
                }
            });
        }
        catch (Exception e) {
        }
    }
}
