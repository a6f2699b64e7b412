/*
 * Security failures are reported as one checked exception that carries an integer code, an
 * optional argument array and an optional cause. The code indexes a name table that subclasses can
 * replace through getCodeNames, and getMessage renders code, name and cause as text beginning "E#:
 * <code>". parseExceptionCode reads that prefix back, so a code survives being passed along as
 * plain message text.
 */
package com.qualara.security.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SecurityException extends Exception {
	/**
	 * Each constant equals its index in CODE_NAMES, which lets getCodeName turn a code into its
	 * name by a direct array read; keeping that match means adding a new code to both places in
	 * step.
	 */
	public final static int NULL_POE_OR_ID = 2;
	public final static int NULL_RESOURCE_ID = 3;
	public final static int NO_PERMISSION = 4;
	public final static int UNEXPECTED_EXCEPTION = 5;
	public final static int NO_AUTHENTICATOR = 6;
	public final static int SUBJECT_MODIFICATION = 7;
	public final static int ADMIN_USER_ALREADY_EXISTS = 8;
	public final static int NO_SUBJECT = 9;
	public final static int SQL_EXCEPTION = 10;
	public final static int NO_PRINCIPAL = 11;
	public final static int CANT_ASSOCIATE_USER = 12;
	public final static int CANT_ASSOCIATE_ROLE = 13;
	public final static int CANT_ASSOCIATE_GROUP = 14;
	public final static int PRINCIPALID_PARSE = 15;
	public final static int NOT_AUTHENTICATED = 16;
	public final static int ACL_ALREADY_EXISTS = 17;
	public final static int PRINCIPAL_NAME_ALREADY_SET = 18;
	public final static int SUBJECT_TAMPER = 19;
	public final static int ACL_DOES_NOT_EXIST = 20;
	public final static int PERMISSION_PLUGINID_NULL = 21;
	public final static int PERMISSION_PLUGINID_NOT_SAME = 22;
	public final static int NO_ADMINS = 23;
	public final static int NO_LICENSE = 24;
	public final static int NOT_MANAGEABLE = 25;
	public final static int PROVIDER_MISMATCH = 26;
	public final static int WRONG_TYPE = 27;
	public final static int PASSWORD_NOT_ALLOWED = 28;
	public final static int NO_PROVIDER = 29;
	public final static int DUPLICATE = 30;
	public final static int UNKNOWN_IMPORT_MODE = 31;
	public final static int BAD_OR_MISSING_IMPORT_FILE = 32;
	public final static int MODIFY_ADMIN_ROLE = 33;
	public final static int UNLICENSED_BUT_ADMIN = 34;
	public final static int PASSWORD_CHANGE_UNSUPPORTED = 35;
	public final static int PASSWORD_CHANGE_FAILED = 36;
	public final static int PASSWORD_CHANGE_MISMATCH = 37;
	public final static int LOGINDISABLED = 38;
	
	// !!!!!!!!!!!!!!
	// that last entry in the table is 38 LOGINDISABLED
	// you are making up a newby exception, just start the names
	// at LOGINDISABLED++.........


	private static final String [] CODE_NAMES = {
		"ALIAS_ALREADY_RESOLVED",	// 0
        "ALIAS_NOT_PRESENT",		// 1
        "NULL_POE_OR_ID",			// 2
        "NULL_RESOURCE_ID",			// 3
        "NO_PERMISSION",			// 4
        "UNEXPECTED_EXCEPTION",		// 5
        "NO_AUTHENTICATOR",			// 6
        "SUBJECT_MODIFICATION",		// 7
        "ADMIN_USER_ALREADY_EXISTS",// 8
        "NO_SUBJECT",				// 9
        "SQL_EXCEPTION",			// 10
        "NO_PRINCIPAL",				// 11
        "CANT_ASSOCIATE_USER",		// 12
        "CANT_ASSOCIATE_ROLE",		// 13
        "CANT_ASSOCIATE_GROUP",		// 14
        "PRINCIPALID_PARSE",		// 15
        "NOT_AUTHENTICATED",		// 16
        "ACL_ALREADY_EXISTS",		// 17
        "PRINCIPAL_NAME_ALREADY_SET",//18
        "SUBJECT_TAMPER",   		// 19
        "ACL_DOES_NOT_EXIST",   	// 20
        "PERMISSION_PLUGINID_NULL", // 21
        "PERMISSION_PLUGINID_NOT_SAME", // 22
        "NO_ADMINS",                //23
        "NO_LICENSE",	            //24
        "NOT_MANAGEABLE",           //25
        "PROVIDER_MISMATCH",        //26
        "WRONG_TYPE",               //27
        "PASSWORD_NOT_ALLOWED",     //28
        "NO_PROVIDER",              //29
        "DUPLICATE",               //30
        "UNKNOWN_IMPORT_MODE",     //31
        "BAD_OR_MISSING_IMPORT_FILE", //32
        "MODIFY_ADMIN_ROLE",        //33
        "UNLICENSED_BUT_ADMIN",     //34
        "PASSWORD_CHANGE_UNSUPPORTED",     //35
        "PASSWORD_CHANGE_FAILED",          //36
        "PASSWORD_CHANGE_MISMATCH",        //37
        "LOGINDISABLED",			//38
    };
    
    private static final String TEXT_KEY_PREFIX="securityException/";

    /**
     * Passes a null cause on, so getCause stays null; the array reference is stored as given and
     * is what getParams returns.
     */
    public SecurityException(final int code, final Object[] objects) {
        this(code, (Throwable)null);
        m_arguments = objects;
    }
    
    /**
     * Wraps the single string as a one-element argument array, e.g. code 20 with "acl-7" makes
     * getParams() return {"acl-7"}.
     */
    public SecurityException(final int code, final String string) {
        this(code, new Object[] {string});
    }

    public SecurityException(final int code, final Object[] parameters, final Throwable causing) {
        this(code, causing);
        m_arguments = parameters;
    }

    /**
     * Unlike the other constructors this one passes no cause to Throwable, so the cause stays
     * uninitialised and Throwable.initCause can still set it later; getParams returns null.
     */
    public SecurityException(final int code) {
        m_code = code;
    }

    public SecurityException(final int code, final Throwable cause) {
        super(cause);
        m_code = code;
    }
    
    /**
     * Subclasses can override this to supply a different name table; getCodeName and formatMessage
     * both read names only through this method.
     */
    protected String [] getCodeNames()
    {
        return CODE_NAMES;
    }

    protected String m_stringKeyPrefix = TEXT_KEY_PREFIX;
    /**
     * Returns the name of this exception's code, or the "E#: " form
     * if the code has no name.
     */
    public String getCodeName() {
        final int exceptionCode = getExceptionCode();
        final String[] codeNames = getCodeNames();
        // Codes at or past the table end get the numeric form instead, e.g. 40 gives "E#: 40"
        // while 4 gives "NO_PERMISSION".
        if (exceptionCode < codeNames.length) {
            return codeNames[exceptionCode];
        } else {
            return "E#: "+exceptionCode;
        }
    }

    private Object[] m_arguments=null;

    protected final static String CODE_PREFIX = "E#: ";
	public int getExceptionCode() {
		return m_code;
	}
	
	public Object [] getParams() {
		return m_arguments;
	}

	private int m_code;

	/**
     * Construct and return a user-friendly message
     */
	@Override
	public String getMessage() {
        return formatMessage();
	}

    public String formatMessage()
    {
        // For code 4 with no cause this builds "E#: 4 NO_PERMISSION " with a trailing space; with
        // a cause, a second space and cause.toString() follow, so the cause's class and message
        // appear after the name.
        final StringBuilder message = new StringBuilder();
		message.append(CODE_PREFIX);
        message.append(getExceptionCode());
		message.append(' ');
        
        final String codeName = getCodeName();

        if (getExceptionCode() <= getCodeNames().length) {
			message.append(codeName);
		}
		message.append(' ');
		//now append the real exception string for reference
		final Throwable cause = getCause();
		if (cause != null) {
			message.append(' ');
			message.append(cause.toString());
		}
		return message.toString();
    }
    
	/**
	 * parseExceptionCode static method.
	 * 
	 * Takes the given message and does a regex of it
	 * to find the E# = form.
	 * 
	 * If it finds it, it does an Integer.parseInt of the digit.
	 */
	public static int parseExceptionCode(final String message) {
		// Returns -1 when the text holds no "E#: " followed by digits; only the first match
		// counts, so "E#: 16 x E#: 5" yields 16, and a digit run too large for an int makes
		// parseInt throw NumberFormatException.
		int code = -1;
		final Pattern pattern = Pattern.compile("E#: (\\d+)");
		final Matcher matcher = pattern.matcher(message);
		if (matcher.find()) {
			final String sCode = matcher.group(1);
			code = Integer.parseInt(sCode);
		}
		return code;
	}
}
