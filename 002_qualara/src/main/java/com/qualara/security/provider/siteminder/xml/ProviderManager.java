/*
 * Castor-bound bean naming the provider implementation class and description, with nested local
 * principal settings.
 */
package com.qualara.security.provider.siteminder.xml;

/**
 * The class that implements the provider and its local principal settings.
 */
public class ProviderManager implements java.io.Serializable {
    /**
     * Class name kept as a string; nothing here loads or checks it.
     */
    private java.lang.String _providerClass;
    private java.lang.String _providerDescription;
    /**
     * Null when the configuration has no local principals element.
     */
    private LocalPrincipals _localPrincipals;

    public java.lang.String getProviderClass() {
        return _providerClass;
    }

    public void setProviderClass(java.lang.String providerClass) {
        _providerClass = providerClass;
    }

    public java.lang.String getProviderDescription() {
        return _providerDescription;
    }

    public void setProviderDescription(java.lang.String providerDescription) {
        _providerDescription = providerDescription;
    }

    public LocalPrincipals getLocalPrincipals() {
        return _localPrincipals;
    }

    public void setLocalPrincipals(LocalPrincipals localPrincipals) {
        _localPrincipals = localPrincipals;
    }
}
