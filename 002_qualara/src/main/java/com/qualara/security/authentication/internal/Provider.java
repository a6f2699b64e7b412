package com.qualara.security.authentication.internal;

/**
 * The Provider interface defines those things that encompass an Authentication
 * Provider.  The Authentication Provider is a concept created by the Security
 * Module to represent an Authoritative Source for Publishable Principals.
 * This attributes of this interface include the domains controlled by
 * the Provider and the ID, name, and other characteristics of the provider
 * itself.
 */
public interface Provider
{
	/**
	 * Get the provider identifier.
	 * @return the unique name of the provider.
	 */
	public String getProviderID();

	/**
	 * Get the internationalized name of the provider.
	 * @return the "speakable" name of the provider.
	 */
	public String getProviderName();

	/**
	 * Returns the set of domains covered by this Provider.
	 * @return the domains for which this Provider is authoritative.
	 */
	public String[] getDomains();

	/**
	 * Return TRUE if this provider implementation is able to manage
	 * local entities (users and groups).
	 * @return TRUE if this Provider can manage entities.
	 */
	public boolean isManageable();

	/**
  	 * Return TRUE if this adapter supports Extended Groups for this domain.
 	 * @return TRUE if the Provider supports Extended Groups for this domain.
	 */
  	public boolean isExtendedGroupsEnabled();

  	/**
  	 * Return TRUE if this adapter supports Allowed Users for this domain.
  	 * @return TRUE if the Provider supports Allowed Users for this domain.
  	 */
  	public boolean isAllowedUsersEnabled();
}
