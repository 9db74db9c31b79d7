/*
 * LiteOrm entity stored in zcdo_table that pairs an rpId with an int dotyle code, adding only
 * constructors, accessors and a toString.
 */
package com.velnetra.app.ui.bean;

import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.Table;

@Table("zcdo_table")
public class ZcDoModel extends BaseModel {

	@NotNull
	private String rpId;

	@Default("0")
	private int dotyle;

	public ZcDoModel() {
		super();
	}

	public ZcDoModel(String rpId, int dotyle) {
		super();
		this.rpId = rpId;
		this.dotyle = dotyle;
	}

	public int getDotyle() {
		return dotyle;
	}

	public void setDotyle(int dotyle) {
		this.dotyle = dotyle;
	}

	public String getRpId() {
		return rpId;
	}

	public void setRpId(String rpId) {
		this.rpId = rpId;
	}

	@Override
	public String toString() {
		// The output is labelled ZcDoModelCopy and prints dotyle under the key style.
		return "ZcDoModelCopy [rpId=" + rpId + ",style=" + dotyle + "]";
	}

}
