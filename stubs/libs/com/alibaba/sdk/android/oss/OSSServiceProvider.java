// Stand-in for the Aliyun OSS Android SDK 1.x (not served): one service, whose files are stored under
// System.getProperty("stub.oss.dir", "target/oss"), where the backend stand-in serves /image/<key>.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

public class OSSServiceProvider {
    private static final OSSService service = new OSSService() {
        @Override
        public OSSBucket getOssBucket(String bucketName) {
            return new OSSBucket(bucketName);
        }

        @Override
        public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
            // Unlike Aliyun OSS, the bucket is ignored.
            return new OSSFile(objectKey);
        }
    };

    public static OSSService getService() {
        return service;
    }
}
