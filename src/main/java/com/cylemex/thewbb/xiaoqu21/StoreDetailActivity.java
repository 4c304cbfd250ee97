/*
 * Shows one store's detail page in a WebView and lets the user collect, share, comment on, report
 * or manage that store. onCreate reads the store id from the launching intent, loads the page with
 * the app's headers and exposes a JavaScript bridge. For a logged-in user it then asks the server
 * whether the store is collected and whether the user is its contact, which decides which of the
 * edit, fix and comment controls show. The collect checkbox posts add or remove requests through
 * setCollect. Child screens are started with request code 20, and a returned result code of 20
 * reloads the page.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailActivity extends BaseActivity {
    /**
     * These fields are filled by ButterKnife.inject in onCreate and nulled again in onDestroy, so
     * they hold views only between those calls.
     */
    @InjectView(R.id.webview)
    WebView webView;
    @InjectView(R.id.store_detail_back)
    ImageView imageViewBack;
    @InjectView(R.id.store_name)
    TextView textViewStoreName;
    @InjectView(R.id.store_collect)
    CheckBox checkBoxCollect;
    @InjectView(R.id.fix)
    TextView textViewfix;
    @InjectView(R.id.edit)
    ImageView imageViewEdit;
    @InjectView(R.id.comment)
    ImageView imageViewComment;
    /**
     * Store id from the intent's "id" extra, or null if that extra is absent; it is posted as
     * store_id in every server request and passed to each child screen.
     */
    public String storeId = "";
    /**
     * Menu labels for onEditClick; the switch there relies on this order, index 0 to 4.
     */
    private String[] items = {"商家信息纠错", "活动管理", "商品管理", "服务管理", "评论答复"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        // Must follow setContentView, since binding looks the views up in the layout just set.
        ButterKnife.inject(this);

        Intent intent = getIntent();
        storeId = intent.getStringExtra("id");
        // A non-null "url" extra marks the store as collected on open, queuing an add request
        // ahead of the collect check below.
        if (intent.getStringExtra("url") != null) {
            setCollect(true);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(false);
        // JavaScript is enabled so the page can call the androidObject bridge registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webView.setWebChromeClient(new MyWebChromeClient());
        // Page scripts reach JsInterface as window.androidObject; only its @JavascriptInterface
        // methods are callable.
        webView.addJavascriptInterface(new JsInterface(), "androidObject");
        // The second argument is the map of extra HTTP headers sent with this load; the address is
        // the detail base URL with the store id appended, so id 42 gives the base followed by 42.
        webView.loadUrl(Common.storeDetailUrl + storeId, Common.appInfo);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // "tel:" links go to the system dialer. Only links whose host is one of the app's
                // own hosts stay in the WebView. Anything else goes to an external app. If no app
                // can handle a tel: or outside link, the link is dropped.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.d("error", e.toString());
                    }
                    Logger.d("tel");
                } else if (isAppHost(url)) {
                    view.loadUrl(url);
                    Logger.d("other");
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.d("error", e.toString());
                    }
                }
                // The single return covers all three branches and tells the WebView the navigation
                // was handled here, so it never loads the URL on its own.
                return true;
            }
        });

        // The check needs the user's nonce header, so it runs only when logged in; otherwise the
        // edit, fix and comment controls keep their layout visibility.
        if (Common.user != null) {
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    Common.domain + "/store/checkcollect",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONObject json = new JSONObject(s);
                                int status = json.getInt("status");
                                // Status 0 means success with a data object; any other status
                                // shows the server's message and leaves the controls unchanged.
                                switch (status) {
                                    case 0:
                                        JSONObject jsonObject = json.getJSONObject("data");
                                        // This only ever checks the box; a false collect value
                                        // leaves its current state.
                                        if (jsonObject.getBoolean("collect")) {
                                            checkBoxCollect.setChecked(true);
                                        }

                                        // The store's own contact sees the management menu, others can report errors and comment
                                        if (Common.user.phone.equals(jsonObject.getString("phone1")) || Common.user.phone.equals(jsonObject.getString("phone2")) ) {
                                            imageViewEdit.setVisibility(View.VISIBLE);
                                            textViewfix.setVisibility(View.GONE);
                                            imageViewComment.setVisibility(View.GONE);
                                        }
                                        else {
                                            textViewfix.setVisibility(View.VISIBLE);
                                            imageViewEdit.setVisibility(View.GONE);
                                            imageViewComment.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    default:
                                        Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } catch (Exception e) {
                                // A parse error, such as a missing data or phone field, is only
                                // logged, so the controls keep their layout visibility.
                                Log.d("error", e.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("NONCE", Common.user.nonce);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("store_id", storeId);
                    return params;
                }
            };

            Common.requestQueue.add(stringRequest);
        }
    }

    private boolean isAppHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse(Common.storeDetailUrl).getHost())
                || host.equalsIgnoreCase(Uri.parse(Common.domain).getHost());
    }

    @Override
    protected void onDestroy() {
        // Clears the bound view fields before the activity is torn down.
        ButterKnife.reset(this);
        super.onDestroy();
    }

    @OnClick(R.id.store_detail_back)
    public void onStoreDetailBack() {
        // Result code 200 is set on both back paths, this button and the hardware back key, so the
        // caller sees the same code either way.
        setResult(200);
        Log.d("setResult", "onStoreDetailBack");
        finish();
        // Called right after finish so a slide replaces the default exit animation.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key down here; the call to super still follows.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(200);
            Log.d("setResult", "onKeyDown");
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.store_collect)
    public void onCollectClick(CheckBox collect) {
        // The checkbox has already toggled when the click arrives: a logged-out user gets it
        // forced back to unchecked, otherwise its new state is the request to send, so checked
        // posts addcollect and unchecked posts removecollect.
        if (Common.user == null) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            collect.setChecked(false);
        } else {
            setCollect(collect.isChecked());
        }
    }

    /**
     * Posts to addcollect when collect is true and removecollect otherwise, with the store id and
     * the user's nonce header; once a response parses, the checkbox is set to the requested state
     * and the server's message is shown.
     */
    public void setCollect(final boolean collect) {
        String url;
        if (collect) {
            url = Common.domain + "/store/addcollect";
        } else {
            url = Common.domain + "/store/removecollect";
        }

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            // A response without a numeric status field throws here and is only
                            // logged, leaving the box as the user left it; the value read picks no
                            // branch.
                            json.getInt("status");
                            if (collect) {
                                // Each branch checks first so the box changes only when it differs
                                // from the requested state.
                                if (!checkBoxCollect.isChecked()) {
                                    checkBoxCollect.setChecked(true);
                                }
                            } else {
                                if (checkBoxCollect.isChecked()) {
                                    checkBoxCollect.setChecked(false);
                                }
                            }
                            Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Log.d("error", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                }) {
            // Same header and form field as the collect check in onCreate.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("NONCE", Common.user.nonce);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("store_id", storeId);
                return params;
            }
        };

        Common.requestQueue.add(stringRequest);
    }

    @OnClick(R.id.store_share)
    public void onShareButtonClick() {
        // The share library is initialised on each click, before the share sheet is built.
        ShareSDK.initSDK(this);
        final OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();

        final Intent intent = getIntent();
        // The share link is the detail base URL plus the "id" extra, the same address onCreate
        // loads.
        final String url = Common.storeDetailUrl + intent.getStringExtra("id");

        File filePath;
        // The share sheet takes its image as a file path, so the app logo is written once to
        // logo.png at the root of external storage and later clicks reuse that file.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String logo = path +  "/logo.png";
        filePath = new File(path);
        if (!filePath.exists() && !filePath.isDirectory()) {
            filePath.mkdir();
        }

        File file_logo = new File(logo);
        if (!file_logo.exists()) {
            Bitmap image = Common.readBitMap(this, R.mipmap.logo);
            Common.saveBitmap(file_logo, image);
        }

        oks.setTitle(intent.getStringExtra("name"));
        oks.setTitleUrl(url);
        oks.setText(intent.getStringExtra("description"));
        oks.setImagePath(logo);
        oks.setUrl(url);
        oks.setSite("示例社区");
        oks.setSiteUrl("http://www.community.example");

        // For SMS and email the image is dropped and the text becomes the name, the description, a
        // labelled URL line and the site tag, each on its own line; other platforms keep the
        // title, text and image set above.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (platform.getName().equals("ShortMessage") || platform.getName().equals("Email")) {
                    String text = intent.getStringExtra("name") + "\n"  + intent.getStringExtra("description") + "\n网址：" + url + "\n【示例社区】";
                    paramsToShare.setImagePath(null);
                    paramsToShare.setText(text);
                }
            }

        });

        oks.show(this);
    }


    @OnClick(R.id.comment)
    public void onCommentClick() {
        // Commenting needs a logged-in user; otherwise only a toast is shown.
        if (Common.user == null) {
            Toast.makeText(Common.applicationContext, "需要登录后才能评论。", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, StoreCommentActivity.class);
            intent.putExtra("store_id", storeId);
            // The request code is not checked on return; only the child's result code decides the
            // reload.
            startActivityForResult(intent, 20);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the child returns result code 20, whatever the request code was.
        if (resultCode == 20) {
            webView.reload();
        }
    }

    @OnClick(R.id.edit)
    public void onEditClick() {
        // The chosen index maps, in order, to StoreEditActivity, StoreActivityActivity,
        // StoreGoodsActivity, StoreServiceActivity and StoreCommentReplyActivity, each given the
        // store id and started for result with code 20 and a slide-in animation.
        new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intentEdit = new Intent(StoreDetailActivity.this, StoreEditActivity.class);
                                intentEdit.putExtra("store_id", storeId);
                                startActivityForResult(intentEdit, 20);
                                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                                break;
                            case 1:
                                Intent intentActivity = new Intent(StoreDetailActivity.this, StoreActivityActivity.class);
                                intentActivity.putExtra("store_id", storeId);
                                startActivityForResult(intentActivity, 20);
                                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                                break;
                            case 2:
                                Intent intentGoods = new Intent(StoreDetailActivity.this, StoreGoodsActivity.class);
                                intentGoods.putExtra("store_id", storeId);
                                startActivityForResult(intentGoods, 20);
                                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                                break;
                            case 3:
                                Intent intentService = new Intent(StoreDetailActivity.this, StoreServiceActivity.class);
                                intentService.putExtra("store_id", storeId);
                                startActivityForResult(intentService, 20);
                                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                                break;
                            case 4:
                                Intent intentComment = new Intent(StoreDetailActivity.this, StoreCommentReplyActivity.class);
                                intentComment.putExtra("store_id", storeId);
                                startActivityForResult(intentComment, 20);
                                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @OnClick(R.id.fix)
    public void onFixClick() {
        // Started without a result, so this screen's outcome never reaches onActivityResult and
        // never reloads the page.
        Intent intent = new Intent(this, StoreFixActivity.class);
        intent.putExtra("store_id", storeId);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Page alerts get no dialog: the message is logged and confirmed at once, and returning true
     * tells the WebView the alert was handled, so the page script continues.
     */
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.d("onJsAlert", message);
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * Page JavaScript calls these methods through androidObject on a WebView thread that is not
     * the UI thread, which is why the image handlers post their work with runOnUiThread.
     */
    final class JsInterface {
        @JavascriptInterface
        public void imageClick(final String url) {
            Logger.d("imageClick");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void imagesClick(final String images, final int current) {
            Logger.d("imagesClick");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> arrImages = new ArrayList<String>();
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(images);
                        for(int i=0; i<jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            if (jsonObject.has("url")) {
                                arrImages.add(jsonObject.getString("url"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(StoreDetailActivity.this, PhotoViewActivity.class);
                    intent.putExtra("images", arrImages);
                    intent.putExtra("current", current);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void postCallRecord(String id) {
            // Passes 0 and the id from the page to the application-wide postCallRecord.
            Application application = (Application) getApplication();
            application.postCallRecord(0, id);
        }

        @JavascriptInterface
        public void showMap(double lng, double lat) {
            // Opens the map screen with the page's coordinates as the double extras lng and lat.
            Intent intent = new Intent(StoreDetailActivity.this, StoreMapActivity.class);
            intent.putExtra("lng", lng);
            intent.putExtra("lat", lat);
            startActivity(intent);
        }
    }
}
