package com.qualara.security.ws.jaxws.jaxb.wsse;

import com.qualara.security.ws.jaxws.jaxb.wsu.AttributedDateTime;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for UsernameToken complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UsernameToken", propOrder = {
    "username",
    "password",
    "nonce",
    "created"
})
public class UsernameToken {

    // The propOrder in the type annotation fixes the element order as Username, Password, Nonce,
    // Created, whatever the field order.
    @XmlElement(name = "Username")
    protected AttributedString username;
    @XmlElement(name = "Password")
    protected PasswordString password;
    // Any field left null is simply left out when marshalled; none of these elements is enforced
    // as required here.
    @XmlElement(name = "Nonce")
    protected EncodedString nonce;
    // The Created element belongs to the utility namespace rather than this package's namespace,
    // so the namespace has to be given explicitly.
    @XmlElement(name = "Created", namespace = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd")
    protected AttributedDateTime created;

    /**
     * Gets the value of the username property.
     * 
     */
    public AttributedString getUsername() {
        return username;
    }

    /**
     * Sets the value of the username property.
     * 
     */
    public void setUsername(AttributedString value) {
        this.username = value;
    }

    /**
     * Gets the value of the password property.
     * 
     */
    public PasswordString getPassword() {
        return password;
    }

    /**
     * Sets the value of the password property.
     * 
     */
    public void setPassword(PasswordString value) {
        this.password = value;
    }

    /**
     * Gets the value of the nonce property.
     * 
     */
    public EncodedString getNonce() {
        return nonce;
    }

    /**
     * Sets the value of the nonce property.
     * 
     */
    public void setNonce(EncodedString value) {
        this.nonce = value;
    }

    /**
     * Gets the value of the created property.
     * 
     */
    public AttributedDateTime getCreated() {
        return created;
    }

    /**
     * Sets the value of the created property.
     * 
     */
    public void setCreated(AttributedDateTime value) {
        this.created = value;
    }

}
