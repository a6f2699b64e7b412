package com.qualara.security.provider.internal;

import com.qualara.security.provider.spi.MacroProcessor;
import com.qualara.util.xml.XPathHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Replaces ${name} macros using the name/value pairs from the /provider/macro elements of a
 * provider XML file.
 */
public class MacroProcessorAuthConfig implements MacroProcessor {
    /**
     * A lookup table storing the macro values.
     */
    private Map m_map;

    /**
     * The regular expression pattern matching macros of the format ${name}.
     */
    private Pattern m_pattern;

    {
        m_map = new HashMap();
    }

    public MacroProcessorAuthConfig(XPathHelper inXPathHelper) {
        // With no helper the pattern is never compiled, so process returns every input unchanged.
        if (inXPathHelper == null)
            return;
        NodeIterator iterator = inXPathHelper.getNodes("/provider/macro"); //$NON-NLS-1$
        while (true) {
            Node node = iterator.nextNode();
            if (node == null)
                break;
            // The result is discarded; this line has no effect on the map.
            node.toString();
            NamedNodeMap map = node.getAttributes();
            Node nameNode = map.getNamedItem("name"); //$NON-NLS-1$
            Node valueNode = map.getNamedItem("value"); //$NON-NLS-1$
            // A macro element missing a name or value attribute makes this throw
            // NullPointerException. A later duplicate name replaces the earlier value.
            String name = nameNode.getNodeValue();
            String value = valueNode.getNodeValue();
            m_map.put(name, value);
        }
        // Names may hold word characters and dots, for example ${ldap.host}.
        m_pattern = Pattern.compile("\\$\\{([.\\w]+)\\}"); //$NON-NLS-1$
    }

    /**
     * Replaces macros of the format ${name} with their configured values.
     * 
     * @param inString
     *            The input string to process.
     * @return The processed string.
     */
    public String process(String inString) {
        if (m_pattern == null)
            return inString;
        if (inString == null || inString.length() == 0)
            return inString;
        // Without any macros there is nothing to replace, so the input is returned as it is.
        if (m_map.size() == 0)
            return inString;
        StringBuffer resultBuffer = new StringBuffer();
        Matcher matcher = m_pattern.matcher(inString);
        while (matcher.find()) {
            String name = matcher.group(1);
            String resultString = (String) m_map.get(name);
            // If not found, just keep macro
            if (resultString == null)
                resultString = "\\$\\{" + name + "\\}"; //$NON-NLS-1$ //$NON-NLS-2$
            else
                resultString = Matcher.quoteReplacement(resultString);
            // Configured values are quoted before replacement, so a $ or \ in a value is inserted
            // literally.
            matcher.appendReplacement(resultBuffer, resultString);
        }
        matcher.appendTail(resultBuffer);
        return resultBuffer.toString();
    }
}
