/*
 * Pairs a code string with a second string for its image, as a serializable bean whose two fields
 * are set and read independently with no link checked between them.
 */
package com.example.model;

import java.io.Serializable;

public class CodeInfo implements Serializable{

	private static final long serialVersionUID = 4598683489464077127L;
	private String cert_code;
	private String cert_code_image;
	public String getCert_code() {
		return cert_code;
	}
	public void setCert_code(String cert_code) {
		this.cert_code = cert_code;
	}
	public String getCert_code_image() {
		return cert_code_image;
	}
	public void setCert_code_image(String cert_code_image) {
		this.cert_code_image = cert_code_image;
	}
	
}
