package com.qualara.security.ws.axis;

import com.qualara.language.I18nText;
import com.qualara.security.ws.internal.ProcessContext;
import com.qualara.security.ws.internal.SSOProviderInformationImpl;
import com.qualara.security.ws.internal.SSOProviderInformationSupport;

import org.apache.axis.MessageContext;

/**
 * This axis implementation delegates to <code>SSOProviderInformationSupport</code>
 *  which in turn uses  <code>SSOProviderInformationImpl</code> for the service interface
 * .
 */
public class SSOProviderInformationSoapBinding extends SSOProviderInformationSupport implements com.qualara.security.ws.core.SSOProviderInformation
{
  /**
   * Obtain the service interface.
   */
  @Override
  protected com.qualara.security.ws.core.SSOProviderInformation getServiceInterface()
  {
    // A new implementation and context are built on every call, so no per-request state is shared
    // between callers.
    return new SSOProviderInformationImpl(createProcessContext());
  }

  /**
   * Create the process context by extracting the locale the caller
   * wants returned info in.
   */
  private ProcessContext createProcessContext()
  {
    // Only the "i18nText" entry is filled. It comes from the current Axis context, so this must
    // run inside an Axis request.
    ProcessContext context = new ProcessContext();
    MessageContext messageContext = MessageContext.getCurrentContext();
    I18nText i18nText = WSSecurityHandler.getI18nText(messageContext);
    context.put("i18nText", i18nText);
    return context;
  }
}
