/*
 * Lists a store's goods, showing each JSON object as one row with its name and price. Tapping a
 * row opens StoreGoodsEditActivity for a result, passes the goods id and plays a slide transition.
 * Callers fill jsonObjects, and the context must be an Activity for the cast in the click handler.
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
import com.cylemex.thewbb.xiaoqu21.StoreGoodsEditActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class StoreGoodsUltimateViewAdapter extends UltimateViewAdapter {
    public ArrayList<JSONObject> jsonObjects = new ArrayList<>();
    public int selected = 0;
    public Context context = null;

    public StoreGoodsUltimateViewAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }


    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store_service, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;

    }

    @Override
    public int getAdapterItemCount() {
        // Exactly one row per list entry, with no header or leading slot; position p binds
        // jsonObjects.get(p).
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
        // The price is shown as the raw JSON string, with no number formatting or currency added.
        viewHolder.textViewPrice.setText(Common.getJsonString(jsonObject, "price"));

        // The listener is set again on every bind, so a recycled holder opens the edit screen for
        // its current row and not an older one.
        viewHolder.linearLayoutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentEdit = new Intent(context, StoreGoodsEditActivity.class);
                // Starts the screen for a result with request code 20. overridePendingTransition,
                // called right after the start call, makes it slide in from the right.
                intentEdit.putExtra("goods_id", Common.getJsonString(jsonObject, "id"));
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
     * Holds the name, price and row views of row_store_service, found once per holder.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        public TextView textViewName;

        public TextView textViewPrice;

        public LinearLayout linearLayoutRow;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewName = (TextView) itemView.findViewById(R.id.name);
            textViewPrice = (TextView) itemView.findViewById(R.id.price);
            linearLayoutRow = (LinearLayout) itemView.findViewById(R.id.row);
        }
    }
}
