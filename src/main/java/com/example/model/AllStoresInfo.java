/*
 * Carries one store branch record as a serializable bean: owner and branch identifiers, type and
 * description text, address and image strings, a sched_tel string, addr_jd and addr_wd strings, an
 * area code and an integer distance. Every field has a bare getter and setter with no validation.
 * It repeats every field of StoresInfo and adds owner_id, small_area_code and distance, but the
 * two share no type, so moving data between them is a field-by-field copy.
 */
package com.example.model;

import java.io.Serializable;

public class AllStoresInfo implements Serializable{

	/**
	 * Serialization version stamp; streams written with a different value are rejected on read.
	 */
	private static final long serialVersionUID = 3818127366562371299L;
	private String owner_id;
	private String branch_id;
	private String branch_desc;
	private String sub_type;
	private String sub_type_desc;
	private String address;
	private String logo;
	private String face_image;
	private String corp_story;
	/**
	 * Stored as a plain int; nothing here restricts it to 0 or 1, and an unset value reads 0.
	 */
	private int allow_advance;
	private String sched_tel;
	private String addr_jd;
	private String addr_wd;
	private String small_area_code;
	/**
	 * Integer with default 0, so a record whose distance was never set cannot be told apart from
	 * one at distance 0.
	 */
	private int distance;
	public String getOwner_id() {
		return owner_id;
	}
	public void setOwner_id(String owner_id) {
		this.owner_id = owner_id;
	}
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
	public String getSmall_area_code() {
		return small_area_code;
	}
	public void setSmall_area_code(String small_area_code) {
		this.small_area_code = small_area_code;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	
}
