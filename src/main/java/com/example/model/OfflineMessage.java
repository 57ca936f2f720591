package com.example.model;

import java.io.Serializable;

/**
 * A push message kept offline; value is the message's JSON text. Also a SQLTools table, so every
 * field is a String with a getter and a setter, and none may be named _id or userid.
 */
public class OfflineMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	private String value;

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
