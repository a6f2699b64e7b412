package com.qualara.security.schema.jaxb.remote;

import com.qualara.security.schema.jaxb.ProviderInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response listing provider infos. The getter never returns null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "providerInfo"
})
@XmlRootElement(name = "getProvidersResponse", namespace = "http://xml.qualara.com/security/remote")
public class GetProvidersResponse {

    // required is set on a list. For a list, schema generation treats this as at least one
    // element, but unmarshalling still accepts none.
    @XmlElement(namespace = "http://xml.qualara.com/security", required = true)
    protected List<ProviderInfo> providerInfo;

    /**
     * Gets the value of the providerInfo property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the providerInfo property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProviderInfo().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ProviderInfo }
     * 
     */
    public List<ProviderInfo> getProviderInfo() {
        // Lazy creation means an absent element and an empty list look the same to callers.
        if (providerInfo == null) {
            providerInfo = new ArrayList<ProviderInfo>();
        }
        // Returns the live list. Edits by the caller persist into marshalling.
        return this.providerInfo;
    }

}
