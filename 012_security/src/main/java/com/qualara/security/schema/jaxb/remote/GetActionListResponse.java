package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.ActionList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper for getActionList, carrying the ActionList element in the base security
 * namespace under a root element in the remote namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "actionList"
})
@XmlRootElement(name = "getActionListResponse", namespace = "http://xml.qualara.com/security/remote")
public class GetActionListResponse {

    // Required element; a null value is left out of the marshalled response.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected ActionList actionList;

    /**
     * Gets the value of the actionList property.
     * 
     * @return
     *     possible object is
     *     {@link ActionList }
     *     
     */
    public ActionList getActionList() {
        return actionList;
    }

    /**
     * Sets the value of the actionList property.
     * 
     * @param value
     *     allowed object is
     *     {@link ActionList }
     *     
     */
    public void setActionList(ActionList value) {
        this.actionList = value;
    }

}
