/*
 * Binds a list of store JSON objects into the rows of a search-results list built on
 * UltimateViewAdapter, with one extra leading slot that shows no store data. Callers fill the
 * public jsonObjects list, and nothing here notifies the adapter when it changes. Each bind reads
 * fields through Common.getJsonString, loads the thumbnail with Glide, turns the grade into one of
 * eleven star images and rebuilds the tag icons. Tapping the photo or the left cell opens
 * StoreDetailActivity for a result. When the store has a phone, tapping the call area logs a call
 * record through the Application object and then opens the dialer.
 */
package com.cylemex.thewbb.xiaoqu21.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylemex.thewbb.xiaoqu21.Application;
import com.cylemex.thewbb.xiaoqu21.Common;
import com.cylemex.thewbb.xiaoqu21.R;
import com.cylemex.thewbb.xiaoqu21.StoreDetailActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

public class SearchStoreUltimateViewAdapter extends UltimateViewAdapter {
    /**
     * Store rows in display order. List index i appears at adapter position i + 1 because of the
     * leading slot.
     */
    public ArrayList<JSONObject> jsonObjects = new ArrayList<>();
    /**
     * Used for Glide, for building tag image views and for starting activities. The click handlers
     * cast it to Activity, so it must be one.
     */
    public Context context = null;
    public int[] stars = null;

    public SearchStoreUltimateViewAdapter(Context context) {
        super();
        this.context = context;

        // Star drawables indexed by the rounded grade. The eleven entries give valid indexes 0 to
        // 10.
        stars = new int[]{R.mipmap.star0, R.mipmap.star1, R.mipmap.star2, R.mipmap.star3, R.mipmap.star4, R.mipmap.star5, R.mipmap.star6, R.mipmap.star7, R.mipmap.star8, R.mipmap.star9, R.mipmap.star10};
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new StoreViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store, parent, false);
        StoreViewHolder vh = new StoreViewHolder(v);
        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        // One more than the data size, to make room for the leading slot. With three stores this
        // returns 4, and positions 1 to 3 show list entries 0 to 2.
        return jsonObjects.size() + 1;
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position shares header id 0.
        return 0;
    }

    @Override
    public int getItemCount() {
        // Agrees with getAdapterItemCount, so both counts include the extra slot.
        return jsonObjects.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position 0 is the leading slot and gets no store data
        if (position != 0) {
            StoreViewHolder viewHolder = (StoreViewHolder) holder;
            // Shifts back by one to skip the leading slot, so position 1 reads entry 0.
            final JSONObject jsonObject = jsonObjects.get(position - 1);
            // Logs the full row JSON through Logger on every bind.
            Logger.json(jsonObject.toString());

            String url = Common.getJsonString(jsonObject, "thumbnail");
            // The placeholder also replaces a recycled holder's old picture until the new
            // thumbnail loads.
            Glide.with(context)
                    .load(url)
                    .placeholder(R.mipmap.default_image)
                    .into(viewHolder.imageViewPhoto);

            String gradeString = Common.getJsonString(jsonObject, "grade");
            // A missing or blank grade becomes 0 so BigDecimal receives a number. Any other
            // non-numeric text makes the BigDecimal constructor throw NumberFormatException.
            if (gradeString.isEmpty()) {
                gradeString = "0";
            }
            BigDecimal bigDecimal = new BigDecimal(gradeString);
            // Rounds half up to a whole star index, so 7.5 gives 8 and 7.49 gives 7. The result
            // must lie in 0 to 10, or the stars lookup throws ArrayIndexOutOfBoundsException.
            int grade = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            viewHolder.imageViewStar.setImageResource(stars[grade]);

            viewHolder.textViewTitle.setText(Common.getJsonString(jsonObject, "name"));
            viewHolder.textViewDescription.setText(Common.getJsonString(jsonObject, "description"));
            viewHolder.textViewCallTimes.setText(Common.getJsonString(jsonObject, "call_times") + "次");
            viewHolder.textViewDistance.setText(Common.getJsonString(jsonObject, "distance"));

            // Clears the icons from an earlier bind; without this, a recycled holder would keep
            // adding tag icons on every bind.
            viewHolder.linearLayoutTags.removeAllViews();
            // Each of the three substring checks adds at most one icon, always in the same order.
            // A tags string that contains all three shows three icons, and one that contains none
            // leaves the strip empty.
            String tags = Common.getJsonString(jsonObject, "tags");
            if (tags.indexOf("优惠") >= 0) {
                ImageView imageViewTag = new ImageView(context);
                imageViewTag.setImageResource(R.mipmap.store_tag_sale);
                viewHolder.linearLayoutTags.addView(imageViewTag);
            }
            if (tags.indexOf("24小时") >= 0) {
                ImageView imageViewTag = new ImageView(context);
                imageViewTag.setImageResource(R.mipmap.store_tag_24);
                viewHolder.linearLayoutTags.addView(imageViewTag);
            }
            if (tags.indexOf("外送") >= 0) {
                ImageView imageViewTag = new ImageView(context);
                imageViewTag.setImageResource(R.mipmap.store_tag_d2d);
                viewHolder.linearLayoutTags.addView(imageViewTag);
            }

            final String phone = Common.getJsonString(jsonObject, "phone1");
            // With no phone, the disabled icon is shown and a recycled holder's dial listener of an
            // earlier row is removed.
            if (!phone.isEmpty()) {
                viewHolder.imageViewCall.setImageResource(R.mipmap.main_store_call);
                // The listener captures this row's phone and JSON, so it is set again on every
                // bind to follow recycling.
                viewHolder.linearlayoutCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Application application = (Application) context.getApplicationContext();
                        String strid = Common.getJsonString(jsonObject, "id");
                        Log.d("store_id", strid);
                        // Records the call for this store id through the Application object before
                        // the dialer opens.
                        application.postCallRecord(0, strid);
                        // ACTION_DIAL opens the dialer with the number filled in; it does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        context.startActivity(intent);
                    }
                });
            } else {
                viewHolder.imageViewCall.setImageResource(R.mipmap.main_store_call_disable);
                viewHolder.linearlayoutCall.setOnClickListener(null);
            }

            //row 詳細
            viewHolder.linearLayoutCellLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the screen for a result with request code 200, so the outcome reaches
                    // the host Activity's onActivityResult.
                    Intent intent = new Intent(context, StoreDetailActivity.class);
                    intent.putExtra("id", Common.getJsonString(jsonObject, "id"));
                    intent.putExtra("name", Common.getJsonString(jsonObject, "name"));
                    intent.putExtra("description", Common.getJsonString(jsonObject, "description"));
                    ((Activity) context).startActivityForResult(intent, 200);
                }
            });
            // Uses the same launch and extras as the left cell, so tapping the photo or the text
            // opens the same detail screen.
            viewHolder.imageViewPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, StoreDetailActivity.class);
                    intent.putExtra("id", Common.getJsonString(jsonObject, "id"));
                    intent.putExtra("name", Common.getJsonString(jsonObject, "name"));
                    intent.putExtra("description", Common.getJsonString(jsonObject, "description"));
                    ((Activity) context).startActivityForResult(intent, 200);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Finds the row_store views once per holder, so each bind only sets their content.
     */
    class StoreViewHolder extends UltimateRecyclerviewViewHolder {
        public ImageView imageViewPhoto;

        public ImageView imageViewStar;

        public TextView textViewTitle;

        public LinearLayout linearLayoutTags;

        public TextView textViewDescription;

        public TextView textViewDistance;

        public TextView textViewCallTimes;

        public ImageView imageViewCall;

        public LinearLayout linearlayoutCall;

        public LinearLayout linearLayoutCellLeft;

        public StoreViewHolder(View itemView) {
            super(itemView);
            imageViewPhoto = (ImageView) itemView.findViewById(R.id.photo);
            imageViewStar = (ImageView) itemView.findViewById(R.id.store_star);
            textViewTitle = (TextView) itemView.findViewById(R.id.title);
            linearLayoutTags = (LinearLayout) itemView.findViewById(R.id.tags);
            textViewDescription = (TextView) itemView.findViewById(R.id.description);
            textViewDistance = (TextView) itemView.findViewById(R.id.distance);
            textViewCallTimes = (TextView) itemView.findViewById(R.id.call_times);
            imageViewCall = (ImageView) itemView.findViewById(R.id.call);
            linearlayoutCall = (LinearLayout) itemView.findViewById(R.id.linearlayout_call);
            linearLayoutCellLeft = (LinearLayout) itemView.findViewById(R.id.cell_left);
        }
    }
}
