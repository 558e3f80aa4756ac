/*
 * Carries one server-opening entry as a serializable bean: game name, image address, opening time,
 * two type ids, icon, two counters, a list of GameDes entries, and gift, title, card, state and
 * registration fields. The first six fields are public as well as having accessors, so callers can
 * write them directly and skip the setters; the rest are private. No setter checks its input.
 */
package com.fv.dto;

import android.graphics.Bitmap;

import com.fv.model.GameDes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KaiFuMessage implements Serializable{

	private static final long serialVersionUID = 1L;
	public long id;//Id
	public String gamename;//名称
	public String picurl;//图片地址
	public long kftime;//开服时间
	public int typeid;//游戏类型
	/**
	 * Type kept as text, apart from the int typeid; the class never converts between the two.
	 */
	public String typeid2;
	private Bitmap gameicon;
	private long interestnum;
	private long preparenum;
	/**
	 * Starts as an empty list, so getGamekfdes returns a non-null list until setGamekfdes is given
	 * null.
	 */
	private List<GameDes> gamekfdes = new ArrayList<GameDes>();
	private String gifttitle;
	private String giftaddress;
	private String title;
	private String cardinfo;
	/**
	 * Holds any int; no constants or range checks for its values are defined here.
	 */
	private int state;
	private String regurl;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getGamename() {
		return gamename;
	}
	public void setGamename(String gamename) {
		this.gamename = gamename;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public long getKftime() {
		return kftime;
	}
	public void setKftime(long kftime) {
		this.kftime = kftime;
	}
	public int getTypeid() {
		return typeid;
	}
	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}
	public Bitmap getGameicon() {
		return gameicon;
	}
	public void setGameicon(Bitmap gameicon) {
		this.gameicon = gameicon;
	}
	public long getInterestnum() {
		return interestnum;
	}
	public void setInterestnum(long interestnum) {
		this.interestnum = interestnum;
	}
	public long getPreparenum() {
		return preparenum;
	}
	public void setPreparenum(long preparenum) {
		this.preparenum = preparenum;
	}
	public List<GameDes> getGamekfdes() {
		return gamekfdes;
	}
	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getGamekfdes.
	 */
	public void setGamekfdes(List<GameDes> gamekfdes) {
		this.gamekfdes = gamekfdes;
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
	public String getTypeid2() {
		return typeid2;
	}
	public void setTypeid2(String typeid2) {
		this.typeid2 = typeid2;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCardinfo() {
		return cardinfo;
	}
	public void setCardinfo(String cardinfo) {
		this.cardinfo = cardinfo;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getRegurl() {
		return regurl;
	}
	public void setRegurl(String regurl) {
		this.regurl = regurl;
	}
}
