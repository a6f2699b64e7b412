/*
 * Builds a fixed, sorted set of templates in the TemplateOldImpl form from the templates.xml index
 * of one resource version. The constructor parses the index, turns each template element into a
 * template and records its alias names. getTemplate checks those aliases before falling back to
 * the lookup in TemplateFactory. The set is built once and never reloaded.
 */
package com.qualara.vis.template;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationInternalException;
import com.qualara.vis.util.XmlSerialization;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class OldResourceTemplateFactory extends TemplateFactory {
    private final Template[] templates;
    private final String version;
    /**
     * Maps a lowercased alias name to its template. When two templates declare the same alias, the
     * one parsed later replaces the earlier entry.
     */
    private final Map aliases = new HashMap();



    OldResourceTemplateFactory(String resourceVersion) throws VisualizationException {
            version = resourceVersion;
            // The path is relative to this class's package, so the index lives under
            // resource/<version>/ beside the class.
            InputStream in = this.getClass().getResourceAsStream("resource/" + version + "/templates.xml");
            XmlSerialization mySerialization = new XmlSerialization();
            Document dom = mySerialization.parse(in);
            NodeList list = dom.getElementsByTagName("template");
            templates = new Template[list.getLength()];
            int templateNumber = 0;
            try {
                for (; templateNumber < templates.length; templateNumber++) {
                    Element newElement = (Element) list.item(templateNumber);
                        templates[templateNumber] = makeTemplateFromXmlNode(newElement);
                    NodeList aliasNodes = newElement.getElementsByTagName("alias");
                    addAliases(templates[templateNumber], aliasNodes);
                }
            } catch (Exception exception) {
                // templateNumber is zero-based, so adding one reports the failing element in
                // one-based form: a failure on the first element reads "#1".
                throw VisualizationInternalException.create(new Throwable("Error in template description #" + (templateNumber + 1), exception));
            }
            // Sorting after the aliases are recorded is harmless, because the map holds template
            // objects, not array positions.
            Arrays.sort(templates, new TemplateComparator());
    }

    private void addAliases(Template template, NodeList aliasNodes) {
        for (int i = 0; i < aliasNodes.getLength(); i++) {
            Element aliasEle = (Element) aliasNodes.item(i);
            String alias = aliasEle.getAttribute("name").toLowerCase(Locale.US);
            aliases.put(alias, template);
        }
    }

    public Template[] getTemplates() {
        return templates;
    }

    public File getLocalPathFor(Template templ) {
        throw new UnsupportedOperationException("Internal Template");
    }

    @Override
    public Template getTemplate(String templateName) throws VisualizationTemplateException {
        // Both the stored aliases and the lookup name are lowercased with Locale.US, so matching
        // ignores case without depending on the default locale.
        Template template = (Template) aliases.get(templateName.toLowerCase(Locale.US));
        if (template != null) {
            return template;
        } else {
            return super.getTemplate(templateName);
        }
    }

    public Template[] getUserTemplates() {
        return new Template[0];
    }

    private Template makeTemplateFromXmlNode(Element newElement) throws VisualizationException {
        String name = newElement.getAttribute("name");
        String source = newElement.getAttribute("source");
        String description = newElement.getAttribute("description");
        String summary = newElement.getAttribute("summary");
        String helpUrl = newElement.getAttribute("helpURL");
        TemplateVariableImpl[] vars = makeVars(newElement);
        SpecificationAction[] actions = makeActions(newElement);
        // DOM getAttribute returns an empty string for a missing attribute, so an absent summary
        // is turned into null here.
        if (summary.length() == 0) {
            summary = null;
        }
        return new TemplateOldImpl(name, "resource/" + this.version + "/" + source, description, helpUrl, summary, vars, actions);
    }
}
