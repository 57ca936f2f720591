/*
 * Holds one soft_ver record as a serializable bean: a version string, an issue date string, an
 * is_must int, a down_url string and description text, each with a plain accessor and no
 * validation.
 */
package com.example.model;

import java.io.Serializable;

public class UpDataInfo implements Serializable {

	private static final long serialVersionUID = -2850787162163784493L;
	private String soft_ver;
	private String issue_date;
	/**
	 * int flag defaulting to 0; nothing here limits it to 0 or 1.
	 */
	private int is_must;
	private String down_url;
	private String ver_desc;

	public String getSoft_ver() {
		return soft_ver;
	}

	public void setSoft_ver(String soft_ver) {
		this.soft_ver = soft_ver;
	}

	public String getIssue_date() {
		return issue_date;
	}

	public void setIssue_date(String issue_date) {
		this.issue_date = issue_date;
	}

	public int getIs_must() {
		return is_must;
	}

	public void setIs_must(int is_must) {
		this.is_must = is_must;
	}

	public String getDown_url() {
		return down_url;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	public String getVer_desc() {
		return ver_desc;
	}

	public void setVer_desc(String ver_desc) {
		this.ver_desc = ver_desc;
	}

}
