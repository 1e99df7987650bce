package com.lanvora.app.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUriUtil {

    /**
     * A content uri for the file, served by the FileProvider the manifest declares.
     */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, "com.lanvora.app.fileprovider", file);
    }
}
