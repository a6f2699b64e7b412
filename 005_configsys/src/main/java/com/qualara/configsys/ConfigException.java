/*
 * Reports configuration-management failures as DynalangException subclasses identified by an
 * integer code, with an optional cause and an optional string parameter.
 */
package com.qualara.configsys;

import com.qualara.language.exception.DynalangException;

/**
 * Exception class for Configuration Management components
 */
public class ConfigException extends DynalangException
{
	/**
	 * Every constructor passes this prefix to the DynalangException base.
	 */
	private static final String STRING_PREFIX = "configExceptions/";

	public static final int UNEXPECTED_EXCEPTION = 0;
	public static final int OPEN_XML_FILE = 1;
	public static final int RO_STORE = 2;
	public static final int NO_METADATA = 3;
	public static final int TYPE_MISMATCH = 4;
	public static final int VALIDATION = 5;
	public static final int BAD_IMAGE_FORMAT = 5;
	
	/**
	 * Entries 0 through 5 follow the order of the code constants above; for example, NO_METADATA
	 * (3) is at index 3.
	 */
	public static final String[] EXCEPTION_CODE_NAMES =
	{
		"UNEXPECTED_EXCEPTION",
		"OPEN_XML_FILE",
		"RO_STORE",
		"NO_METADATA",
		"TYPE_MISMATCH",
		"VALIDATION",
		"BAD_IMAGE_FORMAT"
	};
	
	protected String[] getCodeNames()
	{
		return EXCEPTION_CODE_NAMES;
	}

	public ConfigException(int inErrorCode)
	{
		super(STRING_PREFIX, inErrorCode);
	}
	
	public ConfigException(int inErrorCode, Throwable ex)
	{
		super(STRING_PREFIX, inErrorCode, ex);
	}

	/**
	 * The single parameter is wrapped in a one-element array; ConfigExceptionNoMetadata uses this
	 * form to carry the key, and its getKey reads it back from index 0.
	 */
	public ConfigException(int inErrorCode, Throwable ex, String param1)
	{
		super(STRING_PREFIX, inErrorCode, new String[] {param1}, ex);
	}
}
