/*
 * Holds the authentication settings of one connection as strings, which Castor moves to and from
 * XML. A new instance starts with defaults for the agent name, the three ports and the id
 * attribute. The IP addresses, agent secret, directory root and organization root stay null until
 * they are set. The configuration class copies each getter's value into its own fields and parses
 * the three port strings as integers only when one of its port getters is called, so a non-numeric
 * port fails at that point rather than here.
 */
package com.qualara.security.provider.siteminder.xml;

import java.io.Serializable;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

public class Authentication implements Serializable {


	private String _localIP;
	private String _siteMinderIP;
	private String _agentSecret;
	/**
	 * Each default is assigned here and again in the constructor, so changing one means changing
	 * both places, or the constructor's value wins.
	 */
	private String _agentName = "spss-agent";
	private String _authenticationPort = "44442";
	private String _authorizationPort = "44443";
	private String _acountingPort = "44441";
	private String _idAttribute = "sAMAccountName";
	private String _directoryRoot;
	private String _organizationRoot;


	public Authentication()
		{
		super();
		setAgentName("spss-agent");
		setAuthenticationPort("44442");
		setAuthorizationPort("44443");
		setAcountingPort("44441");
		setIdAttribute("sAMAccountName");
	}


	/**
	 * Returns the port as text with no parsing or range check.
	 */
	public String getAcountingPort()
		{
		return _acountingPort;
	}


	public String getAgentName()
		{
		return _agentName;
	}


	public String getAgentSecret()
		{
		return _agentSecret;
	}


	public String getAuthenticationPort()
		{
		return _authenticationPort;
	}


	public String getAuthorizationPort()
		{
		return _authorizationPort;
	}


	public String getDirectoryRoot()
		{
		return _directoryRoot;
	}


	public String getIdAttribute()
		{
		return _idAttribute;
	}


	public String getLocalIP()
		{
		return _localIP;
	}


	public String getOrganizationRoot()
		{
		return _organizationRoot;
	}


	public String getSiteMinderIP()
		{
		return _siteMinderIP;
	}


	/**
	 * Only a ValidationException is turned into false; anything else that validate throws still
	 * propagates to the caller.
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


	/**
	 * Castor writes this object as XML to the writer and reports failures as MarshalException or
	 * ValidationException.
	 */
	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
		{
		Marshaller.marshal(this, out);
	}


	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
		{
		Marshaller.marshal(this, handler);
	}


	public void setAcountingPort(String acountingPort)
		{
		this._acountingPort = acountingPort;
	}


	public void setAgentName(String agentName)
		{
		this._agentName = agentName;
	}


	public void setAgentSecret(String agentSecret)
		{
		this._agentSecret = agentSecret;
	}


	public void setAuthenticationPort(String authenticationPort)
		{
		this._authenticationPort = authenticationPort;
	}


	public void setAuthorizationPort(String authorizationPort)
		{
		this._authorizationPort = authorizationPort;
	}


	public void setDirectoryRoot(String directoryRoot)
		{
		this._directoryRoot = directoryRoot;
	}


	public void setIdAttribute(String idAttribute)
		{
		this._idAttribute = idAttribute;
	}


	public void setLocalIP(String localIP)
		{
		this._localIP = localIP;
	}


	public void setOrganizationRoot(String organizationRoot)
		{
		this._organizationRoot = organizationRoot;
	}


	public void setSiteMinderIP(String siteMinderIP)
		{
		this._siteMinderIP = siteMinderIP;
	}


	/**
	 * Builds a fresh instance from the XML on the reader, so fields the XML leaves out keep the
	 * constructor's defaults.
	 */
	public static Authentication unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
		{
		return (Authentication) Unmarshaller.unmarshal(Authentication.class, reader);
	}


	/**
	 * A new Validator is made on each call and checks this object against the constraints Castor
	 * holds for its class, throwing ValidationException when one is broken.
	 */
	public void validate() throws org.exolab.castor.xml.ValidationException
		{
		Validator validator = new Validator();
		validator.validate(this);
	}

}
