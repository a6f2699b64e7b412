package com.qualara.security.ws.axis;

import com.qualara.capabilities.internal.CapabilitiesConductor;
import com.qualara.language.I18nText;
import com.qualara.security.core.Subject;
import com.qualara.security.schema.Capabilities;
import com.qualara.security.ws.internal.ProcessContext;
import com.qualara.setup.component.services.Services;

import org.apache.axis.MessageContext;

/**
 * The SOAP binding implementation to the CapabilityInformation service.
 *
 */
public class CapabilityInformationSoapBindingImpl
	implements CapabilityInformation {
	public com.qualara.security.schema.Capabilities getCapabilities(
		java.lang.Object in0)
		throws java.rmi.RemoteException {
        return null;
	}

	/**
	 * Must run during an Axis request, because the current message context is used directly. The
	 * subject and locale text both come from that context.
	 */
	public com.qualara.security.schema.Capabilities getCapabilities()
		throws java.rmi.RemoteException {
        // Fetch the contexts from Axis and use those values to get the capability information.
        MessageContext messageContext = MessageContext.getCurrentContext();

        // Now, get the login subject.
        Subject subject = (Subject)messageContext.getProperty(ProcessContext.SECURITY_SUBJECT);

        // Get hold of the user's locale and i18n text object.
        I18nText i18n = WSSecurityHandler.getI18nText(messageContext);

        // Get the capabilities.
        Capabilities serviceCapabilities = CapabilitiesConductor.getCapabilities(
                        subject, i18n);

        // Return capabilities for said subject.
        return serviceCapabilities;
	}

	public java.lang.String getVersion() throws java.rmi.RemoteException {
		return Services.getVersion("C2FDF0D3-4CF1-450A-8AD3-E0DF9293DAEE");
	}


    @SuppressWarnings("unused")
	private Subject convertSubject(javax.security.auth.Subject inSubject)
    {
        System.out.println(inSubject);
        return null;
    }
}
