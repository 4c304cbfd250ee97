// Stand-in for the Easemob chat SDK (not served): the result of a chat call.
package com.easemob.chat;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
