/*
 * Carries two boolean options, allowed users and extended groups, each with a presence flag, for
 * Castor to map to and from XML. Both options default to false and are marked present only when
 * their setters run.
 */
package com.qualara.security.provider.siteminder.xml;

import java.io.Serializable;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

public class LocalPrincipals implements Serializable {


	private boolean _enableAllowedUsers = false;
	/**
	 * Stays false until setEnableAllowedUsers runs, which lets hasEnableAllowedUsers tell an
	 * explicit false from a value that was never set.
	 */
	private boolean _has_enableAllowedUsers;
	private boolean _enableExtendedGroups = false;
	private boolean _has_enableExtendedGroups;


	public LocalPrincipals()
		{
		super();
	}


	/**
	 * Clears only the presence flag: after setEnableAllowedUsers(true) and then this call,
	 * hasEnableAllowedUsers is false, yet getEnableAllowedUsers still returns true.
	 */
	public void deleteEnableAllowedUsers()
		{
		this._has_enableAllowedUsers = false;
	}


	/**
	 * Works like deleteEnableAllowedUsers and leaves the stored value unchanged.
	 */
	public void deleteEnableExtendedGroups()
		{
		this._has_enableExtendedGroups = false;
	}


	public boolean getEnableAllowedUsers()
		{
		return this._enableAllowedUsers;
	}


	public boolean getEnableExtendedGroups()
		{
		return this._enableExtendedGroups;
	}


	public boolean hasEnableAllowedUsers()
		{
		return this._has_enableAllowedUsers;
	}


	public boolean hasEnableExtendedGroups()
		{
		return this._has_enableExtendedGroups;
	}


	/**
	 * Returns the same field as getEnableAllowedUsers.
	 */
	public boolean isEnableAllowedUsers()
		{
		return this._enableAllowedUsers;
	}


	public boolean isEnableExtendedGroups()
		{
		return this._enableExtendedGroups;
	}


	/**
	 * Only a ValidationException becomes false; other exceptions propagate.
	 */
	public boolean isValid()
		{
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}


	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
		{
		Marshaller.marshal(this, out);
	}


	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
		{
		Marshaller.marshal(this, handler);
	}


	public void setEnableAllowedUsers(boolean enableAllowedUsers)
		{
		this._enableAllowedUsers = enableAllowedUsers;
		this._has_enableAllowedUsers = true;
	}


	public void setEnableExtendedGroups(boolean enableExtendedGroups)
		{
		this._enableExtendedGroups = enableExtendedGroups;
		this._has_enableExtendedGroups = true;
	}


	public static LocalPrincipals unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
		{
		return (LocalPrincipals) Unmarshaller.unmarshal(LocalPrincipals.class, reader);
	}


	public void validate() throws org.exolab.castor.xml.ValidationException
		{
		Validator validator = new Validator();
		validator.validate(this);
	}

}
