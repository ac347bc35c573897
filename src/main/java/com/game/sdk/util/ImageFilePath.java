/*
 * Turns a Uri from an image picker into a filesystem path. File URIs give their path directly, and
 * content URIs are queried through the ContentResolver for the MediaStore DATA column. Every other
 * scheme, a missing row or column, or a query error yields null.
 */
package com.game.sdk.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 把选图返回的 uri 换成文件路径
 */
public class ImageFilePath {

    private static final String TAG = "-----ImageFilePath-----";

    /**
     * The file path of a file:// uri, or the _data column of a content:// uri; null when unknown.
     */
    @SuppressWarnings("deprecation")
    public static String getPath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // Scheme checks ignore case, so FILE and file are both accepted.
        if ("file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(scheme)) {
            return null;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // Only the first row is read; an empty cursor falls through to null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider returned no such column, and that is
                // treated as unknown.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // providers without a _data column may refuse the projection
            LogUtil.getInstance(TAG).e("query " + uri + " failed: " + e.getMessage());
        } finally {
            // The cursor is closed on every path, including the early return from inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
