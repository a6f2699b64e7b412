/*
 * Supplies DirectoryInformationSupport with a new DirectoryInformationImpl on each call. Each one
 * gets a fresh ProcessContext holding the current Axis request's I18nText under the key
 * "i18nText".
 */
package com.qualara.security.ws.axis;

import com.qualara.language.I18nText;
import com.qualara.security.ws.core.DirectoryInformation;
import com.qualara.security.ws.internal.DirectoryInformationImpl;
import com.qualara.security.ws.internal.DirectoryInformationSupport;
import com.qualara.security.ws.internal.ProcessContext;

import org.apache.axis.MessageContext;

public class DirectoryInformationSoapBindingImpl extends DirectoryInformationSupport {
	
	/* (non-Javadoc)
	 * @see com.qualara.security.ws.internal.DirectoryInformationSupport#getServiceInterface()
	 */
	@Override
	protected DirectoryInformation getServiceInterface() {
		return new DirectoryInformationImpl(createProcessContext());
	}
	
	private ProcessContext createProcessContext() {
		ProcessContext processContext = new ProcessContext();
		
		// Axis binds the context to the thread handling the request, so this must run during that
		// request.
		MessageContext messageContext = MessageContext.getCurrentContext();
		I18nText i18nText = WSSecurityHandler.getI18nText(messageContext);
		processContext.put("i18nText", i18nText);
		return processContext;
	}
}
