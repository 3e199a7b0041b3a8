/*
 * A checked exception for JSON parse errors; toString returns fixed text and leaves out the
 * message.
 */
package com.common.net;

public class ParseJsonException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public ParseJsonException(String message){
		super(message);
	}
	
	public String toString(){
		return "net requet json data parse exception";
	}

}
