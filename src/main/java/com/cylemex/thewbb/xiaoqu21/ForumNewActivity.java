/*
 * Lets the user compose a new forum topic: a title, a body, a category chosen in a spinner, and up
 * to nine pictures that are uploaded to an OSS bucket as soon as they are picked. onCreate binds
 * the views and fills the category spinner from the server. Picking pictures through
 * onAddPictureClick comes back in onActivityResult, which passes the file paths to saveAndUpload;
 * that method places them in nine fixed thumbnail slots and starts a background upload for each
 * one. arrUploadImages is the shared state: its order matches the slot views, each successful
 * upload marks its entry, and onSendClick posts the topic only once every entry is marked. Leaving
 * with unsaved input asks for confirmation first.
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
import com.cylemex.thewbb.xiaoqu21.Entity.ForumTag;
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

public class ForumNewActivity extends Activity {
    private final static int SELECT_PIC_KITKAT = 3;
    private OSSService ossService;
    private OSSBucket bucket;
    /**
     * Picked images in slot order: entry i is shown by relatives, imageviews and imageviewDels at
     * index i. The back-navigation emptiness check and onSendClick both read it, and saveAndUpload
     * caps it at 9 entries to match the nine slots.
     */
    ArrayList<UploadImage> arrUploadImages = new ArrayList<>();
    /**
     * Each of these three lists is filled in onCreate with exactly nine views, in slot order from
     * 1 to 9, so any index below 9 is valid.
     */
    ArrayList<RelativeLayout> relatives = new ArrayList<>();
    ArrayList<ImageView> imageviews = new ArrayList<>();
    ArrayList<ImageView> imageviewDels = new ArrayList<>();
    @InjectView(R.id.edittext_title)EditText editTextTitle;
    @InjectView(R.id.edittext_content)EditText editTextContent;
    @InjectView(R.id.images)GridLayout gridLayoutImages;
    /**
     * Positions 0 and 1 of these dialog items match the two cases handled in onAddPictureClick:
     * the local picture picker and the camera.
     */
    private String items[] = {"选择本地图片", "拍照"};
    @InjectView(R.id.tag)Spinner spinnerTag;
    /**
     * Category id passed in the forum_id extra; initData uses it to preselect the matching spinner
     * entry.
     */
    private String forumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject and the findViewById calls below, or
        // the lookups find no views.
        setContentView(R.layout.activity_forum_new);
        // Registration is paired with the unregister call in onDestroy; EventBus 2 requires the
        // public onEvent method below to be present, or registration throws.
        EventBus.getDefault().register(this);
        ButterKnife.inject(this);
        ossService = OSSServiceProvider.getService();
        // The service and bucket are kept for saveAndUpload, which creates one OSS file per
        // picture in this bucket.
        bucket = ossService.getOssBucket("xiaoqu21");
        this.forumId = getIntent().getStringExtra("forum_id");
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
        // Runs last, after every view is bound, because the response handler writes into
        // spinnerTag.
        initData();
    }

    private void initData() {
        // Asynchronous: the spinner stays empty until the response arrives on the main thread.
        String url = Common.domain + "/forum/list?community_id=" + Common.appId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    int status = json.getInt("status");
                    // Status 0 carries the category list in data; any other status shows the
                    // server's message and leaves the spinner empty.
                    switch (status) {
                        case 0:
                            JSONArray jsonArray = json.getJSONArray("data");
                            int index = 0;
                            ArrayList<ForumTag> forumTags = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Entries named 最新 are left out of the spinner, so adapter
                                // positions can trail the raw array positions by one.
                                if(!Common.getJsonString((JSONObject) jsonArray.get(i), "name").equals("最新")) {
                                    ForumTag forumTag = new ForumTag();
                                    forumTag.id = Common.getJsonString((JSONObject) jsonArray.get(i), "id");
                                    forumTag.name = Common.getJsonString((JSONObject) jsonArray.get(i), "name");
                                    forumTags.add(forumTag);
                                    // index holds the raw array position, including any skipped
                                    // entry. Example: data [最新, A, B] with forumId equal to B's id
                                    // sets index to 2, and setSelection(index - 1) then picks
                                    // position 1, which is B in the adapter list [A, B].
                                    if(forumId.equals(forumTag.id))
                                        index = i;
                                }
                            }
                            ArrayAdapter<ForumTag> adaTags = new ArrayAdapter<>(ForumNewActivity.this, android.R.layout.simple_spinner_item, forumTags);
                            adaTags.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerTag.setAdapter(adaTags);
                            // Logs the raw array position before the one-position shift below.
                            Logger.d(String.valueOf(index));
                            spinnerTag.setSelection(index - 1, true);
                            break;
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
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        Common.requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Clears the injected view fields and removes this subscriber before the activity is torn
        // down.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Accepts any event posted to the bus and does nothing with it; it exists so that the register
     * call in onCreate finds a subscriber method.
     */
    public void onEvent(Object o) {

    }

    @OnClick(R.id.back)
    public void onBackClick() {
        // Leaves at once only when title, content and picture list are all empty; otherwise
        // close() asks for confirmation first. onKeyDown repeats this same check for the hardware
        // back key.
        if(editTextTitle.getText().toString().isEmpty() && editTextContent.getText().toString().isEmpty() && arrUploadImages.size() == 0) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        else
            close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Only the key-down half of BACK is intercepted; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            if(editTextTitle.getText().toString().isEmpty() && editTextContent.getText().toString().isEmpty() && arrUploadImages.size() == 0) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
            else
                close();
            // 返回键已处理，不再交给系统关闭页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a confirm/cancel dialog. Confirm dismisses it and finishes with the same slide
     * animation used on the direct exit path; cancel only dismisses, so the draft stays.
     */
    public void close(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("未保存的资料会丢失，确认退出吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @OnClick(R.id.add_picture)
    public void onAddPictureClick() {
        new AlertDialog.Builder(this).setTitle("请选择：").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Case 0 opens the multi-image picker and case 1 opens the system camera; both
                // results come back in onActivityResult, told apart by their request codes.
                switch (which) {
                    case 0:
                        Intent intent = new Intent(ForumNewActivity.this, MultiImageSelectorActivity.class);
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                        // The limit of 9 applies to a single pick only; saveAndUpload enforces the
                        // overall total of nine across all picks.
                        int MAX_IMAGE = 9;
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, MAX_IMAGE);
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
                        startActivityForResult(intent, REQUEST_IMAGE);
                        break;
                    case 1:
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera is told to write to a fixed file on external storage only
                        // when a card is present. onActivityResult reads that same path back, so
                        // this name must match the one used there.
                        if (CommonUtils.isExitsSdcard()) {
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(Environment
                                            .getExternalStorageDirectory(),
                                            IMAGE_FILE_NAME)));
                        }
                        startActivityForResult(intentFromCapture,
                                CAMERA_REQUEST_CODE);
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
     * The request codes 4 and CAMERA_REQUEST_CODE (1) keep picker and camera results apart in
     * onActivityResult.
     */
    private static final int REQUEST_IMAGE = 4;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Starts empty, so a cancelled or unrecognised result reaches saveAndUpload with nothing
        // to add, and saveAndUpload then returns without doing anything.
        List<String> pathList = new ArrayList<>();
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // The camera case accepts any result that is not RESULT_CANCELED, whereas the
                // picker case below also requires RESULT_OK.
                case CAMERA_REQUEST_CODE

                ://相机
                    Log.d("CAMERA_REQUEST_CODE", String.valueOf(resultCode));
                    if (CommonUtils.isExitsSdcard()) {
                        File tempFile = new File(
                                Environment
                                        .getExternalStorageDirectory(),
                                IMAGE_FILE_NAME);
                        Logger.d(String.valueOf(Uri.fromFile(tempFile)));
                        // Common.getPath turns the file Uri of the fixed camera output file back
                        // into a path string for saveAndUpload.
                        pathList.add(Common.getPath(Common.applicationContext, Uri.fromFile(tempFile)));
                    } else {
                        Toast.makeText(Common.applicationContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                    }
                    break;
                case REQUEST_IMAGE:
                    Log.d("RESULT_REQUEST_CODE", String.valueOf(resultCode));
                    if (resultCode == RESULT_OK) {
                        // The picker's result list replaces the empty default list, one absolute
                        // path per selected image.
                        pathList = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                        for (int i = 0; i < pathList.size(); i++) {
                            Log.d("path", pathList.get(i));
                        }
                    }
                    break;
            }
        }
        // Called for every result, including cancelled ones, which pass an empty list.
        saveAndUpload(pathList);


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Appends the new paths as UploadImage entries, then walks the whole list. For each entry not
     * yet uploaded it sizes and reveals its slot, wires that slot's delete button and starts an
     * OSS upload whose callbacks fill in the entry's urls.
     */
    private void saveAndUpload(List<String> pathList) {
        if(!pathList.isEmpty()) {
            for (int i=0; i<pathList.size(); i++) {
                // Stops adding once nine entries exist and shows a toast. Example: with 7 entries
                // present and 5 paths picked, two are added and the toast appears when the third
                // is reached.
                if (arrUploadImages.size() >= 9) {
                    Toast.makeText(this, "最多可以添加9张图片", Toast.LENGTH_SHORT).show();
                    break;
                }
                UploadImage uploadImage = new UploadImage();
                // The stored path is whatever Common.getimage returns for the picked file, and
                // that path is what gets uploaded.
                uploadImage.path = Common.getimage(pathList.get(i));
                arrUploadImages.add(uploadImage);
            }
            // Each slot is a square one third of the grid's width. Example: a width of 900 gives
            // tiles of 300 by 300, three per row.
            int width = gridLayoutImages.getWidth();
            int height = width / 3;
            for (int i = 0; i < arrUploadImages.size(); i++) {
                // Only images not yet marked uploaded are sent, so a later pick does not upload
                // finished images again; one still uploading is sent again.
                if (!arrUploadImages.get(i).isUploaded) {
                    String strFilename = arrUploadImages.get(i).path;
                    // The extension keeps its dot, for example .jpg from /sdcard/a.jpg, so the
                    // path must contain a dot.
                    String ext = strFilename.substring(strFilename.lastIndexOf("."));
                    SimpleDateFormat df2 = new SimpleDateFormat("yyyy/MM/");
                    String formatNow = df2.format(new Date());
                    // The object name is a year/month folder plus a random integer from 1 to
                    // 10000000 and the extension, of the form yyyy/MM/4821337.jpg. It is stored
                    // under forum/<user id>/ in the bucket.
                    final String ossFileName = formatNow + String.valueOf((int) (Math.random() * 10000000 + 1)) + ext;

                    Logger.t("ossfilename").d(ossFileName);
                    final OSSFile ossFile = ossService.getOssFile(bucket, "forum/" + Common.user.id + "/" + ossFileName);
                    try {
                        Logger.t("local_path").d(strFilename);
                        // A failure to set the source file is only logged, and the upload below is
                        // still started.
                        ossFile.setUploadFilePath(strFilename, "raw/binary");
                    } catch (Exception e) {
                        Logger.d(e.toString());
                    }
                    // finalI and uploadImage fix this pass's slot and entry for the delete and
                    // upload callbacks, which run later.
                    final int finalI = i;
                    final UploadImage uploadImage = arrUploadImages.get(i);
                    Logger.d(String.valueOf(finalI));
                    final RelativeLayout relativeLayout = relatives.get(i);
                    final ImageView image = imageviews.get(i);
                    ImageView delImage = imageviewDels.get(i);
                    ViewGroup.LayoutParams params = image.getLayoutParams();
                    params.width = width / 3;
                    params.height = height;
                    image.setLayoutParams(params);
                    ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
                    layoutParams.width = width / 3;
                    layoutParams.height = height;
                    relativeLayout.setLayoutParams(layoutParams);
                    delImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(ForumNewActivity.this).setTitle("取消上传图片：").setMessage("您确定不上传这张图片吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the entry and shifts every later thumbnail up one
                                    // slot. Example: with 3 entries, deleting slot 0 reloads slots
                                    // 0 and 1 from the former entries 1 and 2, then hides slots 2
                                    // to 8 and resets their image.
                                    arrUploadImages.remove(finalI);
                                    for (int i = finalI; i < 9; i++) {
                                        if (i < arrUploadImages.size()) {
                                            UploadImage uploadImage = arrUploadImages.get(i);
                                            ImageView image = imageviews.get(i);
                                            Glide.with(ForumNewActivity.this).load(uploadImage.url + "@!thumbnail-t").placeholder(R.mipmap.default_image).dontAnimate().into(image);
                                        } else {
                                            RelativeLayout relativeLayoutTemp = relatives.get(i);
                                            ImageView imageViewTemp = imageviews.get(i);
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
                    // The slot is revealed at once with the placeholder image, before its upload
                    // has finished.
                    relativeLayout.setVisibility(View.VISIBLE);
                    ossFile.uploadInBackground(new SaveCallback() {
                        @Override
                        public void onSuccess(String s) {
                            Logger.t("upload").d(s);
                            // SDK callbacks may run off the main thread, so the entry fields and
                            // the ImageView are updated inside runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // save_url is the object key with a leading slash and is what
                                    // onSendClick posts. url adds Common.domainImage in front and
                                    // is used only for display.
                                    uploadImage.save_url = "/forum/" + Common.user.id + "/" + ossFileName;
                                    uploadImage.url = Common.domainImage + uploadImage.save_url;
                                    // This flag is the one onSendClick checks; until it is set,
                                    // posting is refused with the "图片未上传完成" toast.
                                    uploadImage.isUploaded = true;
                                    if (image != null) {
                                        Glide.with(Common.applicationContext).load(uploadImage.url + "@!thumbnail-t").placeholder(R.mipmap.default_image).dontAnimate().into(image);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onProgress(String s, int i, int i2) {
                        }

                        @Override
                        public void onFailure(String s, OSSException e) {
                            Log.d("upload failed", e.toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure only a toast is shown; the entry stays unmarked,
                                    // so the topic cannot be posted until the entry is deleted or
                                    // a later pick sends it again.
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


    @OnClick(R.id.send)
    public void onSendClick() {
        // The title must be at least 4 characters, the content not empty and every picked image
        // uploaded before the topic is posted.
        boolean uploading = false;
        for (UploadImage uploadImage : arrUploadImages) {
            if (!uploadImage.isUploaded) {
                uploading = true;
            }
        }
        // These checks run in order and only the first failing one shows its toast. length()
        // counts Java chars, so four ASCII letters also pass.
        if(editTextTitle.getText().toString().length()<4)
        {
            Toast.makeText(this, "标题不能少于4个汉字", Toast.LENGTH_SHORT).show();
        }else if(editTextContent.getText().toString().isEmpty()){
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
        }else if(uploading){
            Toast.makeText(this, "图片未上传完成", Toast.LENGTH_SHORT).show();
        }else {
            String url = Common.domain+ "/forum/createtopic";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        Log.d("response", s);
                        JSONObject json = new JSONObject(s);
                        int status = json.getInt("status");
                        switch (status) {
                            case 0:
                                // On status 0 the activity returns result code 20, with its own
                                // starting intent, to its caller and closes.
                                ForumNewActivity.this.setResult(20, getIntent());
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
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // A category must be selected, so the spinner must already have been filled by
                    // initData.
                    params.put("forum_id", ((ForumTag) spinnerTag.getSelectedItem()).id);
                    params.put("title", editTextTitle.getText().toString());
                    params.put("content", editTextContent.getText().toString());
                    JSONArray jsonArray = new JSONArray();
                    try {
                        for (int i = 0; i < arrUploadImages.size(); i++) {
                            JSONObject jsonObject = new JSONObject();
                            // onSendClick posts only once every image is uploaded and has its
                            // save_url.
                            jsonObject.put("url", arrUploadImages.get(i).save_url);
                            jsonArray.put(jsonObject);
                        }
                    } catch (Exception ex) {
                        Logger.d(ex.toString());
                    }
                    params.put("images", jsonArray.toString());
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // The NONCE header is sent only when a user is logged in; otherwise the
                    // request goes out with no extra headers.
                    if (Common.user != null) {
                        headers.put("NONCE", Common.user.nonce);
                    }
                    return headers;
                }
            };
            Common.requestQueue.add(stringRequest);
        }
    }

    // Temporary file name for photos taken with the camera
    private static final String IMAGE_FILE_NAME = "photo_temp.jpg";

    /**
     * Passed to the camera intent and matched in onActivityResult to find the photo written to
     * IMAGE_FILE_NAME.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    private static final int IMAGE_REQUEST_CODE = 0;
}
