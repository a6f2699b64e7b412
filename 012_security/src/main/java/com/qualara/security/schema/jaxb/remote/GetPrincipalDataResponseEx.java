package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.PrincipalData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Returns the principal data for a designated principal
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "principalData"
})
@XmlRootElement(name = "getPrincipalDataResponseEx", namespace = "http://xml.qualara.com/security/remote")
public class GetPrincipalDataResponseEx {

    // The element sits in the security namespace while the root is in the remote namespace.
    // Changing either namespace breaks the match with messages already on the wire.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected PrincipalData principalData;

    /**
     * Gets the value of the principalData property.
     * 
     * @return
     *     possible object is
     *     {@link PrincipalData }
     *     
     */
    public PrincipalData getPrincipalData() {
        // Returns null if the element was absent, because required is not enforced when
        // unmarshalling.
        return principalData;
    }

    /**
     * Sets the value of the principalData property.
     * 
     * @param value
     *     allowed object is
     *     {@link PrincipalData }
     *     
     */
    public void setPrincipalData(PrincipalData value) {
        this.principalData = value;
    }

}
