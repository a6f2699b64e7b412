/*
 * Loads a Kerberos authentication provider's XML setup, given as a file or as a DOM document, into
 * Castor-bound objects. It then exposes the setup as a flat array of name/value properties. Both
 * constructors go through init, which keeps only the provider id and its ConfigProperties. Parse
 * and unmarshal errors are logged, never thrown. After a failure the fields stay null, and
 * getProperties then returns null.
 */
package com.qualara.security.sso.adapter;

import com.qualara.security.provider.sso.xml.ConfigProperties;
import com.qualara.security.provider.sso.xml.Provider;
import com.qualara.security.schema.Property;
import com.qualara.util.xml.XPathHelper;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class KerberosAuthenticatorConfig {

  /**
   * If reading or parsing the file fails, init is never called and the object is left
   * unconfigured. The error is only logged.
   */
  public KerberosAuthenticatorConfig(File xmlFile) {
    try {
      XPathHelper docHelper = new XPathHelper(xmlFile);
      init(docHelper.getDocument());
    } catch (IOException ioe) {
      m_logger.error(ioe.toString(), ioe);
    } catch (SAXException se) {
      m_logger.error(se.toString(), se);
    }
  }

  public KerberosAuthenticatorConfig(Document xmlDoc) {
    init(xmlDoc);
  }

  /**
   * When unmarshalling fails, the catch leaves m_providerID and configProps null.
   */
  private void init(Document xmlDoc) {
    try {
      // Castor binds the whole document to the Provider class, so the root element must match that
      // binding.
      Provider providerXML = (Provider) Unmarshaller.unmarshal(Provider.class, xmlDoc);
      m_providerID = providerXML.getId();
      configProps = providerXML.getConfigProperties();
    } catch (MarshalException me) {
      m_logger.error(me.toString(), me);
    } catch (ValidationException ve) {
      m_logger.error(ve.toString(), ve);
    }
  }

  public String getProviderID() {
    return m_providerID;
  }

  /**
   * Returns null when no configuration loaded. Otherwise it returns ten entries in a fixed order,
   * with PROVIDER_ID at index 0 and JAAS_CONFIG_LOC at index 9. Each value is passed through as
   * the getter returns it.
   */
  public Property[] getProperties() {
    if (configProps == null) return null;

    // The size must equal the number of entries filled below. A new property needs a larger array,
    // or else the extra slot stays null or overflows.
    Property[] props = new Property[10];
    props[0] = new Property();
    props[0].setName("PROVIDER_ID");
    props[0].setValue(m_providerID);

    props[1] = new Property();
    props[1].setName("KDC_ADDRESS");
    props[1].setValue(configProps.getKDC_ADDRESS());

    props[2] = new Property();
    props[2].setName("KERBEROS_OID");
    props[2].setValue(configProps.getKERBEROS_OID());

    props[3] = new Property();
    props[3].setName("REALM");
    props[3].setValue(configProps.getREALM());

    props[4] = new Property();
    props[4].setName("SECURITY_PROVIDER");
    props[4].setValue(configProps.getSECURITY_PROVIDER());

    props[5] = new Property();
    props[5].setName("SERVER_ADDRESS");
    props[5].setValue(configProps.getSERVER_ADDRESS());

    props[6] = new Property();
    props[6].setName("SERVER_PASSWORD");
    props[6].setValue(configProps.getSERVER_PASSWORD());

    props[7] = new Property();
    props[7].setName("SERVICE_PRINCIPAL_NAME");
    props[7].setValue(configProps.getSERVICE_PRINCIPAL_NAME());

    props[8] = new Property();
    props[8].setName("KEYTAB_LOC");
    props[8].setValue(configProps.getKEYTAB_LOC());

    props[9] = new Property();
    props[9].setName("JAAS_CONFIG_LOC");
    props[9].setValue(configProps.getJAAS_CONFIG_LOC());

    return props;
  }

  private String m_providerID;
  private ConfigProperties configProps;
  /**
   * The logger is a per-instance field initializer. Field initializers run before the constructor
   * bodies, so the logger is ready inside their catch blocks.
   */
  Logger m_logger = Logger.getLogger(KerberosAuthenticatorConfig.class);
}
