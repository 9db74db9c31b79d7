/*
 * Holds a response with three premium values as Strings and a list of BxOneBean items, each of
 * which may hold a list of OptionSelect choices. The three levels are nested inner classes, so a
 * BxOneBean belongs to a SafeDataBean and an OptionSelect belongs to a BxOneBean. Nothing here
 * computes or checks the values, and amounts stay as text.
 */
package com.velnetra.app.ui.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class SafeDataBean extends Base {

	@JSONField(name = "economyPremium")
	private String economyPremium;
	@JSONField(name = "comprehenPremium")
	private String comprehenPremium;
	@JSONField(name = "optionalPremium")
	private String optionalPremium;
	@JSONField(name = "list")
	private List<BxOneBean> list;

	/**
	 * Serializable with a fixed serialVersionUID of 1; as an inner class it also holds a reference
	 * to its enclosing SafeDataBean.
	 */
	public class BxOneBean implements Serializable{

		private static final long serialVersionUID = 1L;
		/**
		 * type is the only numeric field; premium, amount and the displayed value are all Strings,
		 * so totals need parsing before arithmetic.
		 */
		@JSONField(name = "type")
		private int type;
		@JSONField(name = "kindName")
		private String kindName;
		@JSONField(name = "showVal")
		private String showVal;
		@JSONField(name = "premium")
		private String premium;
		@JSONField(name = "amount")
		private String amount;
		@JSONField(name = "kindCode")
		private String kindCode;
		/**
		 * Null when the JSON has no optionArray key, so callers must check it before iterating.
		 */
		@JSONField(name = "optionArray")
		private List<OptionSelect> optionArray;
		
		
		
		public int getType() {
			return type;
		}



		public void setType(int type) {
			this.type = type;
		}



		public String getKindName() {
			return kindName;
		}



		public void setKindName(String kindName) {
			this.kindName = kindName;
		}



		public String getShowVal() {
			return showVal;
		}



		public void setShowVal(String showVal) {
			this.showVal = showVal;
		}



		public String getPremium() {
			return premium;
		}



		public void setPremium(String premium) {
			this.premium = premium;
		}



		public String getAmount() {
			return amount;
		}



		public void setAmount(String amount) {
			this.amount = amount;
		}



		public String getKindCode() {
			return kindCode;
		}



		public void setKindCode(String kindCode) {
			this.kindCode = kindCode;
		}



		public List<OptionSelect> getOptionArray() {
			return optionArray;
		}



		public void setOptionArray(List<OptionSelect> optionArray) {
			this.optionArray = optionArray;
		}



		/**
		 * Pairs a realVal with a showVal. No serialVersionUID is declared, so Java computes one
		 * from the class shape, and adding or changing members changes it.
		 */
		public class OptionSelect implements Serializable {
			@JSONField(name = "realVal")
			private String realVal;
			@JSONField(name = "showVal")
			private String showVal;

			public String getRealVal() {
				return realVal;
			}

			public void setRealVal(String realVal) {
				this.realVal = realVal;
			}

			public String getShowVal() {
				return showVal;
			}

			public void setShowVal(String showVal) {
				this.showVal = showVal;
			}
		}
	}

	public String getEconomyPremium() {
		return economyPremium;
	}

	public void setEconomyPremium(String economyPremium) {
		this.economyPremium = economyPremium;
	}

	public String getComprehenPremium() {
		return comprehenPremium;
	}

	public void setComprehenPremium(String comprehenPremium) {
		this.comprehenPremium = comprehenPremium;
	}

	public String getOptionalPremium() {
		return optionalPremium;
	}

	public void setOptionalPremium(String optionalPremium) {
		this.optionalPremium = optionalPremium;
	}

	public List<BxOneBean> getList() {
		return list;
	}

	public void setList(List<BxOneBean> list) {
		this.list = list;
	}

}
