/*
 * Fetches an image through a plain URL stream on a new thread per call, then posts the decoded
 * bitmap back to the view.
 */
package com.sdk.tysdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HttpUtils {
    /**
     * Loads the image at the url into the view, off the main thread, decoded at 1/inSampleSize of
     * its size.
     */
    public static void onNetAcition(final ImageView view, final String url, final int inSampleSize) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // An inSampleSize of 2 halves width and height, leaving a quarter of the pixels; 1
                // or less decodes at full size.
                options.inSampleSize = inSampleSize;
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream returns null for data it cannot decode, and the view is then
                    // given a null bitmap.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                    // post runs the update on the main thread, which setImageBitmap requires.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // Only IOException is caught; after a failed load the view keeps its previous
                    // image.
                    Log.e("HttpUtils", url + ": " + e);
                }
            }
        }).start();
    }
}
