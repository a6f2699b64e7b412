/*
 * Exception for rejected arguments whose five constructors hand their code, parameters, message
 * identifier and cause unchanged to the matching SecurityException constructor, adding no state.
 */
package com.qualara.security.core;

/**
 * Within this package the simple name IllegalArgumentException means this checked
 * SecurityException subtype, not the java.lang one.
 */
public class IllegalArgumentException extends SecurityException
{
    public IllegalArgumentException(int code, Throwable t)
	{
		super(code, t);
	}

	public IllegalArgumentException(int code, Object[] param)
	{
		super(code, param);
	}

	public IllegalArgumentException(int code, String msgIdentifier)
	{
		super(code, msgIdentifier);
	}

	public IllegalArgumentException(int code, Object[] param, Throwable t)
	{
		super(code, param, t);
	}

	public IllegalArgumentException(int code)
	{
		super(code);
	}
}
