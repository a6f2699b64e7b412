package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.DirectoryCriterion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request that asks for principals matching a directory criterion. Its single child element is in
 * the security namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "directoryCriterion"
})
@XmlRootElement(name = "getPrincipals", namespace = "http://xml.qualara.com/security/remote")
public class GetPrincipals {

    // required marks the element as mandatory in the schema only. A null criterion still marshals,
    // with the element left out.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected DirectoryCriterion directoryCriterion;

    /**
     * Gets the value of the directoryCriterion property.
     * 
     * @return
     *     possible object is
     *     {@link DirectoryCriterion }
     *     
     */
    public DirectoryCriterion getDirectoryCriterion() {
        // Returns null when no criterion was set or received.
        return directoryCriterion;
    }

    /**
     * Sets the value of the directoryCriterion property.
     * 
     * @param value
     *     allowed object is
     *     {@link DirectoryCriterion }
     *     
     */
    public void setDirectoryCriterion(DirectoryCriterion value) {
        this.directoryCriterion = value;
    }

}
