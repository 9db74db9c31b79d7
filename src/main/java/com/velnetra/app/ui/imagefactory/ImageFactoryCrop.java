package com.velnetra.app.ui.imagefactory;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The crop page of ImageFactoryActivity: shows the picture fitted into the page and cuts out its
 * largest centred square.
 */
class ImageFactoryCrop {

    private final ImageView mImageView;
    private Bitmap mBitmap;

    ImageFactoryCrop(Activity activity, View page) {
        mImageView = new ImageView(activity);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ((ViewGroup) page).addView(mImageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Reads the picture at path, scaled down by a whole factor to about the screen size. */
    void init(String path, int screenWidth, int screenHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, with no pixels decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The smaller side ratio is used so the picture stays at least screen-sized along one
        // side. For example, 4320x7680 on 1080x1920 gives 4. Screen sizes must be positive, or
        // this divides by zero.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / screenWidth, options.outHeight / screenHeight));
        options.inJustDecodeBounds = false;
        // This is null for an unreadable file, and cropAndSave then returns null.
        mBitmap = BitmapFactory.decodeFile(path, options);
        mImageView.setImageBitmap(mBitmap);
    }

    Bitmap cropAndSave() {
        if (mBitmap == null) {
            return null;
        }
        // For example, 1080x1440 gives side 1080 with the top offset at 180.
        int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        return Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2,
                (mBitmap.getHeight() - side) / 2, side, side);
    }
}
