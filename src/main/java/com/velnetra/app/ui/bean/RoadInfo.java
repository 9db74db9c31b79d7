/*
 * Carries one road record parsed from JSON and partly stored in the roadinfo_table table through
 * LiteOrm. Only rId, addressName and the two period lists reach the database. Every other
 * JSON-bound field is marked @Ignore, so it lives only in memory after a parse and is absent from
 * rows read back. A second group of @Ignore fields has no JSON key and holds display values set
 * after loading. All members are plain accessors; no method computes or validates anything.
 */
package com.velnetra.app.ui.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.enums.Relation;

import java.util.ArrayList;

@Table("roadinfo_table")
public class RoadInfo extends BaseModel {

    /**
     * rId is unique and non-null in the table, and as a primitive int a missing JSON key gives 0
     * rather than null.
     */
    @JSONField(name = "rId")
    @Unique
    @NotNull
    private int rId;

    /**
     * addressName is one of only two scalar fields that LiteOrm stores in the row.
     */
    @JSONField(name = "addressName")
    private String addressName;

    /**
     * From here down to highlight, each field is filled by fastjson but skipped by LiteOrm, so a
     * RoadInfo queried from the table has these at 0 or null until they are set again.
     */
    @JSONField(name = "danger_level")
    @Ignore
    private int dangerLevel;

    @JSONField(name = "is_activity_text")
    @Ignore
    private String isActivityText;

    @JSONField(name = "cfbz")
    @Ignore
    private String cfbz;

    @JSONField(name="wzSum")
    @Ignore
    private int wzSum;

    /**
     * datetime is kept as the raw String from JSON; nothing here parses it.
     */
    @JSONField(name = "datetime")
    @Ignore
    private String datetime;

    /** 小时周期*/
    @JSONField(name = "hourCur")
    @Ignore
    private int hourCur;

    /**日期周期*/
    @JSONField(name = "weekCur")
    @Ignore
    private int weekCur;

    /**点赞次数*/
    @JSONField(name="likeNum")
    @Ignore
    private int likeNum;

    /**反对次数*/
    @JSONField(name="nolikeNum")
    @Ignore
    private int nolikeNum;

    @JSONField(name="commentNum")
    @Ignore
    private int commentNum;

    @JSONField(name="highlight")
    @Ignore
    private int highlight;

    /**时间周期*/
    @JSONField(name = "time")
    @Mapping(Relation.OneToMany)
    private ArrayList<ColumnTime> columnTimes;

    /**星期周期*/
    @JSONField(name = "week")
    @Mapping(Relation.OneToMany)
    private ArrayList<ColumnWeek> columnWeeks;

    /** Filled from the local database by RoadBottomInfo; not stored. */
    @Ignore
    private String title;
    @Ignore
    private String date;
    @Ignore
    private String dangerText;
    @Ignore
    private int wzNum;
    @Ignore
    private int timeCurNum;
    @Ignore
    private int timeNextNum;
    @Ignore
    private int timeNextNextNum;
    @Ignore
    private String timeCurText;
    @Ignore
    private String timeNextText;
    @Ignore
    private String timeNextNextText;
    /**
     * numHourList is held by reference, so changes made through the returned list show up in this
     * object.
     */
    @Ignore
    private ArrayList<Integer> numHourList;

    /**
     * Keeps a no-argument constructor available, since declaring the full constructor below
     * removes Java's implicit default one.
     */
    public RoadInfo() {
    }

    /**
     * Sets every JSON-bound field in one call but leaves the display-only fields at their
     * defaults; the two lists are stored as given, not copied, so the caller and this object share
     * them.
     */
    public RoadInfo(int rId, String addressName, int dangerLevel, String isActivityText, String cfbz, int wzSum, String datetime, int hourCur, int weekCur, int likeNum, int nolikeNum, int commentNum, int highlight, ArrayList<ColumnTime> columnTimes, ArrayList<ColumnWeek> columnWeeks) {
        this.rId = rId;
        this.addressName = addressName;
        this.dangerLevel = dangerLevel;
        this.isActivityText = isActivityText;
        this.cfbz = cfbz;
        this.wzSum = wzSum;
        this.datetime = datetime;
        this.hourCur = hourCur;
        this.weekCur = weekCur;
        this.likeNum = likeNum;
        this.nolikeNum = nolikeNum;
        this.commentNum = commentNum;
        this.highlight = highlight;
        this.columnTimes = columnTimes;
        this.columnWeeks = columnWeeks;
    }

    public int getRId() {
        return rId;
    }

    public void setRId(int rId) {
        this.rId = rId;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public int getDangerLevel() {
        return dangerLevel;
    }

    public void setDangerLevel(int dangerLevel) {
        this.dangerLevel = dangerLevel;
    }

    public String getIsActivityText() {
        return isActivityText;
    }

    public void setIsActivityText(String isActivityText) {
        this.isActivityText = isActivityText;
    }

    public String getCfbz() {
        return cfbz;
    }

    public void setCfbz(String cfbz) {
        this.cfbz = cfbz;
    }

    public int getWzSum() {
        return wzSum;
    }

    public void setWzSum(int wzSum) {
        this.wzSum = wzSum;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getHourCur() {
        return hourCur;
    }

    public void setHourCur(int hourCur) {
        this.hourCur = hourCur;
    }

    public int getWeekCur() {
        return weekCur;
    }

    public void setWeekCur(int weekCur) {
        this.weekCur = weekCur;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getNolikeNum() {
        return nolikeNum;
    }

    public void setNolikeNum(int nolikeNum) {
        this.nolikeNum = nolikeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getHighlight() {
        return highlight;
    }

    public void setHighlight(int highlight) {
        this.highlight = highlight;
    }

    /**
     * The JSON key time fills this list, and the OneToMany mapping makes LiteOrm store its
     * ColumnTime entries along with this row; the getter returns the live list, not a copy.
     */
    public ArrayList<ColumnTime> getColumnTimes() {
        return columnTimes;
    }

    public void setColumnTimes(ArrayList<ColumnTime> columnTimes) {
        this.columnTimes = columnTimes;
    }

    /**
     * Filled from the JSON key week and stored through its own OneToMany mapping; like columnTimes
     * it may be null when the key is absent.
     */
    public ArrayList<ColumnWeek> getColumnWeeks() {
        return columnWeeks;
    }

    public void setColumnWeeks(ArrayList<ColumnWeek> columnWeeks) {
        this.columnWeeks = columnWeeks;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDangerText() {
        return dangerText;
    }

    public void setDangerText(String dangerText) {
        this.dangerText = dangerText;
    }

    public int getWzNum() {
        return wzNum;
    }

    public void setWzNum(int wzNum) {
        this.wzNum = wzNum;
    }

    public int getTimeCurNum() {
        return timeCurNum;
    }

    public void setTimeCurNum(int timeCurNum) {
        this.timeCurNum = timeCurNum;
    }

    public int getTimeNextNum() {
        return timeNextNum;
    }

    public void setTimeNextNum(int timeNextNum) {
        this.timeNextNum = timeNextNum;
    }

    public int getTimeNextNextNum() {
        return timeNextNextNum;
    }

    public void setTimeNextNextNum(int timeNextNextNum) {
        this.timeNextNextNum = timeNextNextNum;
    }

    public String getTimeCurText() {
        return timeCurText;
    }

    public void setTimeCurText(String timeCurText) {
        this.timeCurText = timeCurText;
    }

    public String getTimeNextText() {
        return timeNextText;
    }

    public void setTimeNextText(String timeNextText) {
        this.timeNextText = timeNextText;
    }

    public String getTimeNextNextText() {
        return timeNextNextText;
    }

    public void setTimeNextNextText(String timeNextNextText) {
        this.timeNextNextText = timeNextNextText;
    }

    public ArrayList<Integer> getNumHourList() {
        return numHourList;
    }

    public void setNumHourList(ArrayList<Integer> numHourList) {
        this.numHourList = numHourList;
    }

    /**
     * Lists the JSON-bound fields, printing both period lists through their own toString, and
     * leaves out every display-only field.
     */
    @Override
    public String toString() {
        return "RoadInfo{" +
                "rId=" + rId +
                ", addressName='" + addressName + '\'' +
                ", dangerLevel=" + dangerLevel +
                ", isActivityText='" + isActivityText + '\'' +
                ", cfbz='" + cfbz + '\'' +
                ", wzSum=" + wzSum +
                ", datetime='" + datetime + '\'' +
                ", hourCur=" + hourCur +
                ", weekCur=" + weekCur +
                ", likeNum=" + likeNum +
                ", nolikeNum=" + nolikeNum +
                ", commentNum=" + commentNum +
                ", highlight=" + highlight +
                ", columnTimes=" + columnTimes +
                ", columnWeeks=" + columnWeeks +
                '}';
    }
}
