// Stand-in for the Aliyun OSS Android SDK 1.x (not served): why an upload failed.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
    public OSSException(String message) {
        super(message);
    }
}
