package com.qualara.security.sso;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.Principal;

import javax.security.auth.Subject;
import javax.security.auth.kerberos.KerberosPrincipal;

import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSName;

/**
 * Contains GSS utility methods.
 */
public class GSSUtil 
{	
	/**
	 * Utility method for creating a subject for a GSS credential
	 * @param gssName the name of the authenticated client
	 * @param gssCredential the credential to add to the subject
	 * @return the current subject with the client principal and credential added
	 */
	public static Subject createSubject (GSSName gssName, GSSCredential gssCredential)
	{
		// Requires a Subject attached to the current access control context, for example under
		// Subject.doAs. The returned Subject is that same object, changed in place.
		AccessControlContext acc = AccessController.getContext();
	    Subject subject = Subject.getSubject(acc);
	    // The GSS name's string form becomes the Kerberos principal name.
	    Principal clientPrincipal = new KerberosPrincipal(gssName.toString());
	    subject.getPrincipals().add(clientPrincipal);
	    subject.getPrivateCredentials().add(gssCredential);
	    return subject;		
	}
}
