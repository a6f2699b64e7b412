package com.qualara.security.schema.jaxb.remote;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request carrying input bytes as a list of Byte.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "inputByteArray"
})
@XmlRootElement(name = "getToken", namespace = "http://xml.qualara.com/security/remote")
public class GetToken {

    // type = Byte.class makes each byte its own repeated element, one per value, rather than a
    // single base64 block. A 3-byte input therefore marshals as three inputByteArray elements.
    @XmlElement(type = Byte.class)
    protected List<Byte> inputByteArray;

    /**
     * Gets the value of the inputByteArray property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the inputByteArray property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getInputByteArray().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Byte }
     * 
     */
    public List<Byte> getInputByteArray() {
        // Lazy creation means an empty input and a missing input both read as an empty list.
        if (inputByteArray == null) {
            inputByteArray = new ArrayList<Byte>();
        }
        // Returns the live list. Bytes added here are sent in order.
        return this.inputByteArray;
    }

}
