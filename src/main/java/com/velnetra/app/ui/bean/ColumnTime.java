/*
 * Time entry with an id, a count and a timeM string. Fastjson maps it from JSON, and it is stored
 * in the LiteOrm table columntime_table. The no-argument constructor lets both libraries create an
 * instance before filling the fields.
 */
package com.velnetra.app.ui.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

@Table("columntime_table")
public class ColumnTime extends BaseModel {

    @Unique
    @JSONField(name = "id")
    private int tid;

    @JSONField(name = "num")
    private int num;

    @JSONField(name = "timeM")
    private String timeM;

    public ColumnTime() {

    }

    public ColumnTime(int tid, int num, String timeM) {
        this.tid = tid;
        this.num = num;
        this.timeM = timeM;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTimeM() {
        return timeM;
    }

    public void setTimeM(String timeM) {
        this.timeM = timeM;
    }

    /**
     * Prints tid under the label id, matching its JSON name instead of the field name.
     */
    @Override
    public String toString() {
        return "ColumnTime{" +
                "id=" + tid +
                ", num=" + num +
                ", timeM='" + timeM + '\'' +
                '}';
    }
}
