/*
 * Holds a user's number, name, phone number and mail as Strings, each stored as set; no field is
 * checked or formatted here.
 */
package com.example.model;

import java.io.Serializable;

/**
 * The user's personal data (101106). mail stays null when the reply has none.
 */
public class PersonalInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String user_no;
	private String user_name;
	/**
	 * The phone number is text, so leading zeros and symbols survive as given.
	 */
	private String tel_no;
	private String mail;

	public void setUser_no(String user_no) {
		this.user_no = user_no;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getTel_no() {
		return tel_no;
	}
	public void setTel_no(String tel_no) {
		this.tel_no = tel_no;
	}
	public String getMail() {
		return mail;
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
}
