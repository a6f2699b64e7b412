package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.PrincipalData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps the principal data returned by the remote security service. With FIELD access, JAXB binds
 * the protected field directly, so renaming the field changes the element name unless the
 * annotation names it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "principalData"
})
@XmlRootElement(name = "getPrincipalDataResponse", namespace = "http://xml.qualara.com/security/remote")
public class GetPrincipalDataResponse {

    // The element lives in the security namespace, not the remote namespace of the root element.
    // required only affects schema generation, so null is still accepted when unmarshalling.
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
        // Returns null when the response carried no principalData element.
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
