/*
 * Holds one message's title, content, image reference and type id as Strings, each stored exactly
 * as set and null until then.
 */
package com.example.model;

import java.io.Serializable;

/**
 * A push message as shown in the message list, parsed from an OfflineMessage value.
 */
public class PushMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	private String img;
	/**
	 * Kept as text; any comparison against a type code is a string comparison left to the reader.
	 */
	private String type_id;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getType_id() {
		return type_id;
	}
	public void setType_id(String type_id) {
		this.type_id = type_id;
	}
}
