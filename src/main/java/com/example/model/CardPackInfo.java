/*
 * Groups MyCardInfo entries under a pack name; setCardInfos stores the given list itself, so the
 * caller's later changes show here, and both fields are null until set.
 */
package com.example.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named pack of cards (118030).
 */
public class CardPackInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String packName;
	private ArrayList<MyCardInfo> cardInfos;

	public String getPackName() {
		return packName;
	}
	public void setPackName(String packName) {
		this.packName = packName;
	}
	public ArrayList<MyCardInfo> getCardInfos() {
		return cardInfos;
	}
	public void setCardInfos(ArrayList<MyCardInfo> cardInfos) {
		this.cardInfos = cardInfos;
	}
}
