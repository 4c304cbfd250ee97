// Stand-in for the Aliyun OSS Android SDK 1.x (not served): a bucket. The image host serves a single
// folder, so keys are not grouped by bucket.
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {
    private final String bucketName;

    public OSSBucket(String bucketName) {
        this.bucketName = bucketName;
    }

    @Override
    public String toString() {
        return bucketName;
    }
}
