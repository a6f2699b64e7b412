/*
 * Serves the Authentication SOAP operations from the current Axis MessageContext and the Subject
 * that earlier header processing stored under ProcessContext.SECURITY_SUBJECT. Login returns the
 * capabilities for that subject. Logout ends its session and records an audit event with the login
 * stamp and duration. changePassword uses the subject, or, when login failed, the thread's
 * attributes from WSSecurityHandler.getChangePasswordLoginAttributes. Security exceptions become
 * AxisFaults carrying the exception's code name and a localized "display" detail.
 */
package com.qualara.security.ws.axis;

import com.qualara.audit.client.core.AuditEvent;
import com.qualara.audit.client.core.AuditFactory;
import com.qualara.language.I18nText;
import com.qualara.security.authentication.AuthenticationException;
import com.qualara.security.authentication.LoginManager;
import com.qualara.security.authentication.PasswordChangeException;
import com.qualara.security.authentication.PasswordSelfServ;
import com.qualara.security.authentication.SubjectManager;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.core.Subject;
import com.qualara.security.schema.LogoutDetails;
import com.qualara.security.ws.internal.ProcessContext;
import com.qualara.setup.component.services.Services;

import java.util.Date;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.exolab.castor.types.Duration;

/**
 * The SOAP binding implementation to the Authentication service.
 *
 */
public class AuthenticationSoapBindingImpl implements
		com.qualara.security.ws.core.Authentication {
	/**
	 * No credentials are checked here, because the request was already authenticated before this
	 * method runs.
	 */
	public com.qualara.security.schema.Capabilities login()
		throws java.rmi.RemoteException {

		// Create and return the capabilities.
        CapabilityInformationSoapBindingImpl capabilityInformationSoapBinding = new CapabilityInformationSoapBindingImpl();
        // The new binding reads the subject and I18nText from the same current MessageContext, so
        // it sees this request.
        return capabilityInformationSoapBinding.getCapabilities();
	}

	public com.qualara.security.schema.LogoutDetails logout()
        throws java.rmi.RemoteException {

		LogoutDetails logoutDetails = new LogoutDetails();
		
		// Without a context, an empty LogoutDetails is returned and nothing is logged out or
		// audited.
		MessageContext messageContext = MessageContext.getCurrentContext();
		if (messageContext != null)
		{
			I18nText i18nText =
				WSSecurityHandler.getI18nText(messageContext);
			Subject subject = (Subject)
				messageContext.getProperty(ProcessContext.SECURITY_SUBJECT);
			if (subject != null)
			{
				// The returned stamp is the subject's login time; when it is null, duration stays
				// 0 and the details get neither stamp nor duration.
				Date loginStamp = SubjectManager.logout(subject);
				long duration = 0;
				if (loginStamp != null)
				{
					logoutDetails.setLoginStamp(loginStamp);
					long loginTime = loginStamp.getTime();
					long now = System.currentTimeMillis();
					duration = now - loginTime;
					// A stamp later than now gives a negative value, which is left out of the
					// details.
					if (duration >= 0)
					{
						Duration durationValue = new Duration(duration);
						logoutDetails.setDuration(durationValue);
					}
				}
				
				// Audit the logout event.
				AuditEvent auditEvent = new AuditEvent(
						"security/componentAuthN",
						"security/locLogout",
						"application/x-vnd.spss-security-authentication",
						i18nText.get("security/atLogout"));
				// Stays null unless the duration is positive; the integer division truncates, so
				// 2500 ms becomes 2 seconds.
				Long durationSeconds = null;
				if (duration > 0)
				{
					durationSeconds = duration / 1000L;
				}
				auditEvent.setSubject(subject);
				auditEvent.setDetails(LoginManager.createDetails(
					"$$security/auLogoutDetails",
					subject.getPrimaryUserPrincipalID(),
					durationSeconds));

				AuditFactory.getInstance().recordEvent(auditEvent);

				
				// Log the subject out a second time.
				SubjectManager.logout(subject);
			}
		}
		
		return logoutDetails;
	}

	public java.lang.String changePassword(
		com.qualara.security.schema.ChangePassword changePassword)
		throws java.rmi.RemoteException {
		try
		{
			MessageContext messageContext = MessageContext.getCurrentContext();

			if (messageContext != null)
			{
				// Try to get the current login subject ... particularly in the
				// case where the login might have succeeded.
				Subject subject = (Subject)
					messageContext.getProperty(ProcessContext.SECURITY_SUBJECT);

				// These are filled from whichever source the next branch chooses, then passed to
				// the password change.
				String principalID = null;
				String address = null;
				// A null subject means login failed, as with an expired password, so the identity
				// comes from the kept attributes.
				if (subject == null)
				{
					// The login may have failed because the password failed.
					// Try the login attributes.
					Map loginAttributes =
						WSSecurityHandler.getChangePasswordLoginAttributes();
					// The keys match those built by WSSecurityProcessor.parseUserName; "domain" is
					// absent for plain or two-part user names, giving null here.
					String provider	= (String)loginAttributes.get(
							"provider");
					String domain	= (String)loginAttributes.get(
							"domain");
					String userId	= (String)loginAttributes.get(
							"userID");
					address	= (String)loginAttributes.get(
							"ipAddress");
					PrincipalUser principalUser = new PrincipalUser(
							provider, domain, userId);
					principalID = principalUser.getID();
				}
				else
				{
					// Login succeeded, so the identity and address come from the authenticated
					// subject.
					principalID = subject.getPrimaryUserPrincipalID();
					address = subject.getAddress();
				}
				
				// Do the change password.
				PasswordSelfServ.changePassword(
					principalID,
					changePassword.getOldPassword(),
					changePassword.getNewPassword(),
					address);
			}
			// Also returned when there is no message context, in which case no password change is
			// attempted.
			return "OK";
		}
		catch (AuthenticationException eAuthentication)
		{
			throw buildFault(
				eAuthentication,
				eAuthentication.getAnnotation());
		}
		catch (PasswordChangeException ePassChange)
		{
			Throwable cause = ePassChange.getCause();
			// A cause that is an authentication failure shows its own annotation, or the generic
			// invalid-name-or-password text when it has none.
			if (cause instanceof AuthenticationException)
			{
				AuthenticationException  authenticationException =
					(AuthenticationException)cause;
				String annotation = "$$security/invalidLoginNameOrPassword";
				String authenticationAnnotation = authenticationException.getAnnotation();
				if (authenticationAnnotation != null)
				{
					annotation = authenticationAnnotation;
				}

				throw buildFault(
					ePassChange,
					annotation);
			}
			else
			{
				// Any other cause uses the change-failed message as the annotation.
				throw buildFault(
					ePassChange,
					ePassChange.getChangeFailedMessage());
			}
		}
		catch (com.qualara.security.core.SecurityException e)
		{
			// The catch order matters: the two specific exceptions are handled first, so only
			// other security exceptions reach this handler.
			throw buildFault(
				e,
				e.toString());
		}
	}

	/**
	 * Take a com.qualara exception and populate the Axis exception with it.
	 * 
	 * @param exception The exception to build from.
	 * @param annotation The annotation to build a user message from.
	 * @return The AxisFault built to be thrown.
	 */
	private AxisFault buildFault(
			com.qualara.security.core.SecurityException exception,
			String annotation)
	{
		// The fault keeps the original exception, and the code and detail set below are added to
		// it.
		AxisFault fault = AxisFault.makeFault(exception);

		// Ignoring possible namespace issues, return the code as the local part of the fault.
		fault.setFaultCode(new QName("WSSecurityHandler", exception.getCodeName()));

		// A null annotation falls back to the generic invalid login message.
		String userMessageAnnotation = "$$security/invalidLoginNameOrPassword";
		if (annotation != null)
		{
			userMessageAnnotation = annotation;
		}
		I18nText i18nText = WSSecurityHandler.getI18nText(
				MessageContext.getCurrentContext());
		String userMessage = i18nText.getIfPrefixed(userMessageAnnotation);
		// The localized text is sent to clients in a fault detail element named "display".
		fault.addFaultDetail(new QName("display"), userMessage);
		return fault;
	}

	public java.lang.String getVersion() throws java.rmi.RemoteException {
		// Uses the same fixed service identifier as the CapabilityInformation binding.
		return Services.getVersion("C2FDF0D3-4CF1-450A-8AD3-E0DF9293DAEE");
	}
}
