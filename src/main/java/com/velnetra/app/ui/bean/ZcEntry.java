/*
 * LiteOrm entity stored in zec_table that keeps, per rpId, a style code, the zan and cai counts
 * and a dostyle value. Beyond what it inherits from BaseModel, it only adds constructors,
 * accessors and a toString.
 */
package com.velnetra.app.ui.bean;

import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.Table;

@Table("zec_table")
public class ZcEntry extends BaseModel {

	@NotNull
	private String rpId;
	private int style;// 1赞 2踩
	private int zan;// 赞
	private int cai;// 踩
	/**
	 * The column defaults to 0, which matches the Java default for a field the no-arg constructor
	 * leaves unset.
	 */
	@Default("0")
	private int dostyle;

	public ZcEntry() {
		super();
	}

	/**
	 * Arguments are assigned in declaration order. Passing zan and cai swapped would store the
	 * counts under the wrong fields without any error.
	 */
	public ZcEntry(String rpId, int style, int zan, int cai, int dostyle) {
		super();
		this.rpId = rpId;
		this.style = style;
		this.zan = zan;
		this.cai = cai;
		this.dostyle = dostyle;
	}

	public String getRpId() {
		return rpId;
	}

	public void setRpId(String rpId) {
		this.rpId = rpId;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getZan() {
		return zan;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}

	public int getCai() {
		return cai;
	}

	public void setCai(int cai) {
		this.cai = cai;
	}

	public int getDostyle() {
		return dostyle;
	}

	public void setDostyle(int dostyle) {
		this.dostyle = dostyle;
	}

	@Override
	public String toString() {
		return "ZcEntry [rpId=" + rpId + ",style=" + style + ",zan=" + zan
				+ ",cai=" + cai + ",dostyle=" + dostyle + "]";
	}

}
