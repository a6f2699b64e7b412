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
 *       &lt;element ref="{http://xml.qualara.com/security}actionDetail" maxOccurs="unbounded"/>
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
			"actionDetail",
			"dummy" })
@XmlRootElement(name = "actionList", namespace = "http://xml.qualara.com/security")
public class ActionList {

    // Holds the repeated actionDetail elements in document order. The field stays null until the
    // getter or the unmarshaller fills it.
    protected List<ActionDetail> actionDetail;
    // Required element that propOrder places after every actionDetail element.
    protected String dummy;

    /**
     * Gets the value of the actionDetail property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the actionDetail property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getActionDetail().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ActionDetail }
     * 
     * 
     */
    public List<ActionDetail> getActionDetail() {
        // The list is created on first access, so callers never get null back and can add items
        // straight away.
        if (actionDetail == null) {
            actionDetail = new ArrayList<ActionDetail>();
        }
        return this.actionDetail;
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
