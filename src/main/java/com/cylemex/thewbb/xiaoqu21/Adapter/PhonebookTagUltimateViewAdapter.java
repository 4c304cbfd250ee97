/*
 * Shows a list of phonebook tags and keeps exactly one index, selected, highlighted with a blue
 * icon and text. Binding draws each cell from its JSON object and from whether its position equals
 * selected. A tap moves the selection, asks the adapter to redraw the old selected cell and
 * restyles the tapped cell in place. It then posts an OnPhonebookTagClickEvent with the tag's text
 * on the default EventBus for subscribers to handle. Each created holder is also kept in a list.
 */
package com.cylemex.thewbb.xiaoqu21.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cylemex.thewbb.xiaoqu21.Common;
import com.cylemex.thewbb.xiaoqu21.R;
import com.cylemex.thewbb.xiaoqu21.event.OnPhonebookTagClickEvent;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhonebookTagUltimateViewAdapter extends UltimateViewAdapter {

    /**
     * Holds the icon switcher, the tag label and the clickable cell container.
     */
    class PhonebookViewHolder extends UltimateRecyclerviewViewHolder {
        public ImageSwitcher imageSwitcher;
        public TextView textViewTag;
        public LinearLayout linearlayoutPhonebookTag;

        public PhonebookViewHolder(View v) {
            super(v);
            imageSwitcher = (ImageSwitcher) v.findViewById(R.id.icon);
            this.textViewTag = (TextView) v.findViewById(R.id.tag);
            this.linearlayoutPhonebookTag = (LinearLayout) v.findViewById(R.id.linearlayout_phonebook_tag);
        }
    }

    /**
     * Tag objects; the item count is its length and position N binds element N.
     */
    public JSONArray jsonArray = new JSONArray();
    /**
     * Index of the highlighted tag; it starts at 0, so the first tag is highlighted until another
     * is tapped.
     */
    public int selected = 0;
    /**
     * Holders are appended in the order they are created and are never removed.
     */
    public ArrayList<PhonebookViewHolder> arrViewHolders = new ArrayList<>();

    public Context context;

    public PhonebookTagUltimateViewAdapter(Context c) {
        this.context = c;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new PhonebookViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View tagCell = inflater.inflate(R.layout.phonebook_tag_cell, parent, false);
        final PhonebookViewHolder phonebookTagViewHolder = new PhonebookViewHolder(tagCell);
        // Every holder made by the adapter is recorded here when it is created.
        arrViewHolders.add(phonebookTagViewHolder);
        return phonebookTagViewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getAdapterItemCount() {
        // A JSONArray length of 0 gives an empty list.
        return jsonArray.length();
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PhonebookViewHolder phonebookTagViewHolder = (PhonebookViewHolder) holder;

        JSONObject jsonObject;
        try {
            // When the element cannot be read as a JSONObject, an empty object is used instead, so
            // the cell still binds with whatever name lookup yields for it.
            jsonObject = (JSONObject) jsonArray.get(position);
        }
        catch (Exception e) {
            jsonObject = new JSONObject();
            System.out.println(e.toString());
        }

        // The factory is set once per cell; an ImageSwitcher accepts only two child views.
        if (phonebookTagViewHolder.imageSwitcher.getChildCount() == 0) {
            phonebookTagViewHolder.imageSwitcher.setFactory(new ViewSwitcher.ViewFactory(){
                @Override
                public View makeView() {
                    return new ImageView(context);
                }
            });
        }

        // Loaded on every bind: a new icon slides in from the left and the old one slides out to
        // the right.
        final Animation in = AnimationUtils.loadAnimation(context,
                android.R.anim.slide_in_left);
        final Animation out = AnimationUtils.loadAnimation(context,
                android.R.anim.slide_out_right);

        phonebookTagViewHolder.imageSwitcher.setInAnimation(in);
        phonebookTagViewHolder.imageSwitcher.setOutAnimation(out);

        // The selected position is drawn highlighted and every other one dimmed, so a reused cell
        // shows the state of the position it now holds.
        if (position == selected) {
            phonebookTagViewHolder.imageSwitcher.setImageResource(R.mipmap.phonebook_menu_phone_blue);
            phonebookTagViewHolder.textViewTag.setText(Common.getJsonString(jsonObject, "name"));
            // 0xFF1976D2 is an opaque blue used for the selected tag.
            phonebookTagViewHolder.textViewTag.setTextColor(0xFF1976D2);
        }
        else
        {
            phonebookTagViewHolder.imageSwitcher.setImageResource(R.mipmap.phonebook_menu_phone);
            phonebookTagViewHolder.textViewTag.setText(Common.getJsonString(jsonObject, "name"));
            // 0x72000000 is black with alpha 0x72, about 45 percent opacity, for unselected tags.
            phonebookTagViewHolder.textViewTag.setTextColor(0x72000000);
        }

        phonebookTagViewHolder.linearlayoutPhonebookTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with 0 selected, tapping position 2 rebinds row 0 so it is drawn
                // dimmed, sets selected to 2 and restyles this cell at once without a rebind.
                // Tapping the selected tag again skips all of this but still posts the event.
                if (selected != position) {
                    notifyItemChanged(selected);

                    selected = position;
                    phonebookTagViewHolder.imageSwitcher.setImageResource(R.mipmap.phonebook_menu_phone_blue);
                    phonebookTagViewHolder.textViewTag.setTextColor(0xFF1976D2);

                }
                // The event carries the label text now shown, which is the tag's name.
                EventBus.getDefault().post(new OnPhonebookTagClickEvent(phonebookTagViewHolder.textViewTag.getText().toString()));
            }
        });
    }


}
