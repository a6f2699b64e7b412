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
 *       &lt;element ref="{http://xml.qualara.com/security}manageableProvider" maxOccurs="unbounded"/>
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
			"manageableProvider",
			"dummy" })
@XmlRootElement(name = "manageableProviders",
		namespace = "http://xml.qualara.com/security")
public class ManageableProviders {

    // Holds the repeated manageableProvider elements in document order.
    protected List<ManageableProvider> manageableProvider;
    // Required element written after every manageableProvider element.
    protected String dummy;

    /**
     * Gets the value of the manageableProvider property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the manageableProvider property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getManageableProvider().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ManageableProvider }
     * 
     * 
     */
    public List<ManageableProvider> getManageableProvider() {
        // The list is created on first access, so callers can add providers without a setter.
        if (manageableProvider == null) {
            manageableProvider = new ArrayList<ManageableProvider>();
        }
        return this.manageableProvider;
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
