/*
 * Checked database exception whose four constructors pass the message and cause straight to
 * Exception, so callers must catch or declare it.
 */
package com.android.cydetra.watchphone.domain.data.exception;

public class MyDbException extends Exception{
	private static final long serialVersionUID = 1L;
	
	public MyDbException()
	{
	}
	public MyDbException(String message)
	{
		super(message);
	}
	public MyDbException(String message,Throwable cause)
	{
		super(message,cause);
	}
	public MyDbException(Throwable throwable)
	{
		super(throwable);
	}
}
