// Stand-in for the Aliyun OSS Android SDK 1.x (not served): the service that hands out buckets and files.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

public interface OSSService {
    OSSBucket getOssBucket(String bucketName);

    OSSFile getOssFile(OSSBucket bucket, String objectKey);
}
