/*
 * Checked exception whose getMessage() returns the text given to its constructor.
 */
package com.braberio.yej.merchant.request;

/**
 * 消息异常
 * 
 * **/
public class MsgException extends Exception{

	private static final long serialVersionUID = 1L;
	private String msg;
	
	public MsgException(String msg){
		this.msg = msg;
	}
	
	public String getMessage() {
		return this.msg;
	}
}
