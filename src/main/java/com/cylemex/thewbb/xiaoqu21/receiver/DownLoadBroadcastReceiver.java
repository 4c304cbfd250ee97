/*
 * Handles a download broadcast. When the finished download's id equals the one stored under
 * "downloadApk" in the "perference" preferences, it opens the downloaded file with the system APK
 * installer. Whoever enqueues the download must save that id beforehand. A missing extra reads as
 * -1 and a missing preference as 0, so those defaults never match each other.
 */
package com.cylemex.thewbb.xiaoqu21.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.orhanobut.logger.Logger;

public class DownLoadBroadcastReceiver extends BroadcastReceiver {

    public DownLoadBroadcastReceiver(){

    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("download receive");
        //获取下载的文件id
        long myDwonloadID=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        SharedPreferences perferencesDownload = context.getSharedPreferences("perference", Context.MODE_PRIVATE);
        long refernece = perferencesDownload.getLong("downloadApk", 0);

        if(refernece==myDwonloadID){
            //自动安装apk
            DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Intent install = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the receiver's Context is not an Activity.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri downloadFileUri =dManager.getUriForDownloadedFile(myDwonloadID);
            // DownloadManager gives no file unless the download's status is successful.
            if (downloadFileUri == null) {
                return;
            }
            install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
            context.startActivity(install);
        }
    }
}
