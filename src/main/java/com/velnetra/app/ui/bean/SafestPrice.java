/*
 * Wraps a status response carrying up to three SafeDataBean payloads of the same shape under the
 * keys data, dataQuan and dataSi, plus a unique id and a text message.
 */
package com.velnetra.app.ui.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SafestPrice extends Base {

	@JSONField(name = "status")
	private int status;
	@JSONField(name = "unique_id")
	private String uniqueId;
	@JSONField(name = "text")
	private String text;

	@JSONField(name = "data")
	private SafeDataBean data;
	@JSONField(name = "dataQuan")
	private SafeDataBean dataQuan;
	@JSONField(name = "dataSi")
	private SafeDataBean dataSi;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public SafeDataBean getDataSi() {
		return dataSi;
	}

	public void setDataSi(SafeDataBean dataSi) {
		this.dataSi = dataSi;
	}

	public SafeDataBean getData() {
		return data;
	}

	public void setData(SafeDataBean data) {
		this.data = data;
	}

	public SafeDataBean getDataQuan() {
		return dataQuan;
	}

	public void setDataQuan(SafeDataBean dataQuan) {
		this.dataQuan = dataQuan;
	}

	/**
	 * status is an int, so a reply without a status key parses as 0 and counts as success.
	 */
	public boolean isSuccess() {
		return getStatus() == 0;
	}
	
	/**
	 * Any status other than 0 or -1 makes both checks false.
	 */
	public boolean isSessionFail() {
		return getStatus() == -1;
	}
}
