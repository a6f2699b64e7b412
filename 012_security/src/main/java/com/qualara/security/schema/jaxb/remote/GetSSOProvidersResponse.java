package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.SSOProviderInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response listing SSO provider infos under the explicitly named SSOProviderInfo element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "ssoProviderInfo"
})
@XmlRootElement(name = "getSSOProvidersResponse", namespace = "http://xml.qualara.com/security/remote")
public class GetSSOProvidersResponse {

    // The explicit name is needed because the field's case differs from the element. required on a
    // list means at least one in the schema, though an empty list still marshals.
    @XmlElement(name = "SSOProviderInfo", namespace = "http://xml.qualara.com/security", required = true)
    protected List<SSOProviderInfo> ssoProviderInfo;

    /**
     * Gets the value of the ssoProviderInfo property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the ssoProviderInfo property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSSOProviderInfo().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SSOProviderInfo }
     * 
     */
    public List<SSOProviderInfo> getSSOProviderInfo() {
        // Created on first access, so the getter never returns null and no setter is needed.
        if (ssoProviderInfo == null) {
            ssoProviderInfo = new ArrayList<SSOProviderInfo>();
        }
        // Returns the live list. Caller changes are visible when this object is marshalled.
        return this.ssoProviderInfo;
    }

}
