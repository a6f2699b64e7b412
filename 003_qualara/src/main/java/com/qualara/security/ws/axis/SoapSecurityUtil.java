/*
 * Static helpers that attach WS-Security headers to an Axis client Stub or Call, plus a parser for
 * Axis faults. Username-with-domain and key tokens are delegated to one shared
 * WSSecurityBuilderSupport. The other token kinds are built with WSSecurityHeaderFactory and
 * attached directly. A Stub receives the header through setHeader and a Call through addHeader.
 * Any other service object raises IllegalArgumentException naming its class, and a failure to
 * build the header becomes an IllegalStateException carrying only the original message.
 */
package com.qualara.security.ws.axis;

import com.qualara.security.Copyright;
import com.qualara.security.core.Subject;
import com.qualara.security.ws.WSSecurityBuilder;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.kerberos.KerberosTicket;
import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPHeaderElement;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public final class SoapSecurityUtil {
    /**
     * The class's only state: one builder shared by every caller of the provider/domain username
     * and key-token helpers.
     */
    private static final WSSecurityBuilder SECURITY_BUILDER
        = new WSSecurityBuilderSupport();

    /**
     * Private so the class is used only through its static members.
     */
    private SoapSecurityUtil() {
    }

    /**
     * Provider and domain are passed to the builder along with the credentials, and the builder
     * decides how the header is attached.
     */
    public static void addUsernameToken(Object inService, String inProvider,
            String inDomain, String inUserID, String inPassword) {
        SECURITY_BUILDER.addUsernameToken(inService, inProvider, inDomain,
                inUserID, inPassword);
    }

    /**
     * Needs no builder instance, because it calls the static WSSecurityBuilder method directly.
     */
    public static String buildUserName(String inProvider, String inDomain,
            String inUserID) {
        return WSSecurityBuilder.buildUserName(inProvider, inDomain, inUserID);
    }

    /**
     * Goes through the same shared builder as the provider/domain username helper, with a provider
     * key instead of a provider and domain.
     */
    public static void addKeyToken(Object inService, String inProviderKey,
            String inUserID, String inPassword) {
        SECURITY_BUILDER.addKeyToken(inService, inProviderKey, inUserID,
                inPassword);
    }

    /**
     * Builds the header here from the bare username and password, unlike the overload above that
     * adds provider and domain through the builder.
     */
    public static void addUsernameToken(Object inService, String inUsername,
            String inPassword) {
        // The Stub branch is tested first, and only a non-Stub object falls through to the Call
        // test.
        if (inService instanceof Stub) {
            Stub s = (Stub) inService;
            try {
                SOAPHeaderElement header = WSSecurityHeaderFactory.
                        createSecurityHeader(inUsername, inPassword);
                // The header is registered on the stub itself, so calls made later through this
                // stub carry it.
                s.setHeader(header);
            } catch (Exception ex) {
                // Any checked or runtime failure from the factory becomes an IllegalStateException
                // that keeps only the message text.
                throw new IllegalStateException(ex.getMessage());
            }
        } else if (inService instanceof Call) {
            Call c = (Call) inService;
            try {
                SOAPHeaderElement header = WSSecurityHeaderFactory.
                        createSecurityHeader(inUsername, inPassword);
                // On a Call the header goes into that Call's own header list.
                c.addHeader(header);
            } catch (Exception ex) {
                throw new IllegalStateException(ex.getMessage());
            }
        } else {
            // A null service fails the instanceof tests too, and then getClass throws
            // NullPointerException here.
            throw new IllegalArgumentException(inService.getClass().getName());
        }
    }

    /**
     * Same Stub/Call dispatch, with the header built from a raw byte-array token.
     */
    public static void addSSOSecurityToken(Object p_Service, byte[] p_token) {
        if (p_Service instanceof Stub) {
            Stub s = (Stub) p_Service;
            try {
                SOAPHeaderElement header = WSSecurityHeaderFactory.
                        createSecurityHeader(p_token);
                s.setHeader(header);
            } catch (Exception ex) {
                throw new IllegalStateException(ex.getMessage());
            }
        } else if (p_Service instanceof Call) {
            Call c = (Call) p_Service;
            try {
                SOAPHeaderElement header = WSSecurityHeaderFactory.
                        createSecurityHeader(p_token);
                c.addHeader(header);
            } catch (Exception ex) {
                throw new IllegalStateException(ex.getMessage());
            }
        } else {
            throw new IllegalArgumentException(p_Service.getClass().getName());
        }
    }
    /**
     * String overload: the header comes from the given string, with the same attach and failure
     * rules as the byte-array form.
     */
    public static void addSSOSecurityToken(Object p_Service, String p_sso) {
        if (p_Service instanceof Stub) {
            Stub s = (Stub) p_Service;
            try {
                SOAPHeaderElement header = WSSecurityHeaderFactory.
                        createSecurityHeader(p_sso);
                s.setHeader(header);
            } catch (Exception ex) {
                throw new IllegalStateException(ex.getMessage());
            }
        } else if (p_Service instanceof Call) {
            Call c = (Call) p_Service;
            try {
                SOAPHeaderElement header = WSSecurityHeaderFactory.
                        createSecurityHeader(p_sso);
                c.addHeader(header);
            } catch (Exception ex) {
                throw new IllegalStateException(ex.getMessage());
            }
        } else {
            throw new IllegalArgumentException(p_Service.getClass().getName());
        }
    }
    /**
     * The header is built from a Kerberos ticket, and the dispatch and exception handling repeat
     * the pattern above.
     */
    public static void addBinarySecurityToken(Object p_Service, KerberosTicket p_Ticket) {

        if (p_Service instanceof Stub) {
            Stub s = (Stub) p_Service;
            try {
                SOAPHeaderElement header = WSSecurityHeaderFactory.
                        createSecurityHeader(p_Ticket);
                s.setHeader(header);
            } catch (Exception ex) {
                throw new IllegalStateException(ex.getMessage());
            }
        } else if (p_Service instanceof Call) {
            Call c = (Call) p_Service;
            try {
                SOAPHeaderElement header = WSSecurityHeaderFactory.
                        createSecurityHeader(p_Ticket);
                c.addHeader(header);
            } catch (Exception ex) {
                throw new IllegalStateException(ex.getMessage());
            }
        } else {
            throw new IllegalArgumentException(p_Service.getClass().getName());
        }
    }
    /**
     * Takes the product's own Subject type, not the javax.security.auth one used by the overload
     * below.
     */
    public static void addBinarySecurityToken(Object p_Service, Subject p_Subject) {
        if (p_Service instanceof Stub) {
            Stub s = (Stub) p_Service;
            try {
                SOAPHeaderElement header = WSSecurityHeaderFactory.
                        createSecurityHeader(p_Subject);
                s.setHeader(header);
            } catch (Exception ex) {
                throw new IllegalStateException(ex.getMessage());
            }
        } else if (p_Service instanceof Call) {
            Call c = (Call) p_Service;
            try {
                SOAPHeaderElement header = WSSecurityHeaderFactory.
                        createSecurityHeader(p_Subject);
                c.addHeader(header);
            } catch (Exception ex) {
                throw new IllegalStateException(ex.getMessage());
            }
        } else {
            throw new IllegalArgumentException(p_Service.getClass().getName());
        }
    }

    /**
     * The object identifier string is passed to the factory together with the standard JAAS
     * Subject.
     */
    public static void addBinarySecurityToken(Object p_Service, javax.security.auth.Subject p_Subject, String oid) {
        if (p_Service instanceof Stub) {
            Stub s = (Stub) p_Service;
            try {
                SOAPHeaderElement header = WSSecurityHeaderFactory.
                        createSecurityHeader(p_Subject, oid);
                s.setHeader(header);
            } catch (Exception ex) {
                throw new IllegalStateException(ex.getMessage());
            }
        } else if (p_Service instanceof Call) {
            Call c = (Call) p_Service;
            try {
                SOAPHeaderElement header = WSSecurityHeaderFactory.
                        createSecurityHeader(p_Subject, oid);
                c.addHeader(header);
            } catch (Exception ex) {
                throw new IllegalStateException(ex.getMessage());
            }
        } else {
            throw new IllegalArgumentException(p_Service.getClass().getName());
        }
    }

    /**
     * Wraps the fault right away, so the code and detail map are extracted during construction.
     */
    public static AxisFaultParser parseAxisFault(AxisFault inFault) {
        return new AxisFaultParser(inFault);
    }

    //*******************************************************************
    //static class: AxisFaultParser
    //*******************************************************************
    public static class AxisFaultParser {
        /**
         * Holds only the local part of the fault code and has no namespace.
         */
        private String m_faultCode;
        /**
         * Maps each detail element's local name to the value of its first child node, so a later
         * element with the same name overwrites an earlier one.
         */
        private Map<String, String> m_details = new HashMap<String, String>();
        private final AxisFault m_axisFault;

        AxisFaultParser(AxisFault inFault) {
            m_axisFault = inFault;

            // Example: a fault code with namespace "ns" and local part "Server" is stored as
            // "Server".
            QName faultCode = inFault.getFaultCode();
            m_faultCode = faultCode.getLocalPart();

            Element[] details = inFault.getFaultDetails();
            for (Element detail : details) {
                String localName = detail.getLocalName();

                // Elements with no children are skipped. If the first child is an element and not
                // text, DOM gives a null node value, and null is stored for that name.
                Node textNode = detail.getFirstChild();
                if (textNode != null) {
                    String textNodeValue = textNode.getNodeValue();

                    m_details.put(localName, textNodeValue);
                }
            }
        }

        public String getFaultCode() {
            return m_faultCode;
        }

        public String getDisplay() {
            // Returns null when the fault carried no detail element named "display".
            return m_details.get("display");
        }

        @Override
		public String toString() {
            // Example: code "Server" with display "Access denied" gives "Server: Access denied",
            // and with no display it gives just "Server".
            StringBuilder sb = new StringBuilder(getFaultCode());

            String display = getDisplay();
            if (display != null) {
                sb.append(": ");
                sb.append(display);
            }

            return sb.toString();
        }

        public String dump() {
            // Uses the full text dump of the wrapped AxisFault, not the parsed fields.
            return m_axisFault.dumpToString();
        }
    }
}
