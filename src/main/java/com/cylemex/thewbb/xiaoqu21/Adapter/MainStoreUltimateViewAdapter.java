/*
 * Shows a list of stores, one row per JSON object in the public list. For each row it loads a
 * thumbnail, picks a star image from the rounded grade, and fills in the text fields. It also adds
 * an icon for each known keyword found in the tags text and sets up the click handlers. A row's
 * call area records the call through the Application and opens the dialer. The photo and the left
 * part of the row both open the store detail screen for a result. All state comes from the row's
 * JSON object, so every bind fully resets the recycled views it touches.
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

public class MainStoreUltimateViewAdapter extends UltimateViewAdapter{
    /**
     * Caches the row's child views, looked up by id once when the holder is built, so binding
     * never searches the view tree again.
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

        public StoreViewHolder(View v) {
            super(v);
            this.imageViewPhoto = (ImageView) v.findViewById(R.id.photo);
            this.imageViewStar = (ImageView) v.findViewById(R.id.store_star);
            this.textViewTitle = (TextView) v.findViewById(R.id.title);
            this.linearLayoutTags = (LinearLayout) v.findViewById(R.id.tags);
            this.textViewDescription = (TextView) v.findViewById(R.id.description);
            this.textViewDistance = (TextView) v.findViewById(R.id.distance);
            this.textViewCallTimes = (TextView) v.findViewById(R.id.call_times);
            this.imageViewCall = (ImageView) v.findViewById(R.id.call);
            this.linearlayoutCall = (LinearLayout) v.findViewById(R.id.linearlayout_call);
            this.linearLayoutCellLeft = (LinearLayout) v.findViewById(R.id.cell_left);
        }
    }

    /**
     * Rows in display order; position N binds element N and the item count is its size, so callers
     * change it and then notify the adapter.
     */
    public ArrayList<JSONObject> jsonObjects = new ArrayList<>();
    /**
     * Used for Glide, for building tag ImageViews and for starting activities; the detail launch
     * casts it to Activity, so it must be one.
     */
    public Context context;
    /**
     * Eleven star drawables indexed 0 to 10 by the rounded grade of a row.
     */
    public int stars[];

    public MainStoreUltimateViewAdapter(Context c) {
        this.context = c;
        stars = new int[] {
                R.mipmap.star0,
                R.mipmap.star1,
                R.mipmap.star2,
                R.mipmap.star3,
                R.mipmap.star4,
                R.mipmap.star5,
                R.mipmap.star6,
                R.mipmap.star7,
                R.mipmap.star8,
                R.mipmap.star9,
                R.mipmap.star10,
        };
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new StoreViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with attachToRoot false so the parent supplies layout params while RecyclerView
        // does the attaching itself.
        View storeRow = inflater.inflate(R.layout.row_store, parent, false);
        StoreViewHolder storeViewHolder = new StoreViewHolder(storeRow);
        return storeViewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Returning null here together with the empty header bind means the list has no header
        // views.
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
        // Every position gets the same header id 0, so no position starts a new header group.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StoreViewHolder storeViewHolder = (StoreViewHolder) holder;

        final JSONObject jsonObject = jsonObjects.get(position);
        // Logs the full JSON of each row as it is bound.
        Logger.json(jsonObject.toString());

        String url = Common.getJsonString(jsonObject,"thumbnail");
        // Glide shows the placeholder while the thumbnail loads, and binding a new URL to a reused
        // ImageView replaces the earlier request.
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.default_image)
                .into(storeViewHolder.imageViewPhoto);

        String strGrade = Common.getJsonString(jsonObject,"grade");
        // An empty grade becomes "0" so the BigDecimal constructor gets a number and star0 is
        // shown.
        if (strGrade.isEmpty()) {
            strGrade = "0";
        }
        BigDecimal bigDecimalGrade = new BigDecimal(strGrade);

        // Rounds half up to a whole number that must fall in 0 to 10 to index stars: "3.5" gives 4
        // and star4, and "2.49" gives 2 and star2.
        int intGrade = bigDecimalGrade.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        storeViewHolder.imageViewStar.setImageResource(stars[intGrade]);

        storeViewHolder.textViewTitle.setText(Common.getJsonString(jsonObject,"name"));
        storeViewHolder.textViewDescription.setText(Common.getJsonString(jsonObject, "description"));
        // The call count is shown with the suffix "次" appended.
        storeViewHolder.textViewCallTimes.setText(Common.getJsonString(jsonObject, "call_times") + "次");
        storeViewHolder.textViewDistance.setText(Common.getJsonString(jsonObject, "distance"));
        // A recycled row still holds the icons of its earlier position, so they are cleared before
        // the new ones are added.
        storeViewHolder.linearLayoutTags.removeAllViews();
        String tags = Common.getJsonString(jsonObject, "tags");
        // 动态加载图片
        if (tags.indexOf("优惠") >= 0) {
            ImageView imageViewTag = new ImageView(this.context);
            imageViewTag.setImageResource(R.mipmap.store_tag_sale);
            storeViewHolder.linearLayoutTags.addView(imageViewTag);
        }
        if (tags.indexOf("24小时") >= 0) {
            ImageView imageViewTag = new ImageView(this.context);
            imageViewTag.setImageResource(R.mipmap.store_tag_24);
            storeViewHolder.linearLayoutTags.addView(imageViewTag);
        }
        if (tags.indexOf("外送") >=0) {
            ImageView imageViewTag = new ImageView(this.context);
            imageViewTag.setImageResource(R.mipmap.store_tag_d2d);
            storeViewHolder.linearLayoutTags.addView(imageViewTag);
        }

        final String phone = Common.getJsonString(jsonObject, "phone1");
        // With no phone, the disabled icon is shown and a listener left by an earlier row is removed.
        if (!phone.isEmpty()) {
            storeViewHolder.imageViewCall.setImageResource(R.mipmap.main_store_call);
            // Replacing the listener on each bind keeps the captured phone and JSON object tied to
            // the position now shown.
            storeViewHolder.linearlayoutCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 发送电话统计
                    Application application = (Application)context.getApplicationContext();
                    String strid = Common.getJsonString(jsonObject, "id");
                    Log.d("store_id", strid);
                    // The call record for the store's id is posted before the dialer opens, so it
                    // is sent even if the user then cancels the call.
                    application.postCallRecord(0, strid);

                    // ACTION_DIAL only fills the number into the dialer and places no call, so no
                    // call permission is needed.
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + phone));
                    context.startActivity(phoneIntent);
                }
            });
        }
        else
        {
            storeViewHolder.imageViewCall.setImageResource(R.mipmap.main_store_call_disable);
            storeViewHolder.linearlayoutCall.setOnClickListener(null);
        }

        // Request code 200 lets the host activity pick out this result in onActivityResult; the
        // id, name and description are the only extras passed.
        storeViewHolder.linearLayoutCellLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StoreDetailActivity.class);
                intent.putExtra("id", Common.getJsonString(jsonObject, "id"));
                intent.putExtra("name", Common.getJsonString(jsonObject, "name"));
                intent.putExtra("description", Common.getJsonString(jsonObject, "description"));
                ((Activity) context).startActivityForResult(intent, 200);

            }
        });

        // Builds the same intent as the left cell, so tapping the photo behaves exactly like
        // tapping the row's text.
        storeViewHolder.imageViewPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StoreDetailActivity.class);
                intent.putExtra("id", Common.getJsonString(jsonObject, "id"));
                intent.putExtra("name", Common.getJsonString(jsonObject, "name"));
                intent.putExtra("description", Common.getJsonString(jsonObject, "description"));
                ((Activity) context).startActivityForResult(intent, 200);
            }
        });
        Logger.d("end");
    }
}
