/*
 * Shows a form for creating a store, collects up to nine images that upload to an OSS bucket as
 * soon as they are picked, and posts the form with the uploaded object keys to the server.
 * onCreate binds the views, collects the nine image slots into three parallel lists, and calls
 * initData, which fills the tag spinner from the server. Picked or captured images come back
 * through onActivityResult, which passes their paths to saveAndUpload. A successful upload sets
 * save_url on its UploadImage, and onSendClick refuses to send while any entry lacks one. Entry i
 * of arrUploadImages is always drawn in slot i of the slot lists.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.cylemex.thewbb.xiaoqu21.Entity.UploadImage;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreNewActivity extends Activity {
    /**
     * ButterKnife.inject in onCreate sets these fields and ButterKnife.reset in onDestroy nulls
     * them, so they can be used only between those two calls.
     */
    @InjectView(R.id.textview_location) TextView textViewLocation;
    @InjectView(R.id.edittext_title) EditText editTextTitle;
    @InjectView(R.id.edittext_content) EditText editTextContent;
    @InjectView(R.id.edittext_address) EditText editTextAddress;
    @InjectView(R.id.edittext_phone1) EditText editTextPhone1;
    @InjectView(R.id.edittext_phone2) EditText editTextPhone2;
    @InjectView(R.id.images) GridLayout gridLayoutImages;
    @InjectView(R.id.tag) Spinner spinnerTag;

    /**
     * Picked images in slot order, holding at most 9 entries because saveAndUpload stops appending
     * at that count. The index of an entry is also its slot index in relatives, imageviews and
     * imageviewDels.
     */
    ArrayList<UploadImage> arrUploadImages = new ArrayList<>();
    /**
     * onCreate fills each of the three slot lists with nine views in the same order, so index i in
     * each list names the same slot in the layout.
     */
    ArrayList<RelativeLayout> relatives = new ArrayList<>();
    ArrayList<ImageView> imageviews = new ArrayList<>();
    ArrayList<ImageView> imageviewDels = new ArrayList<>();


    /**
     * Request codes for startActivityForResult; onActivityResult acts only on CAMERA_REQUEST_CODE
     * and REQUEST_IMAGE, and the map screen is started with the literal 20.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    private static final int SELECT_PIC_KITKAT = 3;
    private static final int REQUEST_IMAGE = 4;

    private static final int IMAGE_REQUEST_CODE = 0;
    /* 拍照的照片存储位置 */
    private static final String IMAGE_FILE_NAME = "photo_temp.jpg";

    private String storeId;
    /**
     * Both are set once in onCreate, and every OSSFile that saveAndUpload creates is taken from
     * this bucket.
     */
    private OSSService ossService;
    private OSSBucket bucket;
    /**
     * The current coordinates start as Common's values in initData, can be replaced by a map
     * result in onActivityResult, and are sent as the lng and lat parameters.
     */
    double lat;
    double lng;

    /**
     * setContentView must come before ButterKnife.inject and the findViewById calls, because both
     * search the inflated layout. initData runs last because it writes to textViewLocation and,
     * later, to spinnerTag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_new);
        // Pairs with unregister in onDestroy. The empty onEvent(Object) gives the bus a handler
        // method to register.
        EventBus.getDefault().register(this);

        ButterKnife.inject(this);

        ossService = OSSServiceProvider.getService();
        bucket = ossService.getOssBucket("xiaoqu21");

        storeId = getIntent().getStringExtra("store_id");
        // The slot lists are filled in relative1..9, image1..9 and del1..9 order, so index 0 is
        // the first slot. saveAndUpload depends on this pairing.
        relatives.add((RelativeLayout) findViewById(R.id.relative1));
        relatives.add((RelativeLayout) findViewById(R.id.relative2));
        relatives.add((RelativeLayout) findViewById(R.id.relative3));
        relatives.add((RelativeLayout) findViewById(R.id.relative4));
        relatives.add((RelativeLayout) findViewById(R.id.relative5));
        relatives.add((RelativeLayout) findViewById(R.id.relative6));
        relatives.add((RelativeLayout) findViewById(R.id.relative7));
        relatives.add((RelativeLayout) findViewById(R.id.relative8));
        relatives.add((RelativeLayout) findViewById(R.id.relative9));
        imageviews.add((ImageView) findViewById(R.id.image1));
        imageviews.add((ImageView) findViewById(R.id.image2));
        imageviews.add((ImageView) findViewById(R.id.image3));
        imageviews.add((ImageView) findViewById(R.id.image4));
        imageviews.add((ImageView) findViewById(R.id.image5));
        imageviews.add((ImageView) findViewById(R.id.image6));
        imageviews.add((ImageView) findViewById(R.id.image7));
        imageviews.add((ImageView) findViewById(R.id.image8));
        imageviews.add((ImageView) findViewById(R.id.image9));

        imageviewDels.add((ImageView) findViewById(R.id.del1));
        imageviewDels.add((ImageView) findViewById(R.id.del2));
        imageviewDels.add((ImageView) findViewById(R.id.del3));
        imageviewDels.add((ImageView) findViewById(R.id.del4));
        imageviewDels.add((ImageView) findViewById(R.id.del5));
        imageviewDels.add((ImageView) findViewById(R.id.del6));
        imageviewDels.add((ImageView) findViewById(R.id.del7));
        imageviewDels.add((ImageView) findViewById(R.id.del8));
        imageviewDels.add((ImageView) findViewById(R.id.del9));


        initData();
    }

    /**
     * Shows the starting position and asks the server for the store tags. The reply is JSON with
     * an int status, and on status 0 a data array whose objects carry a name. Parse errors are
     * only logged, so the spinner is then left without an adapter.
     */
    private void initData() {
        lng = Common.lng;
        lat = Common.lat;
        // The text puts longitude first. For example, lng 116.4 and lat 39.9 show as "116.4,39.9",
        // the same order onActivityResult uses.
        textViewLocation.setText(String.valueOf(Common.lng) + "," + String.valueOf(Common.lat));

        String url = Common.domain + "/store/tags";

        // Volley calls both listeners on the main thread, which lets onResponse set the spinner
        // adapter directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int status = json.getInt("status");
                            switch (status) {
                                case 0:
                                    JSONArray jsonArray = json.getJSONArray("data");
                                    ArrayList<String> tags = new ArrayList<String>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        tags.add(Common.getJsonString((JSONObject) jsonArray.get(i), "name"));
                                    }
                                    // The names are copied into an array for the ArrayAdapter
                                    // constructor and keep the server's order. For example, data
                                    // [{"name":"A"},{"name":"B"}] gives the spinner entries A then
                                    // B.
                                    String[] array = new String[tags.size()];
                                    tags.toArray(array);
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(StoreNewActivity.this, android.R.layout.simple_spinner_item, array);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinnerTag.setAdapter(adapter);
                                    break;
                                // For any non-zero status, the server's message is shown and no
                                // adapter is set.
                                default:
                                    Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("error", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
        // Add the request to the RequestQueue.
        Common.requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Clears the injected views and leaves the bus before super.onDestroy, so neither keeps a
        // reference to a destroyed activity.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Accepts any posted event and does nothing with it; it exists so that register in onCreate
     * has a handler to find.
     */
    public void onEvent(Object object) {
    }

    @OnClick(R.id.back)
    public void onBackClick() {
        // Leaves at once only when title and content are empty and no image was added. Text only
        // in the address or phone fields, or a chosen tag, does not trigger the confirmation.
        if (editTextTitle.getText().toString().isEmpty() &&
                editTextContent.getText().toString().isEmpty() &&
                arrUploadImages.size() == 0) {
            finish();
            // Called after finish so the closing transition uses these slide animations in place
            // of the default ones.
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            close();
        }
    }

    /**
     * 按返回键确认退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the same test as onBackClick, so the hardware back key and the on-screen back view
        // behave alike.
        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction()==KeyEvent.ACTION_DOWN)
        {
            if (editTextTitle.getText().toString().isEmpty() &&
                    editTextContent.getText().toString().isEmpty() &&
                    arrUploadImages.size() == 0) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            } else {
                close();
            }
            // 返回键已处理，不再交给系统关闭页面
            return true;
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks before leaving a non-empty form. Confirm finishes with the same slide animation as a
     * direct exit, and cancel only dismisses the dialog, so the form and any images stay as they
     * were.
     */
    public void close(){
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("未保存的资料会丢失，确认退出吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @OnClick(R.id.add_picture)
    public void onAddPictureClick() {
        // The which index matches the position in items: 0 opens the multi-image gallery picker
        // and 1 opens the system camera.
        new AlertDialog.Builder(this)
                .setTitle("请选择：")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intent = new Intent(StoreNewActivity.this, MultiImageSelectorActivity.class);
                                // whether show camera
                                intent.putExtra("show_camera", true);
                                // max select image amount
                                intent.putExtra("max_select_count", 9);
                                // select mode
                                intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
                                startActivityForResult(intent, REQUEST_IMAGE);
                                break;
                            case 1:
                                Intent intentFromCapture = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // 判断存储卡是否可以用，可用进行存储
                                if (CommonUtils.isExitsSdcard()) {
                                    // The camera writes the full-size photo to one fixed file, so
                                    // each capture overwrites the last one. saveAndUpload has
                                    // already turned earlier photos into their own UploadImage
                                    // paths.
                                    intentFromCapture.putExtra(
                                            MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(Environment
                                                    .getExternalStorageDirectory(),
                                                    IMAGE_FILE_NAME)));
                                }

                                startActivityForResult(intentFromCapture,
                                        CAMERA_REQUEST_CODE);
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
    /**
     * The order must match the switch cases in onAddPictureClick. Field initializers run when the
     * activity is constructed, so the array is set before any tap can open the dialog.
     */
    private String[] items = new String[]{ "选择本地图片", "拍照" };

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The check is on the result code alone, whatever request started the screen. Missing lng
        // or lat extras fall back to the current values.
        if (resultCode == 20) {
            lng = data.getDoubleExtra("lng", lng);
            lat = data.getDoubleExtra("lat", lat);
            textViewLocation.setText(String.valueOf(lng) + "," + String.valueOf(lat));
        }
        // Starts empty, so cancelled results, location results and unknown request codes reach
        // saveAndUpload with nothing, and it returns at once.
        List<String> images = new ArrayList<String>();
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    Log.d("CAMERA_REQUEST_CODE", String.valueOf(resultCode));
                    if (CommonUtils.isExitsSdcard()) {
                        File tempFile = new File(
                                Environment.getExternalStorageDirectory(),
                                IMAGE_FILE_NAME);
                        Logger.d(String.valueOf(Uri.fromFile(tempFile)));
                        // Common.getPath turns the file Uri of the fixed capture file back into a
                        // path for saveAndUpload.
                        images.add(Common.getPath(Common.applicationContext, Uri.fromFile(tempFile)));
                    } else {
                        Toast.makeText(Common.applicationContext, "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case REQUEST_IMAGE:
                    Log.d("RESULT_REQUEST_CODE", String.valueOf(resultCode));
                    if (resultCode == RESULT_OK) {
                        // The selector returns the chosen file paths under select_result.
                        images = data.getStringArrayListExtra("select_result");

                        for (int i = 0; i < images.size(); i++) {
                            Log.d("path", images.get(i));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Runs for every result, and an empty list costs nothing.
        saveAndUpload(images);

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 压缩所选图片并上传到OSS，最多9张
     *
     * @param lsPaths 本地图片路径
     */
    private void saveAndUpload(List<String> lsPaths) {
        if (lsPaths.isEmpty()) {
            return;
        }
        // Entries before this index came in an earlier batch, whose uploads are already started.
        int first = arrUploadImages.size();
        for (int i = 0; i < lsPaths.size(); i++) {
            if (arrUploadImages.size() >= 9) {
                Toast.makeText(StoreNewActivity.this, "最多可以添加9张图片", Toast.LENGTH_SHORT).show();
                break;
            }
            UploadImage uploadImage = new UploadImage();
            uploadImage.path = Common.getimage(lsPaths.get(i));
            arrUploadImages.add(uploadImage);
        }
        // The slot size comes from the grid width, read once per call. For example, width 900
        // gives slots of 300 by 300. getWidth returns 0 before the grid has been laid out.
        final int width = gridLayoutImages.getWidth();
        final int height = width / 3;

        for (int i = first; i < arrUploadImages.size(); i++) {
            if (!arrUploadImages.get(i).isUploaded) {
                final UploadImage uploadImage = arrUploadImages.get(i);
                final String strFilename = uploadImage.path;
                // The extension keeps its dot, so "/a/b.jpg" gives ".jpg". A path with no '.'
                // makes lastIndexOf return -1, and substring then throws.
                final String ext = strFilename.substring(strFilename.lastIndexOf("."));

                SimpleDateFormat df2 = new SimpleDateFormat("yyyy/MM/");

                // The key is a year/month prefix, then the random UUID as 32 hex digits without
                // dashes, then the extension, so keys do not collide between images or batches.
                final String ossFileName = df2.format(new Date()) + UUID.randomUUID().toString().replace("-", "") + ext;
                Logger.t("ossfilename").d(ossFileName);
                final OSSFile ossFile = ossService.getOssFile(bucket, ossFileName);
                try {
                    Logger.t("local_path").d(strFilename);
                    // A failure here is only logged, and the upload below is still started.
                    ossFile.setUploadFilePath(strFilename, "raw/binary");
                } catch (Exception e) {
                    Logger.d(e.toString());
                }
                // Because the delete listener sits on slot i's own view, finalI always equals the
                // slot index it deletes, even after entries have shifted.
                final int finalI = i;
                Logger.d(String.valueOf(finalI));
                RelativeLayout relativeLayout = relatives.get(finalI);
                final ImageView imageView = imageviews.get(finalI);
                ImageView imageViewDel = imageviewDels.get(finalI);
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                lp.width = width / 3;
                lp.height = height;
                imageView.setLayoutParams(lp);

                ViewGroup.LayoutParams relative = relativeLayout.getLayoutParams();
                relative.width = width / 3;
                relative.height = height;
                relativeLayout.setLayoutParams(relative);
                // Deleting slot k removes entry k and shifts the later entries down one slot.
                // Slots from k to 8 are then redrawn: slots that still have an entry reload its
                // thumbnail, and the rest are hidden and reset to the default image. For example,
                // with 3 images, deleting slot 0 moves entries 1 and 2 into slots 0 and 1 and
                // hides slot 2. An entry that is still uploading has no url yet, so its new slot
                // shows the placeholder until onSuccess redraws it.
                imageViewDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(StoreNewActivity.this);
                        builder.setTitle("取消上传图片：");
                        builder.setMessage("您确定不上传这张图片吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                arrUploadImages.remove(finalI);
                                for (int j = finalI; j < 9; j++) {
                                    if (j < arrUploadImages.size()) {
                                        UploadImage uploadImageTemp = arrUploadImages.get(j);
                                        ImageView imageViewTemp = imageviews.get(j);
                                        Glide.with(StoreNewActivity.this).load(uploadImageTemp.url + "@!thumbnail-t")
                                                .placeholder(R.mipmap.default_image)
                                                .dontAnimate()
                                                .into(imageViewTemp);
                                    } else {
                                        RelativeLayout relativeLayoutTemp = relatives.get(j);
                                        ImageView imageViewTemp = imageviews.get(j);

                                        relativeLayoutTemp.setVisibility(View.GONE);
                                        imageViewTemp.setImageResource(R.mipmap.default_image);
                                    }
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    }
                });
                // The slot is shown as soon as the upload starts, before any thumbnail has
                // arrived.
                relativeLayout.setVisibility(View.VISIBLE);
                ossFile.uploadInBackground(new SaveCallback() {
                    @Override
                    public void onSuccess(String objectKey) {
                        Logger.t("upload").d(objectKey);
                        // Switches to the UI thread before changing the entry or any view, so the
                        // list is only touched from that thread.
                        StoreNewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // save_url holds the bare object key, which onSendClick checks and
                                // sends, while url is the full address used for thumbnails.
                                uploadImage.save_url = ossFileName;
                                uploadImage.url = Common.domainImage + "/" + uploadImage.save_url;
                                uploadImage.isUploaded = true;
                                // The entry may have moved to an earlier slot, or been deleted,
                                // while it was uploading.
                                int index = arrUploadImages.indexOf(uploadImage);
                                if (index >= 0) {
                                    Glide.with(Common.applicationContext).load(uploadImage.url + "@!thumbnail-t")
                                            .placeholder(R.mipmap.default_image)
                                            .dontAnimate()
                                            .into(imageviews.get(index));
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(String objectKey, int byteCount, int totalSize) {

                    }

                    @Override
                    public void onFailure(String objectKey, OSSException error) {
                        Log.d("upload failed", error.toString());
                        StoreNewActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Common.applicationContext, "图片上传失败，请删除后重新添加", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                // Runs right after the upload is started, not when it finishes.
                Log.d("uploaded", Common.strSavePath+ strFilename);
            }
        }
    }

    @OnClick(R.id.send)
    public void onSendClick() {
        // Posts the form. On status 0 the server's message is shown and the screen closes. Other
        // statuses show the message and keep the form open. An image without a save_url (upload
        // still running or failed) keeps the form from being sent.
        for (int i = 0; i < arrUploadImages.size(); i++) {
            // With 3 images where the second failed or is still uploading, this shows the toast
            // and sends nothing.
            if (arrUploadImages.get(i).save_url == null) {
                Toast.makeText(this, "图片未上传完成", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        final String url = Common.domain + "/store/new";

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Logger.t("response").json(response);
                            JSONObject json = new JSONObject(response);
                            int status = json.getInt("status");
                            switch (status) {
                                case 0:
                                    Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                                    // The caller is handed the custom result code 200 rather than
                                    // RESULT_OK.
                                    StoreNewActivity.this.setResult(200);
                                    StoreNewActivity.this.finish();
                                    break;
                                default:
                                    // On a non-zero status the form stays open with everything the
                                    // user entered.
                                    Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (Exception e) {
                            Log.d("error", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", editTextTitle.getText().toString());
                params.put("description", editTextContent.getText().toString());
                params.put("address", editTextAddress.getText().toString());
                params.put("phone1", editTextPhone1.getText().toString());
                params.put("phone2", editTextPhone2.getText().toString());
                // Sends the name string of the selected tag as shown in the spinner, not a
                // position or id.
                params.put("tag", spinnerTag.getSelectedItem().toString());
                params.put("lng", String.valueOf(lng));
                params.put("lat", String.valueOf(lat));

                // images holds a JSON array string of {"url": save_url} objects in slot order. For
                // example, two images give [{"url":"k1"},{"url":"k2"}], and no images give "[]".
                JSONArray jsonArray = new JSONArray();
                try {
                    for (int i = 0; i < arrUploadImages.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("url", arrUploadImages.get(i).save_url);
                        jsonArray.put(jsonObject);
                    }
                } catch (Exception e) {
                    Logger.d(e.toString());
                }
                params.put("images", jsonArray.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The NONCE header is added only when a user is set, so without one the request
                // goes out with no extra headers.
                if (Common.user != null) {
                    headers.put("NONCE", Common.user.nonce);
                }
                return headers;
            }
        };
        // Add the request to the RequestQueue.
        Common.requestQueue.add(stringRequest);
    }

    @OnClick(R.id.location)
    public void onLocationClick() {
        Intent intent = new Intent(this, MapActivity.class);
        intent.putExtra("lng", lng);
        intent.putExtra("lat", lat);
        startActivityForResult(intent, 20);
    }


}
