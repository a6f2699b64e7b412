package com.qualara.security.ws.axis;

import com.qualara.language.I18nText;
import com.qualara.language.StringWorks;
import com.qualara.security.authentication.AuthenticationException;
import com.qualara.security.ws.WSInfo;
import com.qualara.security.ws.WSSecurityProcessor;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.encoding.Base64;
import org.apache.axis.transport.http.HTTPConstants;

/**
 * Security Web Service axis specific functionality
 */
class WSSecurityProcessorSupport extends WSSecurityProcessor
{
  /** 
   * Get the <code>I18nText</code> to use in processing the current
   * service request.
   * 
   * @param inContext - Current service request being processed.
   */
  public I18nText getI18nText(Object inContext)
  {
    MessageContext messageContext = (MessageContext)inContext;
    
    // The handler stores the SOAP language header under this key; it takes precedence over the
    // HTTP request's own locale.
    String headerValue = (String)messageContext.
        getProperty("client-accept-language");
    
    I18nText i18nText = null;
    
    if (headerValue == null)
    {
      // Without a language header, fall back to the servlet request, which is absent when the call
      // did not arrive over HTTP.
      HttpServletRequest servletRequest = (HttpServletRequest)
          messageContext.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
      
      if (servletRequest != null)
      {
        i18nText = StringWorks.getI18nText(servletRequest);
      }
    }
    else
    {
      i18nText = StringWorks.getI18nText(headerValue);
    }
    
    // Passing a null string yields a default I18nText, so callers never receive null.
    if (i18nText == null)
    {
      i18nText = StringWorks.getI18nText( (String)null);
    }
    
    return i18nText;
  }

  protected byte[] decodeBase64(String inBase64)
  {
    return Base64.decode(inBase64);
  }

  /** 
   * Throw an authentication security fault.
   * 
   * @param inContext - Current service request being processed.
   * @param inAuthenticationException - Exception identifying authentication problem.
   */
  public void throwAuthenticationFault(Object inContext, 
      AuthenticationException inAuthenticationException) throws Exception
  {
    AxisFault axisFault = AxisFault.makeFault(inAuthenticationException);
    axisFault.setFaultCode(new QName("WSSecurityHandler", 
        inAuthenticationException.getCodeName()));
    // Used when the exception carries no annotation of its own.
    String annotation = "$$security/invalidLoginNameOrPassword";
    
    String ae = inAuthenticationException.getAnnotation();
    
    if (ae != null)
    {
      annotation = ae;
    }
    
    I18nText i18nText = getI18nText(inContext);
    // Only a prefixed annotation is translated; other text passes through to the "display" fault
    // detail as given.
    String nlsAnno = i18nText.getIfPrefixed(annotation);
    axisFault.addFaultDetail(new QName("display"), nlsAnno);
    throw axisFault;
  }

  /** 
   * Creates a <code>WSInfo</code> instance to hold security information
   * that needs to be passed along to other components.
   */
  protected WSInfo createWSInfo(Object inContext)
  {
    MessageContext messageContext = (MessageContext)inContext;

    // Reuses one WSInfo per message context, so every component handling the same request shares
    // the same instance.
    WSInfo wsInfo = (WSInfo)messageContext.getProperty(WSInfo.class.getName());

    if (wsInfo == null)
    {
      wsInfo = new WSInfo();
      messageContext.setProperty(WSInfo.class.getName(), wsInfo);
    }
    
    return wsInfo;
  }
}
