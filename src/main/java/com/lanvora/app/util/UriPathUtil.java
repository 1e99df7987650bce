/*
 * Maps a Uri to a file-system path by its kind. File uris give their path directly, and
 * external-storage documents are rebuilt under the primary storage root. Media documents are
 * looked up by id in the matching MediaStore table, and any other uri is queried for its _data
 * column.
 */
package com.lanvora.app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriPathUtil {

    /**
     * The file path of a file uri, of a media or external-storage document uri (as the documents
     * picker returns), or of a media content uri (its _data column); null if none.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // Document ids take the form "primary:DCIM/a.jpg"; the limit of 2 keeps any later
            // colon inside the path part.
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            // Only the primary volume is resolved; any other volume gives null.
            return "primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
        }
        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            // Kinds other than image, video and audio fall back to the general external files
            // table.
            Uri table = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Files.getContentUri("external");
            return queryData(context, table, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
        }
        return queryData(context, uri, null, null);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            // A provider without a _data column and an empty result both give null.
            return column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
        } finally {
            cursor.close();
        }
    }
}
