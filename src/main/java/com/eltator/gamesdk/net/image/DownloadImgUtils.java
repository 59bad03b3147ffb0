/*
 * Fetches an image over HttpURLConnection and either decodes it into a Bitmap scaled down to an
 * ImageView's size or copies the raw bytes to a file. Both methods catch every exception, print
 * its stack trace and report failure through the return value: null for the Bitmap and false for
 * the file.
 */
package com.eltator.gamesdk.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 **
 * 类描述：图片下载工具类
 **
 */
public class DownloadImgUtils {
    /**
     * Decodes twice from one stream. The first pass reads only the dimensions, and ImageSizeUtil
     * turns them and the view's size into a sample factor. The second pass, after reset, decodes
     * the pixels at that factor.
     */
    public static Bitmap downloadImgByUrl(String urlStr, ImageView imageView) {
        InputStream is = null;

        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = new BufferedInputStream(conn.getInputStream());
            // The mark lets the stream be rewound after the bounds pass. It keeps every byte that
            // pass reads, however few had arrived when it was set, so reset() finds them again.
            is.mark(Integer.MAX_VALUE);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            //只加载图片边框
            opts.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this returns no bitmap and only fills outWidth and
            // outHeight, which caculateInSampleSize reads next.
            BitmapFactory.decodeStream(is, null, opts);

            ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(imageView);
            opts.inSampleSize = ImageSizeUtil.caculateInSampleSize(opts, imageSize.width,
                    imageSize.height);

            opts.inJustDecodeBounds = false;
            is.reset();

            // This can still return null if the data is not a decodable image, and that null is
            // returned as it is.
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
            conn.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return null;

    }

    public static boolean downloadImgByUrl(String urlStr, File file) {
        FileOutputStream fos = null;
        InputStream is = null;

        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();
            fos = new FileOutputStream(file);


            byte[] buf = new byte[512];
            int len = 0;
            // Copies in 512-byte chunks until read reports the end of the stream with -1. Bytes
            // already written stay in the file if an exception stops the loop.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
        return false;

    }

}
