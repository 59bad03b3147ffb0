/*
 * Works out how far to downsample an image so it fits an ImageView. getImageViewSize finds a
 * target size from the view, and caculateInSampleSize compares it with the decoded bounds to get
 * BitmapFactory's sample factor.
 */
package com.eltator.gamesdk.net.image;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 **
 * 类描述：图片大小处理工具类
 **
 */
public class ImageSizeUtil  {
    /**
     * 根据需求的宽和高以及图片实际的宽和高计算注入大小
     */
    public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                           int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;

        int inSampleSize = 1;
        // Images that already fit keep factor 1. Otherwise each side's ratio is rounded and the
        // larger one is used. For example, 1000x800 into 300x300 gives round(3.33)=3 and
        // round(2.67)=3, so the factor is 3. Rounding can pick a factor that leaves the result a
        // little larger than requested.
        if (width > reqWidth || height > reqHeight) {

            int widthRatio = Math.round(width * 1.0f / reqWidth);
            int heightRatio = Math.round(height * 1.0f / reqHeight);

            inSampleSize = Math.max(widthRatio, heightRatio);
        }

        return inSampleSize;
    }

    /**
     * 根据imageView的大小决定图片的压缩大小
     */
    public static ImageSize getImageViewSize(ImageView imageView) {

        ImageSize imageSize = new ImageSize();
        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();

        int width = imageView.getWidth(); //获取imageView的实际宽度
        if (width <= 0) {
            // Layout params such as MATCH_PARENT and WRAP_CONTENT are negative, so they fall
            // through to the next check; a max size that was never set is Integer.MAX_VALUE and
            // falls through to the screen size.
            width = lp.width; //获取imageview在layout中声明的宽度
        }
        if (width <= 0) {
            width = imageView.getMaxWidth(); //检查最大值
        }
        if (width <= 0 || width == Integer.MAX_VALUE) {
            width = displayMetrics.widthPixels;
        }

        // Height falls back in the same order as width: measured size, then layout size, then max
        // size, then screen size.
        int height = imageView.getHeight();
        if (height <= 0) {
            height = lp.height;
        }
        if (height <= 0) {
            height = imageView.getMaxHeight();
        }
        if (height <= 0 || height == Integer.MAX_VALUE) {
            height = displayMetrics.heightPixels;
        }

        imageSize.width = width;
        imageSize.height = height;

        return imageSize;

    }


    /**
     * Plain holder for the target width and height in pixels.
     */
    public static class ImageSize {
        public int width;
        public int height;
    }
}
