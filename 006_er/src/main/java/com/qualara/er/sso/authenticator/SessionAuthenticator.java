package com.qualara.er.sso.authenticator;

import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * An SSO adapter, named to AuthFilter by its init parameter SSO_ADAPTER_CLASS. For each request it
 * tells how far single sign-on has come.
 */
public interface SessionAuthenticator
{
    /**
     * @return a map holding the state under AuthFilter.SSO_AUTH_STATE (UNINITIALIZED, NEGOTIATING,
     *         COMPLETE or REVISIT) and, once COMPLETE, the token bytes under AuthFilter.BYTE_ARRAY_SSO_TOKEN;
     *         while NEGOTIATING the adapter has written the response itself. Null if it cannot tell.
     */
    Map authenticate(ServletRequest request, ServletResponse response) throws Exception;
}
