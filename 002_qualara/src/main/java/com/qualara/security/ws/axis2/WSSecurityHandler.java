/*
 * Authenticates each incoming Axis2 SOAP message before it reaches a service. invoke converts the
 * envelope to a DOM document and stores any language value in the message context. It then asks
 * one shared WSSecurityProcessor for a subject, first from a username token and then from a binary
 * security token, and stores that subject for getSubject to read later in the same request.
 * Authentication problems surface as AxisFaults, and the Security header block is marked processed
 * only after the checks pass.
 */
package com.qualara.security.ws.axis2;

import com.qualara.language.I18nText;
import com.qualara.security.authentication.AuthenticationException;
import com.qualara.security.core.Subject;
import com.qualara.security.ws.WSSecurityProcessor;

import java.util.Iterator;

import javax.xml.namespace.QName;

import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPHeader;
import org.apache.axiom.soap.SOAPHeaderBlock;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.engine.Handler;
import org.apache.axis2.handlers.AbstractHandler;
import org.apache.axis2.saaj.util.SAAJUtil;
import org.w3c.dom.Document;

/**
 * Security Web Service authentication
 */
public class WSSecurityHandler extends AbstractHandler
{
  /**
   * Gets the <code>I18nText</code> used with the current service
   * request.
   * 
   * @return The <code>I18nText</code> used with the current service
   * request.
   */
  public static I18nText getI18nText(MessageContext inMessageContext)
  {
    // Delegates to the shared processor, which prefers the language value invoke stored under
    // client-accept-language over the servlet request.
    return SECURITY_PROCESSOR.getI18nText(inMessageContext);
  }
  
  /**
   * Reads the subject that invoke stored on the current message context; it is null when
   * isSecurityTokenReqired let the message through without a token.
   */
  public static Subject getSubject()
  {
    MessageContext messageContext = MessageContext.getCurrentMessageContext();
    return (Subject)messageContext.getProperty(
        Subject.class.getName());
  }
  
  public WSSecurityHandler()
  {
  }

  public Handler.InvocationResponse invoke(MessageContext inMessageContext) throws AxisFault
  {
    Handler.InvocationResponse invocationResponse = Handler.InvocationResponse.CONTINUE;

    SOAPEnvelope soapEnvelope = inMessageContext.getEnvelope();
    
    try
    {
      Document soapDocument = SAAJUtil.getDocumentFromSOAPEnvelope(soapEnvelope);
      
      String acceptLanguageValue = 
          SECURITY_PROCESSOR.processI18nHeader(soapDocument);
      
      if (acceptLanguageValue != null)
      {
        inMessageContext.setProperty(
            "client-accept-language", acceptLanguageValue);
      }
      
      // The binary security token is consulted only when the username token yields no subject, and
      // a null from both ends in an authentication fault.
      if ( isSecurityTokenReqired(inMessageContext) )
      {
        String ipAddress = (String)inMessageContext.getProperty("REMOTE_ADDR");
        
        Subject subject = SECURITY_PROCESSOR.
            processUsernameToken(inMessageContext, soapDocument, ipAddress);
        
        if (subject != null)
        {
          inMessageContext.setProperty(Subject.class.getName(), subject);
        }
        else
        {
          subject = SECURITY_PROCESSOR.
              processBinarySecurityToken(inMessageContext, soapDocument);
          if (subject != null)
          {
            inMessageContext.setProperty(Subject.class.getName(), subject);
          }
        }
        
        if (subject == null)
        {
          // Passing null lets the processor build a default exception; the AxisFault it throws is
          // rethrown unchanged by the generic catch below.
          SECURITY_PROCESSOR.throwAuthenticationFault(inMessageContext, null);
        }
      }
      
      // Reached only when authentication succeeded or was not required, so only accepted messages
      // get their Security header marked processed.
      SOAPHeader soapHeader = soapEnvelope.getHeader();
      setProcessed(soapHeader);
    }
    catch (AuthenticationException ex)
    {
      // Authentication errors get the WS-Security FailedAuthentication fault code instead of the
      // generic security fault.
      AxisFault axisFault = AxisFault.makeFault(ex);
      axisFault.setFaultCode(new QName(
          "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
          "FailedAuthentication"));
      throw axisFault;
    }
    catch (Exception ex)
    {
      // AxisFaults, such as the one from throwAuthenticationFault, pass through unchanged; any
      // other exception is wrapped.
      if (ex instanceof AxisFault)
      {
        throw (AxisFault)ex;
      }
      throw new AxisFault("Security exception", ex);
    }

    return invocationResponse;
  }

  /**
   * Always true here; a subclass can override it to skip token checks, in which case no subject is
   * stored.
   */
  protected boolean isSecurityTokenReqired(MessageContext inMessageContext)
  {
    return true;
  }
  
  /**
   * Sets the WS-Security <code>SOAPHeaderBlock</code> to processed.
   * 
   * @param inSoapHeader <code>SOAPHeader</code> in which to set the
   * <code>SOAPHeaderBlock</code> to processed.
   * 
   * @throws Exception If anything goes wrong setting the message to
   * processed.
   */
  @SuppressWarnings("unchecked")
  private void setProcessed(SOAPHeader inSoapHeader) throws Exception
  {
    if (null != inSoapHeader)
    {
      Iterator headerIter = inSoapHeader.examineAllHeaderBlocks();

      SOAPHeaderBlock headerBlock = null;

      while (headerIter.hasNext())
      {
        SOAPHeaderBlock soapHeaderBlock = (SOAPHeaderBlock) headerIter.next();

        String localName = soapHeaderBlock.getLocalName();
        String namespace = soapHeaderBlock.getNamespace().getNamespaceURI();

        // Only the first block named Security in the WS-Security namespace is marked; without one
        // the header is left untouched.
        if (localName.equals("Security") &&
            namespace.equals("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"))
        {
          headerBlock = soapHeaderBlock;
          break;
        }
      }
      
      if (headerBlock != null)
      {
        headerBlock.setProcessed();
      }
    }
  }
  
  /**
   * One processor serves every request, so per-request data lives in message-context properties
   * rather than in the processor.
   */
  private static WSSecurityProcessor SECURITY_PROCESSOR = new WSSecurityProcessorSupport();
}
