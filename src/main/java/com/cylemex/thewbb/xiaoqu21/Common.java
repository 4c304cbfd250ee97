/*
 * Process-wide static state and small helpers that every screen shares. The state covers server
 * URLs, the starting location and page size, the Volley queue and the signed-in User. The helpers
 * cover JSON getters that tolerate missing values, dp conversion, nonce hashing, preference-backed
 * user and string caches, an update dialog, and image path and scaling utilities. Application sets
 * applicationContext, requestQueue and strSavePath at startup, and helpers that use preferences,
 * the queue or files depend on that having happened. saveUserInfo and loadUserInfo share the
 * "user" preferences file: the first stores the server's user JSON with its nonce, the second
 * rebuilds Common.user from them.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.android.volley.RequestQueue;
import com.cylemex.thewbb.xiaoqu21.Entity.User;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * Global state and helpers shared by every screen.
 */
public class Common {

    // The backend: its stand-in listens on this machine (stubs/server).
    public static String domain = "http://127.0.0.1:8021";
    /**
     * These URLs are built from domain once, when the class loads, so a later change to domain
     * leaves them pointing at the old host.
     */
    public static String domainImage = domain + "/image";
    public static String storeDetailUrl = domain + "/store/detail/";
    public static String updateUrl = domain + "/update";
    public static String strStartMainImage = domain + "/splash.png";

    public static int appId = 1;
    /**
     * Serves both as the num sent with list requests and as the full-page size that load-more
     * checks against.
     */
    public static int intPageNum = 10;
    // The community's place until the first location fix.
    public static double lng = 120.155;
    public static double lat = 30.274;
    public static String keyword = "";
    public static String strSavePath;

    public static Context applicationContext;
    public static RequestQueue requestQueue;
    public static HashMap<String, String> appInfo;
    public static User user;

    /**
     * Without the isNull check, org.json's optString would return the text "null" for a JSON null;
     * here both null and a missing key give "".
     */
    public static String getJsonString(JSONObject object, String key) {
        return object.isNull(key) ? "" : object.optString(key, "");
    }

    /**
     * A missing or non-numeric value gives 0 here, and false in getJsonBool.
     */
    public static int getJsonInt(JSONObject object, String key) {
        return object.optInt(key, 0);
    }

    public static boolean getJsonBool(JSONObject object, String key) {
        return object.optBoolean(key, false);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, for example 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5 px rather than 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The result is the MD5 of phone followed by password in UTF-8, as 32 lowercase hex
     * characters. Each of the 16 bytes becomes two digits, and %02x prints a negative byte as its
     * unsigned value. A failure is rethrown unchecked.
     */
    public static String createNonce(String phone, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((phone + password).getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void saveUserInfo(JSONObject user, String nonce) {
        // commit() writes synchronously, so a loadUserInfo called right after sees the new values.
        applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("user", user.toString()).putString("nonce", nonce).commit();
    }

    /**
     * Reloads Common.user from what saveUserInfo kept; null when nobody is signed in.
     */
    public static void loadUserInfo() throws Exception {
        SharedPreferences preferences = applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE);
        String saved = preferences.getString("user", null);
        // A missing "user" entry means signed out, which clears any user held in memory.
        if (saved == null) {
            user = null;
            return;
        }
        JSONObject object = new JSONObject(saved);
        User u = new User();
        u.id = getJsonInt(object, "id");
        u.name = getJsonString(object, "name");
        u.nickname = getJsonString(object, "nickname");
        u.email = getJsonString(object, "email");
        u.phone = getJsonString(object, "phone");
        u.sex = getJsonString(object, "sex");
        u.profession = getJsonString(object, "profession");
        u.icon_url = getJsonString(object, "icon_url");
        u.online = getJsonString(object, "online");
        u.created_at = getJsonString(object, "created_at");
        u.updated_at = getJsonString(object, "updated_at");
        u.birthday = getJsonString(object, "birthday");
        u.city = getJsonString(object, "city");
        // The nonce is kept beside the JSON rather than inside it, and is empty if it was never
        // saved.
        u.nonce = preferences.getString("nonce", "");
        // Assigned only after every field is read, so a parse failure above leaves the previous
        // user in place.
        user = u;
    }

    public static void saveCache(String key, String value) {
        applicationContext.getSharedPreferences("cache", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String loadCache(String key) {
        // A key that was never saved reads as "".
        return applicationContext.getSharedPreferences("cache", Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Offers the update that data describes: updating downloads its url, skipping keeps its code
     * so that version is not offered again.
     */
    public static void alertUpdate(final Activity activity, final JSONObject data) {
        // The chosen action is recorded in the "perference" file, under downloadApk or
        // versionCode.
        final SharedPreferences preferences = activity.getSharedPreferences("perference", Context.MODE_PRIVATE);
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + getJsonString(data, "name"))
                .setMessage(getJsonString(data, "description"))
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(getJsonString(data, "url")));
                        request.setMimeType("application/vnd.android.package-archive");
                        request.setTitle(activity.getString(R.string.app_name));
                        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        // Keeps the id returned by enqueue under downloadApk.
                        preferences.edit().putLong("downloadApk", manager.enqueue(request)).commit();
                    }
                })
                .setNegativeButton("忽略此版本", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The version code is stored as a string.
                        preferences.edit().putString("versionCode", String.valueOf(getJsonInt(data, "code"))).commit();
                    }
                })
                .show();
    }

    /**
     * Writes a copy of the picture scaled down to at most 1280 pixels a side under strSavePath and
     * returns its path.
     */
    public static String getimage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size until the longer side, divided by it, is at most 1280. For
        // 4000x3000 this checks 4000, then 2000, then 1000, giving 4. An unreadable file reports
        // -1 bounds and keeps 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // If the file cannot be decoded, the original path is returned unchanged.
        if (bitmap == null) {
            return path;
        }
        File dir = new File(strSavePath);
        dir.mkdirs();
        // The name comes from the current millisecond time.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (Exception e) {
            // If the write fails, the caller falls back to the original picture.
            return path;
        }
        return file.getPath();
    }

    public static String getPath(Context context, Uri uri) {
        // Content URIs are resolved through the MediaStore DATA column, giving null when there is
        // no row. Other schemes return the URI's path as is.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
            return null;
        }
        return uri.getPath();
    }

    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream stream = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(stream, null, options);
    }

    public static void saveBitmap(File file, Bitmap bitmap) {
        try {
            // Any failure here is only printed; the caller gets no signal.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
