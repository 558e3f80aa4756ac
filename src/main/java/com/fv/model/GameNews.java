package com.fv.model;

/**
 * A news item or a guide; time is in seconds, context holds the HTML body.
 */
public class GameNews {
	private long id;
	/**
	 * Seconds, not milliseconds: multiply by 1000 for new Date(time), e.g. 60 gives 60000 ms.
	 */
	private long time;
	private String title;
	private String flag;
	/**
	 * Relative img sources need Tools.changeImageSrc before the HTML is shown with a null base
	 * URL.
	 */
	private String context;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
}
