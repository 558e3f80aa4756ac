package com.fv.model;

/**
 * A grabbed code kept in the saved-codes box (table cunhao).
 */
public class CardNum {
	private long id;
	private String gamename;
	private String cardinfo;

	public void setId(long id) {
		this.id = id;
	}
	public String getGamename() {
		return gamename;
	}
	public void setGamename(String gamename) {
		this.gamename = gamename;
	}
	public String getCardinfo() {
		return cardinfo;
	}
	public void setCardinfo(String cardinfo) {
		this.cardinfo = cardinfo;
	}
}
