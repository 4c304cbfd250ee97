// Stand-in for the Aliyun OSS Android SDK 1.x (not served): an upload copies the local file, on a
// background thread, to <stub.oss.dir>/<key> and reports to the callback on that thread.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class OSSFile {
    private final String objectKey;
    private File source;

    public OSSFile(String objectKey) {
        this.objectKey = objectKey;
    }

    public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        source = file;
    }

    public void uploadInBackground(final SaveCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(System.getProperty("stub.oss.dir", "target/oss"), objectKey);
                try {
                    if (source == null) {
                        throw new FileNotFoundException("no upload file set for " + objectKey);
                    }
                    target.getParentFile().mkdirs();
                    Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    int size = (int) target.length();
                    // Progress is reported once, at the full size, after the copy is done, whereas
                    // the SDK reports it several times while the bytes are sent.
                    callback.onProgress(objectKey, size, size);
                    callback.onSuccess(objectKey);
                } catch (IOException e) {
                    callback.onFailure(objectKey, new OSSException(e.toString()));
                }
            }
        }).start();
    }
}
