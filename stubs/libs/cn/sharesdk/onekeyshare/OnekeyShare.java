// Stand-in for ShareSDK's OnekeyShare module (not served): a dialog picks the platform, the customise
// callback edits the parameters, then Android's share sheet (ACTION_SEND) gets the result.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {
    private static final String[] LABELS = {"微信", "短信", "邮件"};
    private static final String[] NAMES = {"Wechat", "ShortMessage", "Email"};
    private String title, text, imagePath, url;
    private ShareContentCustomizeCallback callback;

    // Single sign-on, the title link and the site only matter to platforms the stand-in lacks
    // (QQ, Qzone).
    public void disableSSOWhenAuthorize() {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    public void show(final Context context) {
        new AlertDialog.Builder(context).setTitle("分享到").setItems(LABELS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Platform.ShareParams params = new Platform.ShareParams();
                params.setTitle(title);
                // Unlike ShareSDK's OnekeyShare, which passes the url as its own share parameter,
                // this stub appends it to the text after a space, so a customise callback finds it
                // inside getText().
                params.setText(url == null ? text : text + " " + url);
                params.setImagePath(imagePath);
                if (callback != null) {
                    callback.onShare(new Platform(NAMES[which]), params);
                }
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, params.getTitle())
                        .putExtra(Intent.EXTRA_TEXT, params.getText());
                if (params.getImagePath() != null) {
                    send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(params.getImagePath())));
                }
                context.startActivity(Intent.createChooser(send, LABELS[which]));
            }
        }).show();
    }
}
