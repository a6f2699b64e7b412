/*
 * Rebuilds the graphboard's template selections from an existing visualization specification. The
 * factory method finds the template named in the specification's extensions and then gathers from
 * the specification: the summary method, map statistic settings, required variables, optional
 * aesthetic, panel and animation variables, and any titles that differ from the template's.
 * Variables are matched to zone variables by source name; when forInput is set, unmatched names
 * get DummyZoneValue placeholders instead of being dropped. reset later pushes the gathered state
 * into the template through populate.
 */
package com.qualara.vis.graphboard.template;

import com.qualara.vis.graphboard.zone.model.DummyZoneValue;
import com.qualara.vis.graphboard.zone.model.StatisticZoneValue;
import com.qualara.vis.graphboard.zone.model.ZoneVariable;
import com.qualara.vis.specification.ExtensionSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.facet.FacetingSpecification;
import com.qualara.vis.specification.interaction.AnimationSpecification;
import com.qualara.vis.specification.statistic.MapStatisticSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.template.Template;
import com.qualara.vis.template.TemplateNameConverter;
import com.qualara.vis.template.TemplateVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ModelData
{
	/**
	 * These are the extension keys and values that are read from variable extension
	 * specifications.
	 */
	private static final String PURPOSE = "purpose";
	private static final String CLEM_PANEL_ACROSS = "panel_Across";
	private static final String CLEM_PANEL_DOWN = "panel_Down";
	private static final String DUMMY = "dummy";
	private static final String TRUE = "true";

	/**
	 * Captured state that reset hands to template.populate; singleVarMap is set only for a
	 * SingleVarTemplate and multiVarList only otherwise, so the other one stays null.
	 */
	private BuildableTemplate		template;
	private Map<TemplateVariable, ZoneVariable> singleVarMap;
	private List<ZoneVariable>		multiVarList;
	private Map<String, ZoneVariable> options;
	private BuildableTemplate.Titles titles;
	private SummaryType summary;

	/**
	 * Returns null when no template matches, so callers must check for null before calling reset.
	 * Map statistic settings are written straight into the template's MapStatisticInfo objects
	 * here, not later during reset.
	 */
	static ModelData populateModelFromVisualizationSpecification(
			VisualizationSpecification spec				, 
			List<? extends ZoneVariable> zoneVars		, 
			List<BuildableTemplate> buildableTemplates	, 
			boolean forInput)
	{
		ModelData model = new ModelData();
		
		BuildableTemplate template = findTemplate(spec, buildableTemplates);
		if ( null == template ) return null;
		model.setTemplate(template);
		model.setSummary( getSummaryStatistic( spec ) );
	
		Map<String,SourceVariableSpecification> varsMap = getSourceVariableSpecificationMap(spec);
		Map<String,ZoneVariable> zoneVarsMap = getZoneValueMap(zoneVars);

		model.populateMapStatisticInfos(spec, template, zoneVarsMap);
		model.setRequiredVariables(varsMap, zoneVarsMap, forInput);
		model.setOptionsMap( 
			makeOptionMap(spec, zoneVarsMap, template.getTemplate(), forInput, zoneVars));

		// Titles are kept only when they differ from the template's own; otherwise titles stays
		// null.
		BuildableTemplate.Titles titles = new BuildableTemplate.Titles(spec);
		if ( !template.getTitles().isSameTitles(titles) ) 
			model.setTitles(titles);
		
		return model;
	}

	private void populateMapStatisticInfos(
			VisualizationSpecification vizSpec, BuildableTemplate template, Map<String, ZoneVariable> zoneVarsMap) 
	{
		// Nothing to do without a template, without map infos, or when the specification holds no
		// map statistic.
		if ( null == template || null == template.getMapStatisticInfos() ||
				vizSpec.findDescendantsOfType(MapStatisticSpecification.class).length == 0 )
			return;
		
		MapStatisticSpecification[] matchingSpecs = vizSpec.findDescendantsOfType(MapStatisticSpecification.class);
		MapStatisticInfo[] mapStatisticInfos = template.getMapStatisticInfos();
		// Specifications and infos are paired by position, and any extra on either side is
		// ignored; for example, 3 map specifications with 2 infos update only the first two.
		for ( int j = 0, min = Math.min( matchingSpecs.length, mapStatisticInfos.length ) ; 
				j < min ; j++ )
		{
			final MapStatisticSpecification  spec = matchingSpecs[j];
			MapStatisticInfo info = mapStatisticInfos[j];
			
			info.setMapFilePath( spec.getSource() );
			// A reference map takes only its file path from the specification; key, layer,
			// show-all and data key keep their template values.
			if ( !info.isReferenceMap() ) 
			{
				info.setMapKey( spec.getMapKey() );
				// A spec without a layer stores the cleared-layer marker, so the template layer is not used.
				info.setMapLayer( spec.getLayer() );
				// A missing show-all value is stored as an explicit false, not left unset, so the
				// template's default is not used.
				info.setShowAll( null == spec.getShowAll() ? false : spec.getShowAll().booleanValue());
				// The key variable's id is looked up among zone variable names; with no match this
				// stores null, which makes getDataKey fall back to the template.
				info.setDataKey( zoneVarsMap.get( spec.getKeyVariable().getId() ) );
			}
		}
	}

	private ModelData() {}
	
	private void setTitles(BuildableTemplate.Titles titles) 
	{
		this.titles = titles;
	}

	private void setSummary(SummaryType summary) 
	{
		this.summary = summary;
	}

	private void setTemplate(BuildableTemplate template) 
	{
		this.template = template;
	}

	private void setOptionsMap( Map<String, ZoneVariable> options ) 
	{
		this.options = options;
	}

	BuildableTemplate getTemplate() {
		return this.template;
	}
	
	void reset() {
		// Precondition: template is set, which always holds for instances built by the factory
		// method.
		template.populate(singleVarMap, multiVarList, options, summary, titles);
	}
	private void setRequiredVariables(
			Map<String, SourceVariableSpecification> varsMap	, 
			Map<String, ZoneVariable>			zoneVarsMap	, 
			boolean forInput )
	{
		final Template theTemplate = template.getTemplate();
		TemplateVariable[] requiredVariables = theTemplate.getRequiredVariables();
		// For a single-variable template, each required variable's name is looked up as a variable
		// specification id.
		if ( template instanceof SingleVarTemplate ) 
		{
			Map<TemplateVariable, ZoneVariable> zoneVarMap = new HashMap<TemplateVariable, ZoneVariable>();
			for ( TemplateVariable v : requiredVariables ) 
			{
				SourceVariableSpecification spec = varsMap.get(v.getName());	// May be null
				if ( null != spec )
				{
					ZoneVariable var = zoneVarsMap.get(spec.getSourceName());
					// A variable flagged as dummy, or one with no zone variable while building for
					// input, gets a placeholder; without forInput an unmatched variable is simply
					// left out.
					if ( isDummyVar( spec ) || ( null == var && forInput ) )
						zoneVarMap.put(v, new DummyZoneValue( spec ) );
					else if ( null != var )
						zoneVarMap.put(v, var);
				}
			}
			this.singleVarMap = zoneVarMap;
		}
		else	// must be MultiVarTemplate
		{
			// The first required variable's name is used as a numbered prefix. For example, with
			// prefix "x" the loop reads x1, x2 and x3, and if x3 is absent it stops there, even if
			// x4 exists. An id that is present but has no zone variable is skipped when forInput
			// is false, and the loop still goes on.
			String name = requiredVariables[0].getName();
			SourceVariableSpecification spec = null;
			List<ZoneVariable> list = new ArrayList<ZoneVariable>();
			// Variables are numbered name1, name2, ... until the first missing one
			int i = 1;
			do
			{
				spec = varsMap.get(name + i);
				if ( null != spec )
				{
					ZoneVariable var = zoneVarsMap.get(spec.getSourceName());
					if ( null != var )
						list.add(var);
					else if (forInput)
						list.add( new DummyZoneValue( spec ) );
				}
				i++;
			} while ( null != spec );
			this.multiVarList = list;
		}
	}

	/**
	 * A variable counts as dummy only when it has exactly one extension and that extension maps
	 * "dummy" to "true".
	 */
	private static boolean isDummyVar(SourceVariableSpecification spec) 
	{
		ExtensionSpecification[] specs = spec.getExtensionSpecifications();
		return specs != null && specs.length == 1 && TRUE.equals(specs[0].get(DUMMY));
	}

	public Set<ZoneVariable> getZoneVariables() 
	{
		ZoneVariable[] orderedSelectedVariables = template.getOrderedSelectedVariables();

		// The LinkedHashSet keeps the template's selection order and drops repeated variables.
		Set<ZoneVariable> set = new LinkedHashSet<ZoneVariable>();
		for (ZoneVariable var : orderedSelectedVariables) 
			set.add(var);

		return set;
	}

	private static Map<String, ZoneVariable> makeOptionMap(
			VisualizationSpecification spec	, 
			Map<String, ZoneVariable> 	zoneVarsMap	, 
			Template 			theTemplate, 
			boolean 						forInput, 
			List<? extends ZoneVariable> zoneVars ) 
	{
		// Keys are lower-cased aesthetic types plus "animate", "panelacross" and "paneldown".
		HashMap<String,ZoneVariable> options = new HashMap<String,ZoneVariable>();
	
		addAestheticsToMap(spec, zoneVarsMap, options, theTemplate, zoneVars, forInput);
		addPanelingAndAnimation(spec, zoneVarsMap, options, forInput);
		
		return options;
	}

	private static void addPanelingAndAnimation(
			VisualizationSpecification spec, Map<String, ZoneVariable> zoneVarsMap,
			Map<String, ZoneVariable> options    , boolean forInput) 
	{
		AnimationSpecification[] animSpecs = spec.findTrueDescendantsOfType(AnimationSpecification.class);
		// Each animation specification writes to the same "animate" key, so the last one found
		// wins.
		for (AnimationSpecification a : animSpecs) 
		{
			String varName = a.getSourceColumnName();
			ZoneVariable var = zoneVarsMap.get( varName );
			assert var == null || var instanceof ZoneVariable;
			if ( null != var )
				options.put( "animate", var );
			else if (forInput) 
				options.put( "animate", new DummyZoneValue( varName ) );
		}

		FacetingSpecification[] facetingSpecs = spec.findTrueDescendantsOfType(FacetingSpecification.class);
		// Panel variables are looked for only when the specification has at least one faceting
		// specification.
		if ( facetingSpecs.length > 0 ) {
			String[] keys = new String[]{"panelacross","paneldown"};
			String[] purposes = new String[]{CLEM_PANEL_ACROSS, CLEM_PANEL_DOWN };  

			for ( int i = 0 ; i < keys.length ; i++ ) 
				addPanel(spec, zoneVarsMap, options, keys[i], purposes[i], forInput);
		}
	}

	private static void addPanel( VisualizationSpecification spec, 
			Map<String, ZoneVariable> zoneVarsMap, Map<String, ZoneVariable> options,
			String key, String value, boolean forInput ) 
	{
		// First tries a specification registered under the key itself; otherwise it searches the
		// variable specifications for one whose extension purpose matches, and the first match
		// wins because of the return.
		Specification dvSpec = spec.getSpecification(key);
		if ( dvSpec instanceof SourceVariableSpecification ) 
		{
			addZoneVariableForPaneling(zoneVarsMap, options, key, (SourceVariableSpecification)dvSpec, forInput);
		} else {
			VariableSpecification[] varSpecs = spec.getVariableSpecifications();
			for ( VariableSpecification vSpec : varSpecs ) 
			{
				ExtensionSpecification[] extSpecs = vSpec.getExtensionSpecifications();
				if ( vSpec instanceof SourceVariableSpecification && extSpecs.length > 0 )
				{
					for ( ExtensionSpecification e : extSpecs ) 
					{
						if ( value.equals( e.get(PURPOSE) ) )
						{
							addZoneVariableForPaneling(zoneVarsMap, options, key, 
									(SourceVariableSpecification)vSpec, forInput);
							return;
						}
					}
				}
			}
		}
	}

	private static void addZoneVariableForPaneling( Map<String, ZoneVariable> zoneVarsMap,
			Map<String, ZoneVariable> options, String key, 
			SourceVariableSpecification spec, boolean forInput )
	{
		String varName = spec.getSourceName();
		ZoneVariable var = zoneVarsMap.get( varName );
		assert var == null || var instanceof ZoneVariable;
		if ( null != var )
			options.put( key, var );
		else if (forInput) 
			options.put( key, new DummyZoneValue( spec ) );
	}

	private static void addAestheticsToMap( VisualizationSpecification spec,
			Map<String, ZoneVariable> zoneVarsMap, Map<String, ZoneVariable> options,
			Template theTemplate, List<? extends ZoneVariable> zoneVars, boolean forInput )
	{
		List<String> countAesthetics = new ArrayList<String>();
		Map<String,SourceVariableSpecification> aesthetics = getAestheticsFromVisSpec(spec, countAesthetics);
		// Returns early, leaving options without aesthetic entries, when there is no template or
		// the specification binds no aesthetic at all.
		if ( null == theTemplate || ( aesthetics.isEmpty() && countAesthetics.isEmpty() ) ) 
			return;
	
		String[] types = theTemplate.getAestheticTypes();
		for ( String type : types ) 
		{
			// The template's "Label" type corresponds to the "labeling" aesthetic id; other types
			// are lower-cased to match the keys built in getAestheticsFromVisSpec.
			String label = getAestheticString( type );
			SourceVariableSpecification val = aesthetics.get(label);
			if ( null != val )
			{
				ZoneVariable var = zoneVarsMap.get( val.getSourceName() );
				if ( null != var )
					options.put( type.toLowerCase(), var);
				else if ( forInput )
					options.put( type.toLowerCase(), new DummyZoneValue( val ) );
			}
			else if ( countAesthetics.contains( label ) ) 
			{
				ZoneVariable var = getCountVariable(zoneVars);
				if (null != var)
					options.put(type.toLowerCase(), var);
			}
		}
		return;
	}

	private static String getAestheticString(String string) {
		return string.equalsIgnoreCase("Label") ? "labeling" : string.toLowerCase();
	}

	/**
	 * Returns the first StatisticZoneValue whose stat name is exactly "count", or null when there
	 * is none.
	 */
	private static StatisticZoneValue getCountVariable(List<? extends ZoneVariable> vars) {
		for ( Iterator<? extends ZoneVariable> iterator = vars.iterator(); iterator.hasNext(); ) 
		{
			ZoneVariable var =  iterator.next();
			if ( !(var instanceof StatisticZoneValue) )
				continue;
			else
			{
				StatisticZoneValue zoneVar = (StatisticZoneValue)var;
				String method = zoneVar.getStatName();
				if ("count".equals( method ))
					return zoneVar;
			}
		}
		return null;
	}

	/**
	 * Keyed by zone variable name; if two variables share a name, the later one replaces the
	 * earlier.
	 */
	private static Map<String,ZoneVariable> getZoneValueMap( List<? extends ZoneVariable> vars)
	{
		Map<String,ZoneVariable> map = new HashMap<String, ZoneVariable>();
		for ( Iterator<? extends ZoneVariable> iterator = vars.iterator(); iterator.hasNext(); ) 
		{
			ZoneVariable var = iterator.next();
			map.put(var.getName(), var);
		}
		return map;
	}
	
	private static Map<String,SourceVariableSpecification> getSourceVariableSpecificationMap(VisualizationSpecification spec)
	{
		VariableSpecification[] varSpecs = spec.getVariableSpecifications();
	
		Map<String,SourceVariableSpecification> varsMap = new HashMap<String, SourceVariableSpecification>();
		// Keyed by specification id; variable specifications that are not source variables are
		// left out.
		for (int i = 0; i < varSpecs.length; i++)
			if( varSpecs[i] instanceof SourceVariableSpecification )
				varsMap.put(varSpecs[i].getId(), (SourceVariableSpecification)varSpecs[i]);
		return varsMap;
	}
	
	private static Map<String,SourceVariableSpecification> getAestheticsFromVisSpec(
			VisualizationSpecification spec, List<String> countAesthetics) 
	{
		Map<String,SourceVariableSpecification> map = new HashMap<String, SourceVariableSpecification>();
		ElementSpecification[] elemSpecs = spec.findTrueDescendantsOfType(ElementSpecification.class);
		for (ElementSpecification element : elemSpecs) 
		{
			AestheticSpecification[] aestSpecs = element.getAestheticSpecifications();
			for ( AestheticSpecification aesth : aestSpecs ) 
			{
				VariableSpecification varSpec = aesth.getVariable();
				// Keys are lower-cased aesthetic id types, so when several elements bind the same
				// type, the later element overwrites the earlier. Aesthetics that have no source
				// variable but a count summary are only listed by type.
				if ( null != varSpec && varSpec instanceof SourceVariableSpecification )
					map.put(aesth.getIdType().toLowerCase(), (SourceVariableSpecification)varSpec);
				else if ( null != aesth.getSummaryChild() && 
						SummaryType.COUNT.equals(aesth.getSummaryChild().getMethod()) )
					countAesthetics.add( aesth.getIdType().toLowerCase() );
			}
		}
		return map;
	}
	
	/**
	 * When several summary statistics are present, the last one found across all elements wins;
	 * the result is null if there are none.
	 */
	private static SummaryType getSummaryStatistic(VisualizationSpecification spec) 
	{
		SummaryType statistic = null;
		ElementSpecification[] elemSpecs = spec.findTrueDescendantsOfType(ElementSpecification.class);
		for (ElementSpecification element : elemSpecs) 
		{
			StatisticSpecification[] statSpecs = element.getStatistics();
			for ( StatisticSpecification s : statSpecs ) 
			{
				if ( s instanceof SummaryStatisticSpecification )
					statistic = ((SummaryStatisticSpecification)s).getMethod();
			}
		}
		return statistic;
	}

	/**
	 * Only the first extension whose creator is "vistemplate" is used, and the search ends there
	 * whether or not a template is found. A name with no direct match is translated through
	 * TemplateNameConverter's name map and tried once more.
	 */
	private static BuildableTemplate findTemplate(
			VisualizationSpecification spec, List<BuildableTemplate> buildableTemplates ) 
	{	
		BuildableTemplate t = null;
		ExtensionSpecification[] specs = spec.getExtensionSpecifications();
		search: 
		{
			for (ExtensionSpecification e : specs) 
			{
				String creator = e.get("creator");
				if (creator != null && "vistemplate".equals(creator))					
				{
					t = getTemplate(e.get( "template" ), buildableTemplates);
					if (null == t) {
						TemplateNameConverter converter = new TemplateNameConverter();
						Map<String,String> map = converter.getNameMap();
						String extTemplName = map.get(e.get( "template" ));
						t = getTemplate(extTemplName, buildableTemplates);
					}
					break search;
				}
			}
		}
		return t;
	}
	private static BuildableTemplate getTemplate(String name, List<BuildableTemplate> buildableTemplates) 
	{
		for (BuildableTemplate t : buildableTemplates)
		{
			// Names must match exactly, case included, and the first template with that name in
			// list order is returned.
			if (t.getTemplate().getName().equals(name))
				return t;
		}
		return null;
	}
		
}
