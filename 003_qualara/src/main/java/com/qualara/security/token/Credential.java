package com.qualara.security.token;

import com.qualara.security.Copyright;

import java.io.Serializable;

/**
 * Credentials
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Initech Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Acme Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Acme Corp.\r\n\r\n")
public class Credential implements Serializable
{
  private static final long serialVersionUID = 1L;

  private static final String PROVIDER_DELIMITER = "/";

  /** The user name */
  private String username = null;

  /** The password */
  private String password = null;

  /** The provider */
  private String provider = null;

  /**
   * Constructs an empty Credential.
   */
  public Credential()
  {
  }

  /**
   * Constructs a Credential; a provider prefix of the username
   * is split off into the provider.
   * 
   * @param username the username
   * @param password the password
   */
  public Credential(String username, String password)
  {
    // A null username throws NullPointerException inside setUsername.
    setUsername(username);
    this.password = password;
  }

  /**
   * Constructs a Credential.
   * 
   * @param username the username
   * @param password the password
   * @param provider the provider
   */
  public Credential(String username, String password, String provider)
  {
    // Unlike the two-argument constructor, this one keeps the username as given and does not split
    // off a provider.
    super();
    this.username = username;
    this.password = password;
    this.provider = provider;
  }

  /**
   * Returns the profile of this credential;
   * i.e. <provider>/<username>
   * 
   * @return the profile
   */
  public String getProfile()
  {
    // A null provider is shown as "Native", e.g. "Native/bob"; a null username prints as "null".
    return provider == null 
      ? "Native" + PROVIDER_DELIMITER + username
    	: provider + PROVIDER_DELIMITER + username;
  }

  /**
   * Returns the username.
   * 
   * @return the username
   */
  public String getUsername()
  {
  	return username;
  }

  /**
   * Sets the username, if the username contains the provider,
   *   strip the provider and set it.
   * 
   * @param username the username
   */
  public void setUsername(String username)
  {
  	int index = username.indexOf(PROVIDER_DELIMITER);
  	if (index < 0)
  	{
  		this.username = username;
  		// A plain username also clears any provider set earlier.
  		provider = null;
  	}
  	else
  	{
      // The split is made at the second "/" when there is one. "ldap/bob" gives provider "ldap",
      // user "bob". "a/b/c/d" gives index 1 and index2 1, so provider is substring(0,3) = "a/b"
      // and user is substring(4) = "c/d".
      int index2 = username.substring(index+1).indexOf(PROVIDER_DELIMITER);
      if (index2 < 0)
      {
  		  provider = username.substring(0,index);
  		  this.username = username.substring(index+1);
      }
      else
      {
        provider = username.substring(0,index+index2+1);
        this.username = username.substring(index+index2+2);
      }
  	}
  }

  /**
   * Returns the password.
   * 
   * @return the password
   */
  public String getPassword()
  {
  	return password;
  }

  /**
   * Sets the password.
   * 
   * @param password the password
   */
  public void setPassword(String password)
  {
    this.password = password;
  }

  /**
   * Returns the provider.
   * 
   * @return the provider
   */
  public String getProvider()
  {
  	return provider;
  }

  /**
   * Sets the provider.
   * 
   * @param provider the provider
   */
  public void setProvider(String provider)
  {
    this.provider = provider;
  }

}
