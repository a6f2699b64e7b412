/*
 * Builds a chart template as an XML DOM document from a visualization specification and a
 * TemplateInfo. Each instance creates a fixed, ordered list of bundle savers. buildDOM makes a new
 * document with a "template" root, runs every saver over it in list order, then moves the root's
 * setStyle, setStyleCycle and setScatterplotBinning children to the end. setAvailableTemplate
 * walks the same savers to set their availability status, then gives info the reference-lines
 * saver. Each saver's failure is caught and reported through CETracer, and the loop moves on to
 * the next saver.
 */
package com.qualara.charteditor.template;

import com.qualara.charteditor.MyEditor;
import com.qualara.charteditor.template.savetemplate.SaveAxesCategoryAxisTitle;
import com.qualara.charteditor.template.savetemplate.SaveAxesCategoryCollapse;
import com.qualara.charteditor.template.savetemplate.SaveAxesCategoryExclusion;
import com.qualara.charteditor.template.savetemplate.SaveAxesCategoryGrids;
import com.qualara.charteditor.template.savetemplate.SaveAxesCategoryLocation;
import com.qualara.charteditor.template.savetemplate.SaveAxesCategoryMargin;
import com.qualara.charteditor.template.savetemplate.SaveAxesCategoryTickDisplay;
import com.qualara.charteditor.template.savetemplate.SaveAxesCategoryTickLabel;
import com.qualara.charteditor.template.savetemplate.SaveAxesDerivedAxisTitle;
import com.qualara.charteditor.template.savetemplate.SaveAxesDerivedDisplay;
import com.qualara.charteditor.template.savetemplate.SaveAxesDerivedGridMajor;
import com.qualara.charteditor.template.savetemplate.SaveAxesDerivedGridMinor;
import com.qualara.charteditor.template.savetemplate.SaveAxesDerivedTickLabelDisplay;
import com.qualara.charteditor.template.savetemplate.SaveAxesDerivedTickLabelFormat;
import com.qualara.charteditor.template.savetemplate.SaveAxesDerivedTickMajor;
import com.qualara.charteditor.template.savetemplate.SaveAxesDerivedTickMinor;
import com.qualara.charteditor.template.savetemplate.SaveAxesScaleAxisTitle;
import com.qualara.charteditor.template.savetemplate.SaveAxesScaleGridMajor;
import com.qualara.charteditor.template.savetemplate.SaveAxesScaleGridMinor;
import com.qualara.charteditor.template.savetemplate.SaveAxesScaleIntervals;
import com.qualara.charteditor.template.savetemplate.SaveAxesScaleLocation;
import com.qualara.charteditor.template.savetemplate.SaveAxesScaleMargins;
import com.qualara.charteditor.template.savetemplate.SaveAxesScaleOrientation;
import com.qualara.charteditor.template.savetemplate.SaveAxesScaleOrigin;
import com.qualara.charteditor.template.savetemplate.SaveAxesScaleRange;
import com.qualara.charteditor.template.savetemplate.SaveAxesScaleTickFormat;
import com.qualara.charteditor.template.savetemplate.SaveAxesScaleTickLabelDisplay;
import com.qualara.charteditor.template.savetemplate.SaveAxesScaleTickMajor;
import com.qualara.charteditor.template.savetemplate.SaveAxesScaleTickMinor;
import com.qualara.charteditor.template.savetemplate.SaveAxesScaleTo100;
import com.qualara.charteditor.template.savetemplate.SaveAxesScaleType;
import com.qualara.charteditor.template.savetemplate.SaveCategorySorting;
import com.qualara.charteditor.template.savetemplate.SaveChartsInDiagonal;
import com.qualara.charteditor.template.savetemplate.SaveErrorBarSetting;
import com.qualara.charteditor.template.savetemplate.SaveHistogramBinning;
import com.qualara.charteditor.template.savetemplate.SaveLayoutChartSize;
import com.qualara.charteditor.template.savetemplate.SaveLayoutSizeLocation;
import com.qualara.charteditor.template.savetemplate.SaveLegendsOrder;
import com.qualara.charteditor.template.savetemplate.SaveLegendsShowHide;
import com.qualara.charteditor.template.savetemplate.SaveOptionalFitLines;
import com.qualara.charteditor.template.savetemplate.SaveOptionalInterpolationLines;
import com.qualara.charteditor.template.savetemplate.SaveOptionalNormalCurves;
import com.qualara.charteditor.template.savetemplate.SaveOptionalProjectionLines;
import com.qualara.charteditor.template.savetemplate.SaveOptionalReferenceLines;
import com.qualara.charteditor.template.savetemplate.SavePanelMirroring;
import com.qualara.charteditor.template.savetemplate.SavePanelSpacing;
import com.qualara.charteditor.template.savetemplate.SavePanelWrapping;
import com.qualara.charteditor.template.savetemplate.SaveScatterplotPointBinning;
import com.qualara.charteditor.template.savetemplate.SaveStyleDataBarWidth;
import com.qualara.charteditor.template.savetemplate.SaveStyleDataBoxplot;
import com.qualara.charteditor.template.savetemplate.SaveStyleDataDepth;
import com.qualara.charteditor.template.savetemplate.SaveStyleDataPieExploded;
import com.qualara.charteditor.template.savetemplate.SaveStyleDataPiePosition;
import com.qualara.charteditor.template.savetemplate.SaveStyleDataRotation;
import com.qualara.charteditor.template.savetemplate.SaveStylesDataGroup;
import com.qualara.charteditor.template.savetemplate.SaveStylesDataMarker;
import com.qualara.charteditor.template.savetemplate.SaveStylesDataSimple;
import com.qualara.charteditor.template.savetemplate.SaveStylesDataSpikes;
import com.qualara.charteditor.template.savetemplate.SaveStylesNonDataBackplane;
import com.qualara.charteditor.template.savetemplate.SaveStylesNonDataFill;
import com.qualara.charteditor.template.savetemplate.SaveStylesNonDataLine;
import com.qualara.charteditor.template.savetemplate.SaveStylesNonDataWireframe;
import com.qualara.charteditor.template.savetemplate.SaveStylesTextFormat;
import com.qualara.charteditor.template.savetemplate.SaveTextAnnotaions;
import com.qualara.charteditor.template.savetemplate.SaveTextBoxes;
import com.qualara.charteditor.template.savetemplate.SaveTextFootnotes;
import com.qualara.charteditor.template.savetemplate.SaveTextTitles;
import com.qualara.charteditor.template.savetemplate.SaveTextXAxisTitle;
import com.qualara.charteditor.template.savetemplate.SaveTextYAxisTitle;
import com.qualara.charteditor.template.savetemplate.SaveTextZAxisTitle;
import com.qualara.charteditor.template.savetemplate.SaveValueLabelColor;
import com.qualara.charteditor.template.savetemplate.SaveValueLabelContent;
import com.qualara.charteditor.template.savetemplate.SaveValueLabelDisplay;
import com.qualara.charteditor.template.savetemplate.SaveValueLabelFormat;
import com.qualara.charteditor.template.savetemplate.SaveValueLabelPosition;
import com.qualara.charteditor.template.savetemplate.SaveValueLabelStyle;
import com.qualara.charteditor.util.CETracer;
import com.qualara.vis.specification.VisualizationSpecification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds one DOM builder, the document from the latest buildDOM call and its own saver list;
 * buildDOM replaces fTemplateDoc on each call, and the document it returns is that same object.
 */
public class SaveTemplate implements TemplateConstants {

    /**
     * Created once in the constructor and reused by every buildDOM call to make empty documents;
     * it stays null if parser configuration fails, and buildDOM relies on it being set.
     */
    private DocumentBuilder fBuilder;

    /**
     * Replaced by a fresh document on each buildDOM call, so it only ever reflects the latest
     * build.
     */
    private Document fTemplateDoc;

    /**
     * Field initializers run before the constructor body, which is why the constructor can already
     * scan this list. Each instance gets its own saver objects because initBundleSaves creates new
     * ones on every call; entries are cast to IBundleSave when iterated.
     */
    private ArrayList mBundleSaves = initBundleSaves();

    /**
     * Points at the reference-lines saver inside mBundleSaves rather than a separate object, so
     * any state setAvailableTemplate sets on it is what info receives.
     */
    private SaveOptionalReferenceLines mReferenceLine;

    public SaveTemplate() {
        super();

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // On ParserConfigurationException the trace is reported with the debug flag and
        // construction continues with fBuilder left null.
        try {
            fBuilder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            CETracer.printStackTrace(e, MyEditor.debug);
        }

        // Takes the first SaveOptionalReferenceLines in the list and stops. initBundleSaves adds
        // exactly one, so this is that instance; without such an entry mReferenceLine would stay
        // null.
        for (Iterator i = mBundleSaves.iterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof SaveOptionalReferenceLines) {
                mReferenceLine = (SaveOptionalReferenceLines) obj;
                break;
            }
        }
    }

    /**
     * Returns a new raw list of fresh saver objects on each call, in the order build and
     * setAvailableTemplate visit them, so moving an entry changes the order savers run against the
     * document. Every entry must implement IBundleSave; otherwise the cast in the loops throws
     * ClassCastException, which is caught and reported for that entry alone.
     */
    public static ArrayList initBundleSaves() {
        ArrayList list = new ArrayList();
        //Size & Location
        list.add(new SaveLayoutChartSize());
        list.add(new SaveLayoutSizeLocation());
        //Titles & Footnotes
        list.add(new SaveTextTitles());
        list.add(new SaveTextFootnotes());
        list.add(new SaveTextBoxes());
        list.add(new SaveTextAnnotaions());
        //Scale axis
        list.add(new SaveAxesScaleLocation());
        list.add(new SaveAxesScaleOrientation());
        list.add(new SaveAxesScaleRange());
        list.add(new SaveAxesScaleOrigin());
        list.add(new SaveAxesScaleType());
        list.add(new SaveAxesScaleTo100());
        list.add(new SaveAxesScaleTickFormat());
        list.add(new SaveAxesScaleTickMajor());
        list.add(new SaveAxesScaleTickMinor());
        list.add(new SaveAxesScaleIntervals());
        list.add(new SaveAxesScaleGridMajor());
        list.add(new SaveAxesScaleGridMinor());
        list.add(new SaveAxesScaleAxisTitle());
        list.add(new SaveAxesScaleTickLabelDisplay());
        list.add(new SaveAxesScaleMargins());
        //Derived axis
        list.add(new SaveAxesDerivedAxisTitle());
        list.add(new SaveAxesDerivedTickLabelFormat());
        list.add(new SaveAxesDerivedTickMajor());
        list.add(new SaveAxesDerivedTickMinor());
        list.add(new SaveAxesDerivedDisplay());
        list.add(new SaveAxesDerivedGridMajor());
        list.add(new SaveAxesDerivedGridMinor());
        list.add(new SaveAxesDerivedTickLabelDisplay());
        //Categorical axis
        list.add(new SaveAxesCategoryLocation());
        list.add(new SaveCategorySorting());
        list.add(new SaveAxesCategoryCollapse());
        list.add(new SaveAxesCategoryExclusion());
        list.add(new SaveAxesCategoryTickDisplay());
        list.add(new SaveAxesCategoryAxisTitle());
        list.add(new SaveAxesCategoryTickLabel());
        list.add(new SaveAxesCategoryMargin());
        list.add(new SaveAxesCategoryGrids());
        //Value label
        list.add(new SaveValueLabelStyle());
        list.add(new SaveValueLabelColor());
        list.add(new SaveValueLabelDisplay());
        list.add(new SaveValueLabelPosition());
        list.add(new SaveValueLabelContent());
        list.add(new SaveValueLabelFormat());
        //Optional Element
        list.add(new SaveOptionalFitLines());
        list.add(new SaveOptionalInterpolationLines());
        list.add(new SaveOptionalNormalCurves());
        // The constructor finds this entry by type and keeps it in mReferenceLine; removing it
        // leaves that field null and info then receives null.
        list.add(new SaveOptionalReferenceLines());
        list.add(new SaveOptionalProjectionLines());
        list.add(new SaveErrorBarSetting());
        list.add(new SaveHistogramBinning());
        //Legends
        list.add(new SaveLegendsShowHide());
        list.add(new SaveLegendsOrder());
        //Panels
        list.add(new SavePanelWrapping());
        list.add(new SavePanelMirroring());
        list.add(new SavePanelSpacing());
        //Text
        list.add(new SaveTextXAxisTitle());
        list.add(new SaveTextYAxisTitle());
        list.add(new SaveTextZAxisTitle());
        list.add(new SaveStylesTextFormat());
        list.add(new SaveStylesNonDataFill());
        list.add(new SaveStylesNonDataLine());
        list.add(new SaveStylesNonDataBackplane());
        list.add(new SaveStylesNonDataWireframe());
        //Styles
        list.add(new SaveStylesDataSimple());
        list.add(new SaveStylesDataMarker());
        list.add(new SaveStyleDataBarWidth());
        list.add(new SaveStyleDataBoxplot());
        list.add(new SaveStyleDataDepth());
        list.add(new SaveStyleDataRotation());
        list.add(new SaveStyleDataPiePosition());
        list.add(new SaveStyleDataPieExploded());
        list.add(new SaveStylesDataGroup());
        list.add(new SaveStylesDataSpikes());
        list.add(new SaveScatterplotPointBinning());
        //Miscellaneous
        list.add(new SaveChartsInDiagonal());
        return list;
    }

    public Document buildDOM(VisualizationSpecification visSpec, TemplateInfo info) {

        // A new empty document on each call, so documents returned by earlier calls are not
        // modified by this one.
        fTemplateDoc = fBuilder.newDocument();
        Element rootElement = fTemplateDoc.createElement("template");

        // The namespace and schema declarations are set through the plain, non-namespace
        // setAttribute, as ordinary attributes on the root.
        rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        rootElement.setAttribute("xsi:schemaLocation",
                "http://xml.qualara.com/spss/visualization http://xml.qualara.com/spss/visualization/vizml-template-3.4.xsd");
        rootElement.setAttribute("xmlns", "http://xml.qualara.com/spss/visualization");

        //Add attribute
        rootElement.setAttribute("description", info.getTemplateDescription());
        // selectPath comes from info, and the version attribute is the specification's version
        // turned into text with String.valueOf.
        rootElement.setAttribute("selectPath", info.getSelectionPath());
        rootElement.setAttribute("SPSS-Version", String.valueOf(visSpec.getVersion()));
        // The current local date, written as four-digit year, two-digit month and two-digit day
        // joined by hyphens.
        rootElement.setAttribute("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

        // commitValid reads the root through getDocumentElement, which returns null until the root
        // is appended here, so this must happen before build and commitValid.
        fTemplateDoc.appendChild(rootElement);
        // Savers run first, then commitValid reorders what they wrote; swapping these calls would
        // leave the setStyle-related elements wherever the savers placed them.
        build(fTemplateDoc, visSpec, info);
        commitValid(fTemplateDoc);
        return fTemplateDoc;
    }

    private void build(Document doc, VisualizationSpecification visSpec, TemplateInfo info) {
        IBundleSave save;
        // Each saver runs in its own try block: any exception is reported and the loop continues
        // with the next saver. Anything a saver added to doc before throwing stays, since nothing
        // is undone.
        for (Iterator i = mBundleSaves.iterator(); i.hasNext();) {
            try {
                save = (IBundleSave) i.next();
                save.save(doc, visSpec, info);
            } catch (Exception e) {
                CETracer.printStackTrace(e, MyEditor.debug);
            }
        }
    }

    /**
     * Lets each saver set its availability status from visSpec and info, then hands info the
     * reference-lines saver. It does not use fTemplateDoc and does not need a prior buildDOM call.
     */
    public void setAvailableTemplate(VisualizationSpecification visSpec, TemplateInfo info) {
        for (Iterator i = mBundleSaves.iterator(); i.hasNext();) {
            try {
                IBundleSave save = (IBundleSave) i.next();
                save.setAvailableStatus(visSpec, info);
            } catch (Exception e) {
                CETracer.printStackTrace(e, MyEditor.debug);
            }
        }
        // Runs after the loop even if every saver threw, so info always receives mReferenceLine,
        // the same object whose setAvailableStatus just ran.
        info.setReferenceLine(mReferenceLine);
    }

    /**
     * Moves every direct root child named setStyle to the end, then every setStyleCycle, then
     * every setScatterplotBinning, keeping each group's internal order. Example: children A,
     * setStyle1, B, setStyleCycle1, setStyle2 become A, B, setStyleCycle1, setStyle1, setStyle2
     * after the first pass, and A, B, setStyle1, setStyle2, setStyleCycle1 after the second.
     * Nested elements with these names stay where they are.
     */
    private void commitValid(Document doc) {
        appendAll(doc, removeAll(doc, "setStyle"));
        appendAll(doc, removeAll(doc, "setStyleCycle"));
        appendAll(doc, removeAll(doc, "setScatterplotBinning"));
    }

    /**
     * Detaches each direct root child whose node name equals nodeName and returns them in document
     * order. getNodeName gives the qualified name, so a prefixed element would not match an
     * unprefixed nodeName.
     */
    private ArrayList removeAll(Document doc, String nodeName) {
        ArrayList removeNodes = new ArrayList();
        Element rootElement = doc.getDocumentElement();

        NodeList nodes = rootElement.getChildNodes();
        // size is the length before any removal and is not updated. A removal keeps i in place, so
        // indices can run past the shortened list, where item returns null and the null check
        // skips it. Example: children S, A, B with S matching: i=0 removes S, then re-checks 0
        // (A), 1 (B), and 2 gives null.
        int size = nodes.getLength();
        for (int i = 0; i < size; i++) {
            Node node = nodes.item(i);
            if (node != null && nodeName.equals(node.getNodeName())) {
                removeNodes.add(rootElement.removeChild(node));
                // the live list shifted down; look at this index again
                i--;
            }
        }

        return removeNodes;
    }

    /**
     * Appends in list order, each node landing after all current children. The nodes were detached
     * from this same document, so they can be re-appended without importNode.
     */
    private void appendAll(Document doc, ArrayList nodes) {
        Element rootElement = doc.getDocumentElement();
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            rootElement.appendChild((Node) i.next());
        }
    }
}
