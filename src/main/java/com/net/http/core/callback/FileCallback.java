/*
 * Holds where a download should be saved, as a directory and a file name, and receives its
 * outcome. onProgress does nothing unless overridden, while each subclass must supply onResponse
 * for the saved File and onError for a failed Call.
 */
package com.net.http.core.callback;

import java.io.File;

import okhttp3.Call;

/**
 * 下载回调：文件存为 dir/fileName，都在主线程调用
 */
public abstract class FileCallback {

    private final String dir;

    private final String fileName;

    public FileCallback(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }

    public String getDir() {
        return dir;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * @param fraction 已下载的比例(0~1)
     * @param total    文件总字节数
     */
    public void onProgress(float fraction, long total, int id) {
    }

    public abstract void onResponse(File response, int id);

    public abstract void onError(Call call, Exception e, int id);
}
