/*
 * Builds facet Layouts for element graphics and coordinates building layouts across graphs. The
 * constructor shares the pool, format builder and reference tracker with an axis model builder and
 * a cell properties builder. It also sets up a dimension alignment over every GraphSpecification
 * under the root. build fetches the element's graphic from the pool and gathers the graphics that
 * share its parent identifier. It then makes one axis model per axis of each coordinate dimension,
 * applies the graph's facet layout options and attaches the alignment specs. buildLayouts walks
 * graphs in alignment order, with graphs containing attach specs moved last, while
 * freeLayoutMemory walks the same graphs to release layout memory.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.engine.builder.Pool.PoolType;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.labels.CompositeLabel;
import com.qualara.vis.model.algebra.TableInfo;
import com.qualara.vis.model.axes.AxisModel;
import com.qualara.vis.model.graphics.geometry.ElementGraphic;
import com.qualara.vis.model.graphics.guides.FacetLabel;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.element.AttachSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.facet.FacetLayoutSpecification;
import com.qualara.vis.specification.facet.FacetLevelSpecification;
import com.qualara.vis.specification.facet.FacetMethodType;
import com.qualara.vis.specification.facet.FacetingSpecification;
import com.qualara.vis.specification.facet.TableLayoutSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.style.FrameStyle;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.ParameterUtil;
import com.qualara.vis.util.format.FormatBuilder;
import com.qualara.vis.util.format.ReferenceTracker;
import com.qualara.vis.util.task.Progress;
import com.qualara.vis.view.styles.Style;

import java.awt.font.FontRenderContext;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Creates layouts for each Facet in an ElementGraphic.
 */
@Copyright("\r\n" + 
		"\r\n" + 
		"Licensed Materials - Property of Example Corp\r\n" + 
		"\r\n" + 
		"Example Corp Products: Visualization Designer\r\n" + 
		"\r\n" + 
		"© Copyright Example Corp. 2003, 2011\r\n" + 
		"\r\n" + 
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + 
		"Schedule Contract with Example Corp.\r\n" + 
		"\r\n")
final class LayoutBuilder {

	/**
	 * Resolves axis models by axis id for both coordinate axes and facet level labels.
	 */
	private final AxisModelBuilder axisBuilder;
	private final Pool pool;
	/**
	 * Supplies both the graph order used by buildLayouts and freeLayoutMemory and the per-graph
	 * alignment specs given to each Layout.
	 */
	private final DimensionAlignment dimensionAlignment;
	private final CellPropertiesBuilder propertiesBuilder;
	private final ReferenceTracker referenceTracker;

	/**
	 * Passed unchanged into every Layout this builder creates.
	 */
	private final FontRenderContext frc;



	LayoutBuilder(Pool pool, FormatBuilder formatBuilder, VisualizationSpecification rootSpecification, ReferenceTracker referenceTracker, FontRenderContext frc) {
		this.pool = pool;
		axisBuilder = new AxisModelBuilder(pool, formatBuilder, rootSpecification, referenceTracker);
		GraphSpecification[] graphSpecs = rootSpecification.findDescendantsOfType(GraphSpecification.class);
		dimensionAlignment = new DimensionAlignment(graphSpecs);
		propertiesBuilder = new CellPropertiesBuilder(pool, formatBuilder, rootSpecification);
		this.referenceTracker = referenceTracker;
		this.frc = frc;
	}

	Layout build(ElementSpecification elementSpecification, boolean[] dimensionRepeats, int rowCount, Integer rowIndex) throws VisualizationException {
		ElementGraphic eg = pool.get(PoolType.SGRAPH, elementSpecification.getId());
		// With no graphic pooled under the element id, the element gets no layout.
		if (eg == null) {
			return null;
		}

		// An empty element table yields no layout when any of its dimensions is nested; an empty
		// table with no nested dimension still gets one.
		if(eg.getElementTable().isEmpty()){
			TableInfo info = eg.getElementTable().getInfo();
			for(int i=0;i<info.getDimensionCount();i++){
				if(info.getDimensionData(i).isNest()){
					return null;
				}
			}
		}

		// Assumes an element's parent is always a graph specification; any other parent throws
		// ClassCastException.
		GraphSpecification graphSpec = (GraphSpecification) elementSpecification.getParent();

		Collection<ElementGraphic> graphics = new LinkedList<ElementGraphic>();
		for (ElementGraphic elementGraphic : pool.getElements(ElementGraphic.class)) {
			// Parent identifiers are compared by reference, and the element's own graphic passes
			// this test, so it is included.
			if (elementGraphic.getIdentifier().getParentIdentifier() == eg.getIdentifier().getParentIdentifier()){
				graphics.add(elementGraphic);
			}
		}

		List<AxisModel> axisModels = makeAxisModels(graphSpec, dimensionRepeats, rowCount);

		Layout result = new Layout(eg, graphics, rowIndex, propertiesBuilder, frc);
		// Facet labels and options are set before the axis models and alignments are attached.
		setLayoutFromSpecification(result, graphSpec, rowCount);
		result.setAxisModels(axisModels);
		result.setAlignments(dimensionAlignment.getSpecs(graphSpec));
		return result;
	}

	/**
	 * Sets the facet labels, corner label and layout options from the specification
	 */
	private void setLayoutFromSpecification(Layout eLayout, GraphSpecification gSpec, int rowCount) throws VisualizationException {

		// Axes sit inside the cells unless the spec explicitly asks otherwise.
		eLayout.setAxesOutside(ParameterUtil.get(gSpec.getAxesOutside(), false));

		FrameStyle cellStyle = gSpec.getCellStyle();
		// A cell style installs a bare level-zero facet label with no spec, no axes and zero gap;
		// a facet level spec for level zero later in this method replaces it.
		if (cellStyle != null) {
			Style s = pool.getStyle(cellStyle.getId(), Style.getDefaultTextStyle());
			eLayout.setFacetLabel(0, new FacetLabel(null, new AxisModel[0], Length.ZERO, s));
		}

		FacetLayoutSpecification facetLayoutSpec = gSpec.getFacetLayoutChild();
		// Top-down is set first so it also holds when the graph has no facet layout spec.
		eLayout.setTopDown(true);
		if (facetLayoutSpec != null) {

			FacetingSpecification facetingSpecification = gSpec.getFacetingChild();
			if(facetingSpecification != null){

				// Faceting statistics are only allowed with the COORDINATES method; any other
				// method with statistics throws BadParameterException, and with COORDINATES they
				// become the layout's statistic chain.
				if (facetLayoutSpec.getMethod() != FacetMethodType.COORDINATES) {
					if(facetingSpecification.getStatistics().length>0){
						throw new BadParameterException("FactingSpecification", "FacetingSpecification can only have a statistic when the FacetMethodType is COORDINATES");
					}
				}else{
					eLayout.setStatistic(PositionBuilder.makeStatisticChain(facetingSpecification.getStatistics(), false, null, pool));
				}

				// The layout keeps its own faceting method unless the spec names one.
				if (facetingSpecification.getMethod() != null) {
					eLayout.setFacetingMethod(facetingSpecification.getMethod());
				}
			}

			eLayout.setMethod(facetLayoutSpec.getMethod());
			eLayout.setAlternatingColor(facetLayoutSpec.getAlternatingColor());
			eLayout.setTopDown(ParameterUtil.get(facetLayoutSpec.getTopDown(), true)); // defaults to true
			eLayout.setCellDimensionInfo(facetLayoutSpec.getCellSize(), facetLayoutSpec.getCellAspectRatio());

			FacetLevelSpecification[] facetLevels = facetLayoutSpec.getFacetLevels();

			TableLayoutSpecification cornerSpec = facetLayoutSpec.getCornerChild();
			if (cornerSpec != null) {
				if (cornerSpec.getStyle() != null) {
					// A corner style id missing from the pool falls back to the default style.
					eLayout.setCornerStyle(pool.getStyle(cornerSpec.getStyle().getId(), Style.getDefaultStyle()));
				}
				LabelSpecification labelChild = cornerSpec.getCornerLabelChild();
				if (labelChild != null) {
					CompositeLabel compositeLabel = CompositeLabel.makeCompositeLabel(labelChild, propertiesBuilder.getFormatBuilder(), referenceTracker);
					Style style = StyleBuilder.attachFrameToTextStyle(labelChild.getStyle(), labelChild.getTextFrameStyle(), pool);
					// When the label has neither a text style nor a frame style that the helper
					// can combine, the default text style is used.
					if (style == null) {
						style = Style.getDefaultTextStyle();
					}
					eLayout.setCornerLabel(compositeLabel, style);
				}
			}

			// add cell labels for axes
			for (FacetLevelSpecification cellLabel : facetLevels) {
				int level = cellLabel.getLevel();
				Length gap = cellLabel.getGap();
				AxisSpecification[] axis = cellLabel.getAxis();

				AxisModel[] axisModels = new AxisModel[axis.length];
				for (int j = 0; j < axisModels.length; j++) {
					// Facet label axes are built without dimension repeats, unlike the coordinate
					// axes in makeAxisModels.
					axisModels[j] = axisBuilder.getAxisModel(axis[j].getId(), null, rowCount);
				}

				Style frameStyle = Style.getDefaultFrameStyle();
				FrameStyle facetLevelSpecFrameStyle = cellLabel.getFrameStyle();
				// Without a frame style the default frame style is used; a named style must exist
				// in the SGRAPH pool or a NullPointerException naming its id is thrown.
				if(facetLevelSpecFrameStyle != null){
					frameStyle = pool.get(PoolType.SGRAPH, facetLevelSpecFrameStyle.getId());
					if(frameStyle == null){
						throw new NullPointerException("CellStyle "+facetLevelSpecFrameStyle.getId() +" not found in pool");
					}
				}
				eLayout.setFacetLabel(level, new FacetLabel(cellLabel, axisModels, gap, frameStyle));
			}
		}
	}


	/**
	 * Returns the axis models in coordinates order, then dimension order, then axis order. Each
	 * model gets its coordinate-system position, display position and transposition.
	 */
	private List<AxisModel> makeAxisModels(GraphSpecification gSpec, boolean[] dimensionRepeats, int rowCount) throws VisualizationException {
		List<AxisModel> generatedAxis = new LinkedList<AxisModel>();
		for (CoordinatesSpecification coordSpec : gSpec.getCoordinatesSpecifications()) {

			// Cluster dimensions are counted over every dimension the coordinates spec returns,
			// including those skipped below for having another parent.
			int clusterCount = 0;
			DimensionSpecification[] dims = coordSpec.getDimensionSpecifications();
			for (DimensionSpecification d : dims) {
				if (d.getClusterVariable() != null) {
					clusterCount++;
				}
			}

			for (int i = 0; i < dims.length; i++) {
				DimensionSpecification dim = dims[i];

				// Dimensions whose parent is not this coordinates spec produce no axis models.
				if (dim.getParent() != coordSpec) {
					continue;
				}

				for (AxisSpecification axisSpec : dim.getAxisSpecifications()) {
					String scaleName = axisSpec.getId();
					// Access the AxisModels for the scale
					AxisModel axisModel = axisBuilder.getAxisModel(scaleName, dimensionRepeats, rowCount);

					int positionIndex = i;
					if (dim.getClusterVariable() != null) {
						// cluster dimensions map onto the last scale systems
						positionIndex = getPositionCount(axisSpec) - clusterCount;
						clusterCount--;
					}

					axisModel.setCoordinateSystemDimension(positionIndex);
					// The display dimension stays the dimension's array index even when the
					// coordinate position was remapped for clustering.
					axisModel.setDisplayDimension(i);

					boolean isTransposed = axisBuilder.isTransposed(axisSpec);
					axisModel.setTransposed(isTransposed);

					generatedAxis.add(axisModel);
				}
			}
		}
		return generatedAxis;
	}

	/**
	 * @return how many ScaleSystems are associated with this axisSpecification
	 */
	
	int getPositionCount(AxisSpecification axis) {
		// Expects the axis's parent to be a dimension whose parent is a coordinates spec; the
		// scale system manager is pooled under that coordinates id.
		CoordinatesSpecification coord = (CoordinatesSpecification) ((DimensionSpecification) axis.getParent()).getParent();
		ScaleSystemManager scaleSystems = pool.get(PoolType.GENERAL, coord.getId());
		return scaleSystems.getScaleSpecs().length;
	}
	
	/**
	 * For each graph, the first element with a FrameInfo builds its layout; each later element
	 * with a FrameInfo copies the layout from that first graphic. Elements without a FrameInfo are
	 * skipped.
	 */
	void buildLayouts(Progress progress) throws VisualizationException {
		GraphSpecification[] layoutOrder = adjustOrderForAttach(dimensionAlignment.getLayoutOrder());
		for (int i = 0; i < layoutOrder.length; i++) {
			ElementSpecification[] elements = layoutOrder[i].getElementSpecifications();
			ElementGraphic buildingForGraphic = null;
			for (ElementSpecification element : elements) {
				FrameInfo frameInfo = pool.get(PoolType.FRAMEINFO, element.getId());

				if (frameInfo != null) {
					if (buildingForGraphic == null) {
						frameInfo.buildLayout(progress);
						buildingForGraphic = frameInfo.getGraphic();
					} else {
						frameInfo.copyLayout(buildingForGraphic);
					}
				}
			}
		}
	}

	/**
	 * Stable partition: graphs without any attach spec keep their relative order and come first,
	 * followed by the rest in their original order. Example: [A(attach), B, C(attach)] becomes [B,
	 * A, C].
	 */
	private GraphSpecification[] adjustOrderForAttach(GraphSpecification[] specs) {

		GraphSpecification[] newOrder = new GraphSpecification[specs.length];
		Collection<GraphSpecification> notYetHandled = new HashSet<GraphSpecification>(Arrays.asList(specs));
		int count = 0;
		for (int i = 0; i < specs.length; i++) {
			AttachSpecification[] attach = specs[i].findDescendantsOfType(AttachSpecification.class);
			if (attach.length == 0) {
				newOrder[count] = specs[i];
				notYetHandled.remove(specs[i]);
				count++;
			}
		}

		for (int i = 0; i < specs.length; i++) {
			if (notYetHandled.contains(specs[i])) {
				newOrder[count] = specs[i];
				count++;
			}
		}
		return newOrder;
	}

	/**
	 * Uses the unadjusted alignment order, which reaches the same graphs as buildLayouts. It frees
	 * the layout of every element that has a FrameInfo.
	 */
	void freeLayoutMemory(){
		GraphSpecification[] layoutOrder = dimensionAlignment.getLayoutOrder();
		for (int i = 0, length = layoutOrder.length; i < length; i++) {
			ElementSpecification[] elements = layoutOrder[i].getElementSpecifications();
			for(ElementSpecification element:elements){
				FrameInfo frameInfo = pool.get(PoolType.FRAMEINFO, element.getId());

				if (frameInfo != null) {
					frameInfo.getLayout().freeMemory();
				}
			}
		}

	}
}
