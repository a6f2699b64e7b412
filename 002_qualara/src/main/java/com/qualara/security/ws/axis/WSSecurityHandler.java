package com.qualara.security.ws.axis;

import com.qualara.language.I18nText;
import com.qualara.security.authentication.AuthenticationException;
import com.qualara.security.core.Subject;
import com.qualara.security.ws.WSInfo;
import com.qualara.security.ws.WSSecurityBuilder;
import com.qualara.security.ws.WSSecurityProcessor;

import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPHeader;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

/**
 * WSSecurityHandler implements <code>Handler</code>, providing pre-invocation processing
 * to perform Username Token, binary security token and SSO
 * <code>Subject</code> extraction.  After extracting the <code>Subject</code>,
 * it is stored in the <code>MessageContext</code>.
 */
public class WSSecurityHandler extends BasicHandler
{
  /**
   * Pre-invoke processing. This is called in the context of a axis message engine. Note
   * that if a fault is thrown here, it will get re-thrown back to the client.
   */
  public void /* Handler */invoke(MessageContext inMessageContext) throws AxisFault
  {
    // Only the request leg is handled; once past the pivot, on the response leg, the handler
    // returns without work.
    if (!inMessageContext.getPastPivot())
    {
      processRequest(inMessageContext);
    }
  }

  private void processResponse(MessageContext inMessageContext) throws AxisFault
  {
    Message message = inMessageContext.getResponseMessage();
    if (message != null)
    {
      // A response header is added only when a WSInfo was stored under its class name during the
      // request.
      WSInfo info = (WSInfo) inMessageContext.getProperty(WSInfo.class.getName());
      if (info != null)
      {
        try
        {
          SOAPEnvelope soapEnvelope = message.getSOAPEnvelope();
          SOAPHeaderElement headerElement = null;

          // We do not return binary token for native logons.
          if (info.isBinaryToken() == false)
          {
            String username = info.getUsername();
            String password = info.getPassword();

            // If we have username/password to encode, encode it.
            if (username != null)
            {
              // Only the username decides whether the header is built; the password may be null.
              headerElement = (SOAPHeaderElement) SECURITY_BUILDER.createSecurityHeader(username, password);
            }
          }

          if (headerElement != null)
          {
            soapEnvelope.addHeader(headerElement);
          }
        }
        catch (Exception e)
        {
          AxisFault axisFault = AxisFault.makeFault(e);
          throw axisFault;
        }
      }
    }
  }

  private void processRequest(MessageContext inMessageContext) throws AxisFault
  {
    Message message = inMessageContext.getCurrentMessage();
    try
    {
      // The envelope is converted to DOM once, and every token processor below reads that same
      // document.
      Document soapDocument = message.getSOAPEnvelope().getAsDocument();

      // If the <Header> has a <I18n> element, then extract the locale, and pass it on in the
      // <code>inMessageContext</code>.
      String acceptLanguageValue = SECURITY_PROCESSOR.processI18nHeader(soapDocument);
      if (acceptLanguageValue != null)
      {
        inMessageContext.setProperty("client-accept-language", acceptLanguageValue);
      }

      // Caller's IP address.
      String ipAddress = (String) inMessageContext.getProperty("remoteaddr");

      // Find & process the SSO token
      Subject subject = null;
      try
      {
        // Tokens are tried in the order SSO, username, binary. Each non-null result overwrites the
        // Subject property, so the last token found wins.
        subject = SECURITY_PROCESSOR.processSSOToken(inMessageContext, soapDocument, ipAddress);
        if (subject != null)
        {
          inMessageContext.setProperty(Subject.class.getName(), subject);
        }
      }
      catch (SecurityException se)
      {
        // This catches java.lang.SecurityException, not the core one. It is printed and swallowed
        // so the username and binary tokens can still authenticate.
        se.printStackTrace();  
      }

       // Find & process the Username password token, if any
      subject = SECURITY_PROCESSOR.processUsernameToken(inMessageContext, soapDocument, ipAddress);
      if (subject != null) {
        inMessageContext.setProperty(Subject.class.getName(), subject);
      }


       // Find & process the binary security token, if any
      subject = SECURITY_PROCESSOR.processBinarySecurityToken(inMessageContext, soapDocument);
      if (subject != null) {
        inMessageContext.setProperty(Subject.class.getName(), subject);
      }


      // DEBUG THING:

      if (inMessageContext.getProperty(Subject.class.getName()) == null) {

        // Runs only when no token produced a Subject. The document is serialized just to search
        // for the token's element name.
        OutputFormat outputFormat = new OutputFormat(soapDocument);
        outputFormat.setIndenting(true);
        StringWriter stringWriter = new StringWriter();
        XMLSerializer ser = new XMLSerializer(stringWriter, outputFormat);
        ser.serialize(soapDocument);
        String dump = stringWriter.toString();
        if (dump.indexOf("BinarySecuritySSOToken") != -1) {
          System.out.println("@@@@@@@@@@@@@@ DUMP OF HTTP HEADERS:");

          HttpServletRequest req = (HttpServletRequest) inMessageContext.getProperty("transport.http.servletRequest");
          Enumeration names = req.getHeaderNames();
          while (names.hasMoreElements()) {
            String name = (String)names.nextElement();
            // header values and the SOAP document may carry credentials, so only names are printed
            System.out.println(name);
          }
          System.out.println("@@@@@@@@@@@@@@CANNOT GET SECURITY SUBJECT");
        }

      }

      // Marking the Security header as processed keeps Axis from treating it as an unprocessed
      // mustUnderstand header.
      setProcessed(message.getSOAPEnvelope().getHeader());
    }
    catch (AuthenticationException e)
    {
      AxisFault axisFault = AxisFault.makeFault(e);
      // FailedAuthentication in the WS-Security namespace is the fault code the WS-Security
      // standard defines for rejected credentials.
      axisFault.setFaultCode(new QName("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "FailedAuthentication"));
      throw axisFault;
    }
    catch (Exception e)
    {
      // This will send a SOAP fault to the client.
      if (e instanceof AxisFault)
      {
        // An AxisFault is rethrown as is to keep its fault code; anything else is wrapped under a
        // generic message.
        throw (AxisFault) e;
      }
      else
      {
        throw new AxisFault("Security exception", e);  
      }
    }
  }

  /**
   * Retrieves the I18nText object attached to the given context.
   *
   * @param msgContext
   */
  public static I18nText getI18nText(MessageContext msgContext)
  {
    return SECURITY_PROCESSOR.getI18nText(msgContext);
  }

  /**
   * Return the Subject for the context.
   */
  public static Subject getSubject()
  {
    MessageContext messageContext = MessageContext.getCurrentContext();
    // Outside an Axis call the current context is null, so this throws NullPointerException.
    return (Subject) (messageContext.getProperty(Subject.class.getName()));
  }

  /**
   * Set the processed flag on the <code>Security</code> header element.
   *
   * @param inSoapHeader  The SOAP header to search, may be null.
   * @throws Exception
   */
  private void setProcessed(SOAPHeader inSoapHeader) throws Exception
  {
    // Process the <Header>, if it was specified
    if (null != inSoapHeader)
    {
      // Collect all of the entries inside the header.
      Iterator headerIter = inSoapHeader.examineHeaderElements(null);
      SOAPHeaderElement headerElement = null;

      while (headerIter.hasNext()) {
        SOAPHeaderElement soapHeaderElement = (SOAPHeaderElement) headerIter.next();

        // Get the name of the header.
        Name name = soapHeaderElement.getElementName();
        String localName = name.getLocalName();
        String namespace = name.getURI();

        // Check the name; the Security header name is hard-coded.
        if (localName.equals("Security")
                && namespace.equals("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd")) {
          // Only the first matching Security header is marked; any later one stays unprocessed.
          headerElement = soapHeaderElement;
          break;
        }
      }

      if (headerElement != null) {
        headerElement.setProcessed(true);
      }
    }
  }

  /**
   * @return <code>LoginAttributes</code> that contain a password change attribute set.
   */
  public static Map getChangePasswordLoginAttributes()
  {
    return WSSecurityProcessor.getChangePasswordLoginAttributes();
  }

  /**
   * Parse the given username into its parts.
   *
   * @param inUserName
   */
  public static Map<String, String> parseUserName(String inUserName)
  {
    return WSSecurityProcessor.parseUserName(inUserName);
  }

  /**
   * Shared static instances, used by every handler invocation and thread.
   */
  private static final WSSecurityProcessor SECURITY_PROCESSOR = new WSSecurityProcessorSupport();
  private static final WSSecurityBuilder SECURITY_BUILDER = new WSSecurityBuilderSupport();
}
