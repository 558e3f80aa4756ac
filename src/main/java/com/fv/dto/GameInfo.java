/*
 * Carries one game's catalogue data as a serializable bean: text fields for name, image address,
 * theme, operator, type, summary, grab format and login address, two ints, a Bitmap icon and a
 * flag. Every field is private and reached only through a plain getter and setter pair with no
 * validation, so any value, null included, is stored as given.
 */
package com.fv.dto;

import android.graphics.Bitmap;

import java.io.Serializable;

public class GameInfo implements Serializable  {

	/**
	 * Pins the stream version used by Java serialization; data written under another value fails
	 * to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String gamename;//名称
	private int kfnum;//开服总数
	private String picurl;//图片地址
	private String theme;//游戏主题
	private String operation;//运营商
	private String picture;//图片
	private int typeid;//游戏类型
	private String gamebigtype;//游戏大类型
	private String gamecontext;//简介
	private String qianghaobody;//抢号格式
	private String loginurl;//登录网址
	/**
	 * Holds decoded image data in memory, apart from the picurl and picture strings; nothing here
	 * keeps the three in step.
	 */
	private Bitmap gameicon;
	private boolean isover;
	
	public String getGamename() {
		return gamename;
	}
	public void setGamename(String gamename) {
		this.gamename = gamename;
	}
	public int getKfnum() {
		return kfnum;
	}
	public void setKfnum(int kfnum) {
		this.kfnum = kfnum;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public String getTheme() {
		return theme;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getGamebigtype() {
		return gamebigtype;
	}
	public void setGamebigtype(String gamebigtype) {
		this.gamebigtype = gamebigtype;
	}
	public int getTypeid() {
		return typeid;
	}
	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}
	public String getGamecontext() {
		return gamecontext;
	}
	public void setGamecontext(String gamecontext) {
		this.gamecontext = gamecontext;
	}
	public Bitmap getGameicon() {
		return gameicon;
	}
	public void setGameicon(Bitmap gameicon) {
		this.gameicon = gameicon;
	}
	/**
	 * Getter for isover; it returns false until setIsover is called, since boolean fields default
	 * to false.
	 */
	public boolean isIsover() {
		return isover;
	}
	public void setIsover(boolean isover) {
		this.isover = isover;
	}
	public String getQianghaobody() {
		return qianghaobody;
	}
	public void setQianghaobody(String qianghaobody) {
		this.qianghaobody = qianghaobody;
	}
	public String getLoginurl() {
		return loginurl;
	}
	public void setLoginurl(String loginurl) {
		this.loginurl = loginurl;
	}
}
