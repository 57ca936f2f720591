package com.example.model;

import java.io.Serializable;

/**
 * A region name (109014). Also a SQLTools table, so every field is a String with a getter and a
 * setter, and none may be named _id or userid.
 */
public class AreaInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String area;

	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
}
