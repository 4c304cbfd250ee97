/*
 * Edits an existing store activity. On start it fetches the activity's name, description, dates
 * and images from the server and fills the form; the user can then change them, add a picture from
 * a gallery picker or the camera, and post the form back or remove the activity. Pictures live in
 * arrUploadImages, whose index k matches slot k of the parallel view lists relatives, imageviews
 * and imageviewDels. initData and saveAndUpload append to it, and the delete dialogs remove from
 * it and shift the slots. New pictures upload to an OSS bucket in the background, and onSendClick
 * waits until every entry has a save_url.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

/**
 * The three fields of view-injected widgets below and the nine image slots found in onCreate all
 * come from the layout set there, so neither kind can be reached before setContentView.
 */
public class StoreActivityEditActivity extends Activity {
    /* 拍照临时文件 */
    private static final String IMAGE_FILE_NAME = "photo_temp.jpg";
    /* 请求识别码 */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int RESULT_REQUEST_CODE = 2;
    private static final int SELECT_PIC_KITKAT = 3;
    /**
     * onActivityResult matches only CAMERA_REQUEST_CODE and REQUEST_IMAGE; a result under any
     * other code reaches saveAndUpload with an empty list and changes nothing.
     */
    private static final int REQUEST_IMAGE = 4;

    /**
     * Set once in onCreate and used by saveAndUpload to build a file object for each upload.
     */
    private OSSService ossService;
    private OSSBucket bucket;
    /**
     * Read from the launching intent and sent with the load, save and remove requests.
     */
    private String activityId;
    /**
     * One entry per shown picture, in slot order; an entry whose save_url is null has not finished
     * uploading.
     */
    ArrayList<UploadImage> arrUploadImages = new ArrayList<>();
    /**
     * Each of these three lists is filled with nine views in onCreate, and index k in all three is
     * the same grid slot: its container, its thumbnail and its delete button.
     */
    ArrayList<RelativeLayout> relatives = new ArrayList<>();
    ArrayList<ImageView> imageviews = new ArrayList<>();
    ArrayList<ImageView> imageviewDels = new ArrayList<>();

    /**
     * The order matters, because onAddPictureClick treats index 0 as the gallery picker and index
     * 1 as the camera.
     */
    private String[] items = new String[] { "选择本地图片", "拍照" };

    /**
     * Filled by ButterKnife.inject in onCreate and nulled by ButterKnife.reset in onDestroy.
     */
    @InjectView(R.id.edittext_title) EditText editTextTitle;
    @InjectView(R.id.edittext_content) EditText editTextContent;
    @InjectView(R.id.begin_at) TextView textViewBeginAt;

    @InjectView(R.id.finish_at) TextView textViewFinishAt;

    @InjectView(R.id.images) GridLayout gridLayoutImages;

    @InjectView(R.id.send) TextView textViewSend;

    /**
     * setContentView must come before inject and the findViewById calls, which search that layout.
     * initData runs last because its response handler writes into the injected fields and the slot
     * lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_activity_edit);

        EventBus.getDefault().register(this);

        ButterKnife.inject(this);

        // The service and bucket are kept in fields so that each upload in saveAndUpload reuses
        // them instead of looking them up again.
        ossService = OSSServiceProvider.getService();
        bucket = ossService.getOssBucket("xiaoqu21");

        activityId = getIntent().getStringExtra("activity_id");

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

    @Override
    protected void onDestroy() {
        // reset nulls the injected fields through the generated injector, and unregistering before
        // super.onDestroy leaves the bus holding no reference to this activity.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus's register looks for onEvent methods on the subscriber; this one accepts any posted
     * event and does nothing with it.
     */
    public void onEvent(Object event) {

    }

    /**
     * When the title, the content and the image list are all empty, the screen closes at once with
     * the slide animation; otherwise close asks for confirmation first.
     */
    @OnClick(R.id.back)
    public void onBackClick() {
        if (editTextTitle.getText().toString().isEmpty()
            && editTextContent.getText().toString().isEmpty()
            && arrUploadImages.size() == 0) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//复写onkeydown，否则点击Back键退出后不会有动画
        // Only the back key's down event is handled here, with the same rule as onBackClick; the
        // up event and every other key go to super.
        if (keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
            if (editTextTitle.getText().toString().isEmpty()
                && editTextContent.getText().toString().isEmpty()
                && arrUploadImages.size() == 0) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            } else {
                close();
            }
            // 返回键已处理，不再交给系统关闭页面
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming dismisses the dialog and finishes with the slide animation; cancelling only
     * dismisses it, so the edits stay on screen.
     */
    public void close() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("未保存的资料会丢失，确认退出吗？");
        // 设置提示框的标题
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create().show();
    }

    /**
     * Loads the activity by id with a GET request and fills the form when the reply arrives;
     * Volley delivers its listeners on the main thread, so they can touch views directly. A
     * non-zero status shows the server's message, and any parse or view error is caught and only
     * logged, leaving the form filled as far as it got.
     */
    public void initData() {
        String url = Common.domain + "/store/activityinfo?activity_id=" + activityId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Logger.t("response").json(s);
                    JSONObject json = new JSONObject(s);
                    int status = json.getInt("status");
                    // Status 0 is success: data holds name, description, begin_at, finish_at and
                    // an images array whose objects carry save_url and url.
                    if (status == 0) {
                        JSONObject jsonObject = json.getJSONObject("data");
                        editTextTitle.setText(Common.getJsonString(jsonObject, "name"));
                        editTextContent.setText(Common.getJsonString(jsonObject, "description"));
                        textViewBeginAt.setText(Common.getJsonString(jsonObject, "begin_at"));
                        textViewFinishAt.setText(Common.getJsonString(jsonObject, "finish_at"));

                        // The grid width is read when the response arrives. If layout has not run
                        // yet, getWidth() returns 0 and the window's width, which the grid fills,
                        // stands in for it. For example, a width of 900 gives each slot 300 by 300.
                        JSONArray jsonArray = jsonObject.getJSONArray("images");
                        int width = gridLayoutImages.getWidth();
                        if (width == 0) {
                            width = getResources().getDisplayMetrics().widthPixels;
                        }
                        int height = width / 3;
                        // Server image i goes into slot i. It is marked uploaded and already has
                        // its save_url, so onSendClick accepts it and will send that key back
                        // unchanged.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            UploadImage uploadImage = new UploadImage();
                            uploadImage.isUploaded = true;
                            uploadImage.save_url = Common.getJsonString((JSONObject) jsonArray.get(i), "save_url");
                            uploadImage.url = Common.getJsonString((JSONObject) jsonArray.get(i), "url");
                            arrUploadImages.add(uploadImage);
                            final int finalI = i;

                            RelativeLayout relativeLayout = relatives.get(finalI);
                            ImageView imageView = imageviews.get(finalI);
                            final ImageView imageViewDel = imageviewDels.get(finalI);

                            // The thumbnail and its container are both sized to a third of the
                            // width by a third, so the nine slots make a three-column grid.
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            layoutParams.width = width / 3;
                            layoutParams.height = height;
                            imageView.setLayoutParams(layoutParams);

                            ViewGroup.LayoutParams layoutParamsRel = relativeLayout.getLayoutParams();
                            layoutParamsRel.width = width / 3;
                            layoutParamsRel.height = height;
                            relativeLayout.setLayoutParams(layoutParamsRel);

                            // The delete button of slot i captures i. On confirmation it removes
                            // that entry and redraws slots i to 8: later entries load one slot
                            // earlier and slots past the list's end are hidden. For example, with
                            // three images and slot 1 deleted, the list drops to two, slot 1 shows
                            // the former third image, and slots 2 to 8 are hidden and reset to the
                            // default image.
                            imageViewDel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new AlertDialog.Builder(StoreActivityEditActivity.this).setTitle("取消上传图片：").setMessage("您确定不上传这张图片吗？").
                                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // remove(int) removes by position, so the entries
                                                    // after finalI each move down by one.
                                                    arrUploadImages.remove(finalI);

                                                    for (int j = finalI; j < 9; j++) {
                                                        if (j < arrUploadImages.size()) {
                                                            UploadImage uploadImageTemp = arrUploadImages.get(j);
                                                            ImageView imageViewTemp = imageviews.get(j);

                                                            Glide.with(StoreActivityEditActivity.this).
                                                                    load(uploadImageTemp.url + "@!thumbnail-t").
                                                                    placeholder(R.mipmap.default_image).
                                                                    dontAnimate().
                                                                    into(imageViewTemp);
                                                        } else {
                                                            RelativeLayout relativeLayoutTemp = relatives.get(j);
                                                            ImageView imageViewTemp = imageviews.get(j);

                                                            // Resetting the image as well as hiding the slot
                                                            // keeps an old thumbnail from showing if the slot is
                                                            // used again.
                                                            relativeLayoutTemp.setVisibility(View.GONE);
                                                            imageViewTemp.setImageResource(R.mipmap.default_image);
                                                        }

                                                    }
                                                    dialog.dismiss();
                                                }
                                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                }
                            });

                            // The slot is made visible, then the thumbnail loads from the url plus
                            // the fixed "@!thumbnail-t" suffix, with the default image as a
                            // placeholder; dontAnimate skips Glide's fade-in.
                            relatives.get(i).setVisibility(View.VISIBLE);

                            Glide.with(StoreActivityEditActivity.this).
                                    load(uploadImage.url + "@!thumbnail-t").
                                    placeholder(R.mipmap.default_image).
                                    dontAnimate().
                                    into(imageviews.get(i));


                        }
                    } else {
                        // A non-zero status leaves the form empty and shows the server's own
                        // message text.
                        Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Log.d("error", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley calls this for network failures and error HTTP responses; the form stays
                // empty and only a toast is shown.
                Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The images value is one string holding a JSON array of url objects, one per
                // entry in list order, and "[]" when there are no images.
                Map<String, String> params = new HashMap<>();
                params.put("store_id", activityId);
                params.put("name", editTextTitle.getText().toString());
                params.put("description", editTextContent.getText().toString());
                params.put("begin_at", textViewBeginAt.getText().toString());
                params.put("finish_at", textViewFinishAt.getText().toString());
                //[{"url":"1231231312"},{"url":"123123123"},{"url":"1223232323"}]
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

            // The NONCE header is added only when Common.user is set; without a user the request
            // goes with no extra header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                if (Common.user != null) {
                    headers.put("NONCE", Common.user.nonce);
                }
                return headers;
            }
        };

        // add only queues the request, so both listeners run later, after onCreate has returned.
        Common.requestQueue.add(stringRequest);
    }

    /**
     * Offers two sources. Both start an activity for a result, and onActivityResult passes the
     * returned path or paths to saveAndUpload.
     */
    @OnClick(R.id.add_picture)
    public void onAddPictureClick() {
        //选择图片
        new AlertDialog.Builder(this).
                setTitle("请选择：").
                setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case 0:
                                // The gallery picker shows a camera tile, allows one pick in multi
                                // mode, and returns under REQUEST_IMAGE with the paths listed in
                                // EXTRA_RESULT.
                                Intent intent = new Intent(StoreActivityEditActivity.this, MultiImageSelectorActivity.class);
                                // whether show camera
                                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                                // max select image amount
                                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
                                // select mode (MultiImageSelectorActivity.MODE_SINGLE OR MultiImageSelectorActivity.MODE_MULTI)
                                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
                                startActivityForResult(intent, REQUEST_IMAGE);
                                break;
                            case 1:
                                // The camera writes to IMAGE_FILE_NAME in external storage only
                                // when a card is present. onActivityResult reads back that same
                                // fixed path, so each new shot replaces the last.
                                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // 判断存储卡是否可以用，可用进行存储
                                if (CommonUtils.isExitsSdcard()) {
                                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                                }

                                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                                break;
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * images stays empty after a cancel, after a picker result other than RESULT_OK, or for an
     * unknown request code, and saveAndUpload then returns without change.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<String> images = new ArrayList<>();
        // 结果码不等于取消时候
        if ( resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    Log.d("CAMERA_REQUEST_CODE", String.valueOf(resultCode));

                    // The camera branch reads the fixed temp file instead of data, because with
                    // EXTRA_OUTPUT set the photo is written to that file. Common.getPath turns the
                    // file uri into the local path that saveAndUpload expects.
                    if (CommonUtils.isExitsSdcard()) {
                        File tempFile = new File(
                                Environment.getExternalStorageDirectory(),
                                IMAGE_FILE_NAME);

                        Logger.d(String.valueOf(Uri.fromFile(tempFile)));
                        images.add(Common.getPath(Common.applicationContext, Uri.fromFile(tempFile)));
                    } else {
                        Toast.makeText(Common.applicationContext, "未找到存储卡，无法存储照片！",Toast.LENGTH_LONG).show();
                    }
                    break;
                case REQUEST_IMAGE:
                    Log.d("RESULT_REQUEST_CODE", String.valueOf(resultCode));
                    if (resultCode == RESULT_OK) {
                        // The picker returns absolute paths, which replace the empty list; each
                        // one is logged before the upload step.
                        images = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);//图片列表
                        for (int i = 0; i < images.size(); i++) {
                            Log.d("path", images.get(i));
                        }
                    }
                    break;
            }
        }

        saveAndUpload(images);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds the picked paths, capped at one image in total, then starts an upload for every added
     * entry. An empty list returns without doing anything.
     */
    private void saveAndUpload(List<String> images) {
        if (!images.isEmpty()) {
            // Entries before this index are loaded from the server or came in an earlier pick,
            // whose upload is already started.
            int first = arrUploadImages.size();
            // The cap is checked before each add, so with an empty list exactly one of several
            // picks is added and a toast reports the rest; after initData has loaded one image,
            // none is added.
            for (int i = 0; i < images.size(); i++) {
                if (arrUploadImages.size() >= 1) {
                    Toast.makeText(StoreActivityEditActivity.this, "最多可以添加1张图片", Toast.LENGTH_SHORT).show();
                    break;
                }
                UploadImage uploadImage = new UploadImage();
                // Common.getimage turns the picked path into the path stored on the entry, and
                // that stored path is what gets uploaded.
                uploadImage.path = Common.getimage(images.get(i));
                arrUploadImages.add(uploadImage);
            }

            // Each slot gets a third of the grid's current width in both directions, matching the
            // three-column sizing in initData.
            int width = gridLayoutImages.getWidth();
            int height = width / 3;
            // Only entries appended by this call are visited, and isUploaded also skips any entry
            // already marked done.
            for (int i = first; i < arrUploadImages.size(); i++) {
                if (arrUploadImages.get(i).isUploaded) {
                    continue;
                }

                final UploadImage uploadImage = arrUploadImages.get(i);

                final String strFilename = uploadImage.path;
                // The object key keeps the file's extension after a year/month folder and a
                // dash-free random UUID, so keys from separate picks do not clash in practice; a
                // .jpg path gives the year/month folder, 32 hex digits and .jpg.
                String ext = strFilename.substring(strFilename.lastIndexOf("."));
                SimpleDateFormat df2 = new SimpleDateFormat("yyyy/MM/");
                final String ossFileName = df2.format(new Date()) + UUID.randomUUID().toString().replace("-", "") + ext;

                Logger.t("ossfilename").d(ossFileName);
                final OSSFile ossFile = ossService.getOssFile(bucket, ossFileName);
                try {
                    Logger.t("local_path").d(strFilename);
                    // If setting the upload path fails, the error is only logged and the upload
                    // below is still started.
                    ossFile.setUploadFilePath(strFilename, "raw/binary");
                } catch (Exception e) {
                    Logger.d(e.toString());
                }
                final int finalI = i;
                Logger.d(String.valueOf(finalI));
                RelativeLayout relativeLayout = relatives.get(finalI);
                final ImageView imageView = imageviews.get(finalI);
                final ImageView imageViewDel = imageviewDels.get(finalI);

                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = width / 3;
                layoutParams.height = height;
                imageView.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams layoutParamsRel = relativeLayout.getLayoutParams();
                layoutParamsRel.width = width / 3;
                layoutParamsRel.height = height;
                relativeLayout.setLayoutParams(layoutParamsRel);

                // This is the same delete flow as in initData: it removes entry finalI and redraws
                // slots finalI to 8, hiding the slots past the new list size.
                imageViewDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(StoreActivityEditActivity.this).setTitle("取消上传图片：").setMessage("您确定不上传这张图片吗？").
                                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        arrUploadImages.remove(finalI);

                                        for (int j = finalI; j < 9; j++) {
                                            if (j < arrUploadImages.size()) {
                                                UploadImage uploadImageTemp = arrUploadImages.get(j);
                                                ImageView imageViewTemp = imageviews.get(j);

                                                Glide.with(StoreActivityEditActivity.this).
                                                        load(uploadImageTemp.url + "@!thumbnail-t").
                                                        placeholder(R.mipmap.default_image).
                                                        dontAnimate().
                                                        into(imageViewTemp);
                                            } else {
                                                RelativeLayout relativeLayoutTemp = relatives.get(j);
                                                ImageView imageViewTemp = imageviews.get(j);

                                                relativeLayoutTemp.setVisibility(View.GONE);
                                                imageViewTemp.setImageResource(R.mipmap.default_image);
                                            }

                                        }
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                });

                // The slot is shown before the upload starts, so the user can delete the entry
                // while the upload is still running.
                relativeLayout.setVisibility(View.VISIBLE);
                ossFile.uploadInBackground(new SaveCallback() {

                    @Override
                    public void onSuccess(String s) {
                        Logger.t("upload").d(s);
                        // The SaveCallback may run off the UI thread, so the field updates and the
                        // Glide load are posted to it. On failure save_url stays null, and send is
                        // refused while it is.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // save_url is the bare key that onSendClick sends, and url joins
                                // it to Common.domainImage for display.
                                uploadImage.save_url = ossFileName;
                                uploadImage.url = Common.domainImage + "/" + uploadImage.save_url;
                                uploadImage.isUploaded = true;
                                // The image may have been deleted while it was uploading.
                                int index = arrUploadImages.indexOf(uploadImage);
                                if (index >= 0) {
                                    // Glide runs with the application context here, so the load
                                    // follows the application's lifecycle rather than this
                                    // activity's.
                                    Glide.with(Common.applicationContext).
                                            load(uploadImage.url + "@!thumbnail-t").
                                            placeholder(R.mipmap.default_image).
                                            dontAnimate().
                                            into(imageviews.get(index));
                                }
                            }
                        });

                    }

                    @Override
                    public void onProgress(String s, int i, int i2) {
                    }

                    @Override
                    public void onFailure(String s, OSSException e) {
                        // After a failure the entry stays in the list with no save_url, so the
                        // user must delete it before send will pass.
                        Log.d("upload failed", e.toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Common.applicationContext, "图片上传失败，请删除后重新添加", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                // This runs as soon as uploadInBackground returns, before the upload has finished.
                Log.d("uploaded", Common.strSavePath + strFilename);
            }
        } else {
            return;
        }
    }

    @OnClick(R.id.send)
    public void onSendClick() {
        if(editTextTitle.getText().toString().length() < 4) {
            Toast.makeText(StoreActivityEditActivity.this, "活动名称不能少于4个汉字", Toast.LENGTH_SHORT).show();
            return;
        }

        if(editTextContent.getText().toString().isEmpty()) {
            Toast.makeText(StoreActivityEditActivity.this, "活动详情描述不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // An image without a save_url is still uploading, or its upload failed.
        for (int i = 0; i < arrUploadImages.size(); i++) {
            if (arrUploadImages.get(i).save_url == null) {
                Toast.makeText(StoreActivityEditActivity.this, "图片未上传完成", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // On status 0 the screen returns result code 20 with its launching intent and finishes;
        // any other status shows the server's message and the screen stays.
        String url = Common.domain + "/store/activityedit";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Logger.t("response").json(s);
                    JSONObject json = new JSONObject(s);
                    int status = json.getInt("status");
                    switch (status) {
                        case 0:
                            setResult(20, getIntent());
                            finish();
                            break;
                        default:
                            Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Exception e) {
                    Log.d("error", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            // A network failure leaves the form as it is, so the user can press send again.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The form goes as POST fields; images holds a JSON array of save_url keys as a
                // single string, and "[]" when there are no images.
                Map<String, String> params = new HashMap<>();
                params.put("activity_id", activityId);
                params.put("name", editTextTitle.getText().toString());
                params.put("description", editTextContent.getText().toString());
                params.put("begin_at", textViewBeginAt.getText().toString());
                params.put("finish_at", textViewFinishAt.getText().toString());
                //[{"url":"1231231312"},{"url":"123123123"},{"url":"1223232323"}]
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
                Map<String, String> headers = new HashMap<>();
                if (Common.user != null) {
                    headers.put("NONCE", Common.user.nonce);
                }
                return headers;
            }
        };

        Common.requestQueue.add(stringRequest);
    }

    /**
     * The begin_at text must be year-month-day split by "-", otherwise the indexing or parsing
     * throws before the dialog opens. DatePicker months count from 0, so the stored month is
     * lowered by one on open and raised by one on set: a stored month of 3 opens at index 2, and
     * picking index 2 writes 3 back.
     */
    @OnClick(R.id.begin_datepicker)
    public void onBeginDateClick() {
        String[] array = textViewBeginAt.getText().toString().split("-");
        String year = array[0];
        String month = array[1];
        String day = array[2];

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                // The date is written without zero padding, and the split and parse above read it
                // back in the same way.
                textViewBeginAt.setText(y + "-" + (m + 1) + "-" + d);
            }
        }, Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
        datePickerDialog.show();
    }

    @OnClick(R.id.finish_datepicker)
    public void onFinishDateClick() {
        // Same flow as the begin picker, applied to finish_at.
        String[] array = textViewFinishAt.getText().toString().split("-");
        String year = array[0];
        String month = array[1];
        String day = array[2];

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                textViewFinishAt.setText(y + "-" + (m + 1) + "-" + d);
            }
        }, Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
        datePickerDialog.show();
    }

    /**
     * Nothing is sent until the user confirms; confirming posts only the activity id to
     * activityremove. Success shows the server's message, returns result code 20 and leaves with
     * the slide animation; any other status shows the message and the screen stays.
     */
    @OnClick(R.id.remove)
    public void onRemoveClick() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认要删除这条优惠活动吗？");

        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String url = Common.domain + "/store/activityremove";

                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            Logger.t("response").json(s);
                            JSONObject json = new JSONObject(s);
                            int status = json.getInt("status");
                            switch (status) {
                                case 0:
                                    Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                                    setResult(20, getIntent());
                                    finish();
                                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                                    break;
                                default:
                                    Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                                    break;
                            }

                        } catch (Exception e) {
                            Log.d("error", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    public Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("activity_id", activityId);
                        return params;
                    }

                    // The headers are the same as for the load and save requests: NONCE only when
                    // a user is set.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        if (Common.user != null) {
                            headers.put("NONCE", Common.user.nonce);
                        }
                        return headers;
                    }
                };

                // The dialog is already dismissed here, so the reply arrives with no dialog on
                // screen.
                Common.requestQueue.add(stringRequest);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
