package com.fv.dto;

/**
 * A grab-a-code entry: a KaiFuMessage with the number of codes in its pool.
 */
public class QiangHao extends KaiFuMessage {

	/**
	 * Fixed so that serialized entries stay readable when fields change.
	 */
	private static final long serialVersionUID = 1L;
	private int total;
	private int remain;

	public void setTotal(int total) {
		this.total = total;
	}
	public void setRemain(int remain) {
		this.remain = remain;
	}
}
