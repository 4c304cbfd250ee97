/*
 * Renders forum replies as RecyclerView rows and lets the user favour a reply. Position 0 is left
 * unbound and position p shows jsonObjects entry p-1, so the item counts are one more than the
 * list size. Each bind fills the avatar, nickname, floor number, favour count, time and
 * emoji-rendered content from the row's JSONObject. Ticking the favour box changes the count label
 * at once and posts the change to the server. A success stores the new state in that JSONObject,
 * and a failure redraws all rows from the stored state. Holders are numbered from idcount and kept
 * in replyViewHolders as they are created.
 */
package com.cylemex.thewbb.xiaoqu21.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.cylemex.thewbb.xiaoqu21.Common;
import com.cylemex.thewbb.xiaoqu21.PhotoViewActivity;
import com.cylemex.thewbb.xiaoqu21.R;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.orhanobut.logger.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ForumReplyUltimateViewAdapter extends UltimateViewAdapter {
    /**
     * Row data in display order, filled from outside. A successful favour updates an entry's
     * favour and my_favour in place.
     */
    public ArrayList<JSONObject> jsonObjects = new ArrayList<>();
    /**
     * Next holder number. It starts at 1 and goes up by one for each ReplyViewHolder created.
     */
    public int idcount = 1;
    /**
     * onCreateViewHolder appends each new holder here, and this adapter never removes any.
     */
    List<ReplyViewHolder> replyViewHolders = new ArrayList<>();

    /**
     * onBindViewHolder casts this to Activity, so binding a reply throws ClassCastException if
     * some other kind of Context was given.
     */
    public Context context;

    public ForumReplyUltimateViewAdapter(Context c) {
        context = c;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        Log.d("getViewHolder", view.toString());
        return new ReplyViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View reply = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_forum_reply, viewGroup, false);
        ReplyViewHolder replyViewHolder = new ReplyViewHolder(reply);
        // Recorded so every holder created stays reachable from the adapter.
        replyViewHolders.add(replyViewHolder);
        return replyViewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Position 0 gets no data. Position 3, for example, shows jsonObjects.get(2).
        if (position != 0) {
            final Activity c = (Activity) context;

            final ReplyViewHolder viewHolder = ((ReplyViewHolder) holder);

            final JSONObject jsonObject = jsonObjects.get(position - 1);
            Log.d("jsonobject", jsonObject.toString());
            Log.d("viewholderId", String.valueOf(viewHolder.id));

            final String url = Common.getJsonString(jsonObject, "icon_url");
            // The placeholder is shown while the image loads, and dontAnimate sets the loaded
            // image without a transition.
            Glide.with(context).load(url)
                    .placeholder(R.mipmap.main_menu_home_head)
                    .dontAnimate()
                    .into(viewHolder.circleImageViewHead);
            viewHolder.circleImageViewHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    // The viewer gets a one-item list holding this avatar URL under "images".
                    ArrayList<String> images = new ArrayList<>();
                    images.add(url);
                    intent.putExtra("images", images);
                    context.startActivity(intent);
                }
            });

            viewHolder.textViewUsername.setText(Common.getJsonString(jsonObject, "nickname"));
            // An order_id of "12" shows as "12楼", and a favour of "5" shows as "5次".
            String floorText = Common.getJsonString(jsonObject, "order_id") + "楼";
            viewHolder.textViewFavourTimes.setText(Common.getJsonString(jsonObject, "favour") + "次");
            // textViewNum is null when the row layout has no num view; the floor is then only
            // logged, not shown.
            if (viewHolder.textViewNum == null) {
                Log.d("textviewnum", "null");
            } else {
                Logger.d(floorText);
                viewHolder.textViewNum.setText(floorText);
            }

            viewHolder.textViewCreatedAt.setText(Common.getJsonString(jsonObject, "created_at"));

            //渲染表情
            Spannable span = SmileUtils.getSmiledText(context, Common.getJsonString(jsonObject, "content"));
            // BufferType.SPANNABLE keeps the emoji spans from SmileUtils on the text.
            viewHolder.textViewContent.setText(span, TextView.BufferType.SPANNABLE);
            // a recycled holder still carries the previous row's listener
            viewHolder.checkBoxFavour.setOnCheckedChangeListener(null);
            // Set while no listener is attached, so restoring the stored state sends no request.
            viewHolder.checkBoxFavour.setChecked(Common.getJsonBool(jsonObject, "my_favour"));
            viewHolder.checkBoxFavour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    // The count is worked out from the row's stored value, not the current
                    // label. With favour 5 and my_favour false, checking shows 6 and unchecking
                    // shows 5 again; with my_favour true, unchecking shows 4.
                    if (isChecked) {
                        if (Common.getJsonBool(jsonObject, "my_favour")) {
                            viewHolder.textViewFavourTimes.setText(Common.getJsonInt(jsonObject, "favour") + "次");

                        } else {
                            viewHolder.textViewFavourTimes.setText(Common.getJsonInt(jsonObject, "favour") + 1 + "次");
                        }

                    } else {
                        if (Common.getJsonBool(jsonObject, "my_favour")) {
                            viewHolder.textViewFavourTimes.setText(Common.getJsonInt(jsonObject, "favour") - 1 + "次");
                        } else {
                            viewHolder.textViewFavourTimes.setText(Common.getJsonInt(jsonObject, "favour") + "次");

                        }

                    }
                    // Each toggle sends its own POST with the new state, so quick toggles send
                    // several requests.
                    String URL = Common.domain + "/forum/favour";
                    StringRequest stringRequestReply = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.d("response", response);

                                JSONObject json = new JSONObject(response);
                                int status = json.getInt("status");
                                // Status 0 means the server accepted the change. Any other status
                                // shows the server's message.
                                switch (status) {
                                    case 0:
                                        // On success the row keeps the new count and state, so a
                                        // later rebind shows them.
                                        if (isChecked != Common.getJsonBool(jsonObject, "my_favour")) {
                                            jsonObject.put("favour", Common.getJsonInt(jsonObject, "favour") + (isChecked ? 1 : -1));
                                            jsonObject.put("my_favour", isChecked);
                                        }
                                        break;
                                    default:
                                        Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                                        // Rebinding every row puts each checkbox and label back to
                                        // the last stored state, undoing the local change.
                                        notifyDataSetChanged();
                                        break;
                                }
                            } catch (Exception e) {
                                // An unreadable response is only logged, so the label keeps the
                                // locally shown count while the stored data is unchanged.
                                Log.d("error", e.toString());
                            }

                        }
                    }, new Response.ErrorListener() {
                        // A favour the server didn't record is told, and the rows are redrawn from
                        // their stored state.
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                            notifyDataSetChanged();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            //最后在params中将数据传入后台
                            Map<String, String> params = new HashMap<>();
                            // op carries "true" for adding a favour and "false" for removing it.
                            // reply_id is the reply's id field.
                            params.put("op", String.valueOf(isChecked));
                            params.put("reply_id", Common.getJsonString(jsonObject, "id"));
                            return params;
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            // The NONCE header is added only when a user is set; otherwise the
                            // request goes without it.
                            if (Common.user != null) {
                                headers.put("NONCE", Common.user.nonce);
                            }
                            return headers;
                        }
                    };
                    Common.requestQueue.add(stringRequestReply);

                }
            });
        }
    }

    @Override
    public int getAdapterItemCount() {
        // One extra position for the unbound position 0, so three replies give four positions.
        return jsonObjects.size() + 1;
    }

    @Override
    public long generateHeaderId(int i) {
        // Every row gets header id 0.
        return 0;
    }

    @Override
    public int getItemCount() {
        // Same count as getAdapterItemCount, including position 0.
        return jsonObjects.size() + 1;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    }

    /**
     * Holds the views of one row_forum_reply layout, found once, plus a serial number taken from
     * the adapter.
     */
    class ReplyViewHolder extends UltimateRecyclerviewViewHolder {
        public CircleImageView circleImageViewHead;
        public TextView textViewUsername;
        public TextView textViewNum;
        public TextView textViewCreatedAt;
        public TextView textViewContent;
        public TextView textViewFavourTimes;
        public CheckBox checkBoxFavour;

        public int id;

        public ReplyViewHolder(View v) {
            super(v);
            circleImageViewHead = (CircleImageView) v.findViewById(R.id.head_image);
            textViewUsername = (TextView) v.findViewById(R.id.username);
            textViewNum = (TextView) v.findViewById(R.id.num);
            textViewCreatedAt = (TextView) v.findViewById(R.id.created_at);
            textViewContent = (TextView) v.findViewById(R.id.content);
            textViewFavourTimes = (TextView) v.findViewById(R.id.favour_times);
            checkBoxFavour = (CheckBox) v.findViewById(R.id.favour);
            // Takes the adapter's next number, so the first holder made is 1, the next 2, and so
            // on.
            id = idcount;
            idcount += 1;


        }
    }


}
