package com.qualara.vis.graphboard.template.util;

import com.qualara.vis.action.ActionHelper;
import com.qualara.vis.action.stylesheet.StyleSheetAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationSpecificationException;
import com.qualara.vis.graphboard.styleSheet.StyleSheetExtractor;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.ExtensionSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.Specifications;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorComponentAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ImageAestheticSpecification;
import com.qualara.vis.specification.aesthetic.LabelingSpecification;
import com.qualara.vis.specification.aesthetic.ShapeAestheticSpecification;
import com.qualara.vis.specification.aesthetic.SizeAestheticSpecification;
import com.qualara.vis.specification.aesthetic.StyleAestheticSpecification;
import com.qualara.vis.specification.aesthetic.TransparencyAestheticSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.MultipleResponseVariableSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.AreaSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.element.PolygonSpecification;
import com.qualara.vis.specification.element.SchemaSpecification;
import com.qualara.vis.specification.interaction.AnimationSpecification;
import com.qualara.vis.specification.statistic.DistributionStatisticSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.support.xml.Language;
import com.qualara.vis.support.xml.LocalizedString;
import com.qualara.vis.template.Template;
import com.qualara.vis.template.TemplateFactory;
import com.qualara.vis.template.TemplateVariable;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.XmlSerialization;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Methods that aid in extracting templates from Visualizations
 */
public class TemplateExtractorHelper {

    private static final ImportStatus FAILED = new ImportStatus(null, null, false);

    //@formatter:off
    private static SummaryType[] standardDimensionAddingStats = new SummaryType[]{
        SummaryType.COUNT,
        SummaryType.PERCENT_COUNT,
        SummaryType.CUMULATIVE_COUNT,
        SummaryType.CUMULATIVE_PERCENT_COUNT
    };

    private static SummaryType[] standardAggregatingStats = new SummaryType[]{
        SummaryType.SUM,
        SummaryType.MEAN,
        SummaryType.CUMULATIVE_SUM,
        SummaryType.MIN,
        SummaryType.MAX,
        SummaryType.MODE,
        SummaryType.RANGE,
        SummaryType.PERCENT,
        SummaryType.CUMULATIVE_PERCENT,
    };
    //@formatter:on

    /**
     * Takes a template XML file and a template directory file.  A name
     * is requested for the template if the template's current name
     * conflicts with an existing in the directory or the standard sets.
     * If a name is not provided, the template will not be imported.
     *
     * @param inputTemplate The template file to copy into the template
     *                      directory
     * @param templateDirFile The current template directory.
     * @return  An ImportStatus object that provides the following information about the
     *          import:
     *          <ul>
     *              <li>whether or not the template was actually copied
     *              into the directory (i.e., whether a template was imported)</li>
     *              <li>the template's name prior to the import (this allows the client
     *              code to show a dialog indicating what the template's original
     *              name was).</li>
     *              <li>the template's new name if the user provided one because of a
     *              name conflict, otherwise null.</li>
     *          </ul>
     *          In the case where inputTemplate is null, or the templateDirFile is null, the
     *          ImportStatus.getName() will return null and and the ImportStatus.isSaved() will return
     *          false.
     * @throws VisualizationException If there is a problem saving the template.
     * @throws IOException If there is a problem saving the template.
     */
    public static ImportStatus importTemplate(File inputTemplate, File templateDirFile)
        throws VisualizationException, IOException {

        // Null arguments return the shared FAILED status: no name and not saved.
        if (inputTemplate == null || templateDirFile == null) {
            return FAILED;
        }

        //Read in the template and extract the name
        Template template = TemplateFactory.readTemplate(new FileInputStream(inputTemplate));

        String templateName = template.getName();
        // A template without a name cannot be checked for conflicts, so it is rejected with a
        // warning instead of being copied.
        if (templateName ==  null) {
            String message = "template in " + inputTemplate.getAbsolutePath() +
                             " has no name. A name is required.";
            Log.warning(message);
            return FAILED;
        }
        String newName = null;

        //if the name conflicts with an existing template, then ask the user for a new name.
        TemplateFactory localDirFactory = TemplateFactory.getLocalDirectoryInstance(templateDirFile);

        Template existingTemplate = localDirFactory.getTemplate(templateName);
        TemplateFactory standardFactory = TemplateFactory.getStandardInstance();
        Template standardTemplate = standardFactory.getTemplate(templateName);
        ImportStatus importStatus;
        // A name is free only when neither the local directory nor the standard set has a template
        // with it; only then is the file copied byte for byte.
        if (existingTemplate == null && standardTemplate == null) {
            saveTemplate(inputTemplate, templateDirFile);
            importStatus = new ImportStatus(templateName, null, true);
        }
        else {

            // Every name is trimmed so names that differ only in surrounding whitespace still
            // count as conflicts in the dialog.
            List<String> vetoedStringsNames = new ArrayList<String>();
            //Add local template names
            Template[] localTemplates= localDirFactory.getTemplates();
            for (Template t : localTemplates) {
                vetoedStringsNames.add(t.getName().trim());
            }

            //Add standard names
            Template[] standardTemplates= standardFactory.getTemplates();
            for (Template t : standardTemplates) {
                vetoedStringsNames.add(t.getName().trim());
            }

            //ask user to change the name.
            boolean userWantsToChangeNames = true;
            boolean nameIsAllowed = false;
            NameConflictDialog nd = new NameConflictDialog(null, vetoedStringsNames, templateName);
            // The dialog is shown again until the user either cancels or enters a name not in the
            // vetoed list; after each pass the text field is marked red for the next showing.
            while ( userWantsToChangeNames && !nameIsAllowed) {
                nd.setVisible(true);
                userWantsToChangeNames = nd.isWanted();
                nameIsAllowed = nd.isAllowedName();
                nd.setRedBorderOnTextfield();
            }

            if (userWantsToChangeNames) {
                newName = nd.getReplacementName();
                importStatus = new ImportStatus(templateName, newName, true);
                // The status is built before saving, so if the save throws, no status is returned
                // and the exception propagates.
                saveTemplateAndReplaceName(inputTemplate, newName, templateDirFile);
            }
            else {
                importStatus = FAILED;
            }
            // The dialog is disposed on both the accepted and the cancelled path, but not if
            // saving throws.
            nd.dispose();

        }
        return importStatus;
    }



    private static void saveTemplateAndReplaceName(File inputTemplate, String replacementName, File templateDirFile)
        throws IOException, VisualizationException {

        //Create a document and replace the name in the template element.
        InputStream inputStream = new FileInputStream(inputTemplate);
        XmlSerialization xmlSerialization = new XmlSerialization();
        Document document = xmlSerialization.parse(inputStream);
        inputStream.close();

        // Only the first template element in the document is renamed; a file without one gives
        // null here and replaceName fails.
        Element templateElement = (Element) document.getElementsByTagName("template").item(0);
        replaceName(templateElement, replacementName, document);


        //write the template to disk
        FileOutputStream fos = new FileOutputStream(getFileForWriting(inputTemplate.getName(), templateDirFile));
        OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
        xmlSerialization.write(document, osw);
        osw.close();
    }


    /**
     * Removes the name attribute from the specified template element and adds, replaces, or updates
     * any <name> elements as necessary.  If there exists a name element without a language, it is
     * replaced with replacementName.  If there is not a name element without a language one is added.
     * If there is an existing name element with the current language, it is updated
     * to replacement name.  If no such <name> element exists, one is added with language equal
     * to the current language at the end of the templateElement.  A new name element without a
     * language is placed before the first existing name element that has a language (or, if there
     * is none, added at the end of the templateElement).
     *
     * @param templateElement The XML element named "template" returned by parsing a XML viztemplate file.
     * @param replacementName The new name of the template
     * @param document The Document in which the templateElement lives.
     */
    public static void replaceName(Element templateElement, String replacementName, Document document) {

        //Remove the name="..." attribute.
        templateElement.removeAttribute("name");

        //Get the name elements and the first non null element.
        NodeList nameNodes = templateElement.getElementsByTagName("name");
        int length = nameNodes.getLength();
        Element nullElement = null;
        Element currentLanguageElement = null;
        String currentLanguageString = Language.getLanguage(Locale.getDefault()).getXmlLang();


        boolean managed = false;
        for (int i = 0; i < length; ++i) {
            Element current = (Element) nameNodes.item(i);
            // getElementsByTagName searches all descendants, so only direct children of the
            // template element are treated as template names.
            if ( current.getParentNode() == templateElement) {
                // Every name child without xml:lang gets the new text, not only the first one.
                if (current.getAttributes().getNamedItem("xml:lang") == null) {
                    current.setTextContent(replacementName);
                    managed = true;
                }
                else {
                    // Despite its name, nullElement holds the first name child that has a
                    // language; a new language-free name is inserted before it so it comes ahead
                    // of localized names.
                    if (nullElement == null) {
                     //save the first instance of an element with an xml:lang
                        nullElement = current;
                    }
                    if (currentLanguageString.equals(current.getAttribute("xml:lang"))) {
                        currentLanguageElement = current;
                    }
                }
            }

        }
        if (!managed) {
            Element replacement = document.createElement("name");
            replacement.setTextContent(replacementName);
            if ( nullElement == null) {
                templateElement.appendChild(replacement);
            }
            else {
                templateElement.insertBefore(replacement, nullElement);
            }
        }
        // A current-language name is appended only when none exists; either way it ends up holding
        // the replacement name, so a template always gets both forms.
        if (currentLanguageElement == null) {
            currentLanguageElement = document.createElement("name");
            currentLanguageElement.setAttribute("xml:lang", currentLanguageString);
            templateElement.appendChild(currentLanguageElement);
        }

        currentLanguageElement.setTextContent(replacementName);
    }

    private static void saveTemplate(File inputTemplate, File templateDirFile)
        throws IOException {

        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        // The copy failure is held until both streams are closed and then rethrown; close failures
        // themselves are ignored by closeStream.
        IOException failureMode = null;
        try {
            File outputTemplate = getFileForWriting(inputTemplate.getName(), templateDirFile);
            fileInputStream = new FileInputStream(inputTemplate);
            fileOutputStream = new FileOutputStream(outputTemplate);
            // Copies in 4096-byte chunks and writes only the bytes read, so a short final chunk is
            // not padded.
            byte[] buffer = new byte[4096];
            int length;
            while ( (length = fileInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, length);
            }
        }
        catch( IOException e) {
           failureMode = e;
        }
        finally {
            closeStream(fileInputStream);
            closeStream(fileOutputStream);
        }
        if (failureMode != null) {
            throw failureMode;
        }
    }



    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            }
            catch (IOException e) {
                //Ignore
            }
        }
    }


    /**
     * Finds a file in a given parent file with a desired name.  If such a file exists a file
     * is found with a unique name it is returned.  If such a file does not exist, that file
     * is returned.
     * @param desiredName The name of the desired file
     * @param templateDir The file that should contain the desired file
     * @return A File that can be written into the templateDir file with the desired name (if a
     *  file already exists with that name a variant of that name will be returned.
     */
    private static File getFileForWriting(String desiredName, File templateDir) {
        File returnFile = new File(templateDir, desiredName);

        if (returnFile.exists() ) {
            // Assumes the name ends in ".viztemplate"; the suffix is cut off before a number is
            // added, so "Bar Chart.viztemplate" becomes "Bar Chart2.viztemplate". A shorter name
            // makes substring throw.
            returnFile = findUnusedFile(desiredName.substring(0, desiredName.length()-".viztemplate".length()),
                                                templateDir, 2);
        }
        return returnFile;
    }

    /**
     * Find an unused file name in a template file
     * @param basename - The base name (i.e., desired name without .viztemplate)
     * @param templateDir - The templateDir File
     * @param counter - A counter used to the generate file names
     * @return The first unused name with a number.  For example, if basename ends up
     * being "Bar Chart", then this method will create a File named  "Bar Chart2.viztemplate"
     * If such a file exists it will pick "Bar Chart3.viztemplate" and so on. If "Bar Chart9"
     * exists then it will return "Bar Chart10".
     */
    private static File findUnusedFile(String basename, File templateDir, int counter) {

        // Recurses once per taken number, starting at 2, so the recursion depth grows with the
        // number of existing variants.
        File sweep = new File(templateDir,  basename + counter + ".viztemplate");
        if (sweep.exists()) {
            sweep = findUnusedFile(basename, templateDir, counter+1);
        }
        return sweep;

    }


    public static String extractTemplate(VisualizationSpecification visSpec, InfoProvider provider)
                    throws VisualizationException, IOException {

        // clone the spec because we're going to modify it heavily
        VisualizationSpecification spec = visSpec.clone();

        // Animations are dropped before variables are pruned, so variables used only by an
        // animation are pruned as well.
        Specification[] animations = spec.findDescendantsOfType(AnimationSpecification.class);
        for (int i = 0; i < animations.length; i++) {
            // animations are not kept in the template
            spec.remove(animations[i]);
        }


        // prune every single variable that isn't actually used in an aesthetic,
        // title/fn, axis, etc.
        ActionHelper.stripUselessVariables(spec);

        // make a list of aesthetics that the user can select to be on/off in
        // the template
        ElementSpecification[] elements = spec.findTrueDescendantsOfType(ElementSpecification.class);

        // Both lists are computed before styles are stripped, so a StyleAestheticSpecification
        // still counts and disables every aesthetic.
        String allowableAesthetics = makeAllowableAesthetics(elements);

        String allowableSummaries = makeAllowableSummaries(elements);

        // determine if any of the element specs scoop up values into a single value per category value
        boolean aggregates = false;
        for (ElementSpecification element : elements) {
            if (ActionHelper.aggregatesValues(element)) {
                aggregates = true;
                break;
            }
        }

        // strip out any aesthetics that are associated with styles
        // (but don't strip the aesthetic entirely; we want to still know
        // what elements use styles)
        StyleSheetExtractor.stripStylesLeavingStyleAesthetics(spec);

        // add any additional styles that are applied to the visualization
        // as an action
        String styleSheetToApply = provider.getStyleSheet();
        if (styleSheetToApply != null) {
            StyleSheetAction action = new StyleSheetAction(styleSheetToApply);
            action.modify(spec);
        }

        return getContents(spec, provider, aggregates, allowableSummaries, allowableAesthetics);

    }

    private static String getContents(VisualizationSpecification spec, InfoProvider provider
                                      , boolean aggregates, String allowableSummaries
                                      , String allowableAesthetics)
    throws VisualizationSpecificationException, IOException {

        // set the ivs's to their standard form
        ActionHelper.setIDsToStandardForm(spec);

        // get all the template variables
        List<TemplateVariable> templateVariables = new LinkedList<TemplateVariable>();
        VariableSpecification[] varSpecs = spec.getVariableSpecifications();
        for (VariableSpecification varSpec : varSpecs) {
            if (varSpec instanceof SourceVariableSpecification) {
                SourceVariableSpecification svs = (SourceVariableSpecification) varSpec;
                TemplateVariable tv = provider.getTemplateVariable(svs.getId());
                if (tv != null) {
                    // Source variables that the provider maps to a template variable are renamed
                    // to the template variable's name; unmapped ones keep their standard-form ID
                    // and add no variable element.
                    ActionHelper.setVariableID(varSpec, tv.getName());
                    templateVariables.add(tv);
                }
            }
        }

        // make the XML from everything we have assembled
        XmlSerialization xmlSerialization = new XmlSerialization();
        Document document = xmlSerialization.makeDocument();

        spec.makeInDocument(document);
        Element visEl = (Element) document.getFirstChild();
        removeExtensionParts(visEl);
        // The extension is built after the spec's own extension parts are stripped, so the new
        // template extension survives; makeExtension inserts it as the first child, which is why
        // removeDataParts runs afterwards on the same live list.
        makeExtension(document, provider, templateVariables, aggregates, allowableSummaries, allowableAesthetics);
        // Data and source variable elements are dropped last, after the template variables have
        // been collected from the spec, so the exported template carries no data binding.
        removeDataParts(visEl);

        ByteArrayOutputStream bas = new ByteArrayOutputStream();

        OutputStreamWriter osw = new OutputStreamWriter(bas, "UTF-8");
        xmlSerialization.write(document, osw);
        osw.close();
        bas.close();
        return bas.toString("UTF-8");
    }


    private static void makeExtension(Document doc, InfoProvider provider, List<TemplateVariable> tVars,
                                      boolean aggregates, String allowableSummaries,
                                      String allowableAesthetics) {
        // insert the extension as the first child of the vis element
        Element visEl = (Element) doc.getFirstChild();
        Element extEl = doc.createElement("extension");
        Element tempEl = doc.createElement("template");
        // The extension goes before the first child so it precedes every other part of the vis
        // element in the output; on an empty vis element insertBefore with a null reference
        // appends it.
        visEl.insertBefore(extEl, visEl.getFirstChild());
        extEl.appendChild(tempEl);

        tempEl.setAttribute("aggregates", Boolean.toString(aggregates));
        if (allowableSummaries != null) {
            tempEl.setAttribute("summary", allowableSummaries);
        }
        tempEl.setAttribute("version", "1");

        // copy the namespace attributes of the vis element
        String xsi = visEl.getAttribute("xmlns:xsi");
        String sl = visEl.getAttribute("xsi:schemaLocation");
        String x = visEl.getAttribute("xmlns");
        if (xsi != null) {
            tempEl.setAttribute("inst", xsi);
        }
        if (sl != null) {
            tempEl.setAttribute("location", sl);
        }
        if (x != null) {
            tempEl.setAttribute("url", x);
        }

        // add name and description
        provider.getName().addXmlDocumentElements(doc, tempEl, "name");
        provider.getDescription().addXmlDocumentElements(doc, tempEl, "description");

        for (TemplateVariable tVar : tVars) {
            Element tVarEl = doc.createElement("variable");
            if (tVar.mayBeCategorical() && tVar.mayBeContinuous()) {
                tVarEl.setAttribute("type", "either");
            } else if (tVar.mayBeContinuous()) {
                tVarEl.setAttribute("type", "continuous");
            } else {
                tVarEl.setAttribute("type", "categorical");
            }

            tVar.getLocalizedName().addXmlDocumentElements(doc, tVarEl, "name");
            tVar.getDescription().addXmlDocumentElements(doc, tVarEl, "description");

            tempEl.appendChild(tVarEl);
        }

        if (allowableAesthetics != null) {
            Element aestheticsEl = doc.createElement("aesthetics");
            aestheticsEl.setTextContent(allowableAesthetics);
            tempEl.appendChild(aestheticsEl);
        }

        Element imageElement = doc.createElement("image");
        String img = provider.getImageString();
        imageElement.setTextContent(img);
        tempEl.appendChild(imageElement);

        // remove the namespace attributes from the viz element
        visEl.removeAttribute("xmlns:xsi");
        visEl.removeAttribute("xsi:schemaLocation");
        visEl.removeAttribute("xmlns");
    }


    private static void removeExtensionParts(Element visEl)
            throws VisualizationSpecificationException {

        // the child node list is live, so step back after each removal
        NodeList nodes = visEl.getChildNodes();
        // Every child of the vis element is materialised as a specification just to test its type,
        // so an unrecognised tag surfaces here as a VisualizationSpecificationException and aborts
        // the whole extraction.
        for (int i = 0; i < nodes.getLength(); ++i) {
            Node n = nodes.item(i);
            if (!(n instanceof Element)) {
                continue;
            }
            Element el = (Element) n;
            AbstractSpecification spec = Specifications.getInstance().make(el.getTagName(), el);
            if (spec instanceof ExtensionSpecification) {
                // Removing a child shifts the live list left by one, so the index is stepped back;
                // without that the sibling that moves into slot i would be skipped.
                visEl.removeChild(el);
                --i;
            }
        }
    }

    private static void removeDataParts(Element visEl)
            throws VisualizationSpecificationException {

        // the child node list is live, so step back after each removal
        NodeList nodes = visEl.getChildNodes();
        for (int i = 0; i < nodes.getLength(); ++i) {
            Node n = nodes.item(i);
            if (!(n instanceof Element)) {
                continue;
            }
            Element el = (Element) n;
            AbstractSpecification spec = Specifications.getInstance().make(el.getTagName(), el);
            if (spec instanceof SourceVariableSpecification || spec instanceof DataSpecification) {
                visEl.removeChild(el);
                --i;
            }
        }
    }




    private static String makeAllowableAesthetics(ElementSpecification[] elements) {

        boolean allowColor = true;
        boolean allowShape = true;
        boolean allowSize = true;
        boolean allowLabel = true;
        boolean allowTransparency = true;

        for (ElementSpecification element : elements) {
            // Shape is offered only when every element is a point; one non-point element turns it
            // off for the whole template.
            if (!(element instanceof PointSpecification)) {
                allowShape = false;
            }
            if (element instanceof AreaSpecification) {
                allowSize = false;
            }
            if (element instanceof PolygonSpecification) {
                allowSize = false;
            }

            for (AestheticSpecification aesthetic : element.getAestheticSpecifications()) {
                if (aesthetic instanceof LabelingSpecification) {
                    allowLabel = false;
                }
                if (aesthetic instanceof ColorAestheticSpecification) {
                    allowColor = false;
                }
                if (aesthetic instanceof ColorComponentAestheticSpecification) {
                    allowColor = false;
                    allowTransparency = false;
                }
                if (aesthetic instanceof SizeAestheticSpecification) {
                    allowSize = false;
                }
                if (aesthetic instanceof ShapeAestheticSpecification) {
                    allowShape = false;
                }
                if (aesthetic instanceof ImageAestheticSpecification) {
                    allowColor = false;
                    allowTransparency = false;
                }
                if (aesthetic instanceof TransparencyAestheticSpecification) {
                    allowTransparency = false;
                }
                // A style aesthetic fixes the look of the element, so no aesthetic is offered at
                // all.
                if (aesthetic instanceof StyleAestheticSpecification) {
                    allowColor = false;
                    allowLabel = false;
                    allowSize = false;
                    allowShape = false;
                    allowTransparency = false;
                }
            }
        }

        String allowableAesthetics = "";
        if (allowColor) {
            allowableAesthetics += "Color;";
        }
        if (allowTransparency) {
            allowableAesthetics += "Transparency;";
        }
        if (allowShape) {
            allowableAesthetics += "Shape;";
        }
        if (allowSize ) {
            allowableAesthetics += "Size;";
        }
        if (allowLabel) {
            allowableAesthetics += "Label;";
        }
        // For example, when only color and size are allowed the string is "Color;Size"; when
        // nothing is allowed null is returned and no aesthetics element is written.
        if (allowableAesthetics.length() > 0) {
            //remove trailing ;
            allowableAesthetics = allowableAesthetics.substring(0, allowableAesthetics.length()-1);
        }
        else {
            allowableAesthetics = null;
        }
        return allowableAesthetics;
    }



    private static String makeAllowableSummaries(ElementSpecification[] elements) {
        List<SummaryType> trueStatistics = new ArrayList<SummaryType>();
        List<SummaryType> aggregatingStatistics = new ArrayList<SummaryType>();

        for (ElementSpecification element : elements) {
            // Schema elements and distribution statistics make the summary choice unsupported, so
            // the method returns null at once without looking at other elements.
            if (element instanceof SchemaSpecification) {
                return null;
            }
            for (StatisticSpecification spec : element.getStatistics()) {
                if (spec instanceof SummaryStatisticSpecification) {
                    SummaryStatisticSpecification summarySpec = (SummaryStatisticSpecification) spec;
                    SummaryType method = summarySpec.getMethod();

                    if (method.addsDimension()) {
                        addDimensionIfNotInList(trueStatistics, method);
                    } else {
                        addDimensionIfNotInList(aggregatingStatistics, method);
                    }
                }
                else if (spec instanceof DistributionStatisticSpecification) {
                    return null;
                }
            }
        }

        int numDimensions = trueStatistics.size();
        // A summary list is offered only when exactly one distinct summary type is used across all
        // elements; none or several give null.
        if (numDimensions + aggregatingStatistics.size() != 1) {
            return  null;
        }

        if (numDimensions == 1) {
            return getSummaryString( trueStatistics.get(0), standardDimensionAddingStats);
        }
        return getSummaryString(aggregatingStatistics.get(0), standardAggregatingStats);
    }

    private static String getSummaryString(SummaryType specifiedStatistic, SummaryType[] columnOfStandardTypes) {
        StringBuffer buffer = new StringBuffer();
        // A non-standard statistic is listed first, ahead of the standard column; for example a
        // single MEDIAN aggregating stat gives "MEDIAN; SUM; MEAN; ..." ending in
        // CUMULATIVE_PERCENT with no trailing separator.
        if (!isInList(specifiedStatistic, columnOfStandardTypes)) {
            buffer.append(specifiedStatistic.toString()).append( "; ");
        }
        // Assumes the column is non-empty; the last entry is appended without "; ".
        for( int i=0; i < columnOfStandardTypes.length-1; ++i) {
            buffer.append( columnOfStandardTypes[i].toString()).append("; ");
        }
        buffer.append(columnOfStandardTypes[columnOfStandardTypes.length-1]);
        return buffer.toString();
    }


    private static boolean isInList ( SummaryType input, SummaryType[] list) {
        for(SummaryType type : list) {
            if (type == input) {
                return true;
            }
        }
        return false;
    }


    private static void addDimensionIfNotInList(List<SummaryType> list, SummaryType type) {
        if (!list.contains(type)) {
            list.add(type);
        }
    }

    public static List<VariableSpecification> getOrderedVariablesForTemplate(VisualizationSpecification spec) {
        List<VariableSpecification> vars = removeLabelColumnVariables(spec.getVariableSpecifications());
        vars = orderVariablesInList( vars, spec);
        // Each variable is removed and added again in list order, so the specification's own
        // variable order follows the returned list.
        orderVarsInVisualizationSpecification(vars, spec);
        return vars;
    }


    private static void orderVarsInVisualizationSpecification(List<VariableSpecification> orderedVarsList , VisualizationSpecification visSpec) {
        // first remove them so we can change the order
        for (VariableSpecification addMe : orderedVarsList) {
            visSpec.remove(addMe);
            visSpec.addVariable(addMe);
        }

    }


    private static List<VariableSpecification>  orderVariablesInList( List<VariableSpecification> vars, VisualizationSpecification spec) {
        List<VariableSpecification>  newOrder = new LinkedList<VariableSpecification>();

        // add the iv's based on the order that they're used in elements
        GraphSpecification[] grsList =
            spec.findDescendantsOfType(GraphSpecification.class);

        int numGraphs = grsList.length;

        for (int i = 0; i < numGraphs; ++i) {
            GraphSpecification currGrs = grsList[i];
            for (ElementSpecification elSpec : currGrs.getElementSpecifications()) {

                // addIfNotInOrderedList takes each x, y or z variable out of vars as it is placed,
                // so a variable used twice keeps its first position and vars ends up holding only
                // the unused ones.
                addIfNotInOrderedList( vars, newOrder, elSpec.getX());
                addIfNotInOrderedList( vars, newOrder, elSpec.getY());
                addIfNotInOrderedList( vars, newOrder, elSpec.getZ());
            }
        }

        // then add any remaining iv's that haven't been mentioned so far
        newOrder.addAll( vars);//this list has been reduced to remaining ones
        return newOrder;
    }



    private static List<VariableSpecification> removeLabelColumnVariables (VariableSpecification[] original) {
        //Take out all label column variables.
        List<VariableSpecification> labelColumnVariables = new ArrayList<VariableSpecification>();
        for (VariableSpecification current : original) {
            // A variable that serves as another's label column is dropped, so only the variables
            // it labels remain.
            if (current.getLabelVariable() != null) {
                labelColumnVariables.add(current.getLabelVariable());
            }
        }
        List<VariableSpecification> remaining = new ArrayList<VariableSpecification>();
        for (VariableSpecification current : original) {
            if (!labelColumnVariables.contains( current)) {
                remaining.add(current);
            }
        }
        return remaining;
    }

    private static void addIfNotInOrderedList (List<VariableSpecification> vars, List<VariableSpecification>  newOrder, VariableSpecification varSpec) {
         if (vars.contains(varSpec)) {
             newOrder.add(varSpec);
             vars.remove(varSpec);
         }
     }

    /**
     * Replace any multiple response variables in the visualization being exported as a container with a categorical variable
     * @param visualizationSpecification visualization to examine
     */
    public static void replaceMrVariableWithCategoricalVariable(VisualizationSpecification visualizationSpecification) {
        VariableSpecification[] vars = visualizationSpecification.getVariableSpecifications();

        // make sure all MR variables are made into categorical
        for (VariableSpecification v : vars) {
            if (v instanceof MultipleResponseVariableSpecification) {
                replaceMrVariableInVisualizationSpecification((MultipleResponseVariableSpecification)v, visualizationSpecification);
            }
        }
    }

    private static void replaceMrVariableInVisualizationSpecification(MultipleResponseVariableSpecification mrvs, VisualizationSpecification vis) {
        // The new categorical variable takes its source from the first component variable, so an
        // MR variable with no components fails here.
        SourceVariableSpecification[] componentSvs = ActionHelper.findComponentVariableSpecifications(vis, mrvs);
        SourceVariableSpecification categorical = new SourceVariableSpecification(componentSvs[0].getSourceName(),
                                                                                  componentSvs[0].getSource(), true);
        categorical.setLabel(ActionHelper.getLabel(mrvs));
        // The replacement keeps the MR variable's ID, so references by ID still resolve;
        // references by object are switched below.
        SpecificationConverter.setId(categorical, mrvs.getId());
        vis.addVariable(categorical);
        vis.remove(mrvs);
        GraphSpecification[] grsList
                = vis.findDescendantsOfType(GraphSpecification.class);

        int numGraphs = grsList.length;
        for (int i = 0; i < numGraphs; ++i) {
            GraphSpecification currGrs = grsList[i];
            for (ElementSpecification elSpec : currGrs.getElementSpecifications()) {
                // Compared by identity: only positions holding this exact MR object are switched
                // to the new variable.
                if (elSpec.getX() == mrvs) {
                    elSpec.setX(categorical);
                }
                if (elSpec.getY() == mrvs) {
                    elSpec.setY(categorical);
                }
                if (elSpec.getZ() == mrvs) {
                    elSpec.setZ(categorical);
                }

                for (AestheticSpecification aes : elSpec.getAestheticSpecifications()) {
                    if (aes.getVariable() == mrvs) {
                        aes.setVariable(categorical);
                    }
                }
            }
        }
    }

    /**
     * Removes the characters \ / : &lt; &gt; ? ^ &amp; @ * from a file name.  If removeWhite is true,
     * whitespace characters are removed as well.
     * @param fileNameToClean  file name to clean
     * @param removeWhite whether whitespace is removed too
     * @return cleaned file name
     */
    public static String cleanFileName( String fileNameToClean, boolean removeWhite) {
        // The backslash is doubled twice, once for Java and once for the regex, so the class
        // removes a single literal backslash.
        return fileNameToClean.replaceAll(removeWhite ? "[\\\\/:\\s<>?^&@*]" : "[\\\\/:<>?^&@*]", "");
    }


    /**
     * Takes a file name and formats it so it can be used as Template ID:
     *   - White space is removed and the following letter is capitalized.
     *   - Path separators are removed and the following letter is capitalized.
     * @param fileName The file name (without the .viztemplate extension) to be formatted.
     * @return A formatted String
     */
    public static String getFormattedFileName(String fileName) {
        char separator = System.getProperty("file.separator").charAt(0);
        StringBuilder sb = new StringBuilder();
        boolean capitalize = false;
        for (int i = 0; i < fileName.length(); i++){
            char c = fileName.charAt(i);
            // Separators and space characters are dropped and the next kept character is
            // capitalised; for example "bar chart/x" becomes "barChartX". Characters already in
            // upper case stay as they are, and a leading space only capitalises the first letter.
            if (c == separator || Character.isSpaceChar(c) ){
                capitalize = true;
            }
            else {
                if (capitalize) {
                    sb.append(Character.toUpperCase(c));
                }
                else {
                    sb.append(c);
                }
                capitalize = false;
            }

        }
        return sb.toString();
    }


    /**
     * Classes that implement this interface provide information and settings
     * needed to export a viz as a template
     */
    public interface InfoProvider {
        /**
         * Get the template variable for a variable id
         * @param varId variable id to use
         * @return the template variable instance, or null if the variable is not a template variable
         */
        TemplateVariable getTemplateVariable(String varId);

        /**
         * Get the style sheet (as a string) to apply to the template
         * @return stylesheet as String, or null if none is applied
         */
        String getStyleSheet();

        /**
         * Get the image to show up in the template thumbnail
         * @return the image as a String
         */
        String getImageString();

        /**
         * Get the name of the template
         * @return localized name
         */
        LocalizedString getName();

        /**
         * Get the description of this template
         * @return localized description
         */
        LocalizedString getDescription();
    }

    /**
     * Result of importTemplate: name is the template's name before import, replaceName is set only
     * when the user chose a new name, and saved tells whether a file was written.
     */
    public static class ImportStatus {

        private String name;

        private String replaceName;

        private boolean saved;

        private ImportStatus(String name, String replaceName, boolean saved) {
            this.name = name;
            this.replaceName = replaceName;
            this.saved = saved;
        }

        public String getName() {
            return name;
        }

        public String getReplaceName() {
            return replaceName;
        }

        public boolean isSaved() {
            return saved;
        }

        /**
         * Whether or not a new name was given to the template when importing it
         * @return a flag
         */
        public boolean isNameReplaced() {
            return replaceName != null;
        }
    }


}
