/*
 * Holds a channel's id, display name and image path as plain Strings, each stored exactly as set
 * and null until then; instances are Serializable with a fixed version id of 1.
 */
package com.example.model;

import java.io.Serializable;

/**
 * A payment channel (105010).
 */
public class ChannelInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String channel_id;
	private String channel_name;
	private String image_path;

	public String getChannel_id() {
		return channel_id;
	}
	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
	public String getChannel_name() {
		return channel_name;
	}
	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}
	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}
}
