package com.qualara.security.core;

import com.qualara.security.Copyright;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Exceptions thrown by Security Core Library
 */
@Copyright(
"\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Widget Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Acme Corp. 2000, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Acme Corp.\r\n\r\n")
@SuppressWarnings({"serial"})

public class SecurityException extends Exception {

    /* NOTES: When modifying this file, note the following:
     *
     *  If you add a new code, be sure to add the corresponding name String
     *  in the CODE_NAMES array in the same relative position.
     */

    /** Thrown when either poe and/or poeAlias is null or empty. */
    public static final int NULL_POE_OR_ID = 2;

    /** Thrown when idPrincipalID is null or empty. */
    public static final int NULL_RESOURCE_ID = 3;

    /** Thrown when permission is not granted. */
    public static final int NO_PERMISSION = 4;

    /** Thrown when an unexpected exception has occurred. */
    public static final int UNEXPECTED_EXCEPTION = 5;

    /** Thrown when no authenticator found for credentials. */
    public static final int NO_AUTHENTICATOR = 6;

    /** Thrown when subject modification is not allowed. */
    public static final int SUBJECT_MODIFICATION = 7;

    /** Thrown when administrator username already exists. */
    public static final int ADMIN_USER_ALREADY_EXISTS = 8;

    /** Thrown when subject is null */
    public static final int NO_SUBJECT = 9;

    /** Thrown when an SQL error occurs */
    public static final int SQL_EXCEPTION = 10;

    /** Thrown when no principal-subject mapping exists */
    public static final int NO_PRINCIPAL = 11;

    /** Thrown when can't add a user to a group */
    public static final int CANT_ASSOCIATE_USER = 12;

    /** Thrown when can't add a role to a group */
    public static final int CANT_ASSOCIATE_ROLE = 13;

    /** Thrown when can't add a group to a group */
    public static final int CANT_ASSOCIATE_GROUP = 14;

    /** Thrown if parsing the principal id fails */
    public static final int PRINCIPALID_PARSE = 15;
    
    /** Thrown if subject is unauthenticated */
    public static final int NOT_AUTHENTICATED = 16;
    
    /** Thrown if the ACL already exists */
    public static final int ACL_ALREADY_EXISTS = 17;

    /** Thrown when the userid is already set */
    public static final int PRINCIPAL_NAME_ALREADY_SET = 18;

    public static final int SUBJECT_TAMPER = 19;
    
    public static final int ACL_DOES_NOT_EXIST = 20;
    
    public static final int PERMISSION_PLUGINID_NULL = 21;
    
    public static final int PERMISSION_PLUGINID_NOT_SAME = 22;

	public static final int NO_ADMINS = 23;

	public static final int NO_LICENSE = 24;

	public static final int NOT_MANAGEABLE = 25;

	public static final int PROVIDER_MISMATCH = 26;

	public static final int WRONG_TYPE = 27;

	public static final int PASSWORD_NOT_ALLOWED = 28;

	public static final int NO_PROVIDER = 29;

	public static final int DUPLICATE = 30;

	public static final int UNKNOWN_IMPORT_MODE = 31;

	public static final int BAD_OR_MISSING_IMPORT_FILE = 32;

	public static final int MODIFY_ADMIN_ROLE = 33;

	public static final int UNLICENSED_BUT_ADMIN = 34;

	public static final int PASSWORD_CHANGE_UNSUPPORTED = 35;

	public static final int PASSWORD_CHANGE_FAILED = 36;

	public static final int PASSWORD_CHANGE_MISMATCH = 37;

	public static final int LOGINDISABLED = 38;

    /** names of the exception Code strings, indexed by code */
    private static final String CODE_NAMES [] = {

        "ALIAS_ALREADY_RESOLVED",
        "ALIAS_NOT_PRESENT",
        "NULL_POE_OR_ID",
        "NULL_RESOURCE_ID",
        "NO_PERMISSION",
        "UNEXPECTED_EXCEPTION",
        "NO_AUTHENTICATOR",
        "SUBJECT_MODIFICATION",
        "ADMIN_USER_ALREADY_EXISTS",
        "NO_SUBJECT",
        "SQL_EXCEPTION",
        "NO_PRINCIPAL", 
        "CANT_ASSOCIATE_USER",
        "CANT_ASSOCIATE_ROLE",
        "CANT_ASSOCIATE_GROUP",
        "PRINCIPALID_PARSE",
        "NOT_AUTHENTICATED",
        "ACL_ALREADY_EXISTS",
        "PRINCIPAL_NAME_ALREADY_SET",
        "SUBJECT_TAMPER",
        "ACL_DOES_NOT_EXIST",
        "PERMISSION_PLUGINID_NULL",
        "PERMISSION_PLUGINID_NOT_SAME",
        "NO_ADMINS",
        "NO_LICENSE",
        "NOT_MANAGEABLE",
        "PROVIDER_MISMATCH",
        "WRONG_TYPE",
        "PASSWORD_NOT_ALLOWED",
        "NO_PROVIDER",
        "DUPLICATE",
        "UNKNOWN_IMPORT_MODE",
        "BAD_OR_MISSING_IMPORT_FILE",
        "MODIFY_ADMIN_ROLE",
        "UNLICENSED_BUT_ADMIN",
        "PASSWORD_CHANGE_UNSUPPORTED",
        "PASSWORD_CHANGE_FAILED",
        "PASSWORD_CHANGE_MISMATCH", 
        "LOGINDISABLED",
        "REPOSITORY_IS_INDEXING"

    } ;

    // Never read inside this class; message keys are built from m_stringKeyPrefix, which starts
    // with the same text.
    private static final String TEXT_KEY_PREFIX = "securityException/";

    // Subclasses may return their own name table; getCodeName and formatMessage index whatever
    // array this returns.
    protected String [] getCodeNames() {
        return CODE_NAMES;
    }

    /** Prefix for exception message keys. */
    protected String m_stringKeyPrefix = "securityException/";

    /**
     * returns the string of the exception
     * @return the string of the code
     */
    public String getCodeName()
    {        
        // A code equal to or above the table length yields "E#: " plus the number, e.g. code 99
        // gives "E#: 99". A negative code is not checked and makes the array index throw.
        int exceptionCode = getExceptionCode();

        String [] codeNames = getCodeNames();
        // Codes 0 and 1 have names in the table but no constants in this class; the table position
        // must equal the constant's value.
        if(exceptionCode < codeNames.length)
        	return codeNames[exceptionCode];
        
        return "E#: " + exceptionCode;
    }

    /** parameters specific to this exception */
    private Object m_arguments[] = null;

    /** the code of this specific exception */
    private int m_code;

    /** Prefix of the exception code in formatted messages */
    protected static final String CODE_PREFIX = "E#: ";

    /**
     * main constructor
     * @param code the exception code
     * @param params the parameters of the exception message
     */
    public SecurityException(int code, Object [] params)
    {
        // The cast picks the (int, Object[], Throwable) constructor; passing a bare null here
        // would be ambiguous.
        this(code, params, (Throwable)null);
    }

    /**
     * main constructor. 
     * @param code the exception code
     * @param params the parameter of the exception message
     */
    public SecurityException(int code, String params)
    {
        // A single string is wrapped as a one-element parameter array. A null string gives {null},
        // not a null array.
        this(code, new Object[] {params});
    }
    
    // The parameters are assigned after the delegate constructor runs, because the this(...) call
    // has to come first.
    public SecurityException(int code, Object [] params, Throwable cause)
    {
        this(code, cause);
        m_arguments = params;
    }


    /**
     * main constructor 
     * @param code the exception code
     */
    public SecurityException(int code)
    {
        // No cause is passed, so getCause() returns null until initCause is called.
        m_code = code;
    }

    /**
     * main constructor. 
     * @param code the exception code
     * @param cause the throwable that caused the exception
     */
    public SecurityException(int code, Throwable cause)
    {
        super(cause);
        m_code = code;
    }

    /**
     * Returns the exception code.
     * @return code the code for this exception
     */
    public int getExceptionCode()
    {
        return m_code;
    }

    /**
     * Returns the parameters of the specific exception.
     * @return array of parameters
     */
    public Object [] getParams()
    {
        return m_arguments;
    }

    /**
     * Returns the formatted message String of the exception
     * @return the message
     */
	@Override
    public String getMessage()
    {
        // The message is rebuilt on every call from the code and cause; the stored parameters are
        // never included.
        return formatMessage();
    }

    // Output has the form "E#: <code> <name>  <cause>", e.g. "E#: 4 NO_PERMISSION " when there is
    // no cause. parseExceptionCode reads the leading number back.
    public String formatMessage()
    {
        StringBuilder sb = new StringBuilder();
        final String firstDelim = "E#: ";

        sb.append(firstDelim);
        sb.append(getExceptionCode());
        sb.append(" ");

        String codeName = getCodeName();

        // The check uses <=, so a code equal to the table length still appends getCodeName's
        // fallback, e.g. "E#: 40 E#: 40 ".
        if(getExceptionCode() <= getCodeNames().length) {
            sb.append(codeName);
        }
        // This trailing space always comes before the space added for a cause, so two spaces
        // separate the name and the cause text.
        sb.append(' ');

        Throwable cause = getCause();
        if(cause != null) {
            sb.append(' ');
            sb.append(cause.toString());
        }
        return sb.toString();

    }

    /**
     * Returns the exception code from the start of an exception message
     * @param message message to parse
     * @return the code
     */
    public static int parseExceptionCode(String message)
    {
        // -1 is returned when no "E#: " followed by digits appears.
        int code = -1;

        // get exception code from beginning of message
        final String pattern1 = "E#: (\\d+)";
        // find() matches anywhere in the message, not only at its start, so the first "E#: " in a
        // wrapped message is the one used. A null message throws NullPointerException.
        Pattern pattern = Pattern.compile(pattern1);
        Matcher matcher = pattern.matcher(message);
        if(matcher.find()) {
            String sCode = matcher.group(1);
            // A digit run too large for an int makes parseInt throw NumberFormatException.
            code = Integer.parseInt(sCode);
        }


        return code;
    }

}
