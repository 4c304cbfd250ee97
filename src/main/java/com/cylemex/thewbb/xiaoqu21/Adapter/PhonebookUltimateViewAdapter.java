/*
 * Shows phonebook entries, one row per JSON object, with the entry's name and a call icon that is
 * greyed out when the phone field is empty. For an entry that has a phone, the call area dials
 * that phone. Tapping the left part instead passes the entry's name to showCall. showCall pulls
 * number-like runs out of the text it gets: it does nothing for none, opens the dialer for one,
 * and lets the user choose in a dialog for several.
 */
package com.cylemex.thewbb.xiaoqu21.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylemex.thewbb.xiaoqu21.Common;
import com.cylemex.thewbb.xiaoqu21.R;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PhonebookUltimateViewAdapter extends UltimateViewAdapter {
    /**
     * Holds the name label, the call icon and the two clickable areas of a phonebook cell.
     */
    class StoreViewHolder extends UltimateRecyclerviewViewHolder {
        public TextView textViewName;
        public ImageView imageViewCall;
        public LinearLayout linearlayoutCall;
        public LinearLayout linearLayoutCellLeft;

        public StoreViewHolder(View v) {
            super(v);
            this.textViewName = (TextView) v.findViewById(R.id.name);
            this.imageViewCall = (ImageView) v.findViewById(R.id.call);
            this.linearlayoutCall = (LinearLayout) v.findViewById(R.id.linearlayout_call);
            this.linearLayoutCellLeft = (LinearLayout) v.findViewById(R.id.cell_left);
        }
    }

    /**
     * Entries in display order; the item count is this list's size, so callers change it and then
     * notify the adapter.
     */
    public ArrayList<JSONObject> jsonObjects = new ArrayList<>();
    /**
     * Starts the dialer and hosts the choice dialog, so it must be able to show an AlertDialog.
     */
    public Context context;

    public PhonebookUltimateViewAdapter(Context c) {
        this.context = c;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new StoreViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated without attaching; RecyclerView adds the cell to its parent.
        View phonebookCell = inflater.inflate(R.layout.phonebook_cell, parent, false);
        StoreViewHolder phonebookViewHolder = new StoreViewHolder(phonebookCell);
        return phonebookViewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // No header holder is made, so only entry cells appear.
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StoreViewHolder phonebookViewHolder = (StoreViewHolder) holder;

        try {
            final JSONObject jsonObject = jsonObjects.get(position);
            // An empty phone decides both the greyed icon and that neither area responds to taps.
            final String phone = Common.getJsonString(jsonObject, "phone");
            phonebookViewHolder.textViewName.setText(Common.getJsonString(jsonObject, "name"));
            // Listeners are set only when there is a phone; a row without one drops those an
            // earlier row left on the recycled view.
            if (!phone.isEmpty()) {
                phonebookViewHolder.imageViewCall.setImageResource(R.mipmap.main_store_call);
                // The left area scans the entry's name, not the phone field, for numbers to dial.
                phonebookViewHolder.linearLayoutCellLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCall(Common.getJsonString(jsonObject, "name"));
                    }
                });

                // Dials the phone field as is, with no scanning.
                phonebookViewHolder.linearlayoutCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + phone));
                        context.startActivity(phoneIntent);
                    }
                });
            }
            else
            {
                phonebookViewHolder.imageViewCall.setImageResource(R.mipmap.main_store_call_disable);
                phonebookViewHolder.linearLayoutCellLeft.setOnClickListener(null);
                phonebookViewHolder.linearlayoutCall.setOnClickListener(null);
            }
        }
        catch (Exception e) {

        }
    }

    /**
     * Finds every run of 5 to 14 characters that are digits, '-' or '|' in the given text, then
     * dials based on how many runs it found.
     */
    public void showCall(String strCall) {
        Logger.d(strCall);
        // Inside the brackets '|' is a literal character, not an alternation. For "Desk 12345-678
        // or 67890" the matches are "12345-678" and "67890", while "1234" is too short to match.
        Pattern p = Pattern.compile("[0-9|\\-]{5,14}");
        Matcher m = p.matcher(strCall);
        ArrayList<String> phones = new ArrayList<>();
        // find() scans left to right without overlap; a run longer than 14 characters is split
        // into several matches.
        while (m.find()){
            Logger.d(m.group());
            phones.add(m.group());
        }
        // Declared final so the dialog's click handler can use it.
        final String[] items = phones.toArray(new String[0]);

        // With no matching run, nothing happens and no dialog or dialer opens.
        if (items.length == 0) {

        } else if (items.length == 1) {
            // With exactly one number, the dialer opens straight away with it filled in.
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + items[0]));
            context.startActivity(phoneIntent);
        } else {
            // With two or more, a list dialog is shown; the tapped index i selects items[i] in the
            // same order the matches were found.
            new AlertDialog.Builder(context).setTitle("选择拨打号码")
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + items[i]));
                            context.startActivity(phoneIntent);
                        }

                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only closes the dialog, and nothing is dialed.
                            dialog.dismiss();
                        }
                    }).show();
        }
    }
}
