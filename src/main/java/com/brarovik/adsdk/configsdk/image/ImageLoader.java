package com.brarovik.adsdk.configsdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches images of the game box (for a GIF its first frame) and shows them.
 */
public class ImageLoader {
    private static ImageLoader imageLoader;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader();
        }
        return imageLoader;
    }

    /**
     * Fetches the image off the main thread and shows it in the view; the view keeps what it
     * showed when the image cannot be had.
     */
    public void show(String url, ImageView view) {
        new Thread(() -> {
            Bitmap bitmap = downloadImage(url);
            if (bitmap != null) {
                main.post(() -> view.setImageBitmap(bitmap));
            }
        }).start();
    }

    /**
     * Fetches the image on the calling thread; null when it cannot be had.
     */
    public Bitmap downloadImage(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
