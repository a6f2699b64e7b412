package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.PrincipalIDList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for deletePrincipals, carrying a PrincipalIDList in the base security namespace
 * under a root element in the remote namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "principalIDList"
})
@XmlRootElement(name = "deletePrincipals", namespace = "http://xml.qualara.com/security/remote")
public class DeletePrincipals {

    // Required element; a null list is omitted rather than sent as an empty element.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected PrincipalIDList principalIDList;

    /**
     * Gets the value of the principalIDList property.
     * 
     * @return
     *     possible object is
     *     {@link PrincipalIDList }
     *     
     */
    public PrincipalIDList getPrincipalIDList() {
        return principalIDList;
    }

    /**
     * Sets the value of the principalIDList property.
     * 
     * @param value
     *     allowed object is
     *     {@link PrincipalIDList }
     *     
     */
    public void setPrincipalIDList(PrincipalIDList value) {
        this.principalIDList = value;
    }

}
