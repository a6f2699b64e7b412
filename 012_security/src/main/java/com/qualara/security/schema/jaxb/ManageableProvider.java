/*
 * JAXB binding of the manageableProvider element. FIELD access binds allowablePrincipalTypes as
 * the single child element, with id, name and canImport as attributes. propOrder lists only the
 * child element because attributes have no order in XML.
 */
package com.qualara.security.schema.jaxb;


import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One provider whose principals can be managed (element manageableProvider).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"allowablePrincipalTypes"})
@XmlRootElement(name = "manageableProvider", namespace = "http://xml.qualara.com/security")
public class ManageableProvider {
    // Null when the allowablePrincipalTypes element is absent. Unlike the list getters elsewhere,
    // nothing creates it on demand.
    protected AllowablePrincipalTypes allowablePrincipalTypes;
    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlAttribute(name = "name")
    protected String name;
    // This is a primitive boolean, so a missing canImport attribute reads as false.
    @XmlAttribute(name = "canImport")
    protected boolean canImport;

    public AllowablePrincipalTypes getAllowablePrincipalTypes() {
        return allowablePrincipalTypes;
    }

    public void setAllowablePrincipalTypes(AllowablePrincipalTypes value) {
        this.allowablePrincipalTypes = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public boolean isCanImport() {
        return canImport;
    }

    public void setCanImport(boolean value) {
        this.canImport = value;
    }
}
