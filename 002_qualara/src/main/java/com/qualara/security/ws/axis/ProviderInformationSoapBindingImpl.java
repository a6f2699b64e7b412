package com.qualara.security.ws.axis;

import com.qualara.language.I18nText;
import com.qualara.security.ws.core.ProviderInformation;
import com.qualara.security.ws.internal.ProcessContext;
import com.qualara.security.ws.internal.ProviderInformationImpl;
import com.qualara.security.ws.internal.ProviderInformationSupport;

import org.apache.axis.MessageContext;

public class ProviderInformationSoapBindingImpl extends ProviderInformationSupport
    implements ProviderInformation
{

  /**
   * Returns the properly configured implementation object.
   * 
   */
  @Override
  protected ProviderInformation getServiceInterface()
  {
    // A new implementation and context are built per call, so no request state is shared between
    // calls.
    return new ProviderInformationImpl(createProcessContext());
  }

  /**
   * Creates the process context object for the duration of a request.
   * 
   * @return the process context. the object will contain all instance members
   *         necessary to process the request.
   */
  private ProcessContext createProcessContext()
  {
    ProcessContext processContext = new ProcessContext();
    MessageContext messageContext = MessageContext.getCurrentContext();

    I18nText i18nText = WSSecurityHandler.getI18nText(messageContext);

    // The i18n text travels to ProviderInformationImpl under the key "i18nText" in this context.
    processContext.put("i18nText", i18nText);

    return processContext;

  }// ~createProcessContext()


}// ~ProviderInformationSoapBindingImpl
