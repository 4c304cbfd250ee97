/*
 * Shows a row of store tags with one highlighted tag, like the forum tag row, and adds a sort
 * order that can be toggled. The highlighted tag shows a blue icon chosen by its `orderBy`: 0
 * gives the hot icon and any other value the location icon. Unselected tags use the mipmap named
 * by `iconUrlNormal`. Tapping another tag moves the highlight and resets the `orderBy` of both the
 * old and the new tag to 0. Tapping the highlighted tag flips its `orderBy` between 0 and 1. Each
 * tap posts an `OnStoreTagClickEvent` with the label text and the tapped tag's current `orderBy`.
 */
package com.cylemex.thewbb.xiaoqu21.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cylemex.thewbb.xiaoqu21.Entity.StoreTag;
import com.cylemex.thewbb.xiaoqu21.R;
import com.cylemex.thewbb.xiaoqu21.event.OnStoreTagClickEvent;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MainStoreTagUltimateViewAdapter extends UltimateViewAdapter {
    public Context context;
    /**
     * Index into arrStoreTags of the highlighted tag; 0 at start, so the first tag binds as
     * highlighted.
     */
    public int selected = 0;
    public ArrayList<StoreTag> arrStoreTags = new ArrayList<>();
    /**
     * Every created holder is appended here, so a click can repaint the previously highlighted
     * cell without a rebind.
     */
    public ArrayList<StoreViewHolder> arrViewHolders = new ArrayList<>();

    public MainStoreTagUltimateViewAdapter(Context context) {

        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new StoreViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.store_tag_cell, parent, false);

        StoreViewHolder viewHolder = new StoreViewHolder(v);
        // The factory supplies the ImageSwitcher's child ImageViews; without it setImageResource
        // has no view to show.
        viewHolder.imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                return new ImageView(context);
            }
        });
        viewHolder.imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_left_in));
        viewHolder.imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_right_out));
        arrViewHolders.add(viewHolder);
        return viewHolder;
    }

    @Override
    public int getAdapterItemCount() {

        return arrStoreTags.size();
    }

    @Override
    public long generateHeaderId(int position) {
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
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        StoreViewHolder storeViewHolder = (StoreViewHolder) holder;

        // Resets icon, grey text, sort order and flag, so the click loop never finds this recycled
        // holder flagged as highlighted.
        storeViewHolder.imageSwitcher.setImageResource(R.mipmap.main_store_tag_hot);

        // The alpha is 255 * 45 / 100, which integer math truncates to 114, about 45% opaque.
        storeViewHolder.textViewTag.setTextColor(Color.argb(255 * 45 / 100, 0, 0, 0));

        storeViewHolder.orderBy = 0;

        storeViewHolder.selected = false;

        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final StoreViewHolder viewHolder = (StoreViewHolder) holder;

        final StoreTag storeTag = arrStoreTags.get(position);

        // The sort order lives on the StoreTag model, so a highlighted cell rebinds with the icon
        // matching its last toggle.
        viewHolder.orderBy = storeTag.orderBy;

        viewHolder.textViewTag.setText(storeTag.name);

        viewHolder.position = position;

        if (position == selected) {

            viewHolder.selected = true;

            // Only 0 selects the hot icon; 1 or any other value shows the location icon.
            if (viewHolder.orderBy == 0) {
                viewHolder.imageSwitcher.setImageResource(R.mipmap.main_store_tag_hot_blue);
            } else {
                viewHolder.imageSwitcher.setImageResource(R.mipmap.main_store_tag_location_blue);
            }

            viewHolder.textViewTag.setTextColor(Color.rgb(25, 118, 210));

        } else {

            Resources resources = context.getResources();
            // The full resource name comes straight from iconUrlNormal with no suffix;
            // getIdentifier returns 0 if it is not found.
            int resourceId = resources.getIdentifier(
                    storeTag.iconUrlNormal,
                    "mipmap",
                    context.getPackageName());
            viewHolder.imageSwitcher.setImageResource(resourceId);

            viewHolder.textViewTag.setTextColor(Color.argb(255 * 45 / 100, 0, 0, 0));

        }

        viewHolder.linearlayoutStoreTag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The branch decides between moving the highlight and toggling the sort of the tag
                // already highlighted.
                if (selected != position) {

                    // The tag losing the highlight goes back to order 0, so reselecting it later
                    // starts with the hot sort.
                    arrStoreTags.get(selected).orderBy = 0;

                    arrStoreTags.get(selected).selected = false;

                    // Reset the currently highlighted cell to its normal icon
                    for (int i = 0; i < arrViewHolders.size(); i++) {
                        if (arrViewHolders.get(i).selected) {
                            // getPosition() maps the flagged holder back to its StoreTag to find
                            // its normal icon; break stops at the first flagged holder.
                            int selpos = arrViewHolders.get(i).getPosition();

                            Resources resources = context.getResources();
                            int resourceId = resources.getIdentifier(
                                    arrStoreTags.get(selpos).iconUrlNormal,
                                    "mipmap",
                                    context.getPackageName());
                            arrViewHolders.get(i).imageSwitcher.setImageResource(resourceId);

                            arrViewHolders.get(i).textViewTag.setTextColor(Color.argb(255 * 45 / 100, 0, 0, 0));

                            arrViewHolders.get(i).selected = false;
                            break;
                        }
                    }

                    // The hot icon is used unconditionally because the new tag's orderBy is forced
                    // to 0 below.
                    viewHolder.imageSwitcher.setImageResource(R.mipmap.main_store_tag_hot_blue);

                    viewHolder.textViewTag.setTextColor(Color.rgb(25, 118, 210));

                    viewHolder.selected = true;

                    arrStoreTags.get(position).orderBy = 0;

                    arrStoreTags.get(position).selected = true;

                } else {
                    // Tapping the selected tag again toggles the sort order
                    if (arrStoreTags.get(position).orderBy == 0) {

                        // The toggle traces as: orderBy 0 becomes 1 with the location icon, and
                        // the next tap sets it back to 0 with the hot icon.
                        arrStoreTags.get(position).orderBy = 1;

                        viewHolder.imageSwitcher.setImageResource(R.mipmap.main_store_tag_location_blue);

                    } else {

                        arrStoreTags.get(position).orderBy = 0;

                        viewHolder.imageSwitcher.setImageResource(R.mipmap.main_store_tag_hot_blue);
                    }
                }

                // Stored after the repaint, so the next tap on this cell takes the toggle branch.
                selected = position;

                // The tag name is read from the label, which bind filled from storeTag.name.
                // orderBy is read after the toggle, so the event carries the new value.
                EventBus.getDefault().post(new OnStoreTagClickEvent(viewHolder.textViewTag.getText().toString(), arrStoreTags.get(position).orderBy));

            }

        });

    }

    /**
     * `orderBy` copies the bound tag's sort order for the icon choice; `selected` marks the cell
     * the click loop repaints; `position` is -1 until bound.
     */
    class StoreViewHolder extends UltimateRecyclerviewViewHolder {

        public ImageSwitcher imageSwitcher;
        public TextView textViewTag;
        public LinearLayout linearlayoutStoreTag;

        public int orderBy = 0;
        public Boolean selected = false;
        public int position = -1;

        public StoreViewHolder(View itemView) {
            super(itemView);

            imageSwitcher = (ImageSwitcher) itemView.findViewById(R.id.icon);
            textViewTag = (TextView) itemView.findViewById(R.id.tag);
            linearlayoutStoreTag = (LinearLayout) itemView.findViewById(R.id.linearlayout_store_tag);
        }

    }

}
