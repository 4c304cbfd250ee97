/*
 * Form screen for creating a store activity: title, description, begin and finish dates, and at
 * most one picture, posted to the server with the store id from the launching intent. A picture
 * chosen from the gallery or taken with the camera arrives in onActivityResult and goes to
 * saveAndUpload. saveAndUpload adds it to arrUploadImages, shows it in one of nine slots made of
 * three index-aligned view lists, and starts a background OSS upload. When the upload succeeds,
 * the callback fills in the entry's save_url. onSendClick refuses to post until the title, the
 * description and every picture's save_url are present. Back and the hardware back key close at
 * once only when the form is empty; otherwise they ask for confirmation.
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

public class StoreActivityAddActivity extends Activity {
    private String storeId;

    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    private static final int SELECT_PIC_KITKAT = 3;
    /**
     * The camera intent writes to this file at the root of external storage, and the camera branch
     * of onActivityResult reads it back by the same name.
     */
    private static final String IMAGE_FILE_NAME = "photo_temp.jpg";

    /**
     * Request code for the multi-image selector; onActivityResult reads its "select_result" list.
     */
    private static final int REQUEST_IMAGE = 4;

    /**
     * OSS service and bucket are set up in onCreate and used by saveAndUpload to create one
     * OSSFile per image.
     */
    private OSSService ossService;
    private OSSBucket bucket;

    /**
     * Holds images in slot order; an entry gets save_url and isUploaded only after its upload
     * succeeds, and send is refused while one has no save_url.
     */
    ArrayList<UploadImage> arrUploadImages = new ArrayList<>();

    @InjectView(R.id.edittext_title)
    EditText editTextTitle;
    @InjectView(R.id.edittext_content)
    EditText editTextContent;

    @InjectView(R.id.begin_at)
    TextView textViewBeginAt;
    @InjectView(R.id.finish_at)
    TextView textViewFinishAt;

    @InjectView(R.id.images)
    GridLayout gridLayoutImages;

    @InjectView(R.id.send)
    TextView textViewSend;

    /**
     * Nine slots, with container, image and delete icon at the same index in each list; slot i
     * shows arrUploadImages entry i.
     */
    ArrayList<RelativeLayout> relatives = new ArrayList<>();
    ArrayList<ImageView> imageviews = new ArrayList<>();
    ArrayList<ImageView> imageviewDels = new ArrayList<>();

    /**
     * Dialog choices; position 0 opens the image selector and position 1 opens the camera,
     * matching the switch in onAddPictureClick.
     */
    private String[] items = new String[] {"选择本地图片", "拍照"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_activity_add);

        // EventBus register needs at least one public onEvent method on the subscriber, which the
        // empty onEvent(Object) provides.
        EventBus.getDefault().register(this);

        // Must run after setContentView, because the injector looks the views up in the inflated
        // layout.
        ButterKnife.inject(this);

        ossService = OSSServiceProvider.getService();
        bucket = ossService.getOssBucket("xiaoqu21");

        // Sent unchanged as the store_id form parameter in onSendClick.
        storeId = getIntent().getStringExtra("store_id");

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        textViewBeginAt.setText(df.format(date));
        // The finish date defaults to 30 days after today: 1000 × 60 × 60 × 24 × 30 =
        // 2,592,000,000 ms, formatted as a time in milliseconds.
        textViewFinishAt.setText(df.format(date.getTime() + 1000.0 * 60.0 * 60.0 * 24.0 * 30.0));

        // The order here fixes slot numbering; the image and delete lists below must follow the
        // same order.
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
    }

    @Override
    protected void onDestroy() {
        // Drops the injected view references and the bus subscription before the activity goes
        // away.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Present only so that register succeeds; events are not acted on.
     */
    public void onEvent(Object o) {
    }

    @OnClick(R.id.back)
    public void onBackClick() {
        // An entry in arrUploadImages counts as unsaved work even if its upload failed.
        if (editTextTitle.getText().toString().isEmpty() && editTextContent.getText().toString().isEmpty() && arrUploadImages.size() == 0) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled on ACTION_DOWN, and the back key goes no further, so only the confirmation
        // can close the form.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (editTextTitle.getText().toString().isEmpty() && editTextContent.getText().toString().isEmpty() && arrUploadImages.size() == 0) {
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
     * Confirms discarding the form; only the positive button finishes the activity, with the same
     * slide animation as the empty-form path.
     */
    public void close() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("未保存的资料会丢失，确认退出吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @OnClick(R.id.add_picture)
    public void onAddPictureClick() {
        new AlertDialog.Builder(this).setTitle("请选择：").setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intentFromCapture;
                switch (which) {
                    case 0:
                        // Gallery path: the picked paths come back under REQUEST_IMAGE.
                        Intent intent = new Intent(StoreActivityAddActivity.this, MultiImageSelectorActivity.class);
                        // 是否显示调用相机拍照
                        intent.putExtra("show_camera", true);
                        //最大图片选择数目
                        intent.putExtra("max_select_count", 1);
                        // 图片的选择模式
                        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
                        /**
                         * 开启Activity
                         * 如果开启的Activity需要返回结果,请使用:
                         * startActivityForResult(intent,REQUEST_IMAGE)
                         */
                        startActivityForResult(intent, REQUEST_IMAGE);
                        break;

                    case 1:
                        intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 判断存储卡是否可以用，可用进行存储
                        if (CommonUtils.isExitsSdcard()) {
                            // Without an SD card, no output file is given and the camera result is
                            // not read back; onActivityResult shows a toast instead.
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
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

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Stays empty unless a branch fills it, so saveAndUpload does nothing for cancelled or
        // unrelated results.
        List<String> images = new ArrayList<>();
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    Log.d("CAMERA_REQUEST_CODE", String.valueOf(resultCode));
                    // Any result other than cancelled is read as a photo at the temp file, so the
                    // temp file must have been written by the camera.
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
                    if(resultCode == RESULT_OK) {
                        // Replaces the empty list with the selector's paths; if the selector
                        // returns without that extra, this is null and the size loop below fails.
                        images = data.getStringArrayListExtra("select_result");
                        for (int i = 0; i < images.size(); i++) {
                            Log.d("path", images.get(i));
                        }
                    }
                    break;
            }
        }
        // Called for every result; an empty list makes it a no-op.
        saveAndUpload(images);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveAndUpload(List<String> images) {
        if (!images.isEmpty()) {
            // Entries before this index came in an earlier pick, whose upload is already started.
            int first = arrUploadImages.size();
            for (int i = 0; i < images.size(); i++) {
                // Checked before each add, so with one image already present nothing is added and
                // the warning toast shows once.
                if (arrUploadImages.size() >= 1) {
                    Toast.makeText(this, "最多可以添加1张图片", Toast.LENGTH_SHORT).show();
                    break;
                }

                UploadImage uploadImage = new UploadImage();
                // The stored path is whatever Common.getimage returns for the picked path, and
                // that is the file uploaded below.
                String strPath = Common.getimage(images.get(i));
                uploadImage.path = strPath;
                arrUploadImages.add(uploadImage);
            }
            int width = gridLayoutImages.getWidth();
            // Slots are square, a third of the grid's width; a 900 px grid gives 300 × 300 slots.
            int height = width / 3;
            // Walks the entries of this pick only, so a new pick never re-uploads an earlier one.
            for (int i = first; i < arrUploadImages.size(); i++) {
                if (arrUploadImages.get(i).isUploaded) {
                    continue;
                }
                final UploadImage uploadImage =  arrUploadImages.get(i);
                String strFilename = uploadImage.path;
                // The path must contain a dot; the extension keeps it, so "/x/a.jpg" gives ".jpg".
                String ext = strFilename.substring(strFilename.lastIndexOf("."));
                SimpleDateFormat df2 = new SimpleDateFormat("yyyy/MM/");
                // The object key is the current year and month as a "yyyy/MM/" prefix, then the
                // UUID with its four hyphens removed (32 characters), then the extension.
                final String ossFileName = df2.format(new Date()) + (UUID.randomUUID().toString().replace("-", "") + ext);
                Logger.t("ossfilename").d(ossFileName);

                final OSSFile ossFile = ossService.getOssFile(bucket, ossFileName);

                try {
                    Logger.t("local_path").d(strFilename);
                    // If setting the path throws, the exception is only logged and the upload
                    // below is still started.
                    ossFile.setUploadFilePath(strFilename,"raw/binary");
                } catch (Exception e) {
                    Logger.d(e.toString());
                }

                Logger.d(String.valueOf(i));
                final int finalI = i;
                // Slot index equals the entry's position in arrUploadImages at the time of adding.
                final RelativeLayout relativeLayout = relatives.get(i);
                final ImageView imageView = imageviews.get(i);
                final ImageView imageViewDel = imageviewDels.get(i);
                ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
                imageParams.width = width / 3;
                imageParams.height = height;
                imageView.setLayoutParams(imageParams);

                ViewGroup.LayoutParams relativeParams = relativeLayout.getLayoutParams();
                relativeParams.width = width / 3;
                relativeParams.height = height;
                relativeLayout.setLayoutParams(relativeParams);

                imageViewDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(StoreActivityAddActivity.this).setTitle("取消上传图片：").setMessage("您确定不上传这张图片吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Removes by the index captured when the slot was filled, then
                                // redraws the slots from that index onward.
                                arrUploadImages.remove(finalI);
                                // 后面的图片前移，空出的位置隐藏
                                for (int j = finalI; j < 9; j++) {
                                    if (j < arrUploadImages.size()) {
                                        UploadImage uploadImageTemp =  arrUploadImages.get(j);
                                        ImageView imageViewTemp = imageviews.get(j);
                                        // Uses the entry's url, which is set only after its upload
                                        // succeeded; before that the placeholder shows.
                                        Glide.with(StoreActivityAddActivity.this).load(uploadImageTemp.url + "@!thumbnail-t").placeholder(R.mipmap.default_image).dontAnimate().into(imageViewTemp);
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
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                });
                // The slot becomes visible at once, showing the placeholder until the upload
                // callback loads the thumbnail.
                relativeLayout.setVisibility(View.VISIBLE);
                // The callback comes off the UI thread, so the result fields and view are updated
                // via runOnUiThread; on failure the entry stays not uploaded and the user is told.
                ossFile.uploadInBackground(new SaveCallback() {
                    @Override
                    public void onSuccess(String objectKey) {
                        Logger.t("upload").d(objectKey);
                        // 上传成功之后回调
                        StoreActivityAddActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // save_url is the object key, the value that onSendClick checks
                                // and posts; url adds the image domain in front of it to load the
                                // thumbnail.
                                uploadImage.save_url = ossFileName;
                                uploadImage.url = Common.domainImage + "/" + uploadImage.save_url;
                                uploadImage.isUploaded = true;
                                // The image may have been deleted while it was uploading.
                                int index = arrUploadImages.indexOf(uploadImage);
                                if (index >= 0) {
                                    Glide.with(Common.applicationContext).load(uploadImage.url + "@!thumbnail-t").placeholder(R.mipmap.default_image).dontAnimate().into(imageviews.get(index));
                                }
                            }
                        });
                    }
                    @Override
                    public void onProgress(String objectKey, int current, int total) {
                    }
                    @Override
                    public void onFailure(String objectKey, OSSException ex) {
                        // 上传失败回调
                        Log.d("upload failed", ex.toString());
                        StoreActivityAddActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Common.applicationContext, "图片上传失败，请删除后重新添加", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                // Logs a path only; the upload itself finishes later, in the callback.
                Log.d("uploaded", Common.strSavePath + strFilename);
            }
        }
    }

    @OnClick(R.id.send)
    public void onSendClick() {
        // An image without a save_url is still uploading, or its upload failed.
        boolean imagePending = false;
        for (int i = 0; i < arrUploadImages.size(); i++) {
            // One entry with no save_url marks the whole form as pending.
            imagePending = imagePending || arrUploadImages.get(i).save_url == null;
        }
        // Checks run in this order and only the first failure is reported; the title needs at
        // least four characters.
        if (editTextTitle.getText().toString().length() < 4) {
            Toast.makeText(this, "活动名称不能少于4个汉字", Toast.LENGTH_SHORT).show();
        } else if (editTextContent.getText().toString().isEmpty()) {
            Toast.makeText(this, "活动详情描述不能为空", Toast.LENGTH_SHORT).show();
        } else if (imagePending) {
            Toast.makeText(this, "图片未上传完成", Toast.LENGTH_SHORT).show();
        } else  {
            // Posted as form fields through the shared Volley queue; the response is JSON with a
            // status field and a message field.
            String url = Common.domain + "/store/addactivity";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Logger.t("response").json(response);
                                JSONObject jsonObject = new JSONObject(response);
                                int status = jsonObject.getInt("status");
                                switch(status) {
                                    case 0:
                                        // Status 0 means created; result code 20 is returned with
                                        // the launching intent so the caller can tell a new
                                        // activity was added.
                                        setResult(20, getIntent());
                                        finish();
                                        break;
                                    default:
                                        // Any other status shows the server's message; a response
                                        // that does not parse is only logged.
                                        Toast.makeText(Common.applicationContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } catch (Exception ex) {
                                Log.d("error", ex.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(Common.applicationContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("store_id", storeId);
                    params.put("name", editTextTitle.getText().toString());
                    params.put("description", editTextContent.getText().toString());
                    params.put("begin_at", textViewBeginAt.getText().toString());
                    params.put("finish_at", textViewFinishAt.getText().toString());
                    // Images go as one JSON-array string of {"url": save_url} objects, in slot
                    // order; with no image the value is "[]".
                    JSONArray jsonArray = new JSONArray();
                    try {
                        for (int i = 0; i < arrUploadImages.size(); i++) {
                            JSONObject jsonObjectImage = new JSONObject();
                            jsonObjectImage.put("url", arrUploadImages.get(i).save_url);
                            jsonArray.put(jsonObjectImage);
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
                    // The NONCE header is added only when a user is set; otherwise the request
                    // goes out without it.
                    if (Common.user != null) {
                        headers.put("NONCE", Common.user.nonce);
                    }
                    return headers;
                }
            };
            Common.requestQueue.add(stringRequest);
        }
    }

    @OnClick(R.id.begin_datepicker)
    public void onBeginDateClick() {

        // The text must be year-month-day separated by hyphens; the month is shifted to
        // DatePicker's zero-based month, so a month of 3 opens at index 2.
        String[] arrDate = textViewBeginAt.getText().toString().split("-");
        String strYear = arrDate[0];
        String strMonth = arrDate[1];
        String strDayOfMonth = arrDate[2];

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Written back without zero padding; the split above still parses this form.
                textViewBeginAt.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, Integer.parseInt(strYear), Integer.parseInt(strMonth.substring(0, strMonth.length())) - 1, Integer.parseInt(strDayOfMonth));

        datePickerDialog.show();

    }

    @OnClick(R.id.finish_datepicker)
    public void onFinishDateClick() {

        // Same parsing as the begin date, so the finish text must also be year-month-day.
        String[] arrDate = textViewFinishAt.getText().toString().split("-");
        String strYear = arrDate[0];
        String strMonth = arrDate[1];
        String strDayOfMonth = arrDate[2];

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Written back without zero padding, as for the begin date, and posted as
                // finish_at in this form.
                textViewFinishAt.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, Integer.parseInt(strYear), Integer.parseInt(strMonth.substring(0, strMonth.length())) - 1, Integer.parseInt(strDayOfMonth));

        datePickerDialog.show();

    }
}
