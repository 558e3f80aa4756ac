/*
 * Shared values for the two-column image flow: batch size, item cap, columns, delay and message
 * code.
 */
package com.fv.pubu;

public class Constants {

	// 每页加载图片数
	public static final int PICTURE_COUNT_PER_LOAD = 10;

	// 最多加载图片数
	public static final int PICTURE_TOTAL_COUNT = 10000;

	// 列数
	public static final int COLUMN_COUNT = 2;

	public static final int MESSAGE_DELAY = 0;

	/**
	 * FlowView sends this as the message code once an image tile has been sized.
	 */
	public static final int HANDLER_WHAT = 0x001;

}
