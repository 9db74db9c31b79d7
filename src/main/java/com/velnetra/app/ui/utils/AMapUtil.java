package com.velnetra.app.ui.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.amap.api.maps.model.LatLng;
import com.velnetra.app.ui.bean.Constants;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Map helpers: coordinate rounding and conversion, distances, navigation apps, offline map folder.
 */
public class AMapUtil {
    /**
     * Equatorial radius in metres on a sphere model, so results are close but not exact.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    /**
     * Used only by bd_encrypt.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    /**
     * 路线插值点的间距（米）
     */
    private static final double STEP_METERS = 10.0;

    /**
     * 经纬度保留6位小数
     */
    public static double dbHandle(double value) {
        // valueOf rounds from the double's decimal text, so 116.3974445 becomes 116.397445.
        return BigDecimal.valueOf(value).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 经纬度转字符串（6位小数，不用科学计数法）
     */
    public static String doubleToString(double value) {
        // Locale.US guarantees a '.' decimal point. A comma would break the comma-separated lists
        // built below.
        return String.format(Locale.US, "%.6f", value);
    }

    /**
     * 毫秒时间转 yyyy-MM-dd HH:mm:ss
     */
    public static String convertToTime(long time) {
        // The locale only sets the format symbols; the time zone is the device's default.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /**
     * 两点间距离（米），参数依次为经度、纬度
     */
    public static double countDistance(double lng1, double lat1, double lng2, double lat2) {
        // Argument order is longitude first. Example: two points 0.001° of latitude apart give
        // about 111 m.
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }

    /**
     * 在"lng,lat,lng,lat,..."的相邻点之间按STEP_METERS插入中间点，返回同样格式的新串
     */
    public static String getlnglatNew(String lnglats) {
        // Pairs are read in order and an unpaired last value is ignored. An empty string returns
        // "". A value that is not a number throws NumberFormatException.
        String[] values = lnglats.split(",");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < values.length; i += 2) {
            double lng = Double.parseDouble(values[i]);
            double lat = Double.parseDouble(values[i + 1]);
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(doubleToString(lng)).append(",").append(doubleToString(lat));
            if (i + 3 < values.length) {
                double nextLng = Double.parseDouble(values[i + 2]);
                double nextLat = Double.parseDouble(values[i + 3]);
                // Truncated: a 35 m segment gives 3 steps and points at 1/3 and 2/3, about 11.7 m
                // apart. Segments under 20 m get no new points. Interpolation is linear in
                // degrees.
                int steps = (int) (countDistance(lng, lat, nextLng, nextLat) / STEP_METERS);
                for (int k = 1; k < steps; k++) {
                    double f = (double) k / steps;
                    sb.append(",").append(doubleToString(lng + (nextLng - lng) * f))
                            .append(",").append(doubleToString(lat + (nextLat - lat) * f));
                }
            }
        }
        return sb.toString();
    }

    /**
     * 高德坐标转百度坐标，返回"纬度,经度"
     */
    public static String bd_encrypt(LatLng latLng) {
        double x = latLng.longitude;
        double y = latLng.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        double bdLng = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        // Latitude comes first, the reverse of the lng,lat order used elsewhere here.
        return bdLat + "," + bdLng;
    }

    /**
     * 是否安装了高德地图
     */
    public static boolean getAppIn(Context context) {
        return isInstalled(context, "com.autonavi.minimap");
    }

    /**
     * 是否安装了百度地图
     */
    public static boolean getBaiduAppIn(Context context) {
        return isInstalled(context, "com.baidu.BaiduMap");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 离线地图存储目录：SD卡可用时为SD卡下amap目录，否则为应用缓存目录
     */
    public static String getSdCacheDir(Context context) {
        if (FileUtils.isSdcardExist()) {
            String path = Constants.SDUrl + "/amap/";
            FileUtils.initDirectory(path);
            return path;
        }
        // Both paths end with a separator, so callers can append file names directly.
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }
}
