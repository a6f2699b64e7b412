/*
 * Base class for single sign-on authenticators. It passes the configuration document to
 * AbstractProvider and leaves token exchange, per-container configuration and header parsing to
 * subclasses.
 */
package com.qualara.security.sso.adapter;

import com.qualara.security.provider.spi.AbstractProvider;
import com.qualara.security.schema.Property;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * This abstract class provides the interface for the SSO Authenticator classes.<br>
 * <p>
 * 
 */
public abstract class SSOAuthenticator extends AbstractProvider {
  public SSOAuthenticator(Document inConfigurationDocument) {
    super(inConfigurationDocument);
  }

  /**
   * Receives an acceptor token as raw bytes and returns the response token. Failures are reported
   * as the project's own SecurityException.
   */
  public abstract byte[] getToken(byte[] inAcceptorToken)
      throws com.qualara.security.core.SecurityException;

  public abstract Property[] getSSOProviderConfig(String inContainerName);

  public abstract Map<String, String> parseHeader(Document inAcceptorToken)
      throws Exception;
}
