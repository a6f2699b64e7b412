/*
 * Builds WS-Security SOAP header elements with Axiom and attaches them to an Axis2 client. Each
 * add method first resolves a ServiceClient from the object passed in, then builds a header with
 * the matching createSecurityHeader overload and hands it to addHeader. There are two header
 * forms: a UsernameToken that carries the username and password as text, and a BinarySecurityToken
 * that carries the Java-serialized Subject in Base64. A failure while building or adding a header
 * is rethrown as IllegalStateException with only the original message.
 */
package com.qualara.security.ws.axis2;

import com.qualara.security.core.Subject;
import com.qualara.security.ws.WSSecurityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import javax.xml.soap.SOAPException;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.om.util.Base64;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;

/**
 * Holds no fields, so the single instance kept by the axis2 WSSecurityUtil can serve every caller.
 */
class WSSecurityBuilderSupport extends WSSecurityBuilder {

    @Override
    public void addUsernameToken(Object inService, String inUsername, String inPassword) {

        // The client is resolved outside the try block, so an unsupported service type surfaces as
        // IllegalArgumentException and is not wrapped as IllegalStateException.
        ServiceClient serviceClient = getServiceClient(inService);

        try {
            OMElement omElement = (OMElement) createSecurityHeader(inUsername, inPassword);
            serviceClient.addHeader(omElement);
        } catch (Exception e) {
            // Only the message is carried over and the cause is not chained, so the original stack
            // trace is lost, and a cause with no message gives an exception with a null message.
            throw new IllegalStateException(e.getMessage());
        }
    }

    @Override
    public void addBinarySecurityToken(Object inService, Subject inSubject) {

        ServiceClient serviceClient = getServiceClient(inService);

        try {
            OMElement omElement = (OMElement) createSecurityHeader(inSubject);
            serviceClient.addHeader(omElement);
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * Accepts either a generated Stub, whose client comes from _getServiceClient, or a
     * ServiceClient used as is. Any other type throws IllegalArgumentException naming the class,
     * and a null argument fails both instanceof tests and then throws NullPointerException at
     * getClass.
     */
    private ServiceClient getServiceClient(Object inService) {

        ServiceClient serviceClient = null;

        if (inService instanceof Stub) {
            Stub stub = (Stub) inService;
            serviceClient = stub._getServiceClient();
        } else {
            if (inService instanceof ServiceClient) {
                serviceClient = (ServiceClient) inService;
            } else {
                throw new IllegalArgumentException(inService.getClass().getName());
            }
        }
        return serviceClient;
    }

    /**
     * One wsse namespace object is shared by Security, UsernameToken, Username and Password, so
     * all four carry the same prefix and URI.
     */
    @Override
    public Object createSecurityHeader(String inUsername, String inPassword) throws SOAPException {

        // <wsse:Security xmlns:wsse="http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd">
        //   <wsse:UsernameToken>
        //      <wsse:Username>...</wsse:Username>
        //      <wsse:Password>...</wsse:Password>
        //   </wsse:UsernameToken>
        // </wsse:Security>
       
        OMFactory omFactory = OMAbstractFactory.getOMFactory();

        OMNamespace omNamespace = omFactory.createOMNamespace(
                "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "wsse");
        OMElement securityHeader = omFactory.createOMElement("Security", omNamespace);

        OMElement usernameToken = omFactory.createOMElement("UsernameToken", omNamespace);
        // Children are added in order, so Username always comes before Password inside
        // UsernameToken, matching the layout sketched above.
        securityHeader.addChild(usernameToken);

        OMElement usernameElement = omFactory.createOMElement("Username", omNamespace);
        usernameElement.setText(inUsername);
        usernameToken.addChild(usernameElement);

        OMElement passwordElement = omFactory.createOMElement("Password", omNamespace);
        passwordElement.setText(inPassword);
        usernameToken.addChild(passwordElement);

        return securityHeader;
    }

    /**
     * Produces the same header that the Axis 1 utility builds, but with Axiom: a Security element
     * with four extra namespace declarations and a single BinarySecurityToken child.
     */
    @Override
    public Object createSecurityHeader(Subject inSubject) throws Exception {

        // <wsse:Security 
        //      xmlns:wsse="http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"
        //      xmlns:wsu="http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd"
        //      xmlns:xenc="http://www.w3.org/2001/04/xmlenc#"
        //      xmlns:ds="http://www.w3.org/2000/09/xmldsig#"
        //      xmlns:spsssec="http://xml.qualara.com/security">
        //  <wsse:BinarySecurityToken 
        //        wsu:Id="spssToken"
        //        ValueType="spsssec:BinarySecurityToken"
        //       EncodingType="wsse:Base64Binary">
        //      Base64EncodedToken
        //  </wsse:BinarySecurityToken>
        // </wsse:Security>

        OMFactory omFactory = OMAbstractFactory.getOMFactory();

        OMElement securityHeader = omFactory.createOMElement(
                "Security",
                omFactory.createOMNamespace(
                        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                        "wsse"));

        // The declarations are added as ordinary attributes whose names begin with xmlns, with no
        // namespace object, so the prefixes wsu, xenc, ds and spsssec can be used in the attribute
        // names and values that follow.
        securityHeader.addAttribute(omFactory.createOMAttribute("xmlns:wsu", null,
                "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd"));
        securityHeader.addAttribute(omFactory.createOMAttribute("xmlns:xenc", null,
                "http://www.w3.org/2001/04/xmlenc#"));
        securityHeader.addAttribute(omFactory.createOMAttribute("xmlns:ds", null,
                "http://www.w3.org/2000/09/xmldsig#"));
        securityHeader.addAttribute(omFactory.createOMAttribute("xmlns:spsssec", null,
                "http://xml.qualara.com/security"));

        OMElement binarySecurityToken = omFactory.createOMElement(
                "BinarySecurityToken",
                omFactory.createOMNamespace(
                        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                        "wsse"));
        // The fixed Id value spssToken is used for every header, whatever Subject is passed in.
        binarySecurityToken.addAttribute(omFactory.createOMAttribute("wsu:Id", null,
                "spssToken"));
        binarySecurityToken.addAttribute(omFactory.createOMAttribute("ValueType",
                null, "spsssec:BinarySecurityToken"));
        binarySecurityToken.addAttribute(omFactory.createOMAttribute("EncodingType",
                null, "wsse:Base64Binary"));

        // The Subject is serialized with standard Java serialization. If its object graph is not
        // Serializable, writeObject throws NotSerializableException, which addBinarySecurityToken
        // rethrows as IllegalStateException.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                byteArrayOutputStream);
        objectOutputStream.writeObject(inSubject);
        // Base64 text keeps the binary stream within the element's character content.
        binarySecurityToken.setText(Base64.encode(byteArrayOutputStream
                .toByteArray()));

        securityHeader.addChild(binarySecurityToken);

        return securityHeader;
    }
}
