package com.qualara.security.schema.jaxb.remote;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response carrying output bytes, one element per byte.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "outputByteArray"
})
@XmlRootElement(name = "getTokenResponse", namespace = "http://xml.qualara.com/security/remote")
public class GetTokenResponse {

    // Each Byte marshals as a separate outputByteArray element in list order. Converting to byte[]
    // would change the encoding to base64 and break compatibility with existing messages.
    @XmlElement(type = Byte.class)
    protected List<Byte> outputByteArray;

    /**
     * Gets the value of the outputByteArray property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the outputByteArray property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOutputByteArray().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Byte }
     * 
     */
    public List<Byte> getOutputByteArray() {
        // Created on first access, so callers get an empty list, never null, when no bytes came
        // back.
        if (outputByteArray == null) {
            outputByteArray = new ArrayList<Byte>();
        }
        // Returns the live list, not a copy.
        return this.outputByteArray;
    }

}
