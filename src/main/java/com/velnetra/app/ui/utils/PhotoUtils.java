package com.velnetra.app.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ScrollView;

import com.velnetra.app.ui.bean.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Camera, gallery and crop intents, and reading / saving pictures. Request codes: 0 gallery,
 * 1 camera, 2 crop.
 */
public class PhotoUtils {
    /**
     * 图片保存目录
     */
    public static final String IMAGE_PATH = Constants.SDUrl + "/appdog/image/";

    /**
     * Callers match these codes in onActivityResult.
     */
    private static final int REQUEST_PHOTO = 0;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_CROP = 2;

    /**
     * 从相册选择图片
     */
    public static void selectPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PHOTO);
    }

    /**
     * 从相册选择头像
     */
    public static void getoSystemPhoto(Activity activity) {
        selectPhoto(activity);
    }

    /**
     * 拍照，照片存到IMAGE_PATH下
     *
     * @return 照片路径
     */
    public static String takePicture(Activity activity) {
        FileUtils.initDirectory(IMAGE_PATH);
        // The millisecond timestamp keeps names distinct. The path is returned because, with
        // EXTRA_OUTPUT set, the camera result may carry no image data, so the caller reads this
        // file after REQUEST_CAMERA.
        String path = IMAGE_PATH + System.currentTimeMillis() + ".jpg";
        startCamera(activity, new File(path));
        return path;
    }

    /**
     * 拍头像，照片存到缓存目录的userImage.jpg
     */
    public static void getoSystemCamera(Activity activity) {
        // Fixed name: each avatar photo overwrites the previous one.
        startCamera(activity, new File(FileUtils.getCachePath(activity), "userImage.jpg"));
    }

    private static void startCamera(Activity activity, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size picture to this file instead of returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 裁剪成正方形头像，结果以"data"返回
     */
    public static void startPhotoZoom(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 1:1 crop area scaled to 200 by 200. The result bitmap comes back in the result Intent's
        // extras under "data".
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 读取图片文件，不存在时为null
     */
    public static Bitmap getBitmapFromFile(String path) {
        // A blank path counts as missing. decodeFile can still return null for a file it cannot
        // decode.
        if (StringUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 以较省内存的方式读取图片资源
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel instead of 4 and drops transparency.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        // The stream is closed even if decoding throws; a failure to close is only logged.
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存图片到IMAGE_PATH下
     *
     * @return 图片路径，失败时为null
     */
    public static String savePhotoToSDCard(Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return null;
        }
        FileUtils.initDirectory(IMAGE_PATH);
        String path = IMAGE_PATH + fileName;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // The format follows the extension without regard to case. Anything other than ".png"
            // is written as JPEG.
            Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            bitmap.compress(format, 100, out);
            out.flush();
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives null. A file already opened at the path may be left partly
            // written.
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存图片到系统相册
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                String.valueOf(System.currentTimeMillis()), null);
    }

    /**
     * 截取ScrollView的全部内容
     *
     * @param colorRes 背景颜色资源
     */
    public static Bitmap takeScreenShotByScrollView(ScrollView scrollView, int colorRes) {
        int height = 0;
        // The ScrollView's own height covers only the visible part, so the full content height is
        // summed from its children.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background is painted first, so transparent areas of the content show this colour.
        // colorRes must be a colour resource id.
        canvas.drawColor(scrollView.getResources().getColor(colorRes));
        scrollView.draw(canvas);
        return bitmap;
    }
}
