package com.qualara.security.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://xml.qualara.com/security}navItem" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"navItem"
})
@XmlRootElement(name = "navItems", namespace = "http://xml.qualara.com/security")
public class NavItems {

	// Binds repeated navItem elements; it stays null until first accessed or filled by
	// unmarshalling.
	protected List<NavItem> navItem;

	/**
	 * Gets the value of the navItem property.
	 * 
	 * <p>This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the navItem property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getNavItem().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link NavItem }
	 * 
	 * 
	 * @return the navItem
	 */
	public List<NavItem> getNavItem() {
		// Lazy creation means zero navItem elements and a never-touched list both read as an empty
		// list.
		if (navItem == null) {
			navItem = new ArrayList<NavItem>();
		}
		// The live list is returned; callers add items through it because there is no setter.
		return this.navItem;
	}

}
