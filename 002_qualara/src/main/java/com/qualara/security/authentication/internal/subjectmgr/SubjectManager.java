/*
 * Static pass-through that forwards login, lookup and remove calls to
 * com.qualara.security.authentication.SubjectManager and returns its results directly.
 */
package com.qualara.security.authentication.internal.subjectmgr;

import com.qualara.security.core.Subject;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SubjectManager 
{
	/**
	 * Any SecurityException thrown by the delegate reaches the caller unchanged.
	 */
	public static Subject login( Map<String,String> inLoginAttributes )
			throws com.qualara.security.core.SecurityException
	{
		return com.qualara.security.authentication.SubjectManager.login( inLoginAttributes );
	}

	public static void saveSubject
		(Subject subject, HttpServletRequest request, HttpServletResponse response)
	{}

    public static void removeSubject(HttpServletRequest request)
    {  
        com.qualara.security.authentication.SubjectManager.remove( request );
    }

	public static Subject lookup( HttpServletRequest request )
	{
		return com.qualara.security.authentication.SubjectManager.lookup( request );
	}
}
