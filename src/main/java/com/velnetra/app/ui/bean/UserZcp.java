/*
 * Plain mutable holder for one rpId with three int counts (zanNum, caiNum, plNum) and two int
 * codes (style, doStyle). It has no persistence annotations and no logic beyond direct field
 * access.
 */
package com.velnetra.app.ui.bean;

public class UserZcp {
	private String rpId;
	private int zanNum;
	private int caiNum;
	private int plNum;
	private int style;
	private int doStyle;

	public String getRpId() {
		return rpId;
	}

	public void setRpId(String rpId) {
		this.rpId = rpId;
	}

	public int getZanNum() {
		return zanNum;
	}

	public void setZanNum(int zanNum) {
		this.zanNum = zanNum;
	}

	public int getCaiNum() {
		return caiNum;
	}

	public void setCaiNum(int caiNum) {
		this.caiNum = caiNum;
	}

	public int getPlNum() {
		return plNum;
	}

	public void setPlNum(int plNum) {
		this.plNum = plNum;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getDoStyle() {
		return doStyle;
	}

	public void setDoStyle(int doStyle) {
		this.doStyle = doStyle;
	}

}
