package com.example.model;

/**
 * A row of the pinyin-sorted car lists. A one-character name is an index header.
 */
public class SortModel {

	private String name;
	private String pinYinName;

	public SortModel(String name) {
		this.name = name;
	}

	public SortModel(String name, String pinYinName) {
		this.name = name;
		this.pinYinName = pinYinName;
	}

	public String getName() {
		return name;
	}
	public String getPinYinName() {
		return pinYinName;
	}
	public void setPinYinName(String pinYinName) {
		this.pinYinName = pinYinName;
	}
}
