package com.qualara.security.authentication.internal;

import com.qualara.configsys.Configuration;
import com.qualara.security.authentication.LoginManager;
import com.qualara.security.authentication.SubjectManager;

/**
 * Inject a LoginProvider (or SSOLoginProvider) into the SubjectManager and
 * configure the SubjectManager's session settings.
 */
public class SubjectManagerController
{
	/**
	 * Set the LoginProvider implementation into the SubjectManager and
	 * initialize it.
	 * @param loginProvider an object that implements LoginProvider interface.
	 * This must be non-null.
	 */
	public static void syncSubjectManager( SubjectManager.LoginProvider loginProvider )
	{
		// Both overloads apply the same settings and differ only in this provider setter. Keep the
		// two in step when changing either.
		SubjectManager.setLoginProvider( loginProvider );
		
		// Configuration values are in minutes; SubjectManager takes seconds.
		int subjectTimeoutMinutes = Configuration.getPropertyValue(
				 "com.qualara.security/SubjectTimeout", 30);
		// The default of 30 minutes becomes 1800 seconds. The int product overflows for values
		// above 35791394 minutes.
		int subjectTimeoutSeconds = subjectTimeoutMinutes *60;
		SubjectManager.setSubjectSessionTimeoutSeconds( subjectTimeoutSeconds );
		 
		int subjectRevalidationIntervalMinutes = Configuration.getPropertyValue(
				  "com.qualara.security/SubjectRevalidationInterval", 5);
		// The default of 5 minutes becomes 300 seconds.
		int subjectRevalidationIntervalSeconds =
				subjectRevalidationIntervalMinutes * 60;
		SubjectManager.setSubjectSessionRevalidatateIntervalSeconds(
				subjectRevalidationIntervalSeconds );
		
		// The guest subject is fetched from LoginManager again on every sync.
		SubjectManager.setGuestSubject( LoginManager.getGuestSubject() );
				 
		// Default cache enabled to false, allow an option for performance.
		boolean enableCache = Configuration.getPropertyValue(
				  "com.qualara.security/enableCache", false );
		// Tell the SubjectManager about cache-ability:
         SubjectManager.setCacheEnabled( enableCache );
	}
	
	/**
	 * Set SSO LoginProvider implementation into the SubjectManager and
	 * initialize it.
	 * @param ssoLoginProvider an object that implements the SSOLoginProvider
	 * interface. This must be non-null.
	 */
	public static void syncSubjectManager(
		  SubjectManager.SSOLoginProvider ssoLoginProvider )
	{
		// Same sequence as the LoginProvider overload, starting from the SSO provider setter.
		SubjectManager.setSSOLoginProvider( ssoLoginProvider );
		
		// Configuration values are in minutes; SubjectManager takes seconds.
		int subjectTimeoutMinutes = Configuration.getPropertyValue(
				 "com.qualara.security/SubjectTimeout", 30);
		int subjectTimeoutSeconds = subjectTimeoutMinutes *60;
		SubjectManager.setSubjectSessionTimeoutSeconds( subjectTimeoutSeconds );
		 
		int subjectRevalidationIntervalMinutes = Configuration.getPropertyValue(
				  "com.qualara.security/SubjectRevalidationInterval", 5);
		int subjectRevalidationIntervalSeconds =
				subjectRevalidationIntervalMinutes * 60;
		SubjectManager.setSubjectSessionRevalidatateIntervalSeconds(
				subjectRevalidationIntervalSeconds );

		SubjectManager.setGuestSubject( LoginManager.getGuestSubject() );

		// Default cache enabled to false, allow an option for performance.
		boolean enableCache = Configuration.getPropertyValue(
				  "com.qualara.security/enableCache", false );
 	 	// Tell the SubjectManager about cache-ability:
        SubjectManager.setCacheEnabled( enableCache );
	}
}
