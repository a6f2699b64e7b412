package com.qualara.security.schema.jaxb.remote;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request whose class name clashes with the payload type
 * com.qualara.security.schema.jaxb.ImportPrincipals. The payload type therefore has to be fully
 * qualified.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "importPrincipals"
})
@XmlRootElement(name = "importPrincipals", namespace = "http://xml.qualara.com/security/remote")
public class ImportPrincipals {

    // The fully qualified type avoids resolving to this wrapper class itself. The element is in
    // the security namespace.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected com.qualara.security.schema.jaxb.ImportPrincipals importPrincipals;

    /**
     * Gets the value of the importPrincipals property.
     * 
     * @return
     *     possible object is
     *     {@link com.qualara.security.schema.jaxb.ImportPrincipals }
     *     
     */
    public com.qualara.security.schema.jaxb.ImportPrincipals getImportPrincipals() {
        // Returns null if no payload was set.
        return importPrincipals;
    }

    /**
     * Sets the value of the importPrincipals property.
     * 
     * @param value
     *     allowed object is
     *     {@link com.qualara.security.schema.jaxb.ImportPrincipals }
     *     
     */
    public void setImportPrincipals(com.qualara.security.schema.jaxb.ImportPrincipals value) {
        this.importPrincipals = value;
    }

}
