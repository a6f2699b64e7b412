/*
 * Supplies the Axis2-specific parts of WSSecurityProcessor. It picks the message text for a
 * request, decodes Base64, and raises authentication failures as AxisFaults carrying a localized
 * display detail. It also keeps one WSInfo per message context. getI18nText is used both by
 * throwAuthenticationFault and by WSSecurityHandler.getI18nText.
 */
package com.qualara.security.ws.axis2;

import com.qualara.language.I18nText;
import com.qualara.language.StringWorks;
import com.qualara.security.authentication.AuthenticationException;
import com.qualara.security.ws.WSInfo;
import com.qualara.security.ws.WSSecurityProcessor;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.util.Base64;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.transport.http.HTTPConstants;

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
    
    // The language value WSSecurityHandler copied from the SOAP header wins; the servlet request
    // is consulted only when that property is absent.
    String headerValue = (String)messageContext.
        getProperty("client-accept-language");
    
    I18nText i18nText = null;
    
    if (headerValue == null)
    {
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
    
    // Covers both a missing servlet request and a lookup that returned null by asking StringWorks
    // for the text of a null language.
    if (i18nText == null)
    {
      i18nText = StringWorks.getI18nText((String) null);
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
    // WSSecurityHandler passes null when neither token produced a subject, so an empty exception
    // is built to keep the code name and annotation lookups below working.
    if (inAuthenticationException == null)
    {
      inAuthenticationException = new AuthenticationException(
          new HashMap(), (String)null);
    }

    AxisFault axisFault = AxisFault.makeFault(inAuthenticationException);
    // The fault code pairs the handler name, as namespace, with the exception's code name, bound
    // to the prefix ns1.
    axisFault.setFaultCode(new QName("WSSecurityHandler", 
        inAuthenticationException.getCodeName(), "ns1"));
    // This default message key is used unless the exception carries its own annotation; either one
    // is passed through the request's I18nText before it goes into the fault.
    String annotation = "$$security/invalidLoginNameOrPassword";
    
    String ae = inAuthenticationException.getAnnotation();
    
    if (ae != null)
    {
      annotation = ae;
    }
    
    I18nText i18nText = getI18nText(inContext);
    String nlsAnno = i18nText.getIfPrefixed(annotation);
    // The detail is a single unqualified display element whose text is the resolved message.
    OMFactory omFactory = OMAbstractFactory.getOMFactory();
    OMElement detail = omFactory.createOMElement(new QName("display"));
    detail.setText(nlsAnno);
    axisFault.setDetail(detail);
    throw axisFault;
  }

  /** 
   * Creates a <code>WSInfo</code> instance to hold security information
   * that needs to be passed along to other components.
   */
  protected WSInfo createWSInfo(Object inContext)
  {
    MessageContext messageContext = (MessageContext)inContext;

    // Reuses the WSInfo already stored under the WSInfo class name, so repeated calls during one
    // request share one instance.
    WSInfo wsInfo = (WSInfo)messageContext.getProperty(WSInfo.class.getName());

    if (wsInfo == null)
    {
      wsInfo = new WSInfo();
      messageContext.setProperty(WSInfo.class.getName(), wsInfo);
    }
    
    return wsInfo;
  }
}
