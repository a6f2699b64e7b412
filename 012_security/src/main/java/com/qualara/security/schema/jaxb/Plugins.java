/*
 * Holds the plugin entries of a plugins root element in the security namespace, bound by JAXB
 * through the field itself, with the list itself created lazily by its getter.
 */
package com.qualara.security.schema.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The plug-ins of the capabilities (element plugins).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"plugin"})
@XmlRootElement(name = "plugins", namespace = "http://xml.qualara.com/security")
public class Plugins {
    // Stays null until getPlugin first runs, unless JAXB fills it while unmarshalling.
    protected List<Plugin> plugin;

    /** Live list, created on first call. */
    public List<Plugin> getPlugin() {
        // Creating the list here means callers add entries through the returned reference, since
        // no setter exists and the same instance is returned each time.
        if (plugin == null) {
            plugin = new ArrayList<Plugin>();
        }
        return this.plugin;
    }
}
