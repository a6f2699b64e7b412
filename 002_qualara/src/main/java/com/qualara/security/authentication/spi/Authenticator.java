package com.qualara.security.authentication.spi;

import com.qualara.security.authentication.internal.Provider;
import com.qualara.security.core.Principal;
import com.qualara.security.core.SecurityException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Not normally needed. Implemented by a class if authentication is desired.
 * An Authenticator is a class which must also implement this interface if it is not to be a dummy authenticator.
 * The authenticator supplies the login() method.
 * 
 */
public interface Authenticator extends Provider
{
	/**
	 * Used to authenticate. The method should call each Authenticator in turn with the
	 * Props. Those Authenticators who return Authenticated = true are then combined into a
	 * list of principals who were authenticated.
	 * If this method returns with out having fired SecurityException then the authentication
	 * has been successful. Otherwise it has definitely failed.
	 * 
	 *  
	 * @param loginAttributes
	 * @param authInfo
	 * @throws SecurityException Implementation must use this exception to indicate internal failure
	 */
	public void login(Map<String, String> loginAttributes, AuthInfo authInfo) throws SecurityException;
	
	
	/**
	 * Getter for a collection of required login attributes. 
	 * Used to collect information from the providers before login. 
	 * The keys in this string name the attributes that are needed to pass into the 
	 * login method in order for the authenticator to work. Normally this will be {IAuthenticator.LOGIN_ATTR_USERNAME, IAuthenticator.LOGIN_ATTR_PASSWORD}.
	 * But sometimes it might be something different. Callers will need the Map of manes and whether they are optional or not. 
	 * <p>
	 * <p>
	 * It is not required to return a larger set of login attributes than is actually needed by the authenticator in order to 
	 * log in.
	 * 
	 * @return a non null collection with login attribute keys
	 */
	public Collection<String> getExpectedLoginAttributes();
	
	/**
	 * Getter method to get the association between a login and any associated principals. 
	 * Called after a succesful login. Not to be called if the login fails. 
	 * Will fail quietly and be excluded as an association.
	 * 
	 * @param loginAttributes to use to do association
	 */
	public List<Principal> getAssociatedPrincipals(Map<String, String> loginAttributes);
}
