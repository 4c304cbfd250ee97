/*
 * Shows a store's activities in an UltimateViewAdapter list, one JSON object per row and no extra
 * slots. Binding fills the name, the description and the start and end times, switches the expired
 * and offline labels, and loads the thumbnail through Glide. Tapping a row opens
 * StoreActivityEditActivity for a result, passes the activity id and plays a slide transition.
 * Callers fill jsonObjects, and the context must be an Activity for the tap to work.
 */
package com.cylemex.thewbb.xiaoqu21.Adapter;

import android.app.Activity;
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
import com.cylemex.thewbb.xiaoqu21.R;
import com.cylemex.thewbb.xiaoqu21.StoreActivityEditActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class StoreActivityUltimateViewAdapter extends UltimateViewAdapter {
    public ArrayList<JSONObject> jsonObjects = new ArrayList<>();
    public int selected = 0;
    public Context context = null;

    public StoreActivityUltimateViewAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }


    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store_activity, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;

    }

    @Override
    public int getAdapterItemCount() {
        // Exactly one row per list entry; position p binds jsonObjects.get(p). An empty list shows
        // no rows.
        return jsonObjects.size();
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return jsonObjects.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final JSONObject jsonObject = jsonObjects.get(position);

        viewHolder.textViewName.setText(Common.getJsonString(jsonObject, "name"));
        viewHolder.textViewDescription.setText(Common.getJsonString(jsonObject, "description"));
        // Both times are shown as the raw JSON strings after a fixed label, with no date parsing
        // or formatting.
        viewHolder.textViewBeginAt.setText("开始时间：" + Common.getJsonString(jsonObject, "begin_at"));
        viewHolder.textViewFinishAt.setText("截止时间：" + Common.getJsonString(jsonObject, "finish_at"));

        // Both branches set the visibility, so a recycled holder never keeps the label state of an
        // earlier row.
        if (Common.getJsonBool(jsonObject, "expired")) {
            viewHolder.textViewExpired.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textViewExpired.setVisibility(View.GONE);
        }

        // Only an online value of exactly 1 hides the offline label. A value of 0, 2 or any other
        // number shows it.
        if (Common.getJsonInt(jsonObject, "online") == 1) {
            viewHolder.textViewOffline.setVisibility(View.GONE);
        } else {
            viewHolder.textViewOffline.setVisibility(View.VISIBLE);
        }

        // The placeholder covers the image view while Glide loads, so a recycled row does not keep
        // showing an older thumbnail.
        Glide.with(context)
                .load(Common.getJsonString(jsonObject, "thumbnail"))
                .placeholder(R.mipmap.default_image)
                .into(viewHolder.imageViewPhoto);

        viewHolder.linearLayoutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The only extra passed is the activity id. overridePendingTransition, called
                // right after the start call, makes the new screen slide in from the right.
                Intent intentEdit = new Intent(context, StoreActivityEditActivity.class);
                intentEdit.putExtra("activity_id", Common.getJsonString(jsonObject, "id"));
                ((Activity) context).startActivityForResult(intentEdit, 20);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Holds the row_store_activity views, found once per holder so binds only set their content.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        public TextView textViewName;

        public TextView textViewDescription;

        public TextView textViewBeginAt;

        public TextView textViewFinishAt;

        public TextView textViewOffline;

        public TextView textViewExpired;

        public ImageView imageViewPhoto;

        public LinearLayout linearLayoutRow;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewName = (TextView) itemView.findViewById(R.id.name);
            textViewDescription = (TextView) itemView.findViewById(R.id.description);
            textViewBeginAt = (TextView) itemView.findViewById(R.id.begin_at);
            textViewFinishAt = (TextView) itemView.findViewById(R.id.finish_at);
            textViewOffline = (TextView) itemView.findViewById(R.id.offline);
            textViewExpired = (TextView) itemView.findViewById(R.id.expired);
            imageViewPhoto = (ImageView) itemView.findViewById(R.id.photo);
            linearLayoutRow = (LinearLayout) itemView.findViewById(R.id.row);
        }
    }
}
