/*
 * Describes one line within an order as a serializable bean: the sys_no string; a content
 * identifier, name, type, unit and image path; and integer face value, transaction count and
 * transaction amount. OrdersInfo holds a list of these. The class never derives one number from
 * another, so whether txn_amt matches face_value and txn_cnt is up to whoever fills it.
 */
package com.example.model;

import java.io.Serializable;

public class ContListInfo implements Serializable{

	private static final long serialVersionUID = -2665210173432445794L;
	private String sys_no;
	private int face_value;
	private String content_id;
	private String content_name;
	private int txn_cnt;
	/**
	 * Kept as its own field rather than computed, so updating txn_cnt alone leaves it unchanged.
	 */
	private int txn_amt;
	private String content_type;
	private String unit;
	private String image_path;
	public String getSys_no() {
		return sys_no;
	}
	public void setSys_no(String sys_no) {
		this.sys_no = sys_no;
	}
	public int getFace_value() {
		return face_value;
	}
	public void setFace_value(int face_value) {
		this.face_value = face_value;
	}
	public String getContent_id() {
		return content_id;
	}
	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}
	public String getContent_name() {
		return content_name;
	}
	public void setContent_name(String content_name) {
		this.content_name = content_name;
	}
	public int getTxn_cnt() {
		return txn_cnt;
	}
	public void setTxn_cnt(int txn_cnt) {
		this.txn_cnt = txn_cnt;
	}
	public int getTxn_amt() {
		return txn_amt;
	}
	public void setTxn_amt(int txn_amt) {
		this.txn_amt = txn_amt;
	}
	public String getContent_type() {
		return content_type;
	}
	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getImage_path() {
		return image_path;
	}
	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}
	
}
