/*
 * Declares the SOAP contract for reading provider information: getProviders returns ProviderInfo
 * entries and getVersion returns a version string. Both are wrapped operations, so each result is
 * taken out of the named response bean. For getProviders the list is carried as repeated
 * providerInfo elements inside that bean.
 */
package com.qualara.security.ws.jaxws;

import com.qualara.security.schema.jaxb.ObjectFactory;
import com.qualara.security.schema.jaxb.ProviderInfo;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * As in the other two interfaces, both ObjectFactory classes are listed so JAXB can bind the base
 * and remote types. getVersion shares its wrapper classes with those interfaces.
 */
@WebService(name = "ProviderInformation", targetNamespace = "http://xml.qualara.com/security/wsdl")
@XmlSeeAlso( { ObjectFactory.class,
        com.qualara.security.schema.jaxb.remote.ObjectFactory.class })
public interface ProviderInformation {

    /**
     * 
     * @return returns java.util.List<com.qualara.security.schema.jaxb.ProviderInfo>
     */
    @WebMethod
    @WebResult(name = "providerInfo", targetNamespace = "http://xml.qualara.com/security")
    @RequestWrapper(localName = "getProviders", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetProviders")
    @ResponseWrapper(localName = "getProvidersResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetProvidersResponse")
    public List<ProviderInfo> getProviders();

    /**
     * 
     * @return returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "version", targetNamespace = "http://xml.qualara.com/security/remote")
    @RequestWrapper(localName = "getVersion", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetVersion")
    @ResponseWrapper(localName = "getVersionResponse", targetNamespace = "http://xml.qualara.com/security/remote", className = "com.qualara.security.schema.jaxb.remote.GetVersionResponse")
    public String getVersion();

}
