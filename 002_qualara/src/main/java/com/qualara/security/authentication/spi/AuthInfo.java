package com.qualara.security.authentication.spi;

import com.qualara.security.core.Principal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class to collect various information in the process of authentication. This class is passed to
 * the authenticator and it should leave break crumbs of information in here for the caller to examine.
 * This will only be visible to sites that have their own implementations of the SPI layer. 
 */
public class AuthInfo {
	
	private String m_primaryPrincipalID;
	private Set<String> m_associatedPrincipalIDs = new HashSet<String>();
	/**
	 * The mini-log. Each authenticator in the process should write something into here for the convenience
	 * of the caller. It needs to know what steps were taken to convince the IAuthenticator
	 */
	private List<String> m_miniLog = new ArrayList<String>();
	
	private String m_annotation;
	
	
	/**
	 * Simple no-arg constructor. Only the Authenticator should use this.
	 * 
	 */
	public AuthInfo() {
		// The mini-log starts with one null entry so that log() always has a last slot to replace.
		m_miniLog.add(null);
	}
	
	// Setters/logger for information
	/**
	 * Return the principalID of the primary principal for this user. If login returned 
	 * authenticated in the first place this will return non null and non ""
	 * @return the principalID of the primary principal for this user or null
	 */
	public String getPrimaryPrincipalID() {
		return m_primaryPrincipalID;
	}

	/**
	 * Called by layer to log progress ...
	 * @param primaryPrincipalID
	 */
	public void setPrimaryPrincipal(String primaryPrincipalID) {
		m_primaryPrincipalID = primaryPrincipalID;
	}
	
	
	/**
	 * Called by layer to log progress ...
	 * @param primaryPrincipal
	 */
	public void setPrimaryPrincipal(Principal primaryPrincipal) {
		m_primaryPrincipalID = primaryPrincipal.getID();
	}
	
	/**
	 * Called by storage impl to add to list of authenticlated principals
	 * @param principalID
	 */  
	public void addAssociatedPrincipal(String principalID) {
		m_associatedPrincipalIDs.add(principalID);
	}

	/**
	 * Called by storage impl to add to list of authenticlated principals
	 * @param principal
	 */
	public void addAssociatedPrincipal(Principal principal) {
		m_associatedPrincipalIDs.add(principal.getID());
	}
	/**
	 * Replaces the last entry of the mini-log.
	 * @param infoString
	 */
	public void log(String infoString) {
		int size = m_miniLog.size();
		// The log holds only one step: each call overwrites the previous text rather than
		// appending.
		m_miniLog.set(size - 1,infoString);
	}
	
	public Collection<String> getMiniLog() {
		// The live lists are returned, so callers can change the log and the set of associated
		// principals.
		return m_miniLog;
	}

	public Set<String> getAssociatedPrincipalIDs() {
		return m_associatedPrincipalIDs;
	}
	
	@Override
	public String toString(){
		StringBuilder result = new StringBuilder();
		if ( m_miniLog != null && m_miniLog.size() > 0 ){
			for ( int iStep = 0; iStep < m_miniLog.size(); iStep++ ){
				// Steps are numbered from 1. A new AuthInfo prints ` Step 1"null"`.
				result.append(" Step ");
				result.append(iStep + 1);
				result.append('"');
				result.append( m_miniLog.get(iStep));
				result.append( '"');
			}
		}
		return result.toString();
	}
	public void setAnnotation(String annotation) {
		this.m_annotation = annotation;
	}

	public String getAnnotation() {
		return m_annotation;
	}
}
