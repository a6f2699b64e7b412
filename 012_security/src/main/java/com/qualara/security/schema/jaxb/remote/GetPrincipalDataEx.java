package com.qualara.security.schema.jaxb.remote;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Extended principal data request; propOrder fixes principalID before additionalAttributes, and
 * changing that order changes the marshalled XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "principalID",
    "additionalAttributes"
})
@XmlRootElement(name = "getPrincipalDataEx", namespace = "http://xml.qualara.com/security/remote")
public class GetPrincipalDataEx {

    // Required element in the base security namespace; a null value is omitted when marshalled.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected String principalID;
    // Has no XmlElement annotation, so it maps to repeated additionalAttributes elements using
    // default naming, and each list entry becomes one element.
    protected List<String> additionalAttributes;

    /**
     * Gets the value of the principalID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrincipalID() {
        return principalID;
    }

    /**
     * Sets the value of the principalID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrincipalID(String value) {
        this.principalID = value;
    }

    /**
     * Gets the value of the additionalAttributes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the additionalAttributes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAdditionalAttributes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getAdditionalAttributes() {
        // Created lazily, so callers never get null; an empty list marshals to no
        // additionalAttributes elements at all.
        if (additionalAttributes == null) {
            additionalAttributes = new ArrayList<String>();
        }
        // Returns the live list rather than a copy, so changes made by the caller go straight into
        // the marshalled request.
        return this.additionalAttributes;
    }

}
