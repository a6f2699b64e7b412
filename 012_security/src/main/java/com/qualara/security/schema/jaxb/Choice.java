package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Choice element.
 * 
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="displayValue" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="storedValue" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "choice", namespace = "http://xml.qualara.com/security")
public class Choice {

    /**
     * Required attribute holding the text shown to users for this choice.
     */
    @XmlAttribute(name = "displayValue", required = true)
    protected String displayValue;
    /**
     * Required attribute holding the value that is kept when this choice is picked. It is
     * independent of displayValue.
     */
    @XmlAttribute(name = "storedValue", required = true)
    protected String storedValue;

    /**
     * Gets the value of the displayValue property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDisplayValue() {
        return displayValue;
    }

    /**
     * Sets the value of the displayValue property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDisplayValue(String value) {
        this.displayValue = value;
    }

    /**
     * Gets the value of the storedValue property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getStoredValue() {
        return storedValue;
    }

    /**
     * Sets the value of the storedValue property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setStoredValue(String value) {
        this.storedValue = value;
    }

}
