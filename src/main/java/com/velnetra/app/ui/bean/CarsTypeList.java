/*
 * Reads the car types of one brand from the local car SQLite database into a CarsTypeList. It
 * follows the same steps as CarsList.parse: supply the file if it is missing, open it, query, map
 * each row, and close both the cursor and the database in finally.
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

public class CarsTypeList extends Base {

    private List<CarsType> carstypelist = new ArrayList<CarsType>();

    public List<CarsType> getCarsTypelist() {
        return carstypelist;
    }

    /**
     * Static, so each call overwrites it; finally closes the database that call opened.
     */
    private static SQLiteDatabase sqLiteDatabase = null;

    public static CarsTypeList parse(Context context, String carBrandId) {
        AppConfig config = AppConfig.getInstance();
        File file = config.getCarFile();
        if (!file.exists()) {
            config.getAssertDB(config.ASSERT_Db, file);
        }
        CarsTypeList carstypelist = new CarsTypeList();
        Cursor cur = null;
        try {
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
            if (sqLiteDatabase != null) {
                // Integer.parseInt turns carBrandId into an integer before it is put into the SQL,
                // so "12" gives "WHERE car_brand_id = 12". A null or non-numeric id such as "abc"
                // throws NumberFormatException, which the catch below takes, so an empty list
                // comes back.
                String sql = "SELECT id,car_brand_id,car_type_name FROM `d_map_car_type` WHERE car_brand_id = " + Integer.parseInt(carBrandId);
                cur = SQLiteInstrumentation.rawQuery(sqLiteDatabase, sql, null);
                if (cur != null) {// 会有数据，不过可能是0条
                    while (cur.moveToNext()) {
                        int id = cur.getInt(cur.getColumnIndex("id"));// 车型ID
                        String car_type_name = cur.getString(cur.getColumnIndex("car_type_name"));// 车型名称
                        CarsType ct = new CarsType();
                        // Only the id and the name are copied; the selected car_brand_id column is
                        // not read.
                        ct.setCarTypeId(String.valueOf(id));
                        ct.setCarTypeName(car_type_name);
                        carstypelist.getCarsTypelist().add(ct);
                    }
                    cur.close();
                }
            } else {
                // A null return is possible only here, when the database could not be opened.
                carstypelist = null;
            }
        } catch (Exception e) {
            // Errors are printed only, and the caller gets whatever rows were added before the
            // failure.
            e.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }
        return carstypelist;
    }
}
