package com.qualara.security.schema.jaxb.remote;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for getActionList, passing the request as a plain string element in the base
 * security namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "actionListRequest"
})
@XmlRootElement(name = "getActionList", namespace = "http://xml.qualara.com/security/remote")
public class GetActionList {

    // Required by the schema; a null value is omitted rather than sent as an empty string.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected String actionListRequest;

    /**
     * Gets the value of the actionListRequest property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getActionListRequest() {
        return actionListRequest;
    }

    /**
     * Sets the value of the actionListRequest property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setActionListRequest(String value) {
        this.actionListRequest = value;
    }

}
