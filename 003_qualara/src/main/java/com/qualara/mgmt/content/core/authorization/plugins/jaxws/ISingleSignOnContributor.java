package com.qualara.mgmt.content.core.authorization.plugins.jaxws;

import java.util.List;

import com.qualara.security.schema.jaxb.Property;

/**
 * A single sign-on contributor (JAX-WS flavour): configured with the provider's properties and the SSOAuthentication
 * service, it signs the user on and hands back the service token.
 */
public interface ISingleSignOnContributor {
    /**
     * In this flavour the properties arrive as a JAXB list, whereas the Axis flavour takes an
     * array.
     */
    void setProperties(List<Property> properties);

    void setWebService(Object service);

    Object getServiceToken();

    void logOff();

    String getSubjectUserName();

    String getLogInfo();
}
