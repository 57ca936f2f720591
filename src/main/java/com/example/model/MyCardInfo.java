/*
 * Holds one card record as a serializable bean. Unlike CouponInfo, it keeps concrete start_date
 * and expire_date strings instead of date-type plus time pairs. It also adds a balance, a limit
 * count, a parent content id and name, and a wdcert_code. All fields go through unchecked
 * accessors, and the class defines no ordering, so sorting these needs a Comparator supplied by
 * the caller.
 */
package com.example.model;

import java.io.Serializable;

public class MyCardInfo implements Serializable {

	/**
	 * 会员卡
	 */
	private static final long serialVersionUID = 1270833634900464869L;
	private String sys_no;
	private String content_id;
	private String content_type;
	private String content_coment;
	private String content_name;

	public String getContent_name() {
		return content_name;
	}

	public void setContent_name(String content_name) {
		this.content_name = content_name;
	}

	private String image_path;
	/**
	 * balance is stored regardless of is_balance; nothing here ties the two, so a reader sees
	 * whatever value was set even when the flag is 0.
	 */
	private int balance;
	private int is_balance;

	public int getIs_balance() {
		return is_balance;
	}

	public void setIs_balance(int is_balance) {
		this.is_balance = is_balance;
	}

	private int org_price;
	/**
	 * int with default 0; there is no range check, so negative values are kept as given.
	 */
	private int limit_count;
	private String start_date;
	private String expire_date;
	/**
	 * Parent id and name are set separately and are never checked against each other or against
	 * this card's own content_id.
	 */
	private String parent_content_id;
	private String parent_content_name;

	public String getWdcert_code() {
		return wdcert_code;
	}

	public void setWdcert_code(String wdcert_code) {
		this.wdcert_code = wdcert_code;
	}

	private String wdcert_code;// 外部证书号
	public String getSys_no() {
		return sys_no;
	}

	public void setSys_no(String sys_no) {
		this.sys_no = sys_no;
	}

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public String getContent_coment() {
		return content_coment;
	}

	public void setContent_coment(String content_coment) {
		this.content_coment = content_coment;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public int getOrg_price() {
		return org_price;
	}

	public void setOrg_price(int org_price) {
		this.org_price = org_price;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getExpire_date() {
		return expire_date;
	}

	public void setExpire_date(String expire_date) {
		this.expire_date = expire_date;
	}

	public int getLimit_count() {
		return limit_count;
	}

	public void setLimit_count(int limit_count) {
		this.limit_count = limit_count;
	}

	public String getParent_content_id() {
		return parent_content_id;
	}

	public void setParent_content_id(String parent_content_id) {
		this.parent_content_id = parent_content_id;
	}

	public String getParent_content_name() {
		return parent_content_name;
	}

	public void setParent_content_name(String parent_content_name) {
		this.parent_content_name = parent_content_name;
	}

}
