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
 *       &lt;element ref="{http://xml.qualara.com/security}configurableSSOProvider" maxOccurs="unbounded"/>
 *       &lt;element ref="{http://xml.qualara.com/security}dummy"/>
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
			"configurableSSOProvider",
			"dummy" })
@XmlRootElement(name = "configurableSSOProviders",
		namespace = "http://xml.qualara.com/security")
public class ConfigurableSSOProviders {

    // Holds the repeated configurableSSOProvider elements in document order.
    protected List<ConfigurableSSOProvider> configurableSSOProvider;
    // Required element written after the provider list.
    protected String dummy;

    /**
     * Gets the value of the configurableSSOProvider property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the configurableSSOProvider property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getConfigurableSSOProvider().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ConfigurableSSOProvider }
     * 
     * 
     */
    public List<ConfigurableSSOProvider> getConfigurableSSOProvider() {
        // The list is created on first access, so the getter never returns null.
        if (configurableSSOProvider == null) {
            configurableSSOProvider = new ArrayList<ConfigurableSSOProvider>();
        }
        return this.configurableSSOProvider;
    }

    /**
     * Gets the value of the dummy property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDummy() {
        return dummy;
    }

    /**
     * Sets the value of the dummy property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDummy(String value) {
        this.dummy = value;
    }

}
