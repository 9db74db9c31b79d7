/*
 * Reads every car brand from the local car SQLite database into a list of Cars. parse first makes
 * sure the database file exists, then opens it and runs one query. It turns each row into a Cars
 * and finally closes the cursor and the database. The result is a filled list, an empty or partly
 * filled list after an error, or null if the database could not be opened.
 */
package com.velnetra.app.ui.bean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.blueware.agent.android.instrumentation.SQLiteInstrumentation;
import com.velnetra.app.ui.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CarsList extends Base {
    private static final String TAG = CarsList.class.getSimpleName();

    private static final long serialVersionUID = 236740795319687754L;

    private List<Cars> carslist = new ArrayList<>();

    public List<Cars> getCarslist() {
        return carslist;
    }

    /**
     * Static, so each parse call overwrites it, and the finally block closes whichever database
     * that call opened.
     */
    private static SQLiteDatabase sqLiteDatabase = null;

    public static CarsList parse(Context context) {
        AppConfig config = AppConfig.getInstance();
        File file = config.getCarFile();
        // If the file is missing, config.getAssertDB supplies it first; otherwise
        // openOrCreateDatabase would create an empty database and the query would fail for lack of
        // the table.
        if (!file.exists()) {
            config.getAssertDB(config.ASSERT_Db, file);
        }
        CarsList carslist = new CarsList();
        Cursor cur = null;
        try {
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
            if (sqLiteDatabase != null) {
                String sql = "SELECT id,car_brand_name,searchstyle,imgv30 FROM `d_map_car_brand`";
                cur = SQLiteInstrumentation.rawQuery(sqLiteDatabase, sql, null);
                if (cur != null) {// 会有数据，不过可能是0条
                    while (cur.moveToNext()) {
                        int id = cur.getInt(cur.getColumnIndex("id"));// 车型品牌ID
                        String car_brand_name = cur.getString(cur.getColumnIndex("car_brand_name"));// 车型品牌名称
                        String searchstyle = cur.getString(cur.getColumnIndex("searchstyle")); // 车型品牌名称第一个字母
                        String imgv30 = cur.getString(cur.getColumnIndex("imgv30"));// 车型品牌logo
                        // Cuts the logo name at its first dot, so "logo.png" becomes "logo" and
                        // "a.b.png" becomes "a"; a name with no dot is kept as it is.
                        if (imgv30.contains(".")) {
                            imgv30 = imgv30.substring(0, imgv30.indexOf("."));
                        }
                        Cars cars = new Cars();
                        cars.setCarBrandId(String.valueOf(id));
                        cars.setLetter(searchstyle);
                        cars.setCarBrandName(car_brand_name);
                        cars.setCarBrandImg(imgv30);
                        carslist.getCarslist().add(cars);

                    }
                    // Closing here on the normal path lets the isClosed check in finally skip a
                    // second close.
                    cur.close();
                }
            } else {
                // Callers must therefore handle a null result as well as an empty list.
                carslist = null;
            }
        } catch (Exception e) {
            // Any failure, including a missing column or table, is only printed, and the rows
            // added before it stay in the returned list.
            e.printStackTrace();
        } finally {
            // 过程中加finally确保Cursor与SQLiteDatabase一定关闭
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return carslist;
    }
}
