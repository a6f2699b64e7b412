/*
 * Security exception raised with NOT_AUTHENTICATED for a failed login. It carries the login
 * attribute map and the annotation text that explains the failure.
 */
package com.qualara.security.authentication;

import com.qualara.security.authentication.spi.AuthInfo;

import java.util.Map;

/**
Represents an authentication failure discovered during a login attempt.
*/

public class AuthenticationException extends com.qualara.security.core.SecurityException
{


    public Map getLogonAttributes()
    {
        return m_logonAttributes;
    }


    public AuthenticationException(Map<String, String> loginAttributes, AuthInfo authInfo)
    {
       // Takes only the annotation from the AuthInfo; the AuthInfo itself is not kept.
       this(loginAttributes, authInfo.getAnnotation());
    }


    public AuthenticationException(Map loginAttributes, String annotation)
    {
        super(NOT_AUTHENTICATED);
        // The map is stored as given, not copied.
        m_logonAttributes = loginAttributes;
        m_annotation = annotation;
    }


    public String getAnnotation()
    {
        return m_annotation;
    }


    private Map m_logonAttributes;
    private final String m_annotation;
}
