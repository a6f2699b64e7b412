package com.qualara.security.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Allowable principal type values.
 * 
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;sequence>
 *       &lt;element ref="{http://xml.qualara.com/security}principalType" maxOccurs="unbounded"/>
 *     &lt;/sequence>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", 
	propOrder = { "principalType" })
@XmlRootElement(name = "allowablePrincipalTypes", namespace = "http://xml.qualara.com/security")
public class AllowablePrincipalTypes {

    // Enum values are written as xs:string, using each constant's XML name.
    @XmlSchemaType(name = "string")
    protected List<PrincipalType> principalType;

    /**
     * Gets the value of the principalType property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the principalType property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getPrincipalType().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link PrincipalType }
     * 
     * 
     */
    public List<PrincipalType> getPrincipalType() {
        // The list is created on first access. The schema needs at least one principalType, but an
        // empty list is not rejected here.
        if (principalType == null) {
            principalType = new ArrayList<PrincipalType>();
        }
        return this.principalType;
    }

}
