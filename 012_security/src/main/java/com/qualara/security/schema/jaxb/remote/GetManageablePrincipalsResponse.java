package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.PrincipalList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper for getManageablePrincipals, carrying a PrincipalList element in the base
 * security namespace under a root element in the remote namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "principalList"
})
@XmlRootElement(name = "getManageablePrincipalsResponse", namespace = "http://xml.qualara.com/security/remote")
public class GetManageablePrincipalsResponse {

    // Required element; a null list is omitted rather than sent as an empty element.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected PrincipalList principalList;

    /**
     * Gets the value of the principalList property.
     * 
     * @return
     *     possible object is
     *     {@link PrincipalList }
     *     
     */
    public PrincipalList getPrincipalList() {
        return principalList;
    }

    /**
     * Sets the value of the principalList property.
     * 
     * @param value
     *     allowed object is
     *     {@link PrincipalList }
     *     
     */
    public void setPrincipalList(PrincipalList value) {
        this.principalList = value;
    }

}
