/*
 * Serializable record for one game listing: names, server, type codes, open time, two counters,
 * descriptive text, picture fields, an icon bitmap and a list of GameDes entries. Plain getters
 * and setters store and return each field as given, with no checks. Its kftime is a primitive long
 * that reads 0 when unset, while GameDes uses a nullable Long. Its iconid is an int, where GameDes
 * uses a long.
 */
package com.fv.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameMessage implements Serializable{
	
	/**
	 * A fixed serialVersionUID lets stored or sent instances still be read after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private String gamename;
	private String servername;
	private int gametype;
	private long kftime;
	private long interestnum;
	private long preparenum;
	private int iconid;
	private String gamedes;
	private String daili;
	private String gameenname;
	/**
	 * Starts as an empty ArrayList, so getGamekfdes returns a list that can be added to right away
	 * unless setGamekfdes has stored null.
	 */
	private List<GameDes> gamekfdes=new ArrayList<GameDes>();
	private long id;
	private String picurl;
	private Bitmap gameicon;
	private String theme;
	private String picture;
	private String gamebigtype;
	private String operation;
	public String getGamename() {
		return gamename;
	}
	public void setGamename(String gamename) {
		this.gamename = gamename;
	}
	public String getServername() {
		return servername;
	}
	public void setServername(String servername) {
		this.servername = servername;
	}
	public int getGametype() {
		return gametype;
	}
	public void setGametype(int gametype) {
		this.gametype = gametype;
	}
	public long getKftime() {
		return kftime;
	}
	public void setKftime(long kftime) {
		this.kftime = kftime;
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
	public int getIconid() {
		return iconid;
	}
	public void setIconid(int iconid) {
		this.iconid = iconid;
	}
	public String getGamedes() {
		return gamedes;
	}
	public void setGamedes(String gamedes) {
		this.gamedes = gamedes;
	}
	public String getDaili() {
		return daili;
	}
	public void setDaili(String daili) {
		this.daili = daili;
	}
	public String getGameenname() {
		return gameenname;
	}
	public void setGameenname(String gameenname) {
		this.gameenname = gameenname;
	}
	/**
	 * Returns the live list and not a copy, so anything a caller adds or removes changes this
	 * object.
	 */
	public List<GameDes> getGamekfdes() {
		return gamekfdes;
	}
	/**
	 * Stores the caller's list by reference, so later changes the caller makes to it show up here.
	 */
	public void setGamekfdes(List<GameDes> gamekfdes) {
		this.gamekfdes = gamekfdes;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public Bitmap getGameicon() {
		return gameicon;
	}
	public void setGameicon(Bitmap gameicon) {
		this.gameicon = gameicon;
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
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	
	
	

}
