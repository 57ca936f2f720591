/*
 * Carries one store branch record as a serializable bean. Its fields are a branch identifier and
 * description, type, address, logo and image strings, story text, an allow_advance int, a
 * sched_tel string, and addr_jd and addr_wd strings, each with a bare getter and setter. It has
 * the same fields as AllStoresInfo minus owner_id, small_area_code and distance. The two share no
 * type, so converting between them is a field-by-field copy.
 */
package com.example.model;

import java.io.Serializable;

public class StoresInfo implements Serializable{

	private static final long serialVersionUID = -2009653409762629138L;
	private String branch_id;
	private String branch_desc;
	public String getBranch_id() {
		return branch_id;
	}
	public void setBranch_id(String branch_id) {
		this.branch_id = branch_id;
	}
	public String getBranch_desc() {
		return branch_desc;
	}
	public void setBranch_desc(String branch_desc) {
		this.branch_desc = branch_desc;
	}
	private String sub_type;
	private String sub_type_desc;
	private String address;
	private String logo;
	private String face_image;
	private String corp_story;
	/**
	 * int with default 0; no check restricts the values it accepts.
	 */
	private int allow_advance;
	private String sched_tel;
	/**
	 * addr_jd and addr_wd are kept as text and never parsed here, so a malformed value is only
	 * noticed by whatever converts them.
	 */
	private String addr_jd;
	private String addr_wd;
	public String getSub_type() {
		return sub_type;
	}
	public void setSub_type(String sub_type) {
		this.sub_type = sub_type;
	}
	public String getSub_type_desc() {
		return sub_type_desc;
	}
	public void setSub_type_desc(String sub_type_desc) {
		this.sub_type_desc = sub_type_desc;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getFace_image() {
		return face_image;
	}
	public void setFace_image(String face_image) {
		this.face_image = face_image;
	}
	public String getCorp_story() {
		return corp_story;
	}
	public void setCorp_story(String corp_story) {
		this.corp_story = corp_story;
	}
	public int getAllow_advance() {
		return allow_advance;
	}
	public void setAllow_advance(int allow_advance) {
		this.allow_advance = allow_advance;
	}
	public String getSched_tel() {
		return sched_tel;
	}
	public void setSched_tel(String sched_tel) {
		this.sched_tel = sched_tel;
	}
	public String getAddr_jd() {
		return addr_jd;
	}
	public void setAddr_jd(String addr_jd) {
		this.addr_jd = addr_jd;
	}
	public String getAddr_wd() {
		return addr_wd;
	}
	public void setAddr_wd(String addr_wd) {
		this.addr_wd = addr_wd;
	}
	
}
