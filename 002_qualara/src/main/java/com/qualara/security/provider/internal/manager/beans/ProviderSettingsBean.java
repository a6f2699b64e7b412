/*
 * Edits the UI-configurable values of one stored authentication provider configuration. The
 * constructor fetches the XML by file name through the auth config DAO and parses it into an
 * XPathHelper that is kept for the bean's life. It then builds one Row per field element under
 * /provider/uiFields, reading each value from the document at the field's xpath and decrypting
 * password values. Callers change values with setValue; save writes every row back into the same
 * in-memory document, re-encrypting passwords, stores the serialized XML through the DAO and
 * notifies Conductor. saveToTemp copies the stored configuration, not the in-memory one, to a
 * temporary file.
 */
package com.qualara.security.provider.internal.manager.beans;

import com.qualara.crypto.server.ServerCrypto;
import com.qualara.language.I18nText;
import com.qualara.security.core.Conductor;
import com.qualara.security.provider.internal.AuthConfigInfo;
import com.qualara.security.provider.internal.dao.AuthConfigDAO;
import com.qualara.security.provider.internal.dao.SecurityDAOFactory;
import com.qualara.util.StreamHelpers;
import com.qualara.util.String2Bool;
import com.qualara.util.xml.XPathHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ProviderSettingsBean 
{
    /**
     * Map of rows, keyed by row name
     */
    private Map<String, Row> m_map = new LinkedHashMap<String, Row>();

    /**
     * The parsed document is shared by the constructor and save. Because save edits this same
     * tree, values written by one save stay in place for the next.
     */
    private XPathHelper m_xPathHelper;
    private static final String ATTRIBUTE_XPATH = "xpath";
    private static final String ATTRIBUTE_LABEL = "label";
    private static final String ATTRIBUTE_NAME = "name";
    private static final String ATTRIBUTE_PASSWORD = "password";
    private static final String ATTRIBUTE_CHECKBOX = "checkbox";
    private String m_fileName;

    /**
     * Fields are found only among direct children of /provider/uiFields; when that node is absent
     * the bean has no rows and isNeeded returns false.
     */
    public ProviderSettingsBean(String fileName, I18nText i18nText) throws IOException, SAXException
    {
        m_fileName = fileName;
        AuthConfigDAO authConfigDAO = SecurityDAOFactory.getAuthConfigDAO();
        AuthConfigInfo authConfig = authConfigDAO.get(m_fileName);

        m_xPathHelper = new XPathHelper(authConfig.getContentInputStream());

        Node uiFields = m_xPathHelper.getNode("/provider/uiFields");
        if (uiFields != null)
        {
            // Walks the children one sibling at a time. Text, comment and other non-element nodes,
            // and elements not named "field", are skipped.
            Node childNode = uiFields.getFirstChild();
            while (childNode != null)
            {
                String xpath = null;
                String label = null;
                String description = null;
                // name starts as the node name, "field", and changes only through a name
                // attribute. Unnamed fields therefore share the key "field", and the last one
                // wins.
                String name = childNode.getNodeName();
                boolean password = false;
                boolean checkbox = false;
                short nodeType = childNode.getNodeType();

                if (nodeType == Node.ELEMENT_NODE)
                {
                    if (name.equals("field"))
                    {
                        // Read the field's attributes.
                        NamedNodeMap nodeMap = childNode.getAttributes();
                        if (nodeMap != null)
                        {
                            int len = nodeMap.getLength();
                            // Attributes are matched by exact name and unrecognised ones are
                            // ignored. label goes through I18nText, so a prefixed key becomes
                            // translated text.
                            for (int i = 0; i < len; i++)
                            {
                                Node aNode = nodeMap.item(i);
                                String v = aNode.getNodeValue();
                                String n = aNode.getNodeName();
                                if (n.equals(ATTRIBUTE_LABEL))
                                {
                                    label = i18nText.getIfPrefixed(v);
                                }
                                else if (n.equals(ATTRIBUTE_XPATH))
                                {
                                    xpath = v;
                                }
                                else if (n.equals(ATTRIBUTE_NAME))
                                {
                                    name = v;
                                }
                                else if (n.equals(ATTRIBUTE_PASSWORD))
                                {
                                    // Parsed with String2Bool; when the attribute is absent the
                                    // flag stays false, and the same holds for checkbox.
                                    password = String2Bool.parse(v);
                                }
                                else if (n.equals(ATTRIBUTE_CHECKBOX))
                                {
                                    checkbox = String2Bool.parse(v);
                                }
                            }
                        }
                        // The field's text content is its description.
                        Node textNode = childNode.getFirstChild();
                        if (textNode != null)
                        {
                            // Only the first child node is read, so any text after a nested
                            // element or comment is not part of the description.
                            description = i18nText.getIfPrefixed(textNode.getNodeValue());
                        }
                        // The current value is read from the same parsed document, at the path
                        // given by the field's xpath attribute.
                        String value = m_xPathHelper.getNodeValue(xpath);

                        if (password)
                        {
                            // Password values are held in the row decrypted; save encrypts them
                            // again on write.
                            value = ServerCrypto.decrypt(value);
                        }

                        Row row = new Row(name, label, description, value, xpath, password, checkbox);

                        // Keyed by the resolved name, which is the key setValue and getRow expect.
                        m_map.put(name, row);
                    }
                }

                childNode = childNode.getNextSibling();
            }
        }
    }

    /**
     * Tells us if the config has fields we want to configure.
     *
     * @return true if the config declares any UI fields
     */
    public boolean isNeeded() 
    {
        return m_map.size() > 0;
    }

    /**
     * Returns all rows.
     *
     * @return all rows in the bean, indirected by name
     */
    public Collection<Row> getRows() 
    {
        // Returns the map's live values view in document order, so it reflects later setValue
        // calls.
        return m_map.values();
    }

    /**
     * Sets the value on the item.
     * 
     * @param name
     *            is the item name
     * @param value
     *            is the new value
     */
    public void setValue(String name, String value) 
    {
        // name must be an existing row's name; no row is created for an unknown name.
        Row row = m_map.get(name);
        row.setValue(value);
    }

    public Row getRow(String name) 
    {
        return m_map.get(name);
    }

    public void save() throws IOException 
    {
        // Every row is written back, whether or not its value changed.
        for (Row row : m_map.values()) 
        {
            String xpath = row.getXpath();
            String newValue = row.getValue();

            // Only the local copy is encrypted, so the row keeps its plain value and a second save
            // encrypts it afresh.
            if (row.isPassword()) 
            {
                newValue = ServerCrypto.encrypt(newValue);
            }

            // An xpath containing "@" is treated as an attribute target, e.g.
            // "/provider/server/@port"; any other xpath, e.g. "/provider/server/host", sets an
            // element's value.
            if (xpath.indexOf("@") == -1) 
            {
                m_xPathHelper.setElementValue(xpath, newValue);
            } else 
            {
                m_xPathHelper.setAttributeValue(xpath, newValue);
            }
        }

        // The whole edited document is serialized into memory and decoded as UTF-8 before it is
        // stored as the configuration's content.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        m_xPathHelper.save(baos);

        AuthConfigDAO authConfigDAO = SecurityDAOFactory.getAuthConfigDAO();
        // A new info object carrying only the file name and content goes to updateContent;
        // Conductor is notified under "AuthConfig" only after that store returns.
        AuthConfigInfo authConfig = new AuthConfigInfo();
        authConfig.setFileName(m_fileName);
        authConfig.setContent(new String(baos.toByteArray(), "UTF-8"));
        authConfigDAO.updateContent(authConfig);
        Conductor.nudge("AuthConfig", this);
    }

    /**
     * Copies the stored config to a temporary file on the server. Note it is
     * up to the caller to clean this up.
     *
     * @return the temporary file
     */
    public File saveToTemp() throws IOException, SAXException 
    {
        // createTempFile makes a uniquely named file in the default temporary directory, using
        // this prefix and the ".xml" suffix.
        File exportedFile = File.createTempFile("testAuthConfir", ".xml");

        AuthConfigDAO authConfigDAO = SecurityDAOFactory.getAuthConfigDAO();
        // Reads the stored configuration again, so values set with setValue but not yet saved are
        // absent from the copy.
        AuthConfigInfo authConfig = authConfigDAO.get(m_fileName);

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = authConfig.getContentInputStream();
            outputStream = new FileOutputStream(exportedFile);
            StreamHelpers.copy(outputStream, inputStream);
        }
        finally
        {
            // Each stream is closed on its own and close errors are swallowed. A failure in the
            // copy still propagates, and one failed close does not skip the other.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (Throwable t)
                {
                }
            }
            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                }
                catch (Throwable t)
                {
                }
            }
        }

        return exportedFile;
    }

    /**
     * Represents one configurable UI field
     */
    public class Row 
    {
        /**
         * Built from one parsed field element; for password rows, value is already decrypted.
         */
        public Row(String name, String label, String description, String value, String xpath, boolean password, boolean checkbox) 
        {
            m_description = description;
            m_label = label;
            m_name = name;
            m_value = value;
            m_xpath = xpath;
            m_password = password;
            m_checkbox = checkbox;
        }

        /**
         * The flag is kept for callers only; save writes a checkbox row the same way as any other
         * string value.
         */
        public boolean isCheckbox()
        {
            return m_checkbox;
        }

        private String m_label;
        private String m_description;
        private String m_value;
        private String m_name;
        private String m_xpath;
        private boolean m_password;
        private boolean m_checkbox;

        public String getXpath() 
        {
            return m_xpath;
        }

        /**
         * Changing the xpath changes where save writes this row, and the "@" test then picks
         * attribute or element.
         */
        public void setXpath(String xpath) 
        {
            this.m_xpath = xpath;
        }

        public String getName() 
        {
            return m_name;
        }

        /**
         * Renaming does not re-key the row in the bean's map, so setValue and getRow still use the
         * original name.
         */
        public void setName(String name) 
        {
            this.m_name = name;
        }

        public String getDescription() 
        {
            return m_description;
        }

        public void setDescription(String description) 
        {
            this.m_description = description;
        }

        public String getLabel() 
        {
            return m_label;
        }

        public void setLabel(String label) 
        {
            this.m_label = label;
        }

        public String getValue() 
        {
            return m_value;
        }

        public void setValue(String value) 
        {
            this.m_value = value;
        }

        public boolean isPassword() 
        {
            return m_password;
        }

        @Override
        public String toString() 
        {
            // Lists label, value, name, xpath and description, but not the password and checkbox
            // flags.
            return "Row{" + ", m_label='" + m_label + '\'' + ", m_value='" + m_value + '\'' + ", m_name='" + m_name + '\''
                    + ", m_xpath='" + m_xpath + '\'' + "m_description='" + m_description + '\'' + '}';
        }
    }
}
