/*
 * Holds one set of counts and fee totals for Java serialization, with no JSON annotations; every
 * member is a plain getter or setter.
 */
package com.velnetra.app.ui.bean;

import java.io.Serializable;

public class WzFee implements Serializable {
	
	/**
	 * Fixed at 1, so serialized forms stay readable across builds as long as the fields keep their
	 * names and types.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * wzids is a single String; nothing here splits or checks it.
	 */
	private String wzids;
	private int wzNum;
	/**
	 * The four totals are ints with no unit stated here, and any sum built from them by callers
	 * wraps once it passes Integer.MAX_VALUE.
	 */
	private int wzFaKuanFeeTotal;
	private int wzSxFeeTotal;
	private int wzYingGaiFeeTotal;
	private int wzOrderFeeTotal;
	
	
	
	public String getWzids() {
		return wzids;
	}
	public void setWzids(String wzids) {
		this.wzids = wzids;
	}
	public int getWzNum() {
		return wzNum;
	}
	public void setWzNum(int wzNum) {
		this.wzNum = wzNum;
	}
	public int getWzFaKuanFeeTotal() {
		return wzFaKuanFeeTotal;
	}
	public void setWzFaKuanFeeTotal(int wzFaKuanFeeTotal) {
		this.wzFaKuanFeeTotal = wzFaKuanFeeTotal;
	}
	public int getWzSxFeeTotal() {
		return wzSxFeeTotal;
	}
	public void setWzSxFeeTotal(int wzSxFeeTotal) {
		this.wzSxFeeTotal = wzSxFeeTotal;
	}
	public int getWzYingGaiFeeTotal() {
		return wzYingGaiFeeTotal;
	}
	public void setWzYingGaiFeeTotal(int wzYingGaiFeeTotal) {
		this.wzYingGaiFeeTotal = wzYingGaiFeeTotal;
	}
	public int getWzOrderFeeTotal() {
		return wzOrderFeeTotal;
	}
	public void setWzOrderFeeTotal(int wzOrderFeeTotal) {
		this.wzOrderFeeTotal = wzOrderFeeTotal;
	}
	
}
