package com.qualara.security.schema.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *       &lt;attribute name="locus" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="group" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="order" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "navItem", namespace = "http://xml.qualara.com/security")
public class NavItem {

	/**
	 * The locus attribute is required by the schema; the setter still accepts null, and whether
	 * that is rejected depends on the marshaller's validation.
	 */
	@XmlAttribute(name = "locus", required = true)
	protected String locus;
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "group")
	protected String group;
	/**
	 * Integer rather than int, so an absent order attribute reads as null and is omitted on output
	 * instead of being written as 0.
	 */
	@XmlAttribute(name = "order")
	protected Integer order;

	/**
	 * Gets the value of the locus property.
	 * 
	 * @return the locus
	 */
	public String getLocus() {
		return locus;
	}

	/**
	 * Sets the value of the locus property.
	 * 
	 * @param value the locus to set
	 */
	public void setLocus(String value) {
		this.locus = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value the name to set
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the group property.
	 * 
	 * @return the group
	 */
	public String getGroup() {
		return group;
	}

	/**
	 * Sets the value of the group property.
	 * 
	 * @param value the group to set
	 */
	public void setGroup(String value) {
		this.group = value;
	}

	/**
	 * Gets the value of the order property.
	 * 
	 * @return the order
	 */
	public Integer getOrder() {
		return order;
	}

	/**
	 * Sets the value of the order property.
	 * 
	 * @param value the order to set
	 */
	public void setOrder(Integer value) {
		this.order = value;
	}

}
