/*
 * Turns a uri into a file path. A file uri gives its own path, and any scheme other than file or
 * content gives null. A content uri that is a document of one of three providers gets a query uri
 * built from its document id. Any other content uri is asked directly. Each query goes through
 * getDataColumn, which reads the data column of the first row or gives null.
 */
package com.zenbetro.filepicker.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class PathUtils {

    /**
     * The file path behind a file:// or content:// uri (documents of the external storage, the
     * downloads and the media providers included); null when the provider tells none.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids here have the form "kind:rest". split[0] is the kind, and for the media
            // provider the last piece is the row id.
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // For example, the id "primary:DCIM/a.jpg" gives the external storage
                    // directory plus "/DCIM/a.jpg". A volume other than primary, or an id with no
                    // colon, gives null.
                    return "primary".equalsIgnoreCase(split[0]) && split.length > 1
                            ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
                case "com.android.providers.downloads.documents":
                    if (docId.startsWith("raw:")) {
                        return docId.substring(4);
                    }
                    // A numeric id is looked up as a row of the public downloads table. A
                    // non-numeric id ends the lookup with null instead of throwing.
                    try {
                        return getDataColumn(context, ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    // The kind picks the media table, and any other kind falls back to the
                    // external files table. The last piece of the id then selects the row by _id.
                    Uri contentUri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Files.getContentUri("external");
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[split.length - 1]});
                default:
                    return null;
            }
        }
        // Content uris that are not documents, for example media store uris, are queried as they
        // are.
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor on every path, and a null cursor is allowed. Any
        // exception, including a missing column from getColumnIndexOrThrow, is swallowed and the
        // result is null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            // the provider has no file path for it
        }
        return null;
    }
}
