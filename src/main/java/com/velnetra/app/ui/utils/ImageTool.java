package com.velnetra.app.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap conversion, scaling and joining.
 */
public class ImageTool {
    /**
     * Direction codes for potoMix. Any value other than LEFT, RIGHT or TOP joins the way BOTTOM
     * does.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int TOP = 3;
    private static final int BOTTOM = 4;

    /**
     * Bitmap转JPEG字节
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100. JPEG has no alpha channel, so transparent pixels do not survive.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * 字节转十六进制字符串
     */
    public static String byte2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask maps a negative byte to 0..255, so -1 gives "FF" and not "ffffffff". Single
            // digits are padded, so 10 gives "0A".
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * 按比例缩放
     */
    public static Bitmap resize_img(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 按宽度等比缩放
     */
    public static Bitmap zoomImgByWidth(Bitmap bitmap, int width) {
        // The float cast avoids integer division. For example, a 400-wide bitmap at width 200 gets
        // scale 0.5, and its height halves too.
        return resize_img(bitmap, (float) width / bitmap.getWidth());
    }

    /**
     * 拼接图片：后一张放在前一张的direction方向（LEFT、RIGHT、TOP、BOTTOM）
     */
    public static Bitmap potoMix(int direction, Bitmap... bitmaps) {
        // No bitmaps gives null. A single bitmap is returned as it is, without a new bitmap.
        if (bitmaps.length == 0) {
            return null;
        }
        Bitmap result = bitmaps[0];
        for (int i = 1; i < bitmaps.length; i++) {
            // Joins from left to right, making a new bitmap at each step. With RIGHT, a, b, c
            // become (a beside b) beside c.
            result = mix(direction, result, bitmaps[i]);
        }
        return result;
    }

    private static Bitmap mix(int direction, Bitmap first, Bitmap second) {
        boolean horizontal = direction == LEFT || direction == RIGHT;
        // Side by side, the widths add up and the taller height wins. Stacked, the heights add up
        // and the wider width wins. Area that neither bitmap covers stays transparent.
        int width = horizontal ? first.getWidth() + second.getWidth() : Math.max(first.getWidth(), second.getWidth());
        int height = horizontal ? Math.max(first.getHeight(), second.getHeight()) : first.getHeight() + second.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (direction == LEFT) {
            canvas.drawBitmap(second, 0, 0, null);
            canvas.drawBitmap(first, second.getWidth(), 0, null);
        } else if (direction == RIGHT) {
            canvas.drawBitmap(first, 0, 0, null);
            canvas.drawBitmap(second, first.getWidth(), 0, null);
        } else if (direction == TOP) {
            canvas.drawBitmap(second, 0, 0, null);
            canvas.drawBitmap(first, 0, second.getHeight(), null);
        } else {
            canvas.drawBitmap(first, 0, 0, null);
            canvas.drawBitmap(second, 0, first.getHeight(), null);
        }
        return result;
    }
}
