/*
 * Holds a park detail response parsed by fastjson: four counters at the top level and one nested
 * Park record with the park's position, name, state and lot data. Each JSON key is bound through
 * the @JSONField name on its field. Every member is read and written only through plain getters
 * and setters, with no checks or derived values. Park is a non-static inner class, so each Park
 * instance is tied to an enclosing ParkDetail.
 */
package com.velnetra.app.ui.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ParkDetail extends Base {

	/**
	 * The four counters are primitive ints, so a key absent from the JSON leaves them at 0 rather
	 * than null.
	 */
	@JSONField(name = "likeNum")
	private int likeNum;
	@JSONField(name = "nolikeNum")
	private int nolikeNum;
	@JSONField(name = "commentNum")
	private int commentNum;
	@JSONField(name = "highlight")
	private int highlight;
	@JSONField(name = "parkObj")
	private Park parkObj;

	/**
	 * Park implements Serializable, and as an inner class it also holds a reference to its
	 * enclosing ParkDetail; code outside ParkDetail can build one only as parkDetail.new Park().
	 */
	public class Park implements Serializable{
		private int parkId;
		private double lat;
		private double lng;
		@JSONField(name="type")
		private String type;
		@JSONField(name="state")
		private int state;
		@JSONField(name="name")
		private String name;
		@JSONField(name="day15")
		private double day15;
		@JSONField(name="classification")
		private String classification;
		
		@JSONField(name="limit2")
		private String limit2;
		@JSONField(name="phone")
		private String phone;
		/**
		 * Lot counts arrive as Strings, not numbers, so any arithmetic or comparison on them needs
		 * parsing first, and a missing key leaves null.
		 */
		@JSONField(name="total_park_lot")
		private String total_park_lot;
		@JSONField(name="surplus_park_lot")
		private String surplus_park_lot;
		@JSONField(name="day_in")
		private String day_in;
		@JSONField(name="night")
		private String night;
		public int getParkId() {
			return parkId;
		}
		public void setParkId(int parkId) {
			this.parkId = parkId;
		}
		public double getLat() {
			return lat;
		}
		public void setLat(double lat) {
			this.lat = lat;
		}
		public double getLng() {
			return lng;
		}
		public void setLng(double lng) {
			this.lng = lng;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public int getState() {
			return state;
		}
		public void setState(int state) {
			this.state = state;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public double getDay15() {
			return day15;
		}
		public void setDay15(double day15) {
			this.day15 = day15;
		}
		public String getClassification() {
			return classification;
		}
		public void setClassification(String classification) {
			this.classification = classification;
		}
		public String getLimit2() {
			return limit2;
		}
		public void setLimit2(String limit2) {
			this.limit2 = limit2;
		}
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
		public String getTotal_park_lot() {
			return total_park_lot;
		}
		public void setTotal_park_lot(String total_park_lot) {
			this.total_park_lot = total_park_lot;
		}
		public String getSurplus_park_lot() {
			return surplus_park_lot;
		}
		public void setSurplus_park_lot(String surplus_park_lot) {
			this.surplus_park_lot = surplus_park_lot;
		}
		public String getDay_in() {
			return day_in;
		}
		public void setDay_in(String day_in) {
			this.day_in = day_in;
		}
		public String getNight() {
			return night;
		}
		public void setNight(String night) {
			this.night = night;
		}
		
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
	

	public Park getParkObj() {
		return parkObj;
	}

	public void setParkObj(Park parkObj) {
		this.parkObj = parkObj;
	}

}
