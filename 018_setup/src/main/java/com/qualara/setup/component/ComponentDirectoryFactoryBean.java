package com.qualara.setup.component;

import com.qualara.setup.component.services.Services;

import java.io.File;

import org.springframework.beans.factory.FactoryBean;

/**
 *  This class is registered as a spring bean producer. It produces a bean of type
 *  java.io.File which is the component directory of the given plugin.
 * @see java.io.File
 */
public class ComponentDirectoryFactoryBean implements FactoryBean {

    /**
     * Plugin ID passed to Services.getComponentDirectory on every getObject call; it is fixed at
     * construction.
     */
    private String m_pluginID;

    public ComponentDirectoryFactoryBean(String pluginID )
    {
        m_pluginID = pluginID;
    } // end-of-constructor ComponentDirectoryFactoryBean

    public Object getObject() throws Exception {
        return Services.getComponentDirectory( m_pluginID );
    }

    public Class getObjectType() {
        return File.class;
    }

    /**
     * Returning false makes Spring call getObject again for each lookup instead of caching one
     * File.
     */
    public boolean isSingleton() {
        return false; // the directory is looked up on every request
    }
} // end-of-class ComponentDirectoryFactoryBean

// eof "ComponentDirectoryFactoryBean.java"
