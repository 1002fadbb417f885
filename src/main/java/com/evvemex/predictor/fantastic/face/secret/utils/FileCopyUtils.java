/*
 * Copies the content behind a content URI into a file and returns whether the copy finished.
 */
package com.evvemex.predictor.fantastic.face.secret.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileCopyUtils {

    public static boolean copyUriToFile(Context context, Uri uri, File file){
        // Creates missing parent directories first, and returns false without opening anything if
        // that fails.
        if(file.getParentFile() != null && !file.getParentFile().exists() && !file.getParentFile().mkdirs())
            return false;

        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            if(inputStream != null) {
                // FileOutputStream truncates an existing file, so the copy replaces any old
                // content.
                outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int srcReadLength;
                // Reads up to 4096 bytes at a time until read returns -1 at the end of the stream.
                while((srcReadLength = inputStream.read(buffer)) > 0){
                    outputStream.write(buffer, 0, srcReadLength);
                }
                return true;
            }else {
                return false;
            }
        } catch (IOException e) {
            LogUtils.error("copyFileByUri: " + e);
            return false;
        } finally {
            IoUtils.closeQuietly(inputStream, outputStream);
        }
    }
}
