/*
 * Serves SSO provider information over Axis SOAP. The request-handling logic comes from
 * SSOProviderInformationSupport, which obtains its worker through getServiceInterface. Each call
 * to getServiceInterface builds a new SSOProviderInformationImpl, seeded with a ProcessContext
 * that carries the localized text resolved for the current Axis request.
 */
package com.qualara.security.ws.axis;

import com.qualara.language.I18nText;
import com.qualara.security.Copyright;
import com.qualara.security.ws.internal.ProcessContext;
import com.qualara.security.ws.internal.SSOProviderInformationImpl;
import com.qualara.security.ws.internal.SSOProviderInformationSupport;

import org.apache.axis.MessageContext;

/**
 * Provides SOAP-based access to SSO Provider Information.
**/
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class SSOProviderInformationSoapBinding extends SSOProviderInformationSupport
        implements com.qualara.security.ws.core.SSOProviderInformation {
    /**
     * A new implementation and a new context are made on every call, so nothing from an earlier
     * request is carried over.
     */
    protected com.qualara.security.ws.core.SSOProviderInformation getServiceInterface() {
        return new SSOProviderInformationImpl(createProcessContext());
    }
    /**
     * Must run while Axis is handling a request, because the context is read from the current Axis
     * MessageContext.
     */
    private ProcessContext createProcessContext() {

        ProcessContext pc = new ProcessContext();
        MessageContext mc = MessageContext.getCurrentContext();
        I18nText i18nText = WSSecurityHandler.getI18nText(mc);
        // The text object is stored under the key "i18nText".
        pc.put("i18nText", i18nText);
        return pc;
    }
}
