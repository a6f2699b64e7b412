package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.PrincipalInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response listing principal infos. An empty result and an absent element both unmarshal to an
 * empty list through the getter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "principalInfo"
})
@XmlRootElement(name = "getPrincipalsResponse", namespace = "http://xml.qualara.com/security/remote")
public class GetPrincipalsResponse {

    // The element is not required, so zero principalInfo elements is valid. Each list entry
    // becomes one repeated element.
    @XmlElement(namespace = "http://xml.qualara.com/security")
    protected List<PrincipalInfo> principalInfo;

    /**
     * Gets the value of the principalInfo property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the principalInfo property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPrincipalInfo().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PrincipalInfo }
     * 
     */
    public List<PrincipalInfo> getPrincipalInfo() {
        // The list is created lazily so that callers never see null. Reading the getter therefore
        // allocates a list even when the response had no entries.
        if (principalInfo == null) {
            principalInfo = new ArrayList<PrincipalInfo>();
        }
        // Returns the live list. Changes made by the caller are marshalled with this object.
        return this.principalInfo;
    }

}
