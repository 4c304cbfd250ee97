/*
 * Edits an existing forum topic, with up to nine images. onCreate reads the topic id, gathers nine
 * image slots (container, thumbnail and delete icon) and calls initData, which fetches the topic
 * and fills the title, content and slots. Picking from the gallery or camera returns through
 * onActivityResult to saveAndUpload, which appends entries and uploads each one to OSS in the
 * background. Slot i always shows entry i of arrUploadImages, and the delete handlers shift later
 * entries down to keep that so. onSendClick refuses to post while any entry is still uploading,
 * then sends title, content and storage paths and finishes with result code 2.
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

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumEditActivity extends Activity {
    /**
     * These four fields are filled by ButterKnife.inject in onCreate and set back to null by
     * ButterKnife.reset in onDestroy, so they are only usable between those calls.
     */
    @InjectView(R.id.edittext_title)
    EditText editTextTitle;
    @InjectView(R.id.edittext_content)
    EditText editTextContent;
    @InjectView(R.id.images)
    GridLayout gridLayoutImages;
    @InjectView(R.id.send)
    TextView textViewSend;

    /**
     * Read from the launching intent in onCreate; used both in the GET URL of initData and as the
     * topic_id parameter of the edit request.
     */
    private String topicId;

    /**
     * Images in slot order, capped at nine by saveAndUpload. Entries loaded from the server start
     * with isUploaded true and a save_url; entries added locally carry a file path and turn
     * uploaded only in the upload success callback.
     */
    ArrayList<UploadImage> arrUploadImages = new ArrayList<>();
    /**
     * These three lists run in parallel: index i in each names the container, thumbnail and delete
     * icon of the same slot, and each holds nine views after onCreate.
     */
    ArrayList<RelativeLayout> relatives = new ArrayList<>();
    ArrayList<ImageView> imageviews = new ArrayList<>();
    ArrayList<ImageView> imageviewDels = new ArrayList<>();
    /**
     * The order matters: the chooser's which value 0 opens the image selector and 1 opens the
     * camera, matching the switch in onAddPictureClick.
     */
    private String[] items = { "选择本地图片", "拍照" };

    private static final int RESULT_REQUEST_CODE = 2;
    //用来标识请求照相功能的activity
    private static final int CAMERA_REQUEST_CODE = 1;
    //用来标识请求gallery的activity
    private static final int IMAGE_REQUEST_CODE = 0;

    private static final int SELECT_PIC_KITKAT = 3;
    //拍照的照片存储位置
    private static final String IMAGE_FILE_NAME = "photo_temp.jpg";

    /**
     * Request code for the multi-image selector; onActivityResult reads its "select_result" extra.
     */
    private static final int REQUEST_IMAGE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_edit);
        EventBus.getDefault().register(this);
        // Injection must follow setContentView, because the injector finds views in the inflated
        // layout.
        ButterKnife.inject(this);

        // The service and bucket are stored for saveAndUpload, which creates every OSS file from
        // them.
        ossService = OSSServiceProvider.getService();
        bucket = ossService.getOssBucket("xiaoqu21");

        Intent intent = getIntent();
        topicId = intent.getStringExtra("topic_id");

        // Slots are added in layout order, so the first image goes to relative1, image1 and del1.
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

        // Runs last, because its response fills slots by index from the lists built above.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in onCreate.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Gives the registered activity an event method; its body is empty, so whatever is posted has
     * no effect here.
     */
    public void onEvent(Object event) {
    }

    /**
     * Leaves at once only when title, content and image list are all empty; otherwise close asks
     * first. Once initData has loaded a topic, the form is normally not empty, so the dialog
     * shows.
     */
    @OnClick(R.id.back)
    public void onBackClick() {
        if (editTextTitle.getText().toString().isEmpty() && editTextContent.getText().toString().isEmpty() && arrUploadImages.size() == 0) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule as onBackClick; a handled Back is not passed on, so the default back handling
        // doesn't close the screen behind the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (editTextTitle.getText().toString().isEmpty() && editTextContent.getText().toString().isEmpty() && arrUploadImages.size() == 0) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            } else {
                close();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirmation before leaving: confirm finishes with the same slide animation as a direct
     * exit, and cancel only dismisses, keeping the edits.
     */
    public void close() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ForumEditActivity.this);
        builder.setMessage("未保存的资料会丢失，确认退出吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ForumEditActivity.this.finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Fetches the topic with a GET request on Common.requestQueue; the response runs back on the
     * listener and fills the form.
     */
    public void initData() {
        String url = Common.domain + "/forum/topic?topic_id=" + topicId;

        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            int status = json.getInt("status");
                            // Status 0 means success; any other status shows the server's message
                            // and leaves the form empty.
                            switch (status) {
                                case 0:
                                    // Send is enabled here, once the topic's data has arrived.
                                    textViewSend.setEnabled(true);
                                    JSONObject jsonObject = json.getJSONObject("data");
                                    editTextTitle.setText(Common.getJsonString(jsonObject, "title"));
                                    editTextContent.setText(Common.getJsonString(jsonObject, "content"));

                                    // Each element of "images" is an object read for its
                                    // "save_url" and "url" keys.
                                    JSONArray jsonArray = jsonObject.getJSONArray("images");

                                    // The slot size comes from the grid's width when the response
                                    // arrives: a 900 px grid gives 300 × 300 px slots.
                                    int width = gridLayoutImages.getWidth();
                                    int height = width / 3;

                                    // Image i fills slot i, and the view lists hold nine slots.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        UploadImage uploadImage = new UploadImage();
                                        // Marked uploaded because the server already stores these,
                                        // and their save_url is what onSendClick sends back.
                                        uploadImage.isUploaded = true;
                                        uploadImage.save_url = Common.getJsonString((JSONObject) jsonArray.get(i), "save_url");
                                        uploadImage.url = Common.getJsonString((JSONObject) jsonArray.get(i), "url");
                                        arrUploadImages.add(uploadImage);

                                        // Captured so the delete dialog knows which entry and slot
                                        // it belongs to.
                                        final int finalI = i;

                                        RelativeLayout relative = relatives.get(finalI);
                                        ImageView imageview = imageviews.get(finalI);
                                        ImageView imageviewDel = imageviewDels.get(finalI);
                                        ViewGroup.LayoutParams lp = imageview.getLayoutParams();
                                        lp.width = width / 3;
                                        lp.height = height;
                                        imageview.setLayoutParams(lp);
                                        ViewGroup.LayoutParams lpRel = relative.getLayoutParams();
                                        lpRel.width = width / 3;
                                        lpRel.height = height;
                                        relative.setLayoutParams(lpRel);

                                        // Deleting asks for confirmation first; cancel only
                                        // dismisses the dialog.
                                        imageviewDel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                new AlertDialog.Builder(ForumEditActivity.this).setTitle("取消上传图片：").setMessage("您确定不上传这张图片吗？")
                                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                // After removing the entry, the slots from finalI to
                                                                // 8 are refreshed. Slots still backed by an entry
                                                                // reload that entry's thumbnail, and the rest are
                                                                // hidden and reset to the placeholder. With four
                                                                // images, deleting slot 1 makes slots 1 and 2 show
                                                                // the former third and fourth images, and hides slot
                                                                // 3.
                                                                arrUploadImages.remove(finalI);
                                                                // The bound 9 is the slot count.
                                                                for (int temp = finalI; temp < 9; temp++) {
                                                                    if (temp < arrUploadImages.size()) {
                                                                        UploadImage uploadImagetemp = arrUploadImages.get(temp);
                                                                        ImageView imageviewtemp = imageviews.get(temp);

                                                                        Glide.with(ForumEditActivity.this).load(uploadImagetemp.url + "@!thumbnail-t").placeholder(R.mipmap.default_image).dontAnimate().into(imageviewtemp);
                                                                    } else {
                                                                        RelativeLayout relativetemp = relatives.get(temp);
                                                                        ImageView imageviewtemp = imageviews.get(temp);

                                                                        relativetemp.setVisibility(View.GONE);
                                                                        imageviewtemp.setImageResource(R.mipmap.default_image);
                                                                    }
                                                                }
                                                                dialogInterface.dismiss();
                                                            }
                                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                    }
                                                }).show();
                                            }
                                        });

                                        // The slot becomes visible only once it holds an image.
                                        relatives.get(i).setVisibility(View.VISIBLE);

                                        // Loads the url with a suffix appended, shows the
                                        // placeholder until it arrives, and turns off Glide's
                                        // transition animation.
                                        Glide.with(ForumEditActivity.this).load(uploadImage.url + "@!thumbnail-t").placeholder(R.mipmap.default_image).dontAnimate().into(imageviews.get(i));
                                    }

                                    break;
                                default:
                                    Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } catch (Exception e) {
                            // JSON or cast errors are logged and swallowed, which leaves the form
                            // as far as it was filled.
                            e.printStackTrace();
                            Log.d("error", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network errors are ignored here, so the form stays empty and send keeps
                    // whatever state the layout gives it.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });

        // 将构建好的request添加到RequestQueue中
        Common.requestQueue.add(stringRequest);
    }

    /**
     * The chooser starts one of two activities, and both return through onActivityResult.
     */
    @OnClick(R.id.add_picture)
    public void onAddPictureClick() {
        new AlertDialog.Builder(ForumEditActivity.this).setTitle("请选择：")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            //return a list of paths of selected images
                            case 0:
                                // The selector allows up to nine picks no matter how many images
                                // the topic holds; saveAndUpload cuts the total to nine.
                                Intent intent = new Intent(ForumEditActivity.this, MultiImageSelectorActivity.class);
                                // 是否显示拍摄图片
                                intent.putExtra("show_camera", true);
                                // 最大可选择图片数量
                                intent.putExtra("max_select_count", 9);
                                // 选择模式
                                intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);

                                startActivityForResult(intent, REQUEST_IMAGE);
                                break;
                            case 1:
                                // With a storage card, the camera is told to write to
                                // IMAGE_FILE_NAME on external storage, and onActivityResult reads
                                // that same file.
                                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // 判断存储卡是否可用，存储照片文件
                                if (CommonUtils.isExitsSdcard()) {
                                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                                }
                                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);

                                break;
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Collects the returned paths into images and hands them to saveAndUpload for every request
     * code. A cancelled result or an unknown code leaves the list empty, and saveAndUpload then
     * does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<String> images = new ArrayList<>();
        // A cancelled result skips both branches.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    Log.d("CAMERA_REQUEST_CODE", String.valueOf(resultCode));
                    if (CommonUtils.isExitsSdcard()) {
                        File tempFile = new File(
                                Environment.getExternalStorageDirectory(),
                                IMAGE_FILE_NAME);
                        Logger.d(String.valueOf(Uri.fromFile(tempFile)));
                        images.add(Common.getPath(Common.applicationContext, Uri.fromFile(tempFile)));
                    } else {
                        Toast.makeText(Common.applicationContext, "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_LONG).show();
                    }

                    break;
                case REQUEST_IMAGE:
                    Log.d("RESULT_REQUEST_CODE", String.valueOf(resultCode));
                    if (resultCode == RESULT_OK) {
                        // The selector's list replaces the empty one; other result codes keep it
                        // empty.
                        images = data.getStringArrayListExtra("select_result");
                        for (int i = 0; i < images.size(); i++) {
                            Log.d("path", images.get(i));
                        }

                    }


                    break;
            }
        }

        // Called after the switch in every case, so the empty-list check in saveAndUpload is what
        // guards unchanged results.
        saveAndUpload(images);

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs in two passes. First it appends an entry for each path, run through Common.getimage,
     * until the list holds nine. Then, for every entry whose isUploaded is still false, including
     * ones left by earlier calls, it builds a new object key, sizes and shows the slot, wires its
     * delete button and starts a background upload.
     */
    private void saveAndUpload(List<String> images) {
        if (!images.isEmpty()) {
            for (int i = 0; i < images.size(); i++) {
                // Adding stops at nine entries with a toast: with seven images and five picked,
                // two are added and the last three are dropped.
                if (arrUploadImages.size() >= 9) {
                    Toast.makeText(ForumEditActivity.this, "最多可以添加9张图片", Toast.LENGTH_SHORT).show();
                    break;
                }

                UploadImage uploadImage = new UploadImage();
                uploadImage.path = Common.getimage(images.get(i));
                arrUploadImages.add(uploadImage);
            }

            int width = gridLayoutImages.getWidth();
            int height = width / 3;
            for (int i = 0; i < arrUploadImages.size(); i++) {
                if (!arrUploadImages.get(i).isUploaded) {
                    final UploadImage uploadImage = arrUploadImages.get(i);
                    final String strFilename = uploadImage.path;

                    // The extension is taken from the last dot and keeps the dot:
                    // "/sdcard/a.b.jpg" gives ".jpg".
                    String ext = strFilename.substring(strFilename.lastIndexOf("."));
                    SimpleDateFormat df2 = new SimpleDateFormat("yyyy/MM/");
                    // The name is the year/month path from the current date, then a random integer
                    // from 1 to 10,000,000 (Math.random() * 10000000 + 1 truncated), then the
                    // extension.
                    final String ossFileName = df2.format(new Date()) + String.valueOf((int) (Math.random() * 10000000 + 1)) + ext;
                    Logger.t("ossfilename").d(ossFileName);
                    // The object key is "forum/<user id>/<name>"; save_url later repeats it with a
                    // leading slash.
                    OSSFile ossFile = ossService.getOssFile(bucket, "forum/" + Common.user.id + "/" + ossFileName);
                    try {
                        Logger.t("local_path").d(strFilename);
                        // If setting the upload path throws, the exception is only logged and the
                        // code goes on.
                        ossFile.setUploadFilePath(strFilename, "raw/binary");
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }

                    final int finalI = i;
                    Logger.d(String.valueOf(finalI));
                    // Slot finalI is sized exactly as in initData: a third of the grid's width,
                    // square.
                    RelativeLayout relative = relatives.get(finalI);
                    final ImageView imageview = imageviews.get(finalI);
                    ImageView imageviewDel = imageviewDels.get(finalI);
                    ViewGroup.LayoutParams lp = imageview.getLayoutParams();
                    lp.width = width / 3;
                    lp.height = height;
                    imageview.setLayoutParams(lp);
                    ViewGroup.LayoutParams lpRel = relative.getLayoutParams();
                    lpRel.width = width / 3;
                    lpRel.height = height;
                    relative.setLayoutParams(lpRel);

                    // Same delete-and-shift behaviour as the handler built in initData.
                    imageviewDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(ForumEditActivity.this).setTitle("取消上传图片：").setMessage("您确定不上传这张图片吗？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            arrUploadImages.remove(finalI);
                                            for (int temp = finalI; temp < 9; temp++) {
                                                if (temp < arrUploadImages.size()) {
                                                    UploadImage uploadImagetemp = arrUploadImages.get(temp);
                                                    ImageView imageviewtemp = imageviews.get(temp);

                                                    Glide.with(ForumEditActivity.this).load(uploadImagetemp.url + "@!thumbnail-t").placeholder(R.mipmap.default_image).dontAnimate().into(imageviewtemp);
                                                } else {
                                                    RelativeLayout relativetemp = relatives.get(temp);
                                                    ImageView imageviewtemp = imageviews.get(temp);

                                                    relativetemp.setVisibility(View.GONE);
                                                    imageviewtemp.setImageResource(R.mipmap.default_image);
                                                }
                                            }
                                            dialogInterface.dismiss();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).show();
                        }
                    });

                    // The slot is shown at once, before the upload finishes.
                    relative.setVisibility(View.VISIBLE);

                    // Both outcomes switch to the UI thread with runOnUiThread before touching the
                    // entry, toasts or views.
                    ossFile.uploadInBackground(new SaveCallback() {
                        @Override
                        public void onSuccess(String objectKey) {
                            Logger.t("upload").d(objectKey);
                            ForumEditActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // url puts Common.domainImage in front of save_url and is used
                                    // for thumbnails.
                                    uploadImage.save_url = "/forum/" + Common.user.id + "/" + ossFileName;
                                    uploadImage.url = Common.domainImage + uploadImage.save_url;
                                    // Only after this point does the entry count as uploaded;
                                    // save_url stays null until then, and onSendClick refuses to
                                    // send before.
                                    uploadImage.isUploaded = true;

                                    // The slot's thumbnail is loaded only after the upload
                                    // succeeds, from the stored copy rather than the local file.
                                    if (imageview != null) {
                                        Glide.with(Common.applicationContext).load(uploadImage.url + "@!thumbnail-t").placeholder(R.mipmap.default_image).dontAnimate().into(imageview);
                                    }
                                }
                            });
                        }

                        // Progress is not reported.
                        @Override
                        public void onProgress(String objectKey, int byteCount, int totalSize) {

                        }

                        // On failure the entry stays not uploaded, so onSendClick keeps refusing
                        // to send until the user deletes that image; the toast asks them to delete
                        // and add it again.
                        @Override
                        public void onFailure(String objectKey, OSSException ossException) {
                            Log.d("upload failed", ossException.toString());
                            ForumEditActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(Common.applicationContext, "图片上传失败，请删除后重新添加", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });

                    Log.d("uploaded", Common.strSavePath + strFilename);
                }
            }
        }
    }

    /**
     * Checks run in order and only the first failure shows a toast: title of at least four
     * characters, content not empty, and no pending upload. Then it posts the edit to
     * /forum/edittopic.
     */
    @OnClick(R.id.send)
    public void onSendClick() {
        boolean uploading = false;
        // Any single entry with isUploaded false blocks sending.
        for (UploadImage uploadImage : arrUploadImages) {
            if (!uploadImage.isUploaded) {
                uploading = true;
            }
        }
        // The length counts Java chars, so a three-character title is rejected and a
        // four-character one passes.
        if (editTextTitle.getText().toString().length() < 4) {
            Toast.makeText(ForumEditActivity.this, "标题不能少于4个汉字", Toast.LENGTH_SHORT).show();
        } else if (editTextContent.getText().toString().isEmpty()) {
            Toast.makeText(ForumEditActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
        } else if (uploading) {
            Toast.makeText(ForumEditActivity.this, "图片未上传完成", Toast.LENGTH_SHORT).show();
        } else {
            String url = Common.domain + "/forum/edittopic";

            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                // 解析json后包含两个参数，status（状态码），message（附加信息）
                                Logger.t("response").json(s);

                                JSONObject json = new JSONObject(s);
                                int status = json.getInt("status");
                                switch (status) {
                                    case 0:
                                        // Result code 2 goes back with the launching intent, and
                                        // the screen closes without the slide animation of the
                                        // back paths.
                                        setResult(2, getIntent());
                                        ForumEditActivity.this.finish();
                                        break;
                                    // Status 1 and every other non-zero status show the server's
                                    // message and keep the screen open.
                                    case 1:
                                    default:
                                        Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } catch (Exception e) {
                                Log.d("error", e.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                // Volley calls this when building the request body, so title, content and images
                // are read at send time, not when the request is created.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("topic_id", topicId);
                    params.put("title", editTextTitle.getText().toString());
                    params.put("content", editTextContent.getText().toString());

                    JSONArray jsonArray = new JSONArray();

                    try {
                        // Images are sent in slot order as [{"url": save_url}], using the storage
                        // path and not the full display URL; onSendClick sends only once each is set.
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

                // The NONCE header is added only when Common.user is set; otherwise no headers are
                // sent.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if (Common.user != null) {
                        headers.put("NONCE", Common.user.nonce);
                    }
                    return headers;
                }
            };

            // 将构建好的request添加到RequestQueue中
            Common.requestQueue.add(stringRequest);
        }
    }

    /**
     * Set in onCreate and used by saveAndUpload to create each OSS file.
     */
    private OSSService ossService;
    private OSSBucket bucket;
}
