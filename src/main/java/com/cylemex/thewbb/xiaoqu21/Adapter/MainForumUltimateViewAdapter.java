/*
 * Shows forum topics as rows backed by raw JSONObjects in jsonObjects, and reads each field with
 * the Common helpers on every bind. A row with a forum name shows that name behind a fixed prefix
 * and takes its pin icon from "top_all". A row without one hides the name and uses "top" instead.
 * A non-empty "thumbnail" is loaded with Glide. Tapping the thumbnail opens PhotoViewActivity with
 * the "original" image. Tapping the row opens ForumDetailActivity for the topic's "id".
 */
package com.cylemex.thewbb.xiaoqu21.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylemex.thewbb.xiaoqu21.Common;
import com.cylemex.thewbb.xiaoqu21.ForumDetailActivity;
import com.cylemex.thewbb.xiaoqu21.PhotoViewActivity;
import com.cylemex.thewbb.xiaoqu21.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainForumUltimateViewAdapter extends UltimateViewAdapter {
    /**
     * One JSONObject per row; getAdapterItemCount is its size and position indexes it directly.
     */
    public ArrayList<JSONObject> jsonObjects = new ArrayList<>();
    public Context context;

    public MainForumUltimateViewAdapter(Context context) {

        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ForumViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {

        // Inflating with attachToRoot false lets the RecyclerView attach the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_forum, parent, false);

        ForumViewHolder viewHolder = new ForumViewHolder(v);

        return viewHolder;
    }

    @Override
    public int getAdapterItemCount() {

        return jsonObjects.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position returns the same header id, and the header callbacks create and bind
        // nothing.
        return 0;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ForumViewHolder viewHolder = (ForumViewHolder) holder;

        viewHolder.textViewTitle.setText(Common.getJsonString(jsonObjects.get(position), "title"));

        viewHolder.textViewContent.setText(Common.getJsonString(jsonObjects.get(position), "content"));

        viewHolder.textViewUpdate.setText(Common.getJsonString(jsonObjects.get(position), "update"));
        viewHolder.textViewReply.setText(Common.getJsonString(jsonObjects.get(position), "reply"));

        // The forum name decides which pin flag counts. For example, forum_name "A" with top_all 1
        // shows the pin icon whatever "top" holds, while an empty forum_name with top 1 shows it
        // whatever "top_all" holds.
        if (!Common.getJsonString(jsonObjects.get(position), "forum_name").isEmpty()) {
            viewHolder.textViewForumName.setText("版块：" + Common.getJsonString(jsonObjects.get(position), "forum_name"));
            viewHolder.textViewForumName.setVisibility(View.VISIBLE);
            if (Common.getJsonInt(jsonObjects.get(position), "top_all") == 1) {
                // Both branches set visibility explicitly because holders are reused; a branch
                // that skipped it would keep the previous row's pin state.
                viewHolder.imageViewTop.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageViewTop.setVisibility(View.GONE);
            }
        } else {
            viewHolder.textViewForumName.setVisibility(View.GONE);
            if (Common.getJsonInt(jsonObjects.get(position), "top") == 1) {
                viewHolder.imageViewTop.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageViewTop.setVisibility(View.GONE);
            }
        }

        // An empty thumbnail hides the image and starts no Glide load for this row.
        if (Common.getJsonString(jsonObjects.get(position), "thumbnail").isEmpty()) {
            viewHolder.imageViewThumbnail.setVisibility(View.GONE);
        } else {
            viewHolder.imageViewThumbnail.setVisibility(View.VISIBLE);
            Glide.with(context).load(Common.getJsonString(jsonObjects.get(position), "thumbnail")).into(viewHolder.imageViewThumbnail);
        }

        // The listener is attached even when the thumbnail is hidden; a GONE view receives no
        // clicks.
        viewHolder.imageViewThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PhotoViewActivity.class);
                ArrayList<String> images = new ArrayList<>();
                // The list is read when the image is tapped, at the position captured at bind
                // time, and only the single "original" URL is passed.
                images.add(Common.getJsonString(jsonObjects.get(position), "original"));
                // The ArrayList goes into the Intent as a Serializable extra under the key
                // "images".
                intent.putExtra("images", images);
                context.startActivity(intent);
            }

        });

        viewHolder.linearLayoutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ForumDetailActivity.class);
                // The topic id is passed as a string, as getJsonString returns it.
                intent.putExtra("topic_id", Common.getJsonString(jsonObjects.get(position), "id"));
                context.startActivity(intent);
            }
        });

    }

    /**
     * Caches the row's child views once per holder, so binding does no findViewById lookups.
     */
    class ForumViewHolder extends UltimateRecyclerviewViewHolder {

        TextView textViewTitle;
        TextView textViewContent;
        ImageView imageViewThumbnail;
        TextView textViewUpdate;
        TextView textViewReply;
        TextView textViewForumName;

        ImageView imageViewTop;
        LinearLayout linearLayoutRow;

        public ForumViewHolder(View itemView) {
            super(itemView);

            textViewTitle = (TextView) itemView.findViewById(R.id.title);
            textViewContent = (TextView) itemView.findViewById(R.id.content);
            imageViewThumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            textViewUpdate = (TextView) itemView.findViewById(R.id.update);
            textViewReply = (TextView) itemView.findViewById(R.id.reply);
            textViewForumName = (TextView) itemView.findViewById(R.id.forum_name);
            imageViewTop = (ImageView) itemView.findViewById(R.id.top);
            linearLayoutRow = (LinearLayout) itemView.findViewById(R.id.row);
        }

    }

}
