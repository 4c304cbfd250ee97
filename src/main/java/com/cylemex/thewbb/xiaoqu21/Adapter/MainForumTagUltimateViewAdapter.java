/*
 * Shows a row of forum tags, each cell an animated icon with a label, and keeps one tag
 * highlighted, tracked by the index in `selected`. Every holder created is also kept in
 * `arrViewHolders`, so a click can find the highlighted cell and repaint it directly without
 * notifying the adapter. Icons are looked up by name at runtime, as the tag's `iconUrl` plus "_on"
 * or "_off" in the mipmap resources. A tap moves the highlight, updates the `selected` flags on
 * the `ForumTag` models, stores the new index and posts an `OnForumTagClickEvent` to the default
 * EventBus. The event is posted even when the tapped tag was already highlighted.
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

import com.cylemex.thewbb.xiaoqu21.Entity.ForumTag;
import com.cylemex.thewbb.xiaoqu21.R;
import com.cylemex.thewbb.xiaoqu21.event.OnForumTagClickEvent;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MainForumTagUltimateViewAdapter extends UltimateViewAdapter {
    public Context context;
    /**
     * Index into arrForumTags of the highlighted tag; it starts at 0, so the first tag is drawn
     * highlighted on its first bind.
     */
    public int selected = 0;
    public ArrayList<ForumTag> arrForumTags = new ArrayList<>();
    /**
     * Filled only by onCreateViewHolder and never emptied here, so it holds every holder the
     * RecyclerView has inflated, including those not on screen.
     */
    public ArrayList<StoreViewHolder> arrViewHolders = new ArrayList<>();

    public MainForumTagUltimateViewAdapter(Context context) {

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
        // ImageSwitcher needs a factory to build its two child ImageViews before setImageResource
        // can show anything.
        viewHolder.imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                return new ImageView(context);
            }
        });
        // These slide animations run on every setImageResource call, so both binding and click
        // repaints animate.
        viewHolder.imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_left_in));
        viewHolder.imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_right_out));
        arrViewHolders.add(viewHolder);
        return viewHolder;
    }

    @Override
    public int getAdapterItemCount() {

        return arrForumTags.size();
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

        // Puts the holder back to a neutral icon, grey text and a cleared flag, so the click loop
        // never takes a recycled, off-screen holder for the highlighted cell.
        StoreViewHolder tagViewHolder = (StoreViewHolder) holder;

        tagViewHolder.imageSwitcher.setImageResource(R.mipmap.main_store_tag_hot);

        // Integer math gives an alpha of 255 * 45 / 100 = 11475 / 100 = 114, about 45% opaque
        // black; the same grey marks every unselected tag.
        tagViewHolder.textViewTag.setTextColor(Color.argb(255 * 45 / 100, 0, 0, 0));

        tagViewHolder.selected = false;

        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final StoreViewHolder viewHolder = (StoreViewHolder) holder;

        final ForumTag forumTag = arrForumTags.get(position);

        viewHolder.textViewTag.setText(forumTag.name);

        viewHolder.position = position;

        if (position == selected) {

            viewHolder.selected = true;

            Resources resources = this.context.getResources();
            // The resource name is built from the tag, e.g. an iconUrl of "hot" looks up "hot_on";
            // getIdentifier returns 0 when no such mipmap exists.
            int resourceId = resources.getIdentifier(
                    forumTag.iconUrl + "_on",
                    "mipmap",
                    this.context.getPackageName());
            viewHolder.imageSwitcher.setImageResource(resourceId);

            viewHolder.textViewTag.setTextColor(Color.rgb(25, 118, 210));

        } else {

            viewHolder.selected = false;

            Resources resources = this.context.getResources();
            int resourceId = resources.getIdentifier(
                    forumTag.iconUrl + "_off",
                    "mipmap",
                    this.context.getPackageName());
            viewHolder.imageSwitcher.setImageResource(resourceId);

            viewHolder.textViewTag.setTextColor(Color.argb(255 * 45 / 100, 0, 0, 0));

        }

        // A new listener replaces the old one on every bind and captures this bind's position,
        // holder and tag.
        viewHolder.linearlayoutStoreTag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Repainting happens only when the tapped tag differs from the current one;
                // tapping the highlighted tag again skips straight to storing the index and
                // posting the event.
                if (selected != position) {

                    arrForumTags.get(selected).selected = false;

                    // Reset the currently highlighted cell to its "off" state
                    for (int i = 0; i < arrViewHolders.size(); i++) {
                        // Finds the holder still flagged as highlighted and maps it back to its
                        // tag through getPosition(), which picks the "_off" icon. If that cell was
                        // recycled, its flag is already cleared and nothing is repainted here; the
                        // next bind draws it unselected, because `selected` changes below.
                        if (arrViewHolders.get(i).selected) {
                            int selpos = arrViewHolders.get(i).getPosition();

                            Resources resources = context.getResources();
                            int resourceId = resources.getIdentifier(
                                    arrForumTags.get(selpos).iconUrl + "_off",
                                    "mipmap",
                                    context.getPackageName());
                            arrViewHolders.get(i).imageSwitcher.setImageResource(resourceId);

                            arrViewHolders.get(i).textViewTag.setTextColor(Color.argb(255 * 45 / 100, 0, 0, 0));

                            arrViewHolders.get(i).selected = false;
                            break;
                        }
                    }

                    Resources resources = context.getResources();
                    int resourceId = resources.getIdentifier(
                            forumTag.iconUrl + "_on",
                            "mipmap",
                            context.getPackageName());
                    viewHolder.imageSwitcher.setImageResource(resourceId);

                    viewHolder.textViewTag.setTextColor(Color.rgb(25, 118, 210));

                    // Setting the flag makes this holder the one the loop above repaints on the
                    // next tap.
                    viewHolder.selected = true;

                    arrForumTags.get(position).selected = true;

                }

                // Later binds compare against this index, so a cell scrolled back into view shows
                // the new highlight.
                selected = position;

                // The id is read from the list at click time, while the name comes from the tag
                // captured at bind time.
                EventBus.getDefault().post(new OnForumTagClickEvent(arrForumTags.get(position).id, forumTag.name));

            }

        });

    }

    /**
     * The `selected` flag mirrors whether this cell is drawn highlighted; `position` stays -1
     * until the first bind.
     */
    class StoreViewHolder extends UltimateRecyclerviewViewHolder {

        public ImageSwitcher imageSwitcher;
        public TextView textViewTag;
        public LinearLayout linearlayoutStoreTag;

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
