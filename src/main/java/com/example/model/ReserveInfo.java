/*
 * Holds one reservation record as a serializable bean: corp_id, shop number and name, the
 * requesting person, request and response text with their time strings, and a status. All of these
 * are reached through unchecked accessors.
 */
package com.example.model;

import java.io.Serializable;

public class ReserveInfo implements Serializable {
	/**
	 * 预约记录
	 */
	private static final long serialVersionUID = 2467745722348269071L;
	private String corp_id;
	private String shop_no;
	private String shop_name;
	private String req_person;

	public String getReq_person() {
		return req_person;
	}

	public void setReq_person(String req_person) {
		this.req_person = req_person;
	}

	private String req_info;
	private String rsp_info;
	private String reg_time;
	public String getCorp_id() {
		return corp_id;
	}

	public void setCorp_id(String corp_id) {
		this.corp_id = corp_id;
	}

	/**
	 * rsp_info and rsp_time start null and are set independently of req_info and reg_time.
	 */
	private String rsp_time;
	/**
	 * Boxed Integer, unlike the int fields elsewhere, so an unset status is null, and unboxing it
	 * into an int throws NullPointerException.
	 */
	private Integer status;
	public String getShop_no() {
		return shop_no;
	}

	public void setShop_no(String shop_no) {
		this.shop_no = shop_no;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getReq_info() {
		return req_info;
	}

	public void setReq_info(String req_info) {
		this.req_info = req_info;
	}

	public String getRsp_info() {
		return rsp_info;
	}

	public void setRsp_info(String rsp_info) {
		this.rsp_info = rsp_info;
	}

	public String getReg_time() {
		return reg_time;
	}

	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}

	public String getRsp_time() {
		return rsp_time;
	}

	public void setRsp_time(String rsp_time) {
		this.rsp_time = rsp_time;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

}
