/*
 * Shows a list of JSON service records, each with its name and price, in an UltimateRecyclerView
 * that has no header rows, and opens an edit screen for the tapped record. Callers fill the public
 * jsonObjects list, and both count methods report its size. Tapping a row starts
 * StoreServiceEditActivity for a result with request code 20, passing the record's "id" as
 * "service_id". The Context given to the constructor must be an Activity, because the click
 * handler casts it to one.
 */
package com.cylemex.thewbb.xiaoqu21.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylemex.thewbb.xiaoqu21.Common;
import com.cylemex.thewbb.xiaoqu21.R;
import com.cylemex.thewbb.xiaoqu21.StoreServiceEditActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class StoreServiceUltimateViewAdapter extends  UltimateViewAdapter {
    /**
     * Rows in display order; a bind position is used directly as an index into this list.
     */
    public ArrayList<JSONObject> jsonObjects = new ArrayList<>();
    public Context context;

    public StoreServiceUltimateViewAdapter(Context c){
        context = c;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * Looks up the name, price and row views once per inflated row_store_service layout, so
     * binding skips findViewById.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        public TextView textViewName;
        public TextView textViewPrice;
        public LinearLayout linearLayoutRow;

        public ViewHolder(View v){
            super(v);
            textViewName = (TextView)v.findViewById(R.id.name);
            textViewPrice = (TextView)v.findViewById(R.id.price);
            linearLayoutRow = (LinearLayout)v.findViewById(R.id.row);
        }
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store_service, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public int getAdapterItemCount() {
        return jsonObjects.size();
    }

    public int selected = 0;
    @Override
    public int  getItemCount() {
        return jsonObjects.size();
    }

    /**
     * Every row returns header id 0, so all rows fall under a single header group.
     */
    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder)holder;
        // Declared final so the click listener below can capture the record bound to this
        // position.
        final JSONObject jsonObject = jsonObjects.get(position);

        vh.textViewName.setText(Common.getJsonString(jsonObject, "name"));
        vh.textViewPrice.setText(Common.getJsonString(jsonObject, "price"));
        // The listener is replaced on each bind, so a recycled row opens the record it currently
        // shows.
        vh.linearLayoutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentEdit = new Intent(context, StoreServiceEditActivity.class);
                intentEdit.putExtra("service_id", Common.getJsonString(jsonObject, "id"));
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
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }
}
