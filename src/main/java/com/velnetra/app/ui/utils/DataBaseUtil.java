/*
 * Keeps a like ("zan") and dislike ("cai") state per rpId and records every change as a delta row.
 * ZcDoModel holds the current state of each rpId: 0 for none, 1 for zan and 2 for cai. operateZan
 * and operateCai toggle that state and save a ZcEntry whose zan and cai fields hold the +1/-1
 * changes. getZcList sums those deltas per rpId with raw SQL, and deleteZcEntry clears them while
 * leaving the per-rpId state in place.
 */
package com.velnetra.app.ui.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velnetra.app.ui.bean.ZcDoModel;
import com.velnetra.app.ui.bean.ZcEntry;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据操作
 */
public class DataBaseUtil {

    /**
     * Transitions: state 0 or none goes to 1 with zan +1, 1 goes to 0 with zan -1, and 2 goes to 1
     * with zan +1 and cai -1. For example, an item disliked earlier (state 2) that is now liked
     * records zan 1 and cai -1.
     */
    public static ZcEntry operateZan(Context mContext, String rpId, int style) {
        ZcEntry zcEntry = new ZcEntry();
        LiteOrm liteOrm = LiteOrmUtil.getInstance(mContext).getLiteOrm();
        // Only the first matching row is read, so the state is assumed to be unique per rpId.
        List<ZcDoModel> zcDoModels = liteOrm.query(new QueryBuilder<ZcDoModel>(ZcDoModel.class).whereEquals("rpId", rpId));
        int dostyle = 0;
        // 保存正在操作
        if (ListUtils.isEmpty(zcDoModels)) { // 若为空
            dostyle = 1;
            zcEntry.setZan(1);
            zcEntry.setCai(0);
            ZcDoModel zcDoModel = new ZcDoModel();
            zcDoModel.setRpId(rpId);
            zcDoModel.setDotyle(dostyle);
            liteOrm.save(zcDoModel);
        } else { // 有就更新
            ZcDoModel zcDoModel = zcDoModels.get(0);
            dostyle = zcDoModel.getDotyle();
            if (dostyle == 0) {
                dostyle = 1;
                zcEntry.setZan(1);
                zcEntry.setCai(0);
            } else if (dostyle == 1) {
                dostyle = 0;
                zcEntry.setZan(-1);
                zcEntry.setCai(0);
            } else if (dostyle == 2) {
                dostyle = 1;
                zcEntry.setZan(1);
                zcEntry.setCai(-1);
            }
            zcDoModel.setDotyle(dostyle);
            liteOrm.update(zcDoModel);
        }

        zcEntry.setRpId(rpId);
        zcEntry.setStyle(style);
        zcEntry.setDostyle(dostyle);
        // Every call saves a new ZcEntry instead of updating one, so the deltas pile up until
        // deleteZcEntry runs.
        liteOrm.save(zcEntry);

        return zcEntry;

    }

    /**
     * Mirror of operateZan: 0 or none goes to 2 with cai +1, 1 goes to 2 with zan -1 and cai +1,
     * and 2 goes to 0 with cai -1.
     */
    public static ZcEntry operateCai(Context mContext, String rpId, int style) {
        LiteOrm liteOrm = LiteOrmUtil.getInstance(mContext).getLiteOrm();

        ZcEntry zcEntry = new ZcEntry();

        List<ZcDoModel> zcDoModels = liteOrm.query(new QueryBuilder<ZcDoModel>(ZcDoModel.class).whereEquals("rpId", rpId));
        int dostyle = 0;
        // 保存正在操作
        if (ListUtils.isEmpty(zcDoModels)) { // 若为空
            dostyle = 2;
            zcEntry.setZan(0);
            zcEntry.setCai(1);
            ZcDoModel zcDoModel = new ZcDoModel();
            zcDoModel.setRpId(rpId);
            zcDoModel.setDotyle(dostyle);
            liteOrm.save(zcDoModel);
        } else { // 有就更新
            ZcDoModel zcDoModel = zcDoModels.get(0);
            dostyle = zcDoModel.getDotyle();
            if (dostyle == 0) {
                dostyle = 2;
                zcEntry.setZan(0);
                zcEntry.setCai(1);
            } else if (dostyle == 1) {
                dostyle = 2;
                zcEntry.setZan(-1);
                zcEntry.setCai(1);
            } else if (dostyle == 2) {    // 2
                dostyle = 0;
                zcEntry.setZan(0);
                zcEntry.setCai(-1);
            }
            zcDoModel.setDotyle(dostyle);
            liteOrm.update(zcDoModel);
        }

        zcEntry.setRpId(rpId);
        zcEntry.setStyle(style);
        zcEntry.setDostyle(dostyle);
        liteOrm.save(zcEntry);
        return zcEntry;
    }


    /**
     * Returns 0, the "none" state, when no record exists for rpId.
     */
    public static int getDoing(Context mContext, String rpId) {

        int dostyle = 0;

        LiteOrm liteOrm = LiteOrmUtil.getInstance(mContext).getLiteOrm();

        List<ZcDoModel> zcDoModels = liteOrm.query(new QueryBuilder<ZcDoModel>(ZcDoModel.class).whereEquals("rpId", rpId));

        if (!ListUtils.isEmpty(zcDoModels)) {
            dostyle = zcDoModels.get(0).getDotyle();
        }

        return dostyle;
    }

    public static List<ZcEntry> getZcList(Context mContext) {
        List<ZcEntry> zcEntries = new ArrayList<>();
        ZcEntry zcEntry;
        LiteOrm liteOrm = LiteOrmUtil.getInstance(mContext).getLiteOrm();

        // With no entries this returns null rather than an empty list, so callers must check for
        // null.
        if (liteOrm.queryCount(ZcEntry.class) == 0) {
            zcEntries = null;
            return zcEntries;
        }
        SQLiteDatabase database = null;
        try {
            database = liteOrm.openOrCreateDatabase();
            if (database != null) {
                // Summing deltas gives the net change per rpId. A like (1,0) followed by a dislike
                // (-1,1) sums to zan 0 and cai 1, which matches final state 2. style is not
                // aggregated, so SQLite takes it from one row of the group.
                String sql = "select rpId,style,sum(zan) as zansum,sum(cai) as caisum from zec_table group by rpId";
                Logger.init().i("sql = " + sql);
                Cursor cursor = database.rawQuery(sql, null);
                while (cursor.moveToNext()) {

                    String rpId = cursor.getString(cursor.getColumnIndex("rpId"));
                    int style = cursor.getInt(cursor.getColumnIndex("style"));
                    int zan = cursor.getInt(cursor.getColumnIndex("zansum"));
                    int cai = cursor.getInt(cursor.getColumnIndex("caisum"));
                    // 转实体
                    zcEntry = new ZcEntry(); // 记得new一个新的
                    zcEntry.setRpId(rpId);
                    zcEntry.setStyle(style);
                    zcEntry.setZan(zan);
                    zcEntry.setCai(cai);
                    zcEntries.add(zcEntry);

                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Closed in finally so the database is released on the error path too.
            if (database != null) database.close();
        }


        return zcEntries;
    }

    public static void deleteZcEntry(Context mContext) {
        LiteOrm liteOrm = LiteOrmUtil.getInstance(mContext).getLiteOrm();
        // Only the delta rows are removed; the ZcDoModel state stays, so getDoing still reports
        // the last state.
        liteOrm.deleteAll(ZcEntry.class);
    }


}
