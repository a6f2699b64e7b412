package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.StatusDetails;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response reporting the outcome of an import as StatusDetails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "importPrincipalsStatus"
})
@XmlRootElement(name = "importPrincipalsResponse", namespace = "http://xml.qualara.com/security/remote")
public class ImportPrincipalsResponse {

    // The element name importPrincipalsStatus comes from the field name. Renaming the field
    // changes the XML.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected StatusDetails importPrincipalsStatus;

    /**
     * Gets the value of the importPrincipalsStatus property.
     * 
     * @return
     *     possible object is
     *     {@link StatusDetails }
     *     
     */
    public StatusDetails getImportPrincipalsStatus() {
        // Returns null when the status element was omitted.
        return importPrincipalsStatus;
    }

    /**
     * Sets the value of the importPrincipalsStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link StatusDetails }
     *     
     */
    public void setImportPrincipalsStatus(StatusDetails value) {
        this.importPrincipalsStatus = value;
    }

}
