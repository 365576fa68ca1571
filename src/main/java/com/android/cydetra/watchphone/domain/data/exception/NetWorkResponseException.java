/*
 * Checked exception for failed network responses, so callers must catch or declare it. Its four
 * constructors mirror Exception's and pass the message and cause through unchanged, and the fixed
 * serialVersionUID keeps its serialized form stable.
 */
package com.android.cydetra.watchphone.domain.data.exception;

public class NetWorkResponseException extends Exception{
	private static final long serialVersionUID = 1L;
	
	public NetWorkResponseException()
	{
	}
	public NetWorkResponseException(String message)
	{
		super(message);
	}
	public NetWorkResponseException(String message,Throwable cause)
	{
		super(message,cause);
	}
	public NetWorkResponseException(Throwable throwable)
	{
		super(throwable); 
	}
}
