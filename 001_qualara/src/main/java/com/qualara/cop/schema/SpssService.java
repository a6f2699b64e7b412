/*
 * Bean for the spssservice document, plus the Castor entry points that read and write it.
 * unmarshal builds an XML context and an unmarshaller bound to this class, then returns the parsed
 * tree of SpssService, ManagedServer and PropertyValue objects. marshal writes the current bean
 * through a marshaller from a freshly built context. Both paths share the settings made in
 * context(), so a change there alters reading and writing alike.
 */
package com.qualara.cop.schema;

import java.io.Reader;
import java.io.Writer;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.XMLContext;

/**
 * The spssservice.xml document: whether the service is enabled, where it runs, its credentials
 * and SSL, and the managed server with its property values. Read and written by Castor from the
 * bean properties.
 */
public class SpssService {
    private boolean enabled;
    private String host, port, username, password, ssl;
    private ManagedServer managedServer;

    /**
     * Builds a new context on each call. Mixed naming keeps property names in camel case, so the
     * property managedServer maps to the element managedServer rather than managed-server.
     */
    private static XMLContext context() {
        XMLContext context = new XMLContext();
        context.setProperty("org.exolab.castor.xml.naming", "mixed");
        // the JDK's own serializer is closed to Castor on Java 17; Xerces serves it
        context.setProperty("org.exolab.castor.xml.serializer.factory", "org.exolab.castor.xml.XercesXMLSerializerFactory");
        return context;
    }

    /**
     * Returns Object, so callers must cast to SpssService. setClass names the root class that
     * Castor fills from the document.
     */
    public static Object unmarshal(Reader reader) throws MarshalException, ValidationException {
        Unmarshaller unmarshaller = context().createUnmarshaller();
        unmarshaller.setClass(SpssService.class);
        return unmarshaller.unmarshal(reader);
    }

    public void marshal(Writer writer) throws MarshalException, ValidationException {
        Marshaller marshaller = context().createMarshaller();
        try {
            // setWriter can throw IOException. Wrapping it in MarshalException keeps the method's
            // throws list to Castor's two exception types.
            marshaller.setWriter(writer);
        } catch (java.io.IOException e) {
            throw new MarshalException(e);
        }
        marshaller.marshal(this);
    }

    /**
     * enabled is a primitive, so a bean whose value was never set reads false.
     */
    public boolean getEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public String getPort() { return port; }
    public void setPort(String port) { this.port = port; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getSsl() { return ssl; }
    public void setSsl(String ssl) { this.ssl = ssl; }
    public ManagedServer getManagedServer() { return managedServer; }
    public void setManagedServer(ManagedServer managedServer) { this.managedServer = managedServer; }
}
