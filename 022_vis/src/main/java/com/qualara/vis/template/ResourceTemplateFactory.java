/*
 * Builds the built-in templates once, at construction, from the templates.xml index of a resource
 * version. For locales other than Locale.US it adds a localized name and description. Each entry's
 * source file is loaded from the folder of that entry's own version, which can differ from the
 * index version. The sorted array is kept and returned on every call.
 */
package com.qualara.vis.template;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationInternalException;
import com.qualara.vis.util.XmlSerialization;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

class ResourceTemplateFactory extends TemplateFactory {

    private final Template[] templates;
    private final String version;
    private Locale locale;


    ResourceTemplateFactory(String resourceVersion, Locale locale) throws VisualizationException {
        version = resourceVersion;
        this.locale = locale;
        templates = makeTemplates();
    }

    /**
     * Get the Templates from the ResourceTemplateFactory
     * @return An array of Template objects.
     */
    public Template[] getTemplates() {
        // Returns the internal array itself, so a change one caller makes to it is seen by every
        // later caller.
        return templates;
    }

    public File getLocalPathFor(Template templ) {
        throw new UnsupportedOperationException("Internal Template");
    }

    private Template[] makeTemplates() throws VisualizationException {

        InputStream in = this.getClass().getResourceAsStream("resource/" + version + "/templates.xml");
        XmlSerialization mySerialization = new XmlSerialization();
        Document dom = mySerialization.parse(in);
        NodeList list = dom.getElementsByTagName("template");
        Template[] builtInTemplates = new Template[list.getLength()];
        for (int i = 0; i < builtInTemplates.length; i++) {
                try {
                    Element newElement = (Element) list.item(i);
                    builtInTemplates[i] = makeTemplateFromXmlNode(newElement);
                } catch (Exception exception) {
                    // Any failure aborts the whole build. The message numbers elements from one,
                    // so a failure on the first element reads "#1".
                    throw VisualizationInternalException.create(new Throwable("Error in internal template  #" + (i + 1) , exception));
                }
        }
        Arrays.sort(builtInTemplates, new TemplateComparator());
        return builtInTemplates;
    }


    private Template makeTemplateFromXmlNode(Element newElement) throws VisualizationException {
        NamedNodeMap attrs = newElement.getAttributes();
        String name = getAttribute(newElement, attrs, "name");
        String description = getAttribute(newElement, attrs, "description");
        String source = newElement.getAttribute("source");
        String supported_version = getAttribute(newElement, attrs,"version");
        // An entry without a version attribute is read from the 2.5 resources; for example, source
        // "bar.xml" then loads resource/2.5/bar.xml.
        if (supported_version == null) {
            supported_version = "2.5";
        }
        InputStream in = this.getClass().getResourceAsStream("resource/" + supported_version + "/" + source);
        TemplateImpl templateImpl = new TemplateImpl(in, null, name, description, extractImage(newElement), makeActions(newElement), supported_version, makeVars(newElement));
        // make and add the localized name and description
        if (name != null) {
            // The locale is compared by identity, so only the Locale.US constant itself skips
            // localization. Any other Locale object, English ones included, goes on to the bundle
            // lookup.
            if (locale != Locale.US) {   // Basetemplates are English
                // The name is lowercased to match the map's keys. For example, "Bar of Counts"
                // becomes "bar of counts" and yields the key "barOfCounts". Names not in the map
                // get no localized text.
                if (BaseTemplateInternationalization.templates.get(name.toLowerCase()) != null) {
                    // A key missing from the bundle drops localization for this template. Both
                    // lookups share this try, so a missing name key also skips the description.
                    try {
                        // The bundle is looked up for the JVM default locale, while the result is
                        // stored under the language of this factory's locale.
                        String localizeName = BaseTemplateInternationalization.getLocalizedMessage(BaseTemplateInternationalization.templates.get(name.toLowerCase()));
                        if (localizeName != null) {
                            templateImpl.getLocalizedName().add(localizeName, locale.getLanguage());
                        }
                        // A description ending in "Desc" is treated as a bundle key in its own
                        // right. Any other description is plain text and is left as it is.
                        if (description.endsWith("Desc")) {
                            String localizeDesc = BaseTemplateInternationalization.getLocalizedMessage(description);
                            if (localizeDesc != null) {
                                templateImpl.getLocalizedDescription().add(localizeDesc, locale.getLanguage());
                            }
                        }
                    } catch (MissingResourceException e) {
                        //  ignore
                    }
                }
            }
         }
        return templateImpl;
    }

}
