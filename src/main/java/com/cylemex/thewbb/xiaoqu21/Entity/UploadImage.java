/*
 * Image with a local path, two URLs and an upload flag that starts false.
 */
package com.cylemex.thewbb.xiaoqu21.Entity;

public class UploadImage {
    public String path;
    public String url;
    public String save_url;
    public boolean isUploaded = false;
}
