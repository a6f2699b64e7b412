/*
 * Holds a username, password and optional provider as a Credential in the inherited token element,
 * filled by the constructors and setters or parsed from a WS-Security header element.
 * setwsSecurityHeader hands the header to the superclass and then reads the UsernameToken child
 * through WsSecurityHeader helpers. Only Username and Password are read there, so a header-derived
 * token has a null provider. The credential is then used to build a lookup key, to add a username
 * token to a service, and to produce login attributes.
 */
package com.qualara.security.token;

import com.qualara.security.Copyright;
import com.qualara.security.ws.WsSecurityHeader;
import com.qualara.security.ws.axis.SoapSecurityUtil;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class UserNameToken extends SecurityToken {
	private static final long serialVersionUID = 1L;
	private static final String PASSWORD = "Password";
	private static final String USERNAME = "Username";
	private static final String USERNAME_TOKEN = "UsernameToken";
	
	public UserNameToken() {
	}
	
	public UserNameToken(Credential credential){
        tokenElement = credential;
    }
	
	public UserNameToken(String username, String password ) {
        tokenElement = new Credential(username, password);
    }
	
	public UserNameToken( String username, String password, String provider) {
	    tokenElement = new Credential(username, password, provider);
	}

	/**
	 * Each getter returns null when no credential has been set yet, instead of throwing.
	 */
	@Override
	public String getUsername(){
	    return tokenElement == null ? null : ((Credential)tokenElement).getUsername();
	}
	
	/**
	 * Each setter creates an empty Credential on first use, so the setters can be called in any
	 * order on a token built with the no-argument constructor.
	 */
	public void setUsername(String username) {
		if (tokenElement == null) {
			tokenElement = new Credential();
		}
		((Credential)tokenElement).setUsername(username);
	}

	
	public void setPassword(String password){
		if (tokenElement == null) {
			tokenElement = new Credential();
		}
		((Credential)tokenElement).setPassword(password);
	}

	public void setProvider(String provider){
		if (tokenElement == null) {
			tokenElement = new Credential();
		}
		((Credential)tokenElement).setProvider(provider);
	}

	
	public String getPassword(){
		return tokenElement == null ? null : ((Credential)tokenElement).getPassword();
	}
	
	public String getProvider(){
		return tokenElement == null ? null : ((Credential)tokenElement).getProvider();
	}

	public String getProfile(){
		return tokenElement == null ? null : ((Credential)tokenElement).getProfile();
	}

	@Override
	public void setwsSecurityHeader(Element node){
		super.setwsSecurityHeader(node);
		// The superclass must receive the header first. createToken replaces the credential only
		// when a UsernameToken child is found, otherwise the earlier credential is kept.
		createToken(node);
	}

	public Credential getCredential() {
	    return tokenElement == null ? null : (Credential)tokenElement; 
	}
	
	@Override
	public String getKey() throws Exception {
		Credential cred = getCredential();
		if (cred != null) {
			String uid = cred.getUsername();
			String pw = cred.getPassword();
			String provider = cred.getProvider();
			// The parts are joined with no separator, and a null part becomes the text "null":
			// provider null, user "bob", password "x" gives "nullbobx".
			return encodeObject(provider + uid + pw);
		}
		return null;
	}

	@Override
	public void updateServiceSecurity(Object service) {
		Credential c = getCredential();
		if (c != null) {
			String fullUser = null;
			String provider = c.getProvider();
			// Provider "ldap" and user "bob" give "ldap/bob". With no provider the plain username
			// is sent.
			if (provider != null) {
				fullUser = c.getProvider().concat("/").concat(c.getUsername());
			} else {
				fullUser = c.getUsername();
			}
			
			SoapSecurityUtil.addUsernameToken(service, fullUser, c.getPassword() );
		}
	}
	
	protected void createToken(Element node) {
		if (node == null)
			return;
		
		// Matches only direct children of the header in the WS-Security namespace whose local name
		// is UsernameToken.
		Node usernameTokenElement = WsSecurityHeader.getSecurityTokenElement(node, USERNAME_TOKEN);
		if (usernameTokenElement != null) {
			Credential credential = new Credential();
			tokenElement = credential;
			// Each value is the first text child of the matching direct child element, or null
			// when that element or its text is absent.
			credential.setUsername(WsSecurityHeader.getLocalNodeValue(usernameTokenElement, USERNAME));
			credential.setPassword(WsSecurityHeader.getLocalNodeValue(usernameTokenElement, PASSWORD));
		}	
	}

	@Override
	public Map<String, String> toMap() {
		Map<String, String> loginAttributes = new HashMap<String, String>();
        Object tokenElement = getTokenElement();
        if (tokenElement instanceof Credential) {
            Credential credential = (Credential)tokenElement;
            loginAttributes.put("userID", credential.getUsername());
            loginAttributes.put("password", credential.getPassword());
            // The provider is optional, e.g. for tokens read from a SOAP header
            if (credential.getProvider() != null) {
                // "ldap/corp" gives provider "ldap" and domain "corp", and "ldap" gives the
                // provider alone. A value with three or more segments, such as "a/b/c", adds
                // neither key. split drops trailing empty strings, so "ldap/" counts as one
                // segment.
                String[] strings = credential.getProvider().split("/");    
                switch (strings.length) {
                    case 1:
                        loginAttributes.put("provider", strings[0]);
                        break;
                    case 2:
                        loginAttributes.put("provider", strings[0]);
                        loginAttributes.put("domain", strings[1]);
                        break;
                    default:
                }
            }
        }
        return loginAttributes;
	}
	
}
