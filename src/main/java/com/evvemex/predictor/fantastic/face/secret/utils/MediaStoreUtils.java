package com.evvemex.predictor.fantastic.face.secret.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MediaStoreUtils {

    public static void scanFile(Context context, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.parse("file://" + filePath));
        context.sendBroadcast(scanIntent);
    }

    private static String getPathFromUri(Uri uri, ContentResolver contentResolver) {
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
        // Assumes the query returned a cursor with at least one row.
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String path = cursor.getString(columnIndex);
        cursor.close();
        return path;
    }

    /**
     * Copies an image file into the gallery and removes the source file.
     * @param context context
     * @param imgPath file path
     * @return the stored path of the image in the gallery, or null when nothing was stored
     */
    public static String saveImageToGallery(Context context, String imgPath) {
        String fileName = new File(imgPath).getName();

        ContentValues contentValue = new ContentValues();
        contentValue.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        contentValue.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        ContentResolver contentResolver = context.getContentResolver();
        Uri contentUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValue);
        return copyFileToUri(context, contentResolver, imgPath, contentUri);

    }

    /**
     * Opens the output stream only when the insert gave a URI, and copies only when a stream was
     * opened. The source file is deleted only after a complete copy; otherwise null is returned.
     */
    private static String copyFileToUri(Context context, ContentResolver contentResolver, String inputPath, Uri output) {
        BufferedInputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(new FileInputStream(inputPath));
            if (output != null) {
                out = contentResolver.openOutputStream(output);
            }

            if (out != null) {
                // Copies in 4096-byte chunks, writing only the len bytes each read actually
                // filled.
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
            } else {
                return null;
            }

            // delete the source file
            File file = new File(inputPath);
            file.delete();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Output is closed before input, and one close failing is only printed.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The path is read back from the store's DATA column rather than built from the display
        // name.
        String path = getPathFromUri(output, contentResolver);
        scanFile(context, path);
        LogUtils.debug("path: " + path);
        return path;
    }
}
