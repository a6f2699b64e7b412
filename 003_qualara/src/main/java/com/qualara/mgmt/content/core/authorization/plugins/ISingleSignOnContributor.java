package com.qualara.mgmt.content.core.authorization.plugins;

import com.qualara.security.schema.Property;

/**
 * A single sign-on contributor: configured with the provider's properties and the SSOAuthentication
 * service, it signs the user on and hands back the service token.
 */
public interface ISingleSignOnContributor {
    void setProperties(Property[] properties);

    /**
     * The service is typed Object, so each contributor has to cast it to the flavour it calls.
     */
    void setWebService(Object service);

    Object getServiceToken();

    void logOff();

    String getSubjectUserName();

    String getLogInfo();
}
