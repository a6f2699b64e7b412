package com.qualara.security.authentication.internal;

/**
 * Text keys for the Authentication package.
 * 
 * Each text key is the fully-qualified name of a text resource, typically found
 * in a locale file. THe text resources are used as -- you guessed it -- text,
 * of course, but also these text resources are often the same as the names of
 * tasks or other security and action-related things that an administrator 
 * would want to update or to manage.
 */
public class TextKeys
{
	/**
	 * This is the form of the prefix. It helps to use a constant for the
	 * prefix rather than a free-text string.
	 */
	private static final String PREFIX = "security/";

	/**
	 * The key for the message/task name of the "principal type: user".
	 */
	public static final String PRINCIPAL_TYPE_USER = 
		  PREFIX + "principalTypeUser";

	/**
	 * The key for the message/task name of the "principal type: group".
	 */
	public static final String PRINCIPAL_TYPE_GROUP =
		  PREFIX + "principalTypeGroup";

	/**
	 * The key for the message/task name of the "principal type: role".
	 */
	public static final String PRINCIPAL_TYPE_ROLE =
		  PREFIX + "principalTypeRole";

	/**
	 * The key for the message/task name of the "group: everyone".
	 */
	public static final String PRINCIPAL_EVERYONE =
		  PREFIX + "everyoneGroup";

	/**
	 * The key for the message/task name of the "user: guest".
	 */
	public static final String PRINCIPAL_GUEST =
		  PREFIX + "guestUser";

	/**
	 * The key for the message/task name of the "provider: native".
	 */
	public static final String NATIVE_PROVIDER =
			  PREFIX + "providerNative";
	
	/**
	 * The key for the message/task name of the "provider choice".
	 */
	public static final String PROVIDER_CHOICE =
			  PREFIX + "providerChoice";
}
