/*
 * Groups four integer counters (star_level, credit, coupon_num and cert_num) into a serializable
 * bean. Each counter starts at 0 and is set independently with no range check, so negative values
 * are kept as given.
 */
package com.example.model;

import java.io.Serializable;

public class UserStarsInfo implements Serializable{

	private static final long serialVersionUID = -81734196447063526L;
	private int star_level;
	private int credit;
	private int coupon_num;
	private int cert_num;
	
	public int getStar_level() {
		return star_level;
	}
	public void setStar_level(int star_level) {
		this.star_level = star_level;
	}
	public int getCredit() {
		return credit;
	}
	public void setCredit(int credit) {
		this.credit = credit;
	}
	public int getCoupon_num() {
		return coupon_num;
	}
	public void setCoupon_num(int coupon_num) {
		this.coupon_num = coupon_num;
	}
	public int getCert_num() {
		return cert_num;
	}
	public void setCert_num(int cert_num) {
		this.cert_num = cert_num;
	}
	
}
