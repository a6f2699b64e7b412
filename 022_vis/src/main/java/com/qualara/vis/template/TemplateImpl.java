/*
 * Wraps a template XML document that is parsed once in the constructor and turns it into
 * visualization specifications on demand. The constructor parses the stream and copies schema
 * attributes onto the root. It then reads the name, description, variable slots, aesthetics,
 * summary types, map statistics and image from the single template element, and rejects any
 * document that contains data specifications. Each makeSpecification call builds a fresh
 * VisualizationSpecification from the stored document, binds the supplied variables to slots by
 * aesthetic id, runs the configured actions and optionally an auto-title action. Parsing and
 * writing share one XmlSerialization under a lock, and the image is decoded lazily and held only
 * weakly.
 */
package com.qualara.vis.template;

import com.qualara.vis.action.ActionHelper;
import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.action.dimension.PanelByVariableAction;
import com.qualara.vis.action.guide.AutoTitleAction;
import com.qualara.vis.exception.DataNotCategoricalException;
import com.qualara.vis.exception.DataNotNumericException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationIOException;
import com.qualara.vis.specification.ExtensionSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.DerivedVariableSpecification;
import com.qualara.vis.specification.data.ExpressionVariableSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PositionSpecification;
import com.qualara.vis.specification.facet.VariableReferenceSpecification;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.support.xml.LocalizedString;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.StringToBytes;
import com.qualara.vis.util.XmlSerialization;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

final class TemplateImpl implements Template {
	/**
	 * Shared by all instances; every use below is inside synchronized (serialization), so parses
	 * and writes from different templates never overlap.
	 */
	private static final XmlSerialization serialization = new XmlSerialization();

	/**
	 * Side length in pixels of the placeholder square drawn by makeFailedImage.
	 */
	private static final int IMAGE_SIZE = 100;
	
	/**
	 * Kept for the template's lifetime; makeSpecification builds a new specification from it on
	 * each call, and write serializes it.
	 */
	private final Document document;

	/** Original location of xml file */
	private final String location;

	private LocalizedString name;
	private LocalizedString description;
	private String id;
	/**
	 * Stays null when the template element has no summary attribute.
	 */
	private SummaryType[] summary;
	/**
	 * Tokens from every aesthetics element, lowercased and with spaces turned into underscores.
	 */
	private String[] aesthetics;
	private String version; 
	private MapStatistic[] mapStatistics;
	private boolean isMiniChart;
	/**
	 * The template's own slots followed by the extra slots passed to the constructor; checkType,
	 * getParameter and getMethod search it by id.
	 */
	private TemplateVariableImpl[] vars;

	private SpecificationAction[] actions;
	/**
	 * Encoded image text, decoded by extractImage only when getImage misses the cache.
	 */
	private String codedImage;
	/**
	 * The image may be garbage collected, in which case getImage decodes it again.
	 */
	private WeakReference<Image> imageRef = new WeakReference<Image>(null);
	/**
	 * Shared across instances by getNextID, so two templates with equal names still get different
	 * ids.
	 */
	static long Counter = 0;

	private String aestheticsTarget;

	public TemplateImpl(InputStream input, String location, String name, String description, String image,
		SpecificationAction[] actions, String version, TemplateVariableImpl[] vars) throws VisualizationException {
		synchronized (serialization) {
			document = serialization.parse(input);
		}
		// Runs before buildTemplate, so later reads and write see the root already carrying the
		// schema attributes.
		replaceSchemaAttributes();
		this.location = location;
		buildTemplate(name, description, actions, vars, image, version, document);
		// Runs last because its error message uses the name that buildTemplate sets.
		checkForSources();
	}

	// copies the schema attributes of the template element onto the root element
	private void replaceSchemaAttributes() {
		Element main = document.getDocumentElement();
		// Takes the first template element; buildTemplate later insists there is exactly one.
		Element elem = (Element) (document.getElementsByTagName("template").item(0));
		String schemaLoc = elem.getAttribute("location");
		String url = elem.getAttribute("url");
		String inst = elem.getAttribute("inst");
		// DOM getAttribute returns an empty string for an absent attribute, so all three values
		// must be non-empty or the root is left unchanged.
		if (url == null || url.length() <= 0) {
			return;
		}
		if (schemaLoc == null || schemaLoc.length() <= 0) {
			return;
		}
		if (inst == null || inst.length() <= 0) {
			return;
		}
		// The url becomes the default namespace, inst is bound to the xsi prefix, and location
		// becomes xsi:schemaLocation.
		main.setAttribute("xmlns", url);
		main.setAttribute("xmlns:xsi", inst);
		main.setAttribute("xsi:schemaLocation", schemaLoc);
	}

	private void checkForSources() throws VisualizationException {
		// Builds a throwaway specification from the document only to count its data
		// specifications.
		VisualizationSpecification spec = new VisualizationSpecification(document);
		DataSpecification[] specs = spec.getDataSpecifications();
		if (specs.length > 0)
			throw new VisualizationTemplateException(name.toString(),
				"template contained DataSpecification. Templates may not contain DataSpecifications.");
	}

	private void buildTemplate(String overrideName, String overrideDesc, SpecificationAction[] actions,
		TemplateVariableImpl[] extraslotsFromOverride, String image, String version, Document newDoc) {
		NodeList nameTag = newDoc.getElementsByTagName("template");
		if (nameTag.getLength() != 1)
			throw new IllegalStateException("Bad Template '" + overrideName + " @ " + location
				+ " does not have exactly one template element");
		NodeList versions = newDoc.getElementsByTagName("version");
		
		// An explicit version wins; otherwise the version attribute of the single version element
		// is used, and if there are zero or several such elements the root's version attribute is
		// used.
		this.version = version;
		if(version==null && versions.getLength() == 1){
			Element elem = (Element) versions.item(0);
			this.version = elem.getAttribute("version");
		}else if(version == null){
			this.version = newDoc.getDocumentElement().getAttribute("version");
		}		
		
		Element elem = (Element) nameTag.item(0);
		// The getNamedItem test separates an absent name (null) from an empty one, which
		// getAttribute alone would report as "".
		String nameAttribute = elem.getAttributes().getNamedItem("name") == null ? null : elem
			.getAttribute("name");
		// Names and descriptions passed to the constructor override the template element's
		// attributes.
		String newName = overrideName == null ? nameAttribute : overrideName;
		name = LocalizedString.getLocalizedString(newDoc.getElementsByTagName("name"), newName, elem);
		String descAttribute = elem.getAttribute("description");
		String newDescription = overrideDesc == null ? descAttribute : overrideDesc;
		description = LocalizedString.getLocalizedString(newDoc.getElementsByTagName("description"),
			newDescription, elem);
		TemplateVariableImpl[] templateVars = ResourceTemplateFactory.makeVars(elem);
		// Template slots come first, then the override slots.
		vars = combine(templateVars, extraslotsFromOverride);
		aesthetics = makeAesthetics(elem);
		aestheticsTarget = getTarget(elem);
		this.actions = actions;
		// Built from the localized name, for example "Bar" becomes "Bar_7" if Counter was 6.
		id = getNextID(name.toString());
		// Must be set before calculateIsMiniChart, which reads it.
		mapStatistics = MapStatistic.extractMapStatistics(newDoc, vars);
		isMiniChart = calculateIsMiniChart(newDoc);		
		// image can be null, then it is taken from the template element
		if (image == null)
			codedImage = ResourceTemplateFactory.extractImage(elem);
		else
			codedImage = image;
		// For "mean; sum" the semicolon branch yields two tokens, "mean" and "sum", each trimmed;
		// a value with no semicolon after its first character is passed whole and untrimmed.
		String summ = elem.getAttribute("summary");
		if (summ.length() > 0) {
			if (summ.indexOf(";") > 0) {
				StringTokenizer st = new StringTokenizer(summ, ";");
				summary = new SummaryType[st.countTokens()];
				int i = 0;
				while (st.hasMoreTokens())
					summary[i++] = SummaryType.get(st.nextToken().trim());
			} else {
				summary = new SummaryType[1];
				summary[0] = SummaryType.get(summ);
			}
		} else
			summary = null;
	}
	
	/**
	 * Reads the target attribute of the first aesthetics element under the template element, or
	 * returns null when there is none.
	 */
	private String getTarget(Element event) {
		Element el = (Element) event.getElementsByTagName("aesthetics").item(0);
		if (el == null)
			return null;
		NamedNodeMap attributeMap = el.getAttributes();
		if (attributeMap == null)
			return null;

		return TemplateFactory.getAttribute(el, attributeMap, "target");
    }
	
	/**
	 * Determines if ones specific template is either 1. A ThresholdPoplationGrahH type of template, or 2. a attacher chart, 
	 * it makes the assumption that bother will have a mapStatistic.
	 */
	private boolean calculateIsMiniChart(Document newDoc){
		// Returns true only when map statistics exist, there are at least two graph elements, at
		// least one faceting element and at least one attach element; for example, two graphs and
		// one faceting element without an attach element give false.
		if (mapStatistics == null)
			return false;

			//really used any graphs with two or more graph tags
		int numGraph = newDoc.getElementsByTagName("graph").getLength();
		if(numGraph < 2)
			return false;
		
		
			//if got one facet for sure it is panel graph
		int numFacets =newDoc.getElementsByTagName("faceting").getLength();
		if(numFacets < 1)
			return false;
		
			//the attach element used for attacher chart
		int numAttacher = newDoc.getElementsByTagName("attach").getLength();
		if(numAttacher > 0)
			return true;
		
		
		return false;
	}

	public MapStatistic[] getMapStatistics(){
		return mapStatistics;
	}
	
	/**
	 * 1. A ThresholdPoplationGrahH type of template would not have the ablity to do a panel graph
	 * 2. a attacher chart is also a ThresholdPoplationGrahH type of template
	 */
	public boolean isPanelAndAnnimationAllowed(){
		// Simply the negation of isMiniChart, which buildTemplate fixes at construction.
		return isMiniChart ? false : true;
	}
	
	 
	
	/**
	 * Splits the text of every aesthetics element on ';', so "Color; Line Style" becomes ["color",
	 * "line_style"].
	 */
	private String[] makeAesthetics(Element elem) {
		ArrayList<String> aesthetics = new ArrayList<String>();
		NodeList nameTag = elem.getElementsByTagName("aesthetics");// better be one? well nothing enforces this ..so lets assume nothing.
		Element aest = null;
		for(int i=0; i<nameTag.getLength(); i++){
			aest = (Element) nameTag.item(i);
	
			StringTokenizer tok = new StringTokenizer(aest.getTextContent(), ";");
			while (tok.hasMoreTokens()) {
				String tmp = tok.nextToken().trim();
				String fixed = tmp.replace(' ', '_');
				aesthetics.add(fixed.toLowerCase());
			}
		}
		String[] fin = new String[aesthetics.size()];
		fin = aesthetics.toArray(fin);
		
		return fin;
	}

	/**
	 * Concatenates the arrays in argument order into one new array sized by their total length.
	 */
	private TemplateVariableImpl[] combine(TemplateVariableImpl[]... varArrays) {
		int total = 0;
		for (TemplateVariableImpl[] var : varArrays) {
			total += var.length;
		}
		TemplateVariableImpl[] realVars = new TemplateVariableImpl[total];

		int start = 0;
		for (TemplateVariableImpl[] var : varArrays) {
			System.arraycopy(var, 0, realVars, start, var.length);
			start += var.length;
		}
		return realVars;
	}

	/**
	 * On a cache miss it decodes and caches the image. The "?" placeholder returned on failure is
	 * not cached, so every later call tries decoding again.
	 */
	public Image getImage() {
		Image cached = imageRef.get();
		if (cached != null)
			return cached;

		try {
			Image img = extractImage(codedImage);

			imageRef = new WeakReference<Image>(img);
			return img;
		} catch (IllegalStateException e) {
			Log.warning("Template " + name + " has corrupted image");
			return makeFailedImage("?");
		} catch (NullPointerException e) {
			Log.warning("Template " + name + " has corrupted image");
			return makeFailedImage("?");
		}
	}

	public LocalizedString getLocalizedName() {
		return name;
	}

	public String getDescription() {
		return description.getDefault();
	}

	public String getName() {
		return name.getDefault();
	}

	/** @return the name in the user's language, as the template manager's list shows it */
	@Override
	public String toString() {
		return name.toString();
	}

	public String getVersion(){
		return version;
	}
	
	/**
	 * Only the display language of the two localized strings changes; the id built from the name
	 * at construction stays the same.
	 */
	public void setLocale(Locale loc) {
		name.setLocale(loc);
		description.setLocale(loc);
	}

	/**
	 * The public entry point always runs the auto-title step.
	 */
	public VisualizationSpecification makeSpecification(Map<String, ?> mappings)
		throws VisualizationException {
		return makeSpecification(mappings, true);
	}

	VisualizationSpecification makeSpecification(Map<String, ?> mappings, boolean runAutoTitle)
		throws VisualizationException {
		VisualizationSpecification spec;
		try {
			spec = new VisualizationSpecification(document);
		} catch (VisualizationException ve) {
			// Rewraps the failure with the template name so the caller can tell which template
			// broke.
			throw new VisualizationTemplateException(name.toString(), ve);
		}
		// Added before the mappings check, so even an unmapped specification records its creator
		// and template name.
		ExtensionSpecification info = new ExtensionSpecification();
		info.put("creator", "vistemplate");
		info.put("template", getName());
		spec.addExtension(info);

		// With no mappings the specification is returned before domains, actions, plane checks or
		// auto-title run.
		if (mappings == null || mappings.size() == 0)
			return spec;

		// replace the variables
		for (Map.Entry<String, ?> entry : mappings.entrySet()) {
			String aesthetic = entry.getKey();// 1-1, we should not need cross checking
			// between suppliedVars and Parameters since entry set is what used for
			// mapping anyway
			Object value = entry.getValue();
			// A single variable is type-checked, renamed to the aesthetic id, added to the
			// specification, and its source is added as data.
			if (value instanceof VariableSpecification) {
				VariableSpecification var = (VariableSpecification) value;
				checkType(aesthetic, var);
				SpecificationConverter.setId(var, aesthetic);
				addIfNotPresent(spec, var);
				spec.addData(var.getSource());
			} else if (value instanceof VariableSpecification[]) {
				VariableSpecification[] vars = (VariableSpecification[]) value;
				for (VariableSpecification var : vars)
					checkType(aesthetic, var);
				spec.addData(vars[0].getSource());
				// multi slot type method
				MultiSlotMethod msm = getMethod(aesthetic);
				if (msm == MultiSlotMethod.nestBlended)
					buildNested(vars, spec, aesthetic);
				else if (msm == MultiSlotMethod.position)
					buildPosition(vars, spec);
				else if (msm == MultiSlotMethod.facet)
					buildFacet(vars, spec);

			} else if (value instanceof ExtensionSpecification) {
				spec.addExtension((ExtensionSpecification) value);
			} else {
				throw new IllegalArgumentException("Value in Map must be a "
					+ VariableSpecification.class.getSimpleName());
			}
		}
		// Order matters: domains and expression sources are set before the actions run, and the
		// plane check and auto-title see the actions' results.
		attachFloatingDomains(spec);
		setSourceOnExpressionVariables(spec);

		for (SpecificationAction action : actions) {
			action.modify(spec);
		}
		
		//really want to check the plane within all of the layers and dimension planes
		ActionHelper.checkPlanes(spec);
		
		if (runAutoTitle)
			new AutoTitleAction(false, true).modify(spec);

		return spec;
	}

	/**
	 * Gives every expression variable the first data specification, which the mapping loop has
	 * added by this point.
	 */
	private static void setSourceOnExpressionVariables(VisualizationSpecification spec) {
		ExpressionVariableSpecification[] exps = spec
			.findDescendantsOfType(ExpressionVariableSpecification.class);
		DataSpecification data = spec.getDataSpecifications()[0];
		for (ExpressionVariableSpecification e : exps) {
			e.setSource(data);
		}
	}

	/**
	 * An unknown or permissive slot accepts any variable, and a null categorical flag counts as
	 * continuous. Categorical data in a slot that forbids it raises DataNotNumericException;
	 * continuous data in a slot that forbids it raises DataNotCategoricalException. Either message
	 * names the source column when there is one, otherwise the aesthetic.
	 */
	private void checkType(String aesthetic, VariableSpecification var)
		throws DataNotNumericException, DataNotCategoricalException {
		boolean categorical = Boolean.TRUE.equals(var.getCategorical());
		TemplateVariableImpl pvar = getParameter(aesthetic);
		if (pvar == null || pvar.isPermissive())
			return;
		if (categorical) {
			if (!pvar.mayBeCategorical()) {
				String ext = var instanceof SourceVariableSpecification ? ((SourceVariableSpecification) var)
					.getSourceName()
					: aesthetic;
				throw new DataNotNumericException(ext, null);
			}
		} else {
			if (!pvar.mayBeContinuous()) {
				String ext = var instanceof SourceVariableSpecification ? ((SourceVariableSpecification) var)
					.getSourceName()
					: aesthetic;
				throw new DataNotCategoricalException(ext, aesthetic);
			}
		}
	}

	/**
	 * Returns the first slot whose id matches, or null when none does.
	 */
	private TemplateVariableImpl getParameter(String aesthetic) {
		for (TemplateVariableImpl tvi : vars) {
			if (tvi.getId().equals(aesthetic))
				return tvi;
		}
		return null;
	}

	/**
	 * A domain that no id reference points to, and that has exactly one variable reference naming
	 * one of the root's variables (compared by identity), becomes that variable's domain.
	 */
	private void attachFloatingDomains(VisualizationSpecification root) {
		VariableSpecification[] vars = root.getVariableSpecifications();
		for (final DomainSpecification domain : root.getDomainSpecifications()) {
			if (root.getReferencesTo(domain.getId()).length == 0)
				for (final VariableSpecification var : vars) {
					VariableReferenceSpecification[] vref = domain.getVariableReferences();
					if (vref.length == 1 && vref[0].getReference() == var)
						var.setDomain(domain);
				}
		}
	}

	/**
	 * For variables x and y this builds "x/Lx+y/Ly", where Lx and Ly are the ids of the new label
	 * variables. It adds each label and source variable, then an expression variable over the
	 * whole string, whose id becomes the aesthetic.
	 */
	private void buildNested(VariableSpecification[] vars, VisualizationSpecification spec,
		String aesthetic) {
		StringBuilder exp = new StringBuilder();
		for (int i = 0; i < vars.length; i++) {
			DerivedVariableSpecification var = makeLabelVariable(vars[i]);
			if (i != 0)
				exp.append('+');
			exp.append(vars[i].getId()).append('/').append(var.getId());
			addIfNotPresent(spec, var);
			addIfNotPresent(spec, vars[i]);
		}
		ExpressionVariableSpecification repVar = new ExpressionVariableSpecification(exp.toString(),
			Boolean.FALSE);
		addIfNotPresent(spec, repVar);
		SpecificationConverter.setId(repVar, aesthetic);

	}

	/**
	 * Requires exactly one element and uses the first coordinates of its parent graph. Whether to
	 * add dimensions is decided once, before the loop: with three variables and empty coordinates,
	 * three dimensions with axes are added, and with existing dimensions none are.
	 */
	private void buildPosition(VariableSpecification[] vars, VisualizationSpecification root) {
		ElementSpecification[] elems = root.findDescendantsOfType(ElementSpecification.class);
		if (elems.length != 1)
			throw new IllegalStateException(
				"Can only use multi slot position template for one element");
		ElementSpecification elem = elems[0];
		GraphSpecification graph = (GraphSpecification) elem.getParent();
		CoordinatesSpecification coords = graph.getCoordinatesSpecifications()[0];
		boolean addDim = (coords.getDimensionSpecifications().length == 0);
		for (VariableSpecification var : vars) {
			addIfNotPresent(root, var);
			elem.addPosition(new PositionSpecification(var));
			if (addDim) {
				DimensionSpecification dim = new DimensionSpecification();
				dim.addAxis(new AxisSpecification(true));
				coords.addDimension(dim);
			}
		}
	}

	/**
	 * Each variable is added before its PanelByVariableAction runs, so the action can find it by
	 * id; panels are added in array order.
	 */
	private void buildFacet(VariableSpecification[] vars, VisualizationSpecification root) throws VisualizationException
			 {
		for (VariableSpecification var : vars) {
			addIfNotPresent(root, var);
			PanelByVariableAction action = new PanelByVariableAction(var.getId());
			action.modify(root);
		}
	}

	/**
	 * Unlike getParameter this throws when the slot is missing. Because checkType lets unknown
	 * slots through, an array for an unknown aesthetic fails here.
	 */
	private MultiSlotMethod getMethod(String aesthetic) {
		for (TemplateVariableImpl tvi : vars)
			if (tvi.getId().equals(aesthetic))
				return tvi.getMultiMethod();
		throw new IllegalStateException("No variable found with ID " + aesthetic);
	}

	/**
	 * The parent identity check keeps a variable already in the specification from being added
	 * twice, for example when buildNested reuses a mapped variable.
	 */
	private void addIfNotPresent(VisualizationSpecification spec, VariableSpecification var) {
		if (var.getParent() == spec)
			return;
		spec.addVariable(var);
	}

	private static DerivedVariableSpecification makeLabelVariable(VariableSpecification v) {
		return new DerivedVariableSpecification("label(" + v.getId() + ")", true);
	}

	public TemplateVariable[] getRequiredVariables() {
		return vars;
	}

	public SummaryType[] getSummaryStatistic() {
		return summary;
	}

	/**
	 * An IOException becomes an IllegalStateException, which getImage catches and answers with the
	 * placeholder.
	 */
	static Image extractImage(String str) {
		try {
			return ImageIO.read(new StringToBytes(str));
		} catch (IOException e) {
			throw new IllegalStateException("StringToBytes should not fail");
		}
	}

	public String[] getAestheticTypes() {
		return aesthetics;
	}

	public String getAestheticTarget() {
		return aestheticsTarget;
	}

	public LocalizedString getLocalizedDescription() {
		return description;
	}

	public String getUniqueID() {
		return id;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * Draws a white square of IMAGE_SIZE pixels with the letter in black. With a side of 100 the
	 * font size is 100, and the letter starts at x 20 on baseline y 95.
	 */
	private static Image makeFailedImage(String letter) {
		int linearSize = IMAGE_SIZE;
		BufferedImage bi = new BufferedImage(linearSize, linearSize,
			BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g = bi.createGraphics();
		g.setPaint(Color.white);
		g.fillRect(0, 0, linearSize, linearSize);
		Font f = new Font("Arial", Font.PLAIN, linearSize);
		g.setFont(f);
		g.setPaint(Color.black);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
			RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.drawString(letter, linearSize / 5, linearSize - linearSize / 20);
		g.dispose();
		return bi;
	}

	/**
	 * Pre-increment means the first id issued ends in "_1".
	 */
	public static String getNextID(String base) {
		return base.concat("_").concat(String.valueOf(++Counter));
	}

	/**
	 * Writes the document as UTF-8 under the same lock used for parsing, and wraps an IOException
	 * in VisualizationIOException.
	 */
	public void write(OutputStream os) throws VisualizationException {
		synchronized (serialization) {
			try {
				serialization.write(document, new OutputStreamWriter(os, "utf-8"));
			} catch (IOException e) {
				throw new VisualizationIOException(e);
			}
		}
	}

}
