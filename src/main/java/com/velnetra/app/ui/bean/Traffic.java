/*
 * Holds one road section's violation figures together with its map geometry and the AMap overlay
 * objects drawn for it. Weekday and hourly counts are kept as fixed int fields, one per day and
 * one per hour. Two further lists hold nested TrafficTime and TrafficWeek rows, each row being an
 * id, a count and a label. Identity is the section ID alone: equals ignores every other field.
 * Every accessor reads or writes its field directly, so lists and overlay objects are shared with
 * the caller by reference.
 */
package com.velnetra.app.ui.bean;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Traffic implements Serializable {
	/**
	 * This is the stream identifier Java serialization checks, so changing it makes previously
	 * serialized Traffic instances fail to deserialize.
	 */
	private static final long serialVersionUID = 2599929548221284801L;
	private String addressName; // 地址
	/**
	 * This is the only field equals compares, so it acts as the identity key of a section.
	 */
	private int sectionId; // 路段ID
	/**
	 * There is one int per weekday. The accessors reuse the field spelling (getThrusday and
	 * setThrusday), so renaming a field means renaming its pair too.
	 */
	private int monday; // 周一到周日
	private int tuesday;
	private int wednesday;
	private int thrusday;
	private int friday;
	private int saturday;
	private int sunday;
	/**
	 * There are twenty-four separate fields rather than an array, so code that totals or plots the
	 * hours must call each getter by name, from time_num00 to time_num23.
	 */
	private int time_num00; // 00:00-01:00的违章日流水数
	private int time_num01; // 01:00-02:00的违章日流水数
	private int time_num02; // 02:00-03:00的违章日流水数
	private int time_num03; // 03:00-04:00的违章日流水数
	private int time_num04; // 04:00-05:00的违章日流水数
	private int time_num05; // 05:00-06:00的违章日流水数
	private int time_num06; // 06:00-07:00的违章日流水数
	private int time_num07; // 07:00-08:00的违章日流水数
	private int time_num08; // 08:00-09:00的违章日流水数
	private int time_num09; // 09:00-10:00的违章日流水数
	private int time_num10; // 10:00-11:00的违章日流水数
	private int time_num11; // 11:00-12:00的违章日流水数
	private int time_num12; // 12:00-13:00的违章日流水数
	private int time_num13; // 13:00-14:00的违章日流水数
	private int time_num14; // 14:00-15:00的违章日流水数
	private int time_num15; // 15:00-16:00的违章日流水数
	private int time_num16; // 16:00-17:00的违章日流水数
	private int time_num17; // 17:00-18:00的违章日流水数
	private int time_num18; // 18:00-19:00的违章日流水数
	private int time_num19; // 19:00-20:00的违章日流水数
	private int time_num20; // 20:00-21:00的违章日流水数
	private int time_num21; // 21:00-22:00的违章日流水数
	private int time_num22; // 22:00-23:00的违章日流水数
	private int time_num23; // 23:00-00:00的违章日流水数
	
	private int display;
	private String timeweek; // 时间
	private String dangerLevels; // 等级
	private String isActivity; // 是否活动路段
	private int wzsum; // 违章记录
	private String datetime; // 时间
	private String cfbz; // 超速和闯灯

	/**
	 * The getter returns the stored list itself and does not copy it, so edits made through it
	 * change this object.
	 */
	private List<LatLng> logo_latlngs; // 中点

	private List<LatLng> latlngs; // 路段

	/**
	 * This is stored on its own. Setting it does not resize the Circle held below, and the Circle
	 * does not update it.
	 */
	private double circleRadius;
    /**
     * This int is kept separately from the String dangerLevels. Nothing here converts one into the
     * other, so setting one leaves the other unchanged.
     */
    private int dgerlevel;
	/**
	 * The Circle and Polyline are references to overlays already created elsewhere. The setters
	 * only store the handle; nothing is added to or removed from a map here.
	 */
	private Circle circle;
	private Polyline polyline;
	
	/**
	 * These are declared as ArrayList rather than List, so the setters accept only ArrayList
	 * instances.
	 */
	private ArrayList<TrafficTime> trafficTimeList;
	private ArrayList<TrafficWeek> trafficWeekList;

	public int getSectionId() {
		return sectionId;
	}

	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public int getDisplay() {
		return display;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public int getWzsum() {
		return wzsum;
	}

	public void setWzsum(int wzsum) {
		this.wzsum = wzsum;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getCfbz() {
		return cfbz;
	}

	public void setCfbz(String cfbz) {
		this.cfbz = cfbz;
	}

	public int getTime_num00() {
		return time_num00;
	}

	public void setTime_num00(int time_num00) {
		this.time_num00 = time_num00;
	}

	public int getTime_num01() {
		return time_num01;
	}

	public void setTime_num01(int time_num01) {
		this.time_num01 = time_num01;
	}

	public int getTime_num02() {
		return time_num02;
	}

	public void setTime_num02(int time_num02) {
		this.time_num02 = time_num02;
	}

	public int getTime_num03() {
		return time_num03;
	}

	public void setTime_num03(int time_num03) {
		this.time_num03 = time_num03;
	}

	public int getTime_num04() {
		return time_num04;
	}

	public void setTime_num04(int time_num04) {
		this.time_num04 = time_num04;
	}

	public int getTime_num05() {
		return time_num05;
	}

	public void setTime_num05(int time_num05) {
		this.time_num05 = time_num05;
	}

	public int getTime_num06() {
		return time_num06;
	}

	public void setTime_num06(int time_num06) {
		this.time_num06 = time_num06;
	}

	public int getTime_num07() {
		return time_num07;
	}

	public void setTime_num07(int time_num07) {
		this.time_num07 = time_num07;
	}

	public int getTime_num08() {
		return time_num08;
	}

	public void setTime_num08(int time_num08) {
		this.time_num08 = time_num08;
	}

	public int getTime_num09() {
		return time_num09;
	}

	public void setTime_num09(int time_num09) {
		this.time_num09 = time_num09;
	}

	public int getTime_num10() {
		return time_num10;
	}

	public void setTime_num10(int time_num10) {
		this.time_num10 = time_num10;
	}

	public int getTime_num11() {
		return time_num11;
	}

	public void setTime_num11(int time_num11) {
		this.time_num11 = time_num11;
	}

	public int getTime_num12() {
		return time_num12;
	}

	public void setTime_num12(int time_num12) {
		this.time_num12 = time_num12;
	}

	public int getTime_num13() {
		return time_num13;
	}

	public void setTime_num13(int time_num13) {
		this.time_num13 = time_num13;
	}

	public int getTime_num14() {
		return time_num14;
	}

	public void setTime_num14(int time_num14) {
		this.time_num14 = time_num14;
	}

	public int getTime_num15() {
		return time_num15;
	}

	public void setTime_num15(int time_num15) {
		this.time_num15 = time_num15;
	}

	public int getTime_num16() {
		return time_num16;
	}

	public void setTime_num16(int time_num16) {
		this.time_num16 = time_num16;
	}

	public int getTime_num17() {
		return time_num17;
	}

	public void setTime_num17(int time_num17) {
		this.time_num17 = time_num17;
	}

	public int getTime_num18() {
		return time_num18;
	}

	public void setTime_num18(int time_num18) {
		this.time_num18 = time_num18;
	}

	public int getTime_num19() {
		return time_num19;
	}

	public void setTime_num19(int time_num19) {
		this.time_num19 = time_num19;
	}

	public int getTime_num20() {
		return time_num20;
	}

	public void setTime_num20(int time_num20) {
		this.time_num20 = time_num20;
	}

	public int getTime_num21() {
		return time_num21;
	}

	public void setTime_num21(int time_num21) {
		this.time_num21 = time_num21;
	}

	public int getTime_num22() {
		return time_num22;
	}

	public void setTime_num22(int time_num22) {
		this.time_num22 = time_num22;
	}

	public int getTime_num23() {
		return time_num23;
	}

	public void setTime_num23(int time_num23) {
		this.time_num23 = time_num23;
	}

	public int getMonday() {
		return monday;
	}

	public void setMonday(int monday) {
		this.monday = monday;
	}

	public int getTuesday() {
		return tuesday;
	}

	public void setTuesday(int tuesday) {
		this.tuesday = tuesday;
	}

	public int getWednesday() {
		return wednesday;
	}

	public void setWednesday(int wednesday) {
		this.wednesday = wednesday;
	}

	public int getThrusday() {
		return thrusday;
	}

	public void setThrusday(int thrusday) {
		this.thrusday = thrusday;
	}

	public int getFriday() {
		return friday;
	}

	public void setFriday(int friday) {
		this.friday = friday;
	}

	public int getSaturday() {
		return saturday;
	}

	public void setSaturday(int saturday) {
		this.saturday = saturday;
	}

	public int getSunday() {
		return sunday;
	}

	public void setSunday(int sunday) {
		this.sunday = sunday;
	}

	public List<LatLng> getLogo_latlngs() {
		return logo_latlngs;
	}

	public void setLogo_latlngs(List<LatLng> logo_latlngs) {
		this.logo_latlngs = logo_latlngs;
	}

	public List<LatLng> getLatlngs() {
		return latlngs;
	}

	public void setLatlngs(List<LatLng> latlngs) {
		this.latlngs = latlngs;
	}

	public ArrayList<TrafficTime> getTrafficTimeList() {
		return trafficTimeList;
	}

	public void setTrafficTimeList(ArrayList<TrafficTime> trafficTimeList) {
		this.trafficTimeList = trafficTimeList;
	}

	public ArrayList<TrafficWeek> getTrafficWeekList() {
		return trafficWeekList;
	}

	public void setTrafficWeekList(ArrayList<TrafficWeek> trafficWeekList) {
		this.trafficWeekList = trafficWeekList;
	}
	/**
	 * Returns true only for a non-null object of exactly the same runtime class with an equal
	 * sectionId. For example, two sections with sectionId 7 but different wzsum compare equal.
	 * List lookups such as contains, indexOf and remove therefore match by section alone.
	 */
	@Override
	public boolean equals(Object object) {
		boolean isEquals = false;
		// Comparing getClass() instead of using instanceof means an instance of a subclass never
		// equals a plain Traffic.
		if (object != null && getClass() == object.getClass()) {
			Traffic trc = (Traffic) object;
			if (getSectionId() == trc.getSectionId()) {
				isEquals = true;
			}
		}
		return isEquals;
	}

	/**
	 * This is one labelled row: a count in num, its label in timeM and an id. It is serializable
	 * so it can travel inside a serialized Traffic.
	 */
	public static class TrafficTime implements Serializable {

		private static final long serialVersionUID = 1L;
		private int id;
		private int num;
		private String timeM;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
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
	}

	/**
	 * This has the same shape as TrafficTime, with the label kept in weekM. It is also
	 * serializable so it can be carried inside Traffic.
	 */
	public static class TrafficWeek implements Serializable {

		private static final long serialVersionUID = 1L;
		private int id;
		private int num;
		private String weekM;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public String getWeekM() {
			return weekM;
		}

		public void setWeekM(String weekM) {
			this.weekM = weekM;
		}
	}

	public double getCircleRadius() {
		return circleRadius;
	}

	public void setCircleRadius(double circleRadius) {
		this.circleRadius = circleRadius;
	}
	public int getDgerlevel() {
		return dgerlevel;
	}

	public void setDgerlevel(int dgerlevel) {
		this.dgerlevel = dgerlevel;
	}

	public Circle getCircle() {
		return circle;
	}

	public void setCircle(Circle circle) {
		this.circle = circle;
	}

	public Polyline getPolyline() {
		return polyline;
	}

	public void setPolyline(Polyline polyline) {
		this.polyline = polyline;
	}

	public String getTimeweek() {
		return timeweek;
	}

	public void setTimeweek(String timeweek) {
		this.timeweek = timeweek;
	}

	public String getDangerLevels() {
		return dangerLevels;
	}

	public void setDangerLevels(String dangerLevels) {
		this.dangerLevels = dangerLevels;
	}

	/**
	 * This is held as a String rather than a boolean and is returned exactly as stored, so callers
	 * must compare its text.
	 */
	public String getIsActivity() {
		return isActivity;
	}

	public void setIsActivity(String isActivity) {
		this.isActivity = isActivity;
	}

}
