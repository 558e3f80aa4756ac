/*
 * Data holder for one hot-game entry. Only the picture address and the loaded Bitmap can be read
 * back; the other fields are only set. gameimg stays null until a loaded picture is assigned.
 */
package com.fv.model;

import android.graphics.Bitmap;

/**
 * A hot game of the waterfall: its picture address and, once loaded, the picture.
 */
public class ReMenWangYou {
	private long id;
	private long click;
	private String litpic;
	private long senddate;
	private String title;
	private int weight;
	private Bitmap gameimg;

	public void setId(long id) {
		this.id = id;
	}
	public void setClick(long click) {
		this.click = click;
	}
	public String getLitpic() {
		return litpic;
	}
	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}
	public void setSenddate(long senddate) {
		this.senddate = senddate;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public Bitmap getGameimg() {
		return gameimg;
	}
	public void setGameimg(Bitmap gameimg) {
		this.gameimg = gameimg;
	}
}
