package com.qualara.security.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *     &lt;sequence>
 *       &lt;element ref="{http://xml.qualara.com/security}additionalAttribute" maxOccurs="unbounded"/>
 *       &lt;element ref="{http://xml.qualara.com/security}reserve"/>
 *     &lt;/sequence>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "",
		propOrder = {
			"additionalAttribute",
			"reserve" })
@XmlRootElement(name = "additionalAttributeList", namespace = "http://xml.qualara.com/security")
public class AdditionalAttributeList {

    // Holds the repeated additionalAttribute elements. Their order in the list is the order in
    // which they are written.
    protected List<AdditionalAttribute> additionalAttribute;
    // Required element that propOrder places after every additionalAttribute element.
    protected String reserve;

    /**
     * Gets the value of the additionalAttribute property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the additionalAttribute property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getAdditionalAttribute().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link AdditionalAttribute }
     * 
     * 
     */
    public List<AdditionalAttribute> getAdditionalAttribute() {
        // The list is created on first access, so callers can add attributes to a new instance
        // without setting anything up first.
        if (additionalAttribute == null) {
            additionalAttribute = new ArrayList<AdditionalAttribute>();
        }
        return this.additionalAttribute;
    }

    /**
     * Gets the value of the reserve property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getReserve() {
        return reserve;
    }

    /**
     * Sets the value of the reserve property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setReserve(String value) {
        this.reserve = value;
    }

}
