package com.pelsatra.nikbina.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;

/**
 * Decodes the picture at the given path, halved until its longer side is at most MAX_SIDE, and
 * hands it to onPostExecute as JPEG bytes; null when the file cannot be decoded.
 */
public class ImageCompressionAsyncTask extends AsyncTask<String, Void, byte[]> {
    private static final int MAX_SIDE = 1024;
    private static final int QUALITY = 80;

    @Override
    protected byte[] doInBackground(String... paths) {
        if (paths.length == 0 || paths[0] == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths[0], options);

        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(paths[0], options);
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
