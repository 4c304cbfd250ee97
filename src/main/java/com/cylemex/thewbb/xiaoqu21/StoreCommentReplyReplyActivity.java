/*
 * Lets the user reply to one store comment. onCreate reads the comment id, comment text, author
 * nickname and creation time from the launching intent and shows the last three. onSendClick
 * checks the reply length, then POSTs the comment id and reply text, adding the NONCE header when
 * a user is set. On status 0 it shows the server's message, sets result code 20, the code
 * StoreCommentReplyActivity answers by reloading its first page, and closes; other statuses show
 * the message and keep the screen open.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StoreCommentReplyReplyActivity extends Activity {
    /**
     * Sent as comment_id in the reply request; the other three strings are only shown.
     */
    public String commentId;
    public String comment;
    public String nickname;
    public String createdAt;

    @InjectView(R.id.username)
    TextView textViewNickname;
    @InjectView(R.id.comment)
    TextView textViewComment;
    @InjectView(R.id.created_at)
    TextView textViewCreatedAt;
    @InjectView(R.id.reply)
    EditText editTextReply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_comment_reply_reply);

        ButterKnife.inject(this);

        Intent intent = getIntent();
        this.commentId = intent.getStringExtra("comment_id");
        this.comment = intent.getStringExtra("comment");
        this.nickname = intent.getStringExtra("nickname");
        this.createdAt = intent.getStringExtra("created_at");

        this.textViewComment.setText(comment);
        // The nickname is shown with a full-width colon after it, so a nickname of abc becomes
        // "abc：".
        this.textViewNickname.setText(nickname + "：");
        this.textViewCreatedAt.setText(createdAt);
    }

    @Override
    protected void onDestroy() {
        ButterKnife.reset(this);
        super.onDestroy();
    }

    @OnClick(R.id.back)
    public void onBackClick() {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 监听返回键
         */
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            /**
             * 手动关闭当前Activity
             */
            finish();
            //动画
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.send)
    public void onSendClick() {
        // Length counts Java chars, one per common Chinese character, so replies of 4 to 80 chars
        // inclusive are sent: 3 is refused, 4 and 80 pass, 81 is refused.
        if (this.editTextReply.getText().toString().length() < 4) {
            Toast.makeText(this, "答复需要大于4个汉字", Toast.LENGTH_SHORT).show();
        } else if (this.editTextReply.getText().toString().length() > 80) {
            Toast.makeText(this, "答复需要小于80个汉字", Toast.LENGTH_SHORT).show();
        } else {
            String url = Common.domain + "/store/commentreply";

            // A POST whose form body comes from getParams below.
            StringRequest stringRequestReply = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                Logger.t("response").json(s);
                                JSONObject json = new JSONObject(s);
                                int status = json.getInt("status");
                                switch (status) {
                                    case 0:
                                        Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                                        // Result code 20 with the launching intent tells the
                                        // calling screen to reload, then the screen closes with
                                        // the slide animation.
                                        setResult(20, getIntent());
                                        finish();
                                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                                        break;
                                    default:
                                        Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } catch (Exception e) {
                                // A reply that isn't valid JSON or lacks status or message is only
                                // logged, and the screen stays open.
                                Log.d("error", e.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // The screen stays open with the typed reply, so the user can press
                            // send again.
                            Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    }
            ) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("comment_id", commentId);
                    // Read when Volley builds the body rather than at the click, so it takes the
                    // edit text's content at that moment.
                    params.put("reply", editTextReply.getText().toString());

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();

                    // The NONCE header is added only while a user is set; otherwise no headers are
                    // sent.
                    if (Common.user != null) {
                        headers.put("NONCE", Common.user.nonce);
                    }

                    return headers;
                }
            };
            Common.requestQueue.add(stringRequestReply);
        }
    }
}
