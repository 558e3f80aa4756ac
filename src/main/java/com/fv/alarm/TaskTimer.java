/*
 * Holds one timed task: a title, a datetime, an id and a run counter. equals and hashCode use only
 * datetime, id and title, so two tasks differing only in run are equal. The two-argument
 * constructor leaves id at 0.
 */
package com.fv.alarm;

public class TaskTimer {

	private String title = "";
	private long datetime = 0l;
	private int run=0;
	private long id;

	public TaskTimer(long id, String title, long datetime) {
		super();
		this.title = title;
		this.datetime = datetime;
		this.id = id;
	}

	public TaskTimer(String title, long datetime) {
		super();
		this.title = title;
		this.datetime = datetime;
	}

	public int getRun() {
		return run;
	}

	public void setRun(int run) {
		this.run = run;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getDatetime() {
		return datetime;
	}

	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds each 64-bit value to 32 bits by xoring its two halves; a datetime of 1 contributes
		// 1.
		result = prime * result + (int) (datetime ^ (datetime >>> 32));
		result = prime * result + (int) (id ^ (id >>> 32));
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TaskTimer other = (TaskTimer) obj;
		if (datetime != other.datetime)
			return false;
		if (id != other.id)
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "TaskTimer [title=" + title + ", datetime=" + datetime + ", id=" + id + "]";
	}

}
