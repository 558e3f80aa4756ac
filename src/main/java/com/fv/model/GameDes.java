/*
 * Serializable record for one game entry: its name, several text fields, a registration URL, an
 * open time, numeric ids, a type code, gift details and a favourite flag. Plain getters and
 * setters store and return each field as given, with no checks or conversion.
 */
package com.fv.model;

import java.io.Serializable;

public class GameDes  implements Serializable{
	/**
	 * A fixed serialVersionUID lets stored or sent instances still be read after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private String gamename;
	private String dlname;
	private String funame;
	private String registurl;
	/**
	 * Boxed Long, unlike the other numbers here, so it stays null until set, and unboxing that
	 * null from getKftime throws.
	 */
	private Long kftime;
	private long id;
	private long iconid;
	/**
	 * Starts false, so a new entry is not marked until setIslove(true) is called.
	 */
	private boolean islove=false;
	private int type;
	private String gifttitle;
	private String giftaddress;
	public String getGamename() {
		return gamename;
	}
	public void setGamename(String gamename) {
		this.gamename = gamename;
	}
	public String getDlname() {
		return dlname;
	}
	public void setDlname(String dlname) {
		this.dlname = dlname;
	}
	public String getFuname() {
		return funame;
	}
	public void setFuname(String funame) {
		this.funame = funame;
	}
	public String getRegisturl() {
		return registurl;
	}
	public void setRegisturl(String registurl) {
		this.registurl = registurl;
	}
	public Long getKftime() {
		return kftime;
	}
	public void setKftime(Long kftime) {
		this.kftime = kftime;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public boolean isIslove() {
		return islove;
	}
	public void setIslove(boolean islove) {
		this.islove = islove;
	}
	public long getIconid() {
		return iconid;
	}
	public void setIconid(long iconid) {
		this.iconid = iconid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getGifttitle() {
		return gifttitle;
	}
	public void setGifttitle(String gifttitle) {
		this.gifttitle = gifttitle;
	}
	public String getGiftaddress() {
		return giftaddress;
	}
	public void setGiftaddress(String giftaddress) {
		this.giftaddress = giftaddress;
	}
	
	

}
