package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="mode" use="required" type="{http://xml.qualara.com/security}importPrincipalsModeType" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "importPrincipals",
		namespace = "http://xml.qualara.com/security")
public class ImportPrincipals {

    /**
     * Required attribute. Only the update and replace values can be bound to it.
     */
    @XmlAttribute(name = "mode", required = true)
    protected ImportPrincipalsModeType mode;

    /**
     * Gets the value of the mode property.
     * 
     * @return possible object is {@link ImportPrincipalsModeType }
     * 
     */
    public ImportPrincipalsModeType getMode() {
        return mode;
    }

    /**
     * Sets the value of the mode property.
     * 
     * @param value allowed object is {@link ImportPrincipalsModeType }
     * 
     */
    public void setMode(ImportPrincipalsModeType value) {
        this.mode = value;
    }

}
