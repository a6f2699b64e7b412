package com.qualara.security.schema.jaxb.remote;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of getUsersGroupList: the groups of the user.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"groups"})
@XmlRootElement(name = "getUsersGroupListResponse")
public class GetUsersGroupListResponse {
    // One groups element per group name, kept in list order.
    protected List<String> groups;

    /** Live list, created on first call. */
    public List<String> getGroups() {
        // Created lazily, so no groups elements read as an empty list. There is no setter.
        if (groups == null) {
            groups = new ArrayList<String>();
        }
        return this.groups;
    }
}
