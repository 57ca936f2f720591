package com.example.model;

import java.io.Serializable;

/**
 * A store category (108014). Also a SQLTools table, so every field is a String with a getter and
 * a setter, and none may be named _id or userid.
 */
public class ClassType implements Serializable {

	private static final long serialVersionUID = 1L;
	private String image_path;
	private String type_code;
	private String type_desc;

	public String getImage_path() {
		return image_path;
	}
	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}
	public String getType_code() {
		return type_code;
	}
	public void setType_code(String type_code) {
		this.type_code = type_code;
	}
	public String getType_desc() {
		return type_desc;
	}
	public void setType_desc(String type_desc) {
		this.type_desc = type_desc;
	}
}
