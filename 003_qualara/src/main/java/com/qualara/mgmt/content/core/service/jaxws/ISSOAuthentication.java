package com.qualara.mgmt.content.core.service.jaxws;

import java.util.List;

/**
 * The SSOAuthentication web service as the single sign-on contributors call it (JAX-WS flavour,
 * bytes as lists): trades the client's initial Kerberos context token for the platform's SSO token.
 */
public interface ISSOAuthentication {
    /**
     * Each byte is boxed, so callers convert to and from byte[] themselves.
     */
    List<Byte> getToken(List<Byte> inputByteArray);
}
