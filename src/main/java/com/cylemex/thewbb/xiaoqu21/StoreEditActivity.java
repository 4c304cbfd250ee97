/*
 * Lets a user edit an existing store: initData loads the store's details from the server into a
 * form, the user can attach photos that upload to an OSS bucket in the background, and onSendClick
 * posts the edited fields back. Photo entries live in arrUploadImages, and the code shows the
 * entry at list index i in the i-th of nine prebuilt slot views, which are held in three parallel
 * lists, so every add and delete rewrites the slots to keep them in step with the list. Picker,
 * camera and map results all return through onActivityResult. The form is submitted only when
 * every photo entry has a server path.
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
import android.widget.Switch;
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

public class StoreEditActivity extends Activity {

    /**
     * Read from the launching intent's "store_id" extra and sent with every request. If the extra
     * is absent, this is null and the load URL carries the text null.
     */
    private String storeId;
    //更新图片实体 包含本地路径和远程网址
    ArrayList<UploadImage> arrUploadImages = new ArrayList<UploadImage>();
    /**
     * The nine photo slot containers, added in onCreate in slot order. Slot k displays
     * arrUploadImages entry k, and slots past the list's end are set to GONE.
     */
    ArrayList<RelativeLayout> relatives = new ArrayList<RelativeLayout>();
    /**
     * Thumbnail view for each slot, in the same order as relatives.
     */
    ArrayList<ImageView> imageviews = new ArrayList<ImageView>();
    /**
     * Delete icon for each slot. Its listener is replaced whenever a photo is placed in that slot.
     */
    ArrayList<ImageView> imageviewDels = new ArrayList<ImageView>();
    //对话框内的选项
    private String[] items = new String[]{"选择本地图片","拍照"};
    //请求码
    private static final int IMAGE_REQUEST_CODE = 0;
    /**
     * The camera writes its photo to IMAGE_FILE_NAME, so this result carries no data and is read
     * back from that file.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    private static final int SELECT_PIC_KITKAT = 3;
    /**
     * Result of the multi-image selector, whose chosen paths arrive as the "select_result" string
     * list.
     */
    private static final int REQUEST_IMAGE = 4;
    /**
     * Kept in the external storage root, and each capture reuses the same name, so a new photo
     * overwrites the previous one.
     */
    private static final String IMAGE_FILE_NAME = "photo_temp.jpg";
    private OSSService ossService;//访问OSS的service
    private OSSBucket bucket;//oss上传区块名称
    /**
     * Store coordinates: set by initData, replaced by a map result in onActivityResult, shown as
     * "lng,lat" and sent with the edit.
     */
    double lng;
    double lat;

    /**
     * These fields are filled by ButterKnife.inject in onCreate and nulled by ButterKnife.reset in
     * onDestroy.
     */
    @InjectView(R.id.edittext_title)
    EditText editTextTitle;
    @InjectView(R.id.edittext_content)
    EditText editTextContent;
    @InjectView(R.id.edittext_address)
    EditText editTextAddress;
    @InjectView(R.id.edittext_phone1)
    EditText editTextPhone1;
    @InjectView(R.id.edittext_phone2)
    EditText editTextPhone2;
    @InjectView(R.id.d2d)
    Switch switchD2d;
    @InjectView(R.id.fullday)
    Switch switchFullday;
    @InjectView(R.id.images)
    GridLayout gridLayoutImages;
    @InjectView(R.id.send)
    TextView textViewSend;
    @InjectView(R.id.online)
    TextView textViewOnline;
    @InjectView(R.id.offline)
    TextView textViewOffline;
    @InjectView(R.id.textview_location)
    TextView textViewLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_edit);

        // Registration comes before injection, and onEvent below gives the bus a handler method on
        // this object.
        EventBus.getDefault().register(this);
        ButterKnife.inject(this);

        ossService = OSSServiceProvider.getService();

        // Every photo upload in saveAndUpload goes into this bucket.
        bucket   = ossService.getOssBucket("xiaoqu21");//oss上传的区块名称
        storeId = getIntent().getStringExtra("store_id");

        // The order of these three lists defines the slot numbers. Entry k of each list must be
        // the container, image and delete icon of the same slot.
        relatives.add((RelativeLayout)findViewById(R.id.relative1));
        relatives.add((RelativeLayout)findViewById(R.id.relative2));
        relatives.add((RelativeLayout)findViewById(R.id.relative3));
        relatives.add((RelativeLayout)findViewById(R.id.relative4));
        relatives.add((RelativeLayout)findViewById(R.id.relative5));
        relatives.add((RelativeLayout)findViewById(R.id.relative6));
        relatives.add((RelativeLayout)findViewById(R.id.relative7));
        relatives.add((RelativeLayout)findViewById(R.id.relative8));
        relatives.add((RelativeLayout)findViewById(R.id.relative9));
        imageviews.add((ImageView)findViewById(R.id.image1));
        imageviews.add((ImageView)findViewById(R.id.image2));
        imageviews.add((ImageView)findViewById(R.id.image3));
        imageviews.add((ImageView)findViewById(R.id.image4));
        imageviews.add((ImageView)findViewById(R.id.image5));
        imageviews.add((ImageView)findViewById(R.id.image6));
        imageviews.add((ImageView)findViewById(R.id.image7));
        imageviews.add((ImageView)findViewById(R.id.image8));
        imageviews.add((ImageView)findViewById(R.id.image9));
        imageviewDels.add((ImageView)findViewById(R.id.del1));
        imageviewDels.add((ImageView)findViewById(R.id.del2));
        imageviewDels.add((ImageView)findViewById(R.id.del3));
        imageviewDels.add((ImageView)findViewById(R.id.del4));
        imageviewDels.add((ImageView)findViewById(R.id.del5));
        imageviewDels.add((ImageView)findViewById(R.id.del6));
        imageviewDels.add((ImageView)findViewById(R.id.del7));
        imageviewDels.add((ImageView)findViewById(R.id.del8));
        imageviewDels.add((ImageView)findViewById(R.id.del9));

        //填充原有信息到页面
        initData();
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate's setup: clears the bound view fields and stops receiving bus events.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Takes Object, so it matches every event posted to the bus, and ignores it.
     */
    public void onEvent(Object event) {

    }

    @OnClick(R.id.back)
    public void onBackClick(){
        // Leaves without asking only when title and description are empty and no photo is
        // attached; otherwise the confirmation in close decides. Once initData has filled the
        // title, the dialog is shown.
        if(editTextTitle.getText().toString().isEmpty() && editTextContent.getText().toString().isEmpty() && arrUploadImages.size()==0){
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        else{
            close();
        }
    }

    //重写onKeyDown监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the press-down half of the Back key, applying the same empty-form test as
        // the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            if(editTextTitle.getText().toString().isEmpty() && editTextContent.getText().toString().isEmpty() && arrUploadImages.size()==0) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
            else{
                close();
            }
            // 返回键已处理，不再交给系统关闭页面
            return true;
        }
        // Keys other than Back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    //关闭
    public void close(){
        //创建退出对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("未保存的资料会丢失，确认退出吗？");
        builder.setTitle("提示");
        // Only the positive button finishes the activity, with the same slide animation as leaving
        // directly; the negative button just closes the dialog.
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

    //读取原有店铺信息
    public void initData(){
        // Loads the current store by id; the response fills the form, the online/offline button
        // and the photo slots.
        String url = Common.domain + "/store/storeinfo?store_id=" + storeId;

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Status 0 fills the form; any other status shows the server's message
                            // and leaves the form as it is.
                            final int status = json.getInt("status");
                            JSONObject data = null;
                            switch (status) {
                                case 0:
                                    // The send button is enabled only after a successful load.
                                    textViewSend.setEnabled(true);
                                    data = json.getJSONObject("data");
                                    editTextTitle.setText(Common.getJsonString(data,"name"));
                                    editTextContent.setText(Common.getJsonString(data,"description"));
                                    editTextAddress.setText(Common.getJsonString(data,"address"));
                                    editTextPhone1.setText(Common.getJsonString(data,"phone1"));
                                    editTextPhone2.setText(Common.getJsonString(data,"phone2"));

                                    // Tags are matched as substrings of one string. The switches
                                    // are only ever turned on here, never off.
                                    String tags = Common.getJsonString(data,"tags");
                                    if(tags.indexOf("外送")>=0)
                                        switchD2d.setChecked(true);
                                    if(tags.indexOf("24小时")>=0)
                                        switchFullday.setChecked(true);

                                    // An online value of 1 means the store is live, so only the
                                    // offline button is offered; any other value offers only the
                                    // online button.
                                    int online = Common.getJsonInt(data, "online");
                                    if (online == 1) {
                                        textViewOnline.setVisibility(View.GONE);
                                        textViewOffline.setVisibility(View.VISIBLE);
                                    } else {
                                        textViewOnline.setVisibility(View.VISIBLE);
                                        textViewOffline.setVisibility(View.GONE);
                                    }
                                    // Double.valueOf throws on text that is not a number. The
                                    // catch below then ends the handler, so the location line and
                                    // every photo are skipped.
                                    lng = Double.valueOf(Common.getJsonString(data, "lng"));
                                    lat = Double.valueOf(Common.getJsonString(data, "lat"));
                                    textViewLocation.setText(lng + "," + lat);

                                    // The grid width is read while the response is handled. If the
                                    // layout has not been measured yet, this is 0, and the window's
                                    // width, which the grid fills, stands in for it.
                                    int width = gridLayoutImages.getWidth();
                                    if (width == 0) {
                                        width = getResources().getDisplayMetrics().widthPixels;
                                    }
                                    // Slots are square, a third of the grid wide. For example, a
                                    // width of 1080 gives slots of 360 by 360.
                                    int height = width/3;

                                    // Each image from the server becomes an entry in
                                    // arrUploadImages and is shown in the slot with the same
                                    // index.
                                    JSONArray arrayImages = data.getJSONArray("images");
                                    for(int i=0; i<arrayImages.length(); i++){
                                        UploadImage uploadImage = new UploadImage();
                                        // Marked as uploaded so that saveAndUpload, which starts
                                        // uploads only for unmarked entries, does not upload it
                                        // again.
                                        uploadImage.isUploaded =true;
                                        uploadImage.save_url = Common.getJsonString((JSONObject)arrayImages.get(i),"save_url");
                                        uploadImage.url = Common.getJsonString((JSONObject)arrayImages.get(i),"url");
                                        arrUploadImages.add(uploadImage);

                                        // Captured so the delete listener removes the entry at
                                        // this slot's index.
                                        final int finalI = i;
                                        final RelativeLayout relativeLayout = relatives.get(finalI);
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

                                        //处理图片上的删除图标
                                        imageViewDel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Deleting asks first; only the positive button
                                                // changes the list or the slots.
                                                new AlertDialog.Builder(StoreEditActivity.this)
                                                        .setTitle("取消上传图片：")
                                                        .setMessage("您确定不上传这张图片吗？")
                                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // Removing an entry shifts later entries down one
                                                                // index, so the loop redraws slots from this one to
                                                                // the ninth. For example, with 4 photos and slot 1
                                                                // deleted, slots 1 and 2 reload the entries that
                                                                // were at 2 and 3, and slots 3 to 8 are hidden and
                                                                // reset to the default image.
                                                                arrUploadImages.remove(finalI);
                                                                for(int j=finalI; j<9; j++) {
                                                                    if(j<arrUploadImages.size()){
                                                                        UploadImage uploadImageTemp = arrUploadImages.get(j);
                                                                        ImageView imageViewTemp = imageviews.get(j);
                                                                        Glide.with(StoreEditActivity.this)
                                                                                .load(uploadImageTemp.url + "@!thumbnail-t")
                                                                                .placeholder(R.mipmap.default_image)
                                                                                .dontAnimate()
                                                                                .into(imageViewTemp);
                                                                    }
                                                                    else{
                                                                        RelativeLayout relativeLayoutTemp = relatives.get(j);
                                                                        ImageView imageViewTemp = imageviews.get(j);
                                                                        relativeLayoutTemp.setVisibility(View.GONE);
                                                                        imageViewTemp.setImageResource(R.mipmap.default_image);
                                                                    }
                                                                }
                                                                dialog.dismiss();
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
                                        });

                                        // The slot becomes visible and loads the thumbnail from
                                        // the entry's url with the suffix used for every thumbnail
                                        // load here.
                                        relatives.get(i).setVisibility(View.VISIBLE);
                                        Glide.with(StoreEditActivity.this)
                                                .load(uploadImage.url + "@!thumbnail-t")
                                                .placeholder(R.mipmap.default_image)
                                                .dontAnimate()
                                                .into(imageviews.get(i));
                                    }
                                    break;
                                default:
                                    // The Toast uses the application context, so it does not
                                    // depend on this activity still being shown.
                                    Toast toast = Toast.makeText(Common.applicationContext, json.getString("message"), Toast.LENGTH_SHORT);
                                    toast.show();
                                    break;
                            }
                        } catch (Exception e) {
                            // Any parse or lookup failure is only logged, leaving the form filled
                            // up to the step that threw.
                            e.printStackTrace();
                            Log.d("error", e.toString());
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure leaves the form empty.
                        Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // The request runs asynchronously on the shared queue; its listeners run after onCreate
        // has returned.
        Common.requestQueue.add(stringRequest);
    }

    //选择上传类型,相机或者相册
    @OnClick(R.id.add_picture)
    public void onAddPictureClick(){

        // Offers two sources; the chosen index selects the case below.
        new AlertDialog.Builder(StoreEditActivity.this)
                .setTitle("请选择：")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // The selector allows nine picks whatever is already attached;
                            // saveAndUpload drops the picks beyond the total of nine.
                            case 0:
                                //启用多图选择
                                Intent intent = new Intent(StoreEditActivity.this, MultiImageSelectorActivity.class);
                                // whether show camera
                                intent.putExtra("show_camera", true);

                                // max select image amount
                                intent.putExtra("max_select_count", 9);

                                // select mode (MultiImageSelectorActivity.MODE_SINGLE OR MultiImageSelectorActivity.MODE_MULTI)
                                intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);

                                startActivityForResult(intent, REQUEST_IMAGE);
                                break;
                            case 1:
                                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // 判断存储卡是否可以用，可用进行存储
                                if (CommonUtils.isExitsSdcard()) {
                                    // With EXTRA_OUTPUT, the camera writes the full image to the
                                    // temporary file that onActivityResult reads back. Without
                                    // external storage, no output file is requested.
                                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),IMAGE_FILE_NAME)));
                                }
                                // The camera starts even without external storage;
                                // onActivityResult then shows the missing storage card message.
                                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                                break;
                            default:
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

    // 实现onActivityResult接口  选择图片后返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The result code, not the request code, identifies a map result: 20 is the value
        // onLocationClick's map activity returns. A missing coordinate extra keeps the current
        // value.
        if(resultCode == 20){
            lng = data.getDoubleExtra("lng",lng);
            lat = data.getDoubleExtra("lat",lat);
            textViewLocation.setText(lng + "," + lat);
        }
        // Starts empty; only a camera or picker result adds paths, so other results reach
        // saveAndUpload with nothing to do.
        List<String> images = new ArrayList<>();
        // A cancelled picker or camera adds no photo.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                //如果是调用相机拍照时
                case CAMERA_REQUEST_CODE:
                    // 判断存储卡是否可用，存储照片文件
                    Log.d("CAMERA_REQUEST_CODE", String.valueOf(resultCode));
                    // The photo's path is resolved from the fixed temporary file the camera was
                    // told to write to.
                    if (CommonUtils.isExitsSdcard()) {
                        File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
                        Logger.d(String.valueOf(Uri.fromFile(tempFile)));
                        images.add(Common.getPath(Common.applicationContext, Uri.fromFile(tempFile)));
                    } else {
                        Toast.makeText(Common.applicationContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                    }
                    break;

                case REQUEST_IMAGE:
                    Log.d("RESULT_REQUEST_CODE", String.valueOf(resultCode));
                    List<String> pathes = null;
                    // Only RESULT_OK carries the selector's list; other result codes leave images
                    // empty.
                    if (resultCode == RESULT_OK) {

                        pathes = data.getStringArrayListExtra("select_result");
                        for (int i=0; i<pathes.size(); i++) {
                            Log.d("path", pathes.get(i));
                        }
                        images = pathes;
                    }
                    break;
            }
        }
        // This call is reached on every result; saveAndUpload returns at once for an empty list,
        // such as after a map result.
        saveAndUpload(images);
        super.onActivityResult(requestCode, resultCode, data);

    }

    //多图上传
    private void saveAndUpload(List<String> images){
        // An empty batch changes nothing, not even the slot sizes.
        if(images.isEmpty()){
            return;
        }
        // Entries before this index are loaded from the server or came in an earlier batch, whose
        // uploads are already started.
        int first = arrUploadImages.size();

        // New entries are added only while the total stays under nine. For example, with 7
        // attached and 4 picked, two are added, and the third pick shows the limit toast and ends
        // the loop.
        for (int i = 0; i < images.size(); i++) {
            if(arrUploadImages.size()>=9){
                Toast.makeText(this, "最多可以添加9张图片", Toast.LENGTH_SHORT).show();
                break;
            }
            UploadImage uploadImage = new UploadImage();
            // The value Common.getimage returns for the chosen path is what is stored and later
            // uploaded.
            uploadImage.path = Common.getimage(images.get(i));
            arrUploadImages.add(uploadImage);
        }

        // Unlike initData, this reads the grid's width with no fallback.
        int width = gridLayoutImages.getWidth();
        int height = width/3;
        // Walks the entries of this batch and starts uploads for those not yet marked uploaded.
        for (int i=first; i<arrUploadImages.size(); i++){
            if(!arrUploadImages.get(i).isUploaded) {
                final UploadImage uploadImage = arrUploadImages.get(i);
                String strFilename = uploadImage.path;
                // The extension keeps its dot, taken from the last dot in the path, so "a.b.jpg"
                // gives ".jpg".
                String ext = strFilename.substring(strFilename.lastIndexOf("."));
                SimpleDateFormat df2 = new SimpleDateFormat("yyyy/MM/");//设置日期格式
                // The object name is a year/month folder prefix, then a random UUID with its
                // dashes removed (32 hex characters), then the original extension, so names do not
                // collide across uploads.
                final String ossFileName = df2.format(new Date()) + UUID.randomUUID().toString().replace("-", "") + ext;//新建一个OSS保存的文件名
                Logger.t("ossfilename").d(ossFileName);
                // This handle names the object in the bucket; the file at strFilename is attached
                // to it just below.
                final OSSFile ossFile = ossService.getOssFile(bucket, ossFileName);//新建一个OSS文件
                try {
                    Logger.t("local_path").d(strFilename);
                    // A failure to attach the local file is only logged; the slot is still set up
                    // and the upload is still started.
                    ossFile.setUploadFilePath(strFilename, "raw/binary");
                } catch (Exception e) {
                    Logger.d(e.toString());
                }

                // This fixes the slot index for the delete listener; the upload callback looks up
                // the photo's slot again when it finishes.
                final int finalI = i;
                Logger.d(String.valueOf(finalI));
                final RelativeLayout relativeLayout = relatives.get(finalI);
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

                //处理图片上的删除图标
                imageViewDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(StoreEditActivity.this)
                                .setTitle("取消上传图片：")
                                .setMessage("您确定不上传这张图片吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        arrUploadImages.remove(finalI);
                                        for(int j=finalI; j<9; j++) {
                                            if(j<arrUploadImages.size()){
                                                UploadImage uploadImageTemp = arrUploadImages.get(j);
                                                ImageView imageViewTemp = imageviews.get(j);
                                                Glide.with(StoreEditActivity.this)
                                                        .load(uploadImageTemp.url + "@!thumbnail-t")
                                                        .placeholder(R.mipmap.default_image)
                                                        .dontAnimate()
                                                        .into(imageViewTemp);
                                            }
                                            else{
                                                RelativeLayout relativeLayoutTemp = relatives.get(j);
                                                ImageView imageViewTemp = imageviews.get(j);
                                                relativeLayoutTemp.setVisibility(View.GONE);
                                                imageViewTemp.setImageResource(R.mipmap.default_image);
                                            }
                                        }
                                        dialog.dismiss();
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
                });

                // The slot shows at once with the default image; the real thumbnail loads only
                // after the upload succeeds.
                relativeLayout.setVisibility(View.VISIBLE);

                //开始上传了
                ossFile.uploadInBackground(new SaveCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Logger.t("upload").d(s);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // save_url is the bucket object name that is sent with the edit,
                                // and url is the full address used for thumbnails. onSendClick
                                // tests save_url to decide whether a photo is still pending.
                                uploadImage.save_url = ossFileName;
                                uploadImage.url = Common.domainImage + "/" + uploadImage.save_url;
                                uploadImage.isUploaded = true;
                                // The photo may have moved to an earlier slot, or been deleted,
                                // while it was uploading.
                                int index = arrUploadImages.indexOf(uploadImage);
                                if (index >= 0) {
                                    Glide.with(Common.applicationContext)
                                            .load(uploadImage.url + "@!thumbnail-t")
                                            .placeholder(R.mipmap.default_image)
                                            .dontAnimate()
                                            .into(imageviews.get(index));
                                }
                            }
                        });
                    }
                    @Override
                    public void onProgress(String s, int i, int i1) {
                    }
                    @Override
                    public void onFailure(String s, OSSException e) {
                        Log.d("upload failed", e.toString());
                        runOnUiThread(new Runnable() {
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

    //发布
    @OnClick(R.id.send)
    public void onSendClick(){
        // A photo without a save_url is still uploading, or its upload failed.
        boolean imagePending = false;
        for (int i = 0; i < arrUploadImages.size(); i++) {
            // One entry without save_url is enough to block the submission.
            imagePending = imagePending || arrUploadImages.get(i).save_url == null;
        }
        // Checks run in order: title, description, photos; only the first failing check shows its
        // message. The title must have at least four characters, so "ab" (length 2) is refused and
        // any four-character name passes.
        if(editTextTitle.getText().toString().length()<4){
            Toast.makeText(StoreEditActivity.this, "店名不能少于4个汉字", Toast.LENGTH_SHORT).show();
        }
        else if(editTextContent.getText().toString().isEmpty()) {
            Toast.makeText(StoreEditActivity.this, "店铺详情描述不能为空", Toast.LENGTH_SHORT).show();
        }
        else if(imagePending) {
            Toast.makeText(StoreEditActivity.this, "图片未上传完成", Toast.LENGTH_SHORT).show();
        }
        else {
            // Posts the whole form; the server's status decides whether the activity closes.
            String url = Common.domain + "/store/edit";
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
                                        // On success the caller receives result code 20 with this
                                        // activity's own launching intent. Any other status keeps
                                        // the form open and shows the server's message.
                                        setResult(20,getIntent());
                                        finish();
                                        break;
                                    default:
                                        Toast toast = Toast.makeText(Common.applicationContext, json.getString("message"),Toast.LENGTH_SHORT);
                                        toast.show();
                                        break;
                                }
                            } catch (Exception e) {
                                Log.d("error", e.toString());
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("store_id", storeId);
                    params.put("name", editTextTitle.getText().toString());
                    params.put("description", editTextContent.getText().toString());
                    params.put("address", editTextAddress.getText().toString());
                    params.put("phone1", editTextPhone1.getText().toString());
                    params.put("phone2", editTextPhone2.getText().toString());
                    // The switch states are sent as the text "true" or "false".
                    params.put("d2d", String.valueOf(switchD2d.isChecked()));
                    params.put("fullday", String.valueOf(switchFullday.isChecked()));
                    params.put("lng", String.valueOf(lng));
                    params.put("lat", String.valueOf(lat));

                    // The photos are sent as one JSON string, in slot order. For example, two
                    // photos give [{"url":"<name1>"},{"url":"<name2>"}], where each name is the
                    // entry's save_url.
                    JSONArray jsonArray = new JSONArray();
                    try {
                        // Sends save_url for every entry; the click handler has already refused a
                        // save while any photo has none.
                        for (int j = 0; j < arrUploadImages.size(); j++) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("url", arrUploadImages.get(j).save_url);
                            jsonArray.put(jsonObject);
                        }
                    }
                    catch (Exception e){
                        Logger.d(e.toString());
                    }
                    params.put("images", jsonArray.toString());

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    if (Common.user != null) {
                        headers.put("NONCE", Common.user.nonce);
                    }
                    return headers;
                }
            };
            Common.requestQueue.add(stringRequest);
        }
    }

    //上线
    @OnClick(R.id.online)
    public void onOnlineClick(){
        // Sets the store live by posting online=1; on success a toast confirms it and the activity
        // closes without returning a result.
        String url = Common.domain + "/store/online";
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
                                    Toast.makeText(Common.applicationContext, "店铺已上线", Toast.LENGTH_SHORT).show();
                                    finish();
                                    break;
                                default:
                                    Toast toast = Toast.makeText(Common.applicationContext, json.getString("message"),Toast.LENGTH_SHORT);
                                    toast.show();
                                    break;
                            }
                        } catch (Exception e) {
                            Log.d("error", e.toString());
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("store_id", storeId);
                params.put("online", "1");

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                if (Common.user != null) {
                    headers.put("NONCE", Common.user.nonce);
                }
                return headers;
            }
        };
        Common.requestQueue.add(stringRequest);
    }

    //下线
    @OnClick(R.id.offline)
    public void onOfflineClick(){
        // Uses the same endpoint as onOnlineClick, with online=0 to take the store offline.
        String url = Common.domain + "/store/online";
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
                                    Toast.makeText(Common.applicationContext, "店铺已下线", Toast.LENGTH_SHORT).show();
                                    finish();
                                    break;
                                default:
                                    Toast toast = Toast.makeText(Common.applicationContext, json.getString("message"),Toast.LENGTH_SHORT);
                                    toast.show();
                                    break;
                            }
                        } catch (Exception e) {
                            Log.d("error", e.toString());
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("store_id", storeId);
                params.put("online", "0");

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                if (Common.user != null) {
                    headers.put("NONCE", Common.user.nonce);
                }
                return headers;
            }
        };
        Common.requestQueue.add(stringRequest);
    }

    //点击坐标
    @OnClick(R.id.location)
    public void onLocationClick(){
        // Opens the map at the current coordinates, so an unchanged pick returns the same values.
        Intent intent = new Intent(this, MapActivity.class);
        intent.putExtra("lng",lng);
        intent.putExtra("lat",lat);
        // Request code 20 here matches result code 20, which onActivityResult tests to read the
        // new coordinates.
        startActivityForResult(intent, 20);
    }
}
