/*
 * Models an electronic card offer as a serializable bean whose string and integer fields are set
 * and read through plain accessors. It also gives the bean a natural order by content type.
 * compareTo maps each side's type code to a rank and subtracts, so sorting a list of these by
 * natural order places N002 first, N004 next and N001 last. Fields are declared between the
 * accessors, and their order of declaration has no effect on behaviour.
 */
package com.example.model;

import java.io.Serializable;

public class CouponInfo implements Serializable, Comparable<CouponInfo> {
	/**
	 * 	电子卡
	 	string content_id;	电子卡ID
		string content_type;电子卡类型
		string sub_type;	商户类型
		string sub_type_name;	商户类型名称
		string content_name;	电子卡名称
		string image_path;	图片
		int is_balance;	是否储值卡类
		int org_price;	原价
		int sale_amt;	现价
	 * * 
	 */

	private static final long serialVersionUID = -8756865677063198587L;
	private String content_id;
	private String content_type;
	private String sub_type;
	private String sub_type_name;
	private String content_name;
	private String content_coment;

	public String getContent_coment() {
		return content_coment;
	}

	public void setContent_coment(String content_coment) {
		this.content_coment = content_coment;
	}

	private String start_date_type;
	private String start_time;
	private String expire_date_type;
	private String expire_time;

	public String getStart_date_type() {
		return start_date_type;
	}

	public void setStart_date_type(String start_date_type) {
		this.start_date_type = start_date_type;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getExpire_date_type() {
		return expire_date_type;
	}

	public void setExpire_date_type(String expire_date_type) {
		this.expire_date_type = expire_date_type;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	private String image_path;
	/**
	 * int flag; an unset value reads 0, and no check limits it to 0 or 1.
	 */
	private int is_balance;
	/**
	 * org_price and sale_amt are separate ints with no relation enforced between them.
	 */
	private int org_price;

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

	public String getSub_type() {
		return sub_type;
	}

	public void setSub_type(String sub_type) {
		this.sub_type = sub_type;
	}

	public String getSub_type_name() {
		return sub_type_name;
	}

	public void setSub_type_name(String sub_type_name) {
		this.sub_type_name = sub_type_name;
	}

	public String getContent_name() {
		return content_name;
	}

	public void setContent_name(String content_name) {
		this.content_name = content_name;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public int getIs_balance() {
		return is_balance;
	}

	public void setIs_balance(int is_balance) {
		this.is_balance = is_balance;
	}

	public int getOrg_price() {
		return org_price;
	}

	public void setOrg_price(int org_price) {
		this.org_price = org_price;
	}

	public int getSale_amt() {
		return sale_amt;
	}

	public void setSale_amt(int sale_amt) {
		this.sale_amt = sale_amt;
	}

	/**
	 * An unset sale_amt reads 0.
	 */
	private int sale_amt;

	/**
	 * Ranks N002 as -1, N004 as 0 and N001 as 1, then returns this rank minus the other's; for
	 * example, N001 against N002 gives 1 - (-1) = 2, so N001 sorts after N002. Any other type code
	 * keeps the default rank 0 and so ties with N004. A null content type on either side throws
	 * NullPointerException, because equals is called on that value.
	 */
	@Override
	public int compareTo(CouponInfo another) {

		int num = 0;
		int othernum = 0;
		if (getContent_type().equals("N002")) {
			num = -1;
		} else if (getContent_type().equals("N004")) {
			num = 0;
		} else if (getContent_type().equals("N001")) {
			num = 1;
		}
		if (another.getContent_type().equals("N002")) {
			othernum = -1;
		} else if (another.getContent_type().equals("N004")) {
			othernum = 0;
		} else if (another.getContent_type().equals("N001")) {
			othernum = 1;
		}

		return num - othernum;
	}

}
