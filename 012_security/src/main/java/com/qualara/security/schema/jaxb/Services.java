/*
 * JAXB binding of the services element. Its single field collects the repeated service child
 * elements into a list, which getService creates on demand and returns live, with no setter.
 */
package com.qualara.security.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The services of the discovery service (element services).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"service"})
@XmlRootElement(name = "services", namespace = "http://xml.qualara.com/security")
public class Services {
    // Each service child element becomes one Service object, kept in document order.
    protected List<Service> service;

    /** Live list, created on first call. */
    public List<Service> getService() {
        if (service == null) {
            service = new ArrayList<Service>();
        }
        return this.service;
    }
}
