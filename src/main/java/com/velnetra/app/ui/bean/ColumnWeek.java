/*
 * Weekday entry with an id, a count and a weekM string. Fastjson maps it from JSON, and it is
 * stored in the LiteOrm table columnweek_table. It has the same layout as ColumnTime, with weekM
 * in place of timeM.
 */
package com.velnetra.app.ui.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

@Table("columnweek_table")
public class ColumnWeek extends BaseModel {

    @Unique
    @JSONField(name = "id")
    private int wid;

    @JSONField(name = "num")
    private int num;

    @JSONField(name = "weekM")
    private String weekM;

    public ColumnWeek() {
    }

    public ColumnWeek(int wid, int num, String weekM) {
        this.wid = wid;
        this.num = num;
        this.weekM = weekM;
    }

    public String getWeekM() {
        return weekM;
    }

    public void setWeekM(String weekM) {
        this.weekM = weekM;
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Prints wid under the label id, matching its JSON name.
     */
    @Override
    public String toString() {
        return "ColumnWeek{" +
                "id=" + wid +
                ", num=" + num +
                ", weekM='" + weekM + '\'' +
                '}';
    }
}
