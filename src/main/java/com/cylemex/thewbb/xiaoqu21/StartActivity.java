/*
 * Splash screen that shows the app's label, a logo picked by Common.appId and a main image loaded
 * from Common.strStartMainImage, then finishes itself after 2.5 seconds. It starts no other
 * screen; it only removes itself once the delay is over.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);

        // 获取当前包的信息
        String appName = "爱像素";
        // The fixed name above is kept if the package lookup throws; otherwise it is replaced by
        // the label declared for this app's own package.
        try {
            // getApplication().getPackageName()代表上下文的包名
            PackageInfo pkg = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
            appName = pkg.applicationInfo.loadLabel(getPackageManager()).toString();
        } catch (Exception e) {

        }

        ImageView imageViewMain = (ImageView) findViewById(R.id.main);
        ImageView imageView = (ImageView) findViewById(R.id.logo);
        TextView textView = (TextView) findViewById(R.id.communityName);
        textView.setText(appName);

        // 按小区选择启动页标志
        switch (Common.appId) {
            // Each appId from 1 to 14 picks its own logo resource; any other id falls to default
            // and keeps the logo set in the layout.
            case 1:
                imageView.setImageResource(R.mipmap.logo);
                break;
            case 2:
                imageView.setImageResource(R.mipmap.aiaiyue);
                break;
            case 3:
                imageView.setImageResource(R.mipmap.aibaoli);
                break;
            case 4:
                imageView.setImageResource(R.mipmap.aichangxin);
                break;
            case 5:
                imageView.setImageResource(R.mipmap.aifudi);
                break;
            case 6:
                imageView.setImageResource(R.mipmap.aigongyuan);
                break;
            case 7:
                imageView.setImageResource(R.mipmap.ailijing);
                break;
            case 8:
                imageView.setImageResource(R.mipmap.ailianxin);
                break;
            case 9:
                imageView.setImageResource(R.mipmap.aiminzu);
                break;
            case 10:
                imageView.setImageResource(R.mipmap.aipingguo);
                break;
            case 11:
                imageView.setImageResource(R.mipmap.aitianjie);
                break;
            case 12:
                imageView.setImageResource(R.mipmap.aiwanxiang);
                break;
            case 13:
                imageView.setImageResource(R.mipmap.aiyangguang);
                break;
            case 14:
                imageView.setImageResource(R.mipmap.aizhuxin);
                break;
            default:
                break;
        }

        Log.d("start image", Common.strStartMainImage);

        // Glide shows the app_start image until the remote one arrives, then center-crops the
        // loaded image to fill the view.
        Glide.with(this).load(Common.strStartMainImage)
                .centerCrop()
                .placeholder(R.mipmap.app_start)
                .into(imageViewMain);

        // The handler is created on the main thread in onCreate, so the delayed finish runs there
        // 2500 ms after the screen is set up.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 2500);
    }
}
