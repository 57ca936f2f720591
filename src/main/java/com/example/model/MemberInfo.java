/*
 * Holds one member's profile: ids, names, phone, birthday, city, password, sex, mail, work and two
 * messaging handles, all Strings except sex, each stored and returned exactly as set.
 */
package com.example.model;

import java.io.Serializable;

/**
 * The member profile of the restful 0004 reply. sex is 0 until set.
 */
public class MemberInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userId;
	private String globalUserId;
	private String userName;
	private String realName;
	private String phone;
	/**
	 * The birthday is kept as text; no format is checked here, so any parsing falls to the reader.
	 */
	private String userBirthday;
	private String city;
	/**
	 * Held in memory and serialized as a plain String along with the rest of the object.
	 */
	private String password;
	/**
	 * setSex stores any int unchanged, so the meaning of each value lives with the code that fills
	 * and reads it.
	 */
	private int sex;
	private String mail;
	private String work;
	private String qqNo;
	private String weiXinNo;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setGlobalUserId(String globalUserId) {
		this.globalUserId = globalUserId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getUserBirthday() {
		return userBirthday;
	}
	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getMail() {
		return mail;
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
	public String getWork() {
		return work;
	}
	public void setWork(String work) {
		this.work = work;
	}
	public String getQqNo() {
		return qqNo;
	}
	public void setQqNo(String qqNo) {
		this.qqNo = qqNo;
	}
	public String getWeiXinNo() {
		return weiXinNo;
	}
	public void setWeiXinNo(String weiXinNo) {
		this.weiXinNo = weiXinNo;
	}
}
