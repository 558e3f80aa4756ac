package com.fv.dto;

/**
 * One frame of the game server protocol: length header, command number and JSON content.
 */
public class Message {

	/**
	 * The length header counts command plus content bytes. CommandEncoder computes its own and
	 * never reads this field.
	 */
	private int length;
	private int command;
	private String content;

	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public int getCommand() {
		return command;
	}
	public void setCommand(int command) {
		this.command = command;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
