package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.DirectoryCriterion;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for getManageablePrincipals, filtering by a DirectoryCriterion element in the
 * base security namespace under a root element in the remote namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "directoryCriterion"
})
@XmlRootElement(name = "getManageablePrincipals", namespace = "http://xml.qualara.com/security/remote")
public class GetManageablePrincipals {

    // Required element; a null criterion is left out of the marshalled request.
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
