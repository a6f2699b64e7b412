/*
 * Client stub whose two operations each make one parameterless call through the inherited invoke
 * and cast the reply to the expected type.
 */
package com.qualara.security.ws.axis;

import java.net.URL;
import java.rmi.RemoteException;

import com.qualara.security.schema.Capabilities;

/**
 * Axis client stub of the CapabilityInformation service.
 */
public class CapabilityInformationSoapBindingStub extends CastorSoapBindingStub implements CapabilityInformation {
    /**
     * Empty part-name list shared by both calls, since neither operation sends arguments.
     */
    private static final String[] NONE = {};

    public CapabilityInformationSoapBindingStub(URL endpointURL, javax.xml.rpc.Service service) {
        super(endpointURL, service);
    }

    public Capabilities getCapabilities() throws RemoteException {
        return (Capabilities) invoke("getCapabilities", Capabilities.class, NONE);
    }

    public String getVersion() throws RemoteException {
        return (String) invoke("getVersion", String.class, NONE);
    }
}
