/*
 * Shows chat groups in a RecyclerView, one chat_group_cell row for each EMGroup in arrEMGroups,
 * with a default icon, the group's name and its description. Callers fill arrEMGroups and
 * getItemCount reads its size. onBindViewHolder binds the group at each position and makes the row
 * open ChatActivity in group mode for that group through invokeActivity. No header rows are built:
 * onCreateHeaderViewHolder returns null and onBindHeaderViewHolder does nothing.
 */
package com.cylemex.thewbb.xiaoqu21.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylemex.thewbb.xiaoqu21.R;
import com.easemob.chat.EMGroup;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupUltimateViewAdapter extends UltimateViewAdapter {
    public Context context;
    /**
     * Rows follow this list's order. After changing it, callers have to call one of the adapter's
     * notify methods so the RecyclerView rebinds.
     */
    public List<EMGroup> arrEMGroups= new ArrayList<>();

    /**
     * Looks up the row's four views once, when the holder is made, so each bind only sets their
     * content.
     */
    class ChatGroupViewHolder extends UltimateRecyclerviewViewHolder {
        public ImageView imageViewIcon;
        public TextView textViewName;
        public TextView textViewDescription;
        public LinearLayout linearlayoutGroupCell;

        public ChatGroupViewHolder(View v) {
            super(v);
            imageViewIcon = (ImageView) v.findViewById(R.id.icon);
            textViewName = (TextView) v.findViewById(R.id.group_name);
            textViewDescription = (TextView) v.findViewById(R.id.group_description);
            linearlayoutGroupCell = (LinearLayout) v.findViewById(R.id.group_cell);

        }
    }

    public ChatGroupUltimateViewAdapter(Context c) {
        context = c;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {

        // Wraps a view in the same holder type that onBindViewHolder casts to, so that cast holds
        // for holders made here.
        return new ChatGroupViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Inflated with the parent so the XML layout params apply, but not attached, because
        // RecyclerView attaches rows itself.
        View groupCell = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_group_cell, viewGroup, false);
        ChatGroupViewHolder chatGroupViewHolder = new ChatGroupViewHolder(groupCell);
        return chatGroupViewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ChatGroupViewHolder chatGroupViewHolder= ((ChatGroupViewHolder) holder);
        // Every row gets the same default icon, which also replaces any image left on a recycled
        // holder.
        chatGroupViewHolder.imageViewIcon.setImageResource(R.mipmap.default_image);


            chatGroupViewHolder.textViewName.setText(arrEMGroups.get(position).getGroupName());
            chatGroupViewHolder.textViewDescription.setText(arrEMGroups.get(position).getDescription());
        // Log.d rejects a null message, so a group with no name or description is logged as "null".
        Log.d("textViewName",String.valueOf(arrEMGroups.get(position).getGroupName()));
        Log.d("textViewDescription",String.valueOf(arrEMGroups.get(position).getDescription()));
            // The listener keeps the bind-time position and looks up the group in arrEMGroups only
            // when the row is tapped.
            chatGroupViewHolder.linearlayoutGroupCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invokeActivity(arrEMGroups.get(position));

                }
            });


    }

    @Override
    public int getAdapterItemCount() {
        return 0;
    }

    @Override
    public long generateHeaderId(int i) {
        return 0;
    }


    @Override
    public int getItemCount() {
        // An empty arrEMGroups gives no rows.
        return arrEMGroups.size();
    }
    public void invokeActivity(EMGroup emGroup) {
        // An explicit intent to ChatActivity, started from the context given to the constructor.
        Intent intent = new Intent(context, ChatActivity.class);
            // CHATTYPE_GROUP is passed through to ChatActivity together with the group id.
            intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
        intent.putExtra("groupId", emGroup.getGroupId());
        context.startActivity(intent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    }
}
