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
 *       &lt;element ref="{http://xml.qualara.com/security}configItem" maxOccurs="unbounded"/>
 *     &lt;/sequence>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "configItem" })
@XmlRootElement(name = "configuration",
		namespace = "http://xml.qualara.com/security")
public class Configuration {

    // Holds the repeated configItem elements. The schema needs at least one, but an empty list is
    // not stopped here.
    protected List<ConfigItem> configItem;

    /**
     * Gets the value of the configItem property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the configItem property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getConfigItem().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ConfigItem }
     * 
     * 
     */
    public List<ConfigItem> getConfigItem() {
        // The list is created on first access, so callers can add config items straight away.
        if (configItem == null) {
            configItem = new ArrayList<ConfigItem>();
        }
        return this.configItem;
    }

}
