/*
 * Axis Service subclass that creates CapabilityInformation client stubs, for a fixed default
 * endpoint or for a URL the caller supplies; each call builds a new stub bound to this service.
 */
package com.qualara.security.ws.axis;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * Axis client locator of the CapabilityInformation service of the security web application.
 */
public class CapabilityInformationServiceLocator extends org.apache.axis.client.Service implements CapabilityInformationService {
    private static final long serialVersionUID = 1L;

    /**
     * Default endpoint used by the no-argument getter; the field is final, so reaching another
     * host needs the URL overload.
     */
    private final String capabilityInformationAddress = "http://localhost:8080/security-ws/services/CapabilityInformation";

    public String getCapabilityInformationAddress() {
        return capabilityInformationAddress;
    }

    public CapabilityInformation getCapabilityInformation() throws ServiceException {
        try {
            return getCapabilityInformation(new URL(capabilityInformationAddress));
        } catch (MalformedURLException e) {
            // A malformed URL comes back as a ServiceException wrapping the MalformedURLException.
            throw new ServiceException(e);
        }
    }

    public CapabilityInformation getCapabilityInformation(URL portAddress) throws ServiceException {
        return new CapabilityInformationSoapBindingStub(portAddress, this);
    }
}
