package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.ManageableProviders;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response to getManageableDirectories; the root element is named for directories but its child
 * element is manageableProviders, so both names must match the schema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "manageableProviders"
})
@XmlRootElement(name = "getManageableDirectoriesResponse", namespace = "http://xml.qualara.com/security/remote")
public class GetManageableDirectoriesResponse {

    // Required element in the base security namespace; a null value is omitted when marshalled.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected ManageableProviders manageableProviders;

    /**
     * Gets the value of the manageableProviders property.
     * 
     * @return
     *     possible object is
     *     {@link ManageableProviders }
     *     
     */
    public ManageableProviders getManageableProviders() {
        return manageableProviders;
    }

    /**
     * Sets the value of the manageableProviders property.
     * 
     * @param value
     *     allowed object is
     *     {@link ManageableProviders }
     *     
     */
    public void setManageableProviders(ManageableProviders value) {
        this.manageableProviders = value;
    }

}
