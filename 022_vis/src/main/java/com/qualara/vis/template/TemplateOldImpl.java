/*
 * Builds visualization specifications from a template XML resource that is loaded from the class
 * path at the given location. The constructor parses that resource once and rejects it if it
 * declares any data specifications. Each makeSpecification call parses the resource again, so
 * every result is a new tree. It then binds caller-supplied variables to the template's slot IDs,
 * combining arrays of variables according to the slot's multi-slot method, and finally runs the
 * template actions over the result. Several Template accessors return fixed values (true or null)
 * instead of stored data.
 */
package com.qualara.vis.template;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.action.dimension.PanelByVariableAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.data.DerivedVariableSpecification;
import com.qualara.vis.specification.data.ExpressionVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PositionSpecification;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.support.xml.LocalizedString;
import com.qualara.vis.util.XmlSerialization;

import java.awt.Image;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;

final class TemplateOldImpl implements Template {
	private final String name;
	private final String id;
	private final String location;
	private final String description;
	private final String helpUrl;
	/**
	 * Always a one-element array, built from the summary statistic string passed to the
	 * constructor.
	 */
	private final SummaryType[] summary;
	/**
	 * Declared slots of the template; getMethod searches them by ID, and getRequiredVariables
	 * returns this same array.
	 */
	private TemplateVariableImpl[] vars;
	private final SpecificationAction[] actions;
	
	public TemplateOldImpl(String name, String location, String description,
			String helpUrl, String summaryStatistic, TemplateVariableImpl[] vars,
			SpecificationAction[] actions) throws VisualizationException {
		this.name = name;
		// The unique ID is obtained from TemplateImpl.getNextID using the template name.
		this.id = TemplateImpl.getNextID(name);
		this.location = location;
		this.description = description;
		this.helpUrl = helpUrl;
		this.vars = vars;
		this.actions = actions;
		summary = new SummaryType[] {SummaryType.get(summaryStatistic)};
		// Runs last because it needs location (through getXmlStream) and name (for the error
		// message) to be set already.
		checkForSources();
	}

	/**
	 * Parse errors propagate unwrapped here, unlike in makeSpecification; only the presence of a
	 * DataSpecification is turned into a VisualizationTemplateException.
	 */
	private void checkForSources() throws VisualizationException {
		InputStream in = getXmlStream();
		
		XmlSerialization ser = new XmlSerialization();
		Document doc = ser.parse(in);
		VisualizationSpecification top = new VisualizationSpecification(doc);
		if (top.getDataSpecifications().length > 0) {
			throw new VisualizationTemplateException(this.name,
					"template contained DataSpecification. " +
					"Templates may not contain DataSpecifications.");
		}
	}

	public LocalizedString getLocalizedName() {
		return makeLocalizedString(name);
	}

	public String getName() {
		return name;
	}

	/**
	 * Always true for this implementation, whatever the template contains.
	 */
	public boolean isPanelAndAnnimationAllowed() {
		return true;
	}

	/**
	 * The result has a single entry, tagged with the language of Locale.getDefault() at the moment
	 * of the call, so changing the default locale changes later results.
	 */
	private LocalizedString makeLocalizedString(String name) {
		LocalizedString tmp = new LocalizedString();
		tmp.add(name, Locale.getDefault().getLanguage());
		return tmp;
	}

	public LocalizedString getLocalizedDescription() {
		return makeLocalizedString(description);
	}

	/**
	 * The requested locale is ignored; the language always comes from Locale.getDefault().
	 */
	public void setLocale(Locale language) {
		// no-op
	}

	public String getVersion() {
		// no-op
		return null;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	/**
	 * Keys are slot IDs; each value is either one VariableSpecification or a VariableSpecification
	 * array, and anything else raises IllegalArgumentException. For example, {"x" -> v} gives v
	 * the ID "x", adds it to the result and adds its source as data.
	 */
	public VisualizationSpecification makeSpecification(Map complexMapping) throws VisualizationException {
		VisualizationSpecification toReturn = null;
		InputStream in = getXmlStream();
		
		XmlSerialization ser = new XmlSerialization();
		
		try {
			Document doc = ser.parse(in);
			toReturn = new VisualizationSpecification(doc);
		} catch (VisualizationException e) {
			// Parse failures are rethrown with the template name attached.
			throw new VisualizationTemplateException(this.name, e);
		}
		
		// This early return also skips the actions loop, so a call with no mapping returns the
		// bare parsed template.
		if (complexMapping == null || complexMapping.size() == 0) {
			return toReturn;
		}
		
		Set keys = complexMapping.keySet();
		Iterator keyIter = keys.iterator();
		while (keyIter.hasNext()) {
			Object keyOb = keyIter.next(); 
			Object obj = complexMapping.get(keyOb);
			if (!(keyOb instanceof String)) {
				throw new IllegalArgumentException(
						"Key in Map must be a String and should be a valid ID for the template");
			}
			String id = (String) keyOb;
			if (obj instanceof VariableSpecification) {
				VariableSpecification var = (VariableSpecification) obj;
				// v takes the slot ID so that references inside the template to that ID resolve to
				// the supplied variable.
				SpecificationConverter.setId(var, id);
				addIfNotPresent(toReturn,var);
				toReturn.addData(var.getSource());
			} else if (obj instanceof VariableSpecification[]) {
				VariableSpecification[] vars = (VariableSpecification[]) obj;
				// Only the first variable's source is added, for the whole array; an empty array
				// throws ArrayIndexOutOfBoundsException here.
				toReturn.addData(vars[0].getSource());
				
				// An unknown ID throws IllegalStateException. A method other than the three
				// checked below adds the source but binds none of the variables.
				MultiSlotMethod method = getMethod(id);
				if (method == MultiSlotMethod.nestBlended) {
					buildNested(vars, toReturn, id);
				} else if (method == MultiSlotMethod.position) {
					buildPosition(vars,toReturn);
				} else if (method == MultiSlotMethod.facet){
					buildFacet(vars,toReturn);
				}
			} else {
				throw new IllegalArgumentException(
				"Value in Map must be a VariableSpecification");
			}
		}
		// Actions run after every mapping entry has been applied, so they see the bound variables.
		for (int i = 0; i < actions.length; i++) {
			actions[i].modify(toReturn);
		}
		return toReturn;
	}

	/**
	 * Builds one blended expression from the array. For variables with IDs a and b it produces
	 * "a/la+b/lb", where la and lb are the IDs of the label variables made from label(a) and
	 * label(b). The expression variable then takes the slot ID.
	 */
	private void buildNested(VariableSpecification[] vars,
			VisualizationSpecification toReturn,
			String id) {
		StringBuilder expr = new StringBuilder();
		for (int i = 0; i < vars.length; i++) {
			DerivedVariableSpecification labelVar = makeLabelVariable(vars[i]);

			if (i != 0) {
				expr.append('+');
			}
			expr.append(vars[i].getId());
			expr.append('/');
			expr.append(labelVar.getId());
			addIfNotPresent(toReturn,labelVar);
			addIfNotPresent(toReturn,vars[i]);
		}
		ExpressionVariableSpecification newVar = new ExpressionVariableSpecification(expr.toString(),Boolean.FALSE);
		addIfNotPresent(toReturn,newVar);
		SpecificationConverter.setId(newVar, id);	
	}

	private void buildPosition(VariableSpecification[] vars,
			VisualizationSpecification toReturn) {
		// Exactly one element must exist in the whole tree; zero or several raise
		// IllegalStateException.
		ElementSpecification[] elems = toReturn.findDescendantsOfType(ElementSpecification.class);
		if (elems.length != 1) {
			throw new IllegalStateException("Can only use multi slot " +
					"position template for one element");
		}
		ElementSpecification elem = elems[0];
		// The element's parent is cast to GraphSpecification, and only its first coordinates
		// specification receives the new dimensions.
		GraphSpecification gspec = (GraphSpecification) elem.getParent();
		CoordinatesSpecification cspec = gspec.getCoordinatesSpecifications()[0];
		// Each variable adds one position and one new dimension with a default axis, so positions
		// and dimensions grow in step. For example, two variables add two of each.
		for (int i = 0; i < vars.length; i++) {
			addIfNotPresent(toReturn,vars[i]);
			elem.addPosition(new PositionSpecification(vars[i]));
			DimensionSpecification dim = new DimensionSpecification();
			AxisSpecification axis = new AxisSpecification();
			dim.addAxis(axis);
			cspec.addDimension(dim);
		}
	}
	
	private void buildFacet(VariableSpecification[] vars,
			VisualizationSpecification toReturn) throws VisualizationException {
		// Each variable is panelled immediately, in array order, by applying a
		// PanelByVariableAction to the result.
		for (VariableSpecification var : vars) {
			addIfNotPresent(toReturn,var);
			SpecificationAction action = new PanelByVariableAction(var.getId());
			action.modify(toReturn);
		}
	}
	
	/**
	 * A linear search through the slots; a slot's ID is its default-locale name.
	 */
	private MultiSlotMethod getMethod(String id) {
		for (TemplateVariableImpl ti : vars) {
			if (ti.getId().equals(id)) {
				return ti.getMultiMethod();
			}
		}
		throw new IllegalStateException("No variable found with ID " + id);
	}

	private void addIfNotPresent(VisualizationSpecification toReturn,
			VariableSpecification var) {
		// Compares the parent by identity, so a variable already attached to this result, such as
		// one reused across entries, is not added a second time.
		if (var.getParent() == toReturn) {
			return;
		} else {
			toReturn.addVariable(var);
		}
	}

	private DerivedVariableSpecification makeLabelVariable(
			VariableSpecification var) {
		return new DerivedVariableSpecification("label(" + var.getId() + ")",
				true);
	}

	public String getUniqueID() {
		return id;
	}
	
	public TemplateVariable[] getRequiredVariables() {
		return vars;
	}

	public SummaryType[] getSummaryStatistic() {
		return summary;
	}

	public Image getImage() {
		return null;
	}
	
	/**
	 * Class.getResourceAsStream resolves a location without a leading "/" relative to this class's
	 * package, and it returns null when nothing is found.
	 */
	private InputStream getXmlStream() {
		return TemplateOldImpl.class.getResourceAsStream(location);
	}

	/**
	 * Returns null rather than the stored location field.
	 */
	public String getLocation() {
		return null;
	}

	public String[] getAestheticTypes() {
		return null;
	}
	
	public String getAestheticTarget() {
		return null;
	}

	public MapStatistic[] getMapStatistics() {
		return null;
	}
}
