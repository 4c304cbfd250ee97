/*
 * Lists customer comments on a store, one JSON object per row, and lets the user open a reply
 * screen for comments that have no reply yet. Binding fills the comment, the nickname and the
 * time, then branches on whether the reply field is empty. An unanswered row shows a pending label
 * and opens StoreCommentReplyReplyActivity for a result, passing the comment's id, text, nickname
 * and time. An answered row shows the reply and its time and has no click action. Callers fill
 * jsonObjects, and the context must be an Activity for the cast in the click handler.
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
import com.cylemex.thewbb.xiaoqu21.StoreCommentReplyReplyActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class StoreCommentUltimateViewAdapter extends UltimateViewAdapter {
    public ArrayList<JSONObject> jsonObjects = new ArrayList<>();
    public int selected = 0;
    public Context context = null;

    public StoreCommentUltimateViewAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }


    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store_comment, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;

    }

    @Override
    public int getAdapterItemCount() {
        // Exactly one row per comment; position p binds jsonObjects.get(p).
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

        viewHolder.textViewComment.setText(Common.getJsonString(jsonObject, "comment"));
        // A full-width colon is appended after the nickname to separate it from the comment text.
        viewHolder.textViewUsername.setText(Common.getJsonString(jsonObject, "nickname") + "：");
        viewHolder.textViewCreatedAt.setText(Common.getJsonString(jsonObject, "created_at"));

        // An empty reply string marks the comment as unanswered and selects the branch below.
        String reply = Common.getJsonString(jsonObject, "reply");

        if (reply.isEmpty()) {
            // Shows the pending label and hides the reply block; the answered branch does the
            // opposite, so a recycled holder is reset in both directions.
            viewHolder.textViewIsReply.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutReply.setVisibility(View.GONE);

            // Only an unanswered row opens the reply screen; the answered branch removes the listener.
            viewHolder.linearLayoutRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentReply = new Intent(context, StoreCommentReplyReplyActivity.class);
                    // Passes the comment's text, nickname and time together with its id, so the
                    // reply screen receives all four fields.
                    intentReply.putExtra("comment_id", Common.getJsonString(jsonObject, "id"));
                    intentReply.putExtra("comment", Common.getJsonString(jsonObject, "comment"));
                    intentReply.putExtra("nickname", Common.getJsonString(jsonObject, "nickname"));
                    intentReply.putExtra("created_at", Common.getJsonString(jsonObject, "created_at"));
                    ((Activity) context).startActivityForResult(intentReply, 20);
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            });
        } else {
            viewHolder.textViewIsReply.setVisibility(View.GONE);
            viewHolder.linearLayoutReply.setVisibility(View.VISIBLE);
            viewHolder.linearLayoutRow.setOnClickListener(null);

            // The reply text and its time are set only here. In the unanswered branch those views
            // may keep older text, but they sit inside the hidden block.
            viewHolder.textViewReply.setText(Common.getJsonString(jsonObject, "reply"));
            viewHolder.textViewReplyAt.setText(Common.getJsonString(jsonObject, "reply_at"));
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
     * Holds the row_store_comment views, found once per holder so binds only set their content.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        public TextView textViewComment;

        public TextView textViewUsername;

        public TextView textViewCreatedAt;

        public TextView textViewReply;

        public TextView textViewOwner;

        public TextView textViewReplyAt;

        public TextView textViewIsReply;

        public LinearLayout linearLayoutReply;

        public LinearLayout linearLayoutRow;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewComment = (TextView) itemView.findViewById(R.id.comment);
            textViewUsername = (TextView) itemView.findViewById(R.id.username);
            textViewCreatedAt = (TextView) itemView.findViewById(R.id.created_at);
            textViewReply = (TextView) itemView.findViewById(R.id.reply);
            textViewOwner = (TextView) itemView.findViewById(R.id.owner);
            textViewReplyAt = (TextView) itemView.findViewById(R.id.reply_at);
            textViewIsReply = (TextView) itemView.findViewById(R.id.is_reply);
            linearLayoutReply = (LinearLayout) itemView.findViewById(R.id.row_reply);
            linearLayoutRow = (LinearLayout) itemView.findViewById(R.id.row);
        }
    }
}
