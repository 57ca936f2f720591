/*
 * Holds one merchant's id, name and list of CouponInfo offers, set and read through plain
 * accessors.
 */
package com.example.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A merchant with its offers (118034, 118080).
 */
public class AgencyInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String branch_id;
	private String branch_name;
	/**
	 * Stored as the very list passed to setContents, so the caller's later changes to that list
	 * show here; null until set.
	 */
	private ArrayList<CouponInfo> contents;

	public void setBranch_id(String branch_id) {
		this.branch_id = branch_id;
	}
	public String getBranch_name() {
		return branch_name;
	}
	public void setBranch_name(String branch_name) {
		this.branch_name = branch_name;
	}
	public ArrayList<CouponInfo> getContents() {
		return contents;
	}
	public void setContents(ArrayList<CouponInfo> contents) {
		this.contents = contents;
	}
}
