package com.qualara.vis.view.primitives;

import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationInternalException;
import com.qualara.vis.model.CasedPointArray;
import com.qualara.vis.model.elementTable.GeometryTable;
import com.qualara.vis.processors.DrawableText;
import com.qualara.vis.processors.ExtrudedShape3D;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.processors.Shape3D;
import com.qualara.vis.specification.aesthetic.ColorAffectType;
import com.qualara.vis.specification.element.BreakRepresentationType;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.BoundaryOption;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.NamedColor;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.RectangleUtilities;
import com.qualara.vis.util.SMath;
import com.qualara.vis.util.TextContext;
import com.qualara.vis.view.renderers.LabelRendererContext;
import com.qualara.vis.view.renderers.LabelingRenderer;
import com.qualara.vis.view.renderers.PopupRenderer;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.renderers.RendererContext;
import com.qualara.vis.view.renderers.SizeRenderer;
import com.qualara.vis.view.renderers.SplitRenderer;
import com.qualara.vis.view.styles.LabelLocation;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.text.MovableTextInfo;
import com.qualara.vis.view.text.TextUtility;
import com.qualara.vis.view.transform.Transform;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PathPrimitive extends ElementPrimitive {

	/**
	 * This default label location is returned by getAutoLabelLocation.
	 */
	private static final LabelLocation autoLocation = new LabelLocation(
			1, 0, 700,
			null, false);

	private final Renderer[] piecingRenderers;
	private final Renderer[] labelingRenderers;
	private final boolean hasLabels;
	private final float[] coords;
	protected Collection<Shape3D> shapes3D;
	protected final BreakRepresentationType breakType;
	protected final boolean respectDiscontinuities;
	protected final boolean closed;
	private float[] fullIntervalSize;
	private final boolean piecingMustConnect;
	private final boolean isVariableWidth;
	protected boolean preserveStraightLines;
	private Map<Integer, CasedPointArray> shapePieceMap;
	private Map<Integer, CasedPointArray> labelPieceMap;

	public enum ExtrusionType {

		WIDTH, DEPTH, HEIGHT, NONE
	}

	private String popupString;

	private Float extrusionLength = 0f;

	private ExtrusionType extrusionType = null;

	/**
	 * Creates the path primitive, given the type of interpolation to be used,
	 * and whether the path is to begin and end with discontinuities.
	 *
	 * @param breakType
	 *            Interpolation type
	 * @param respectDiscontinuities
	 *            Start and end with discontinuities?
	 * @param fullIntervalSize
	 *            The x and y sizes of the full interval. These are used for
	 *            scaling variable-width effects.
	 * @param piecingMustConnect
	 *            If true, each piece is extended by the first point of the
	 *            following piece so that the pieces connect.
	 */
	public PathPrimitive(Identifier id, GeometryTable table,
			Renderer[] renderers, Rectangle2D elementBounds,
			BreakRepresentationType breakType, boolean respectDiscontinuities,
			boolean variableWidth, boolean closed,
			boolean preserveStraightLines, float[] fullIntervalSize,
			boolean piecingMustConnect) {
		super(id, renderers, table, elementBounds);
		this.preserveStraightLines = preserveStraightLines;
		this.breakType = breakType;
		this.respectDiscontinuities = respectDiscontinuities;
		this.closed = closed;

		this.fullIntervalSize = fullIntervalSize;
		this.piecingMustConnect = piecingMustConnect;

		piecingRenderers = this.getPiecingRenderers(renderers, variableWidth);
		labelingRenderers = this.getLabelingRenderers(renderers);
		hasLabels = this.hasLabels(renderers);
		// Variable width needs both the flag and at least one non-splitting size renderer.
		isVariableWidth = variableWidth
				&& this.hasNonSplittingSizeRenderers(renderers);

		// This is a scratch buffer for PathIterator.currentSegment, which can write up to six
		// values. It is shared across calls, so label drawing on one instance is not reentrant.
		coords = new float[6];
	}

	@Override
	public boolean isFillable() {
		if (isVariableWidth) {
			return true;
		} else {
			// In 3D the path is fillable only when extruded along depth or width with a positive
			// style extent.
			if (is3D()) {
				if (extrusionType == ExtrusionType.DEPTH
						&& this.getStyle().getDepth(100) > 0) {
					return true;
				} else if (extrusionType == ExtrusionType.WIDTH
						&& this.getStyle().getWidth(100) > 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	public void setPopupString(String string) {
		this.popupString = string;
	}

	public void setExtrusionType(
			com.qualara.vis.view.primitives.PathPrimitive.ExtrusionType extrusionType) {
		this.extrusionType = extrusionType;
	}

	public void setExtrusionLength(float l) {
		this.extrusionLength = l;
	}

	/**
	 * Draws a label next to the path, anchored at one of its ends or near its
	 * center depending on the label location.
	 *
	 * @param processor
	 */
	@Override
	protected void drawSingleLabel(GraphicsProcessor processor,
			ItemInfo itemInfo, AString niceString, AString labelStrings[],
			LabelRendererContext lb, Shape p, int[] tableRows,
			TextUtility labelTextUtil, float[] labelFractions,
			Point2D lowVariance, int count, RendererContext context) {
		// Explicitly provided label positions take precedence over the path-based placement below.
		if (this.labelLocations != null && this.labelLocations[count] != null) {
			super.drawSingleLabel(processor, itemInfo, niceString, labelStrings,
					lb, p, tableRows, labelTextUtil, labelFractions,
					lowVariance, count, context);
			return;
		}

		Rectangle2D expandedBounds = RectangleUtilities.expand(getBounds(),
				.5);
		Rectangle2D pathBounds = p.getBounds2D();

		Color color = lb.getColor(ColorAffectType.STROKE);
		Font font = lb.getFont();

		TextContext tc = lb.getStyle().createTextContext(p,
				processor.getFontRenderContext());

		// A fully transparent label is skipped unless the processor records invisible items.
		if (color.getAlpha() == 0 && !processor.needsInvisibles()) {
			return;
		}

		float firstX = Float.NaN;
		float firstY = Float.NaN;
		float lastX = Float.NaN;
		float lastY = Float.NaN;
		PathIterator pi = p.getPathIterator(null);
		while (!pi.isDone()) {
			pi.currentSegment(coords);
			// Only path vertices within the bounds expanded by half are considered for the first
			// and last anchor points. If none qualify, the anchors stay NaN.
			if (expandedBounds.contains(coords[0], coords[1])) {
				if (Float.isNaN(firstX)) {
					firstX = coords[0];
					firstY = coords[1];
				}
				lastX = coords[0];
				lastY = coords[1];
			}
			pi.next();
		}

		boolean horizontal = false;

		// vary label position to match label location
		LabelLocation labelLocation = labelTextUtil.getLabelLocation();
		double anchorX;
		double anchorY;
		Double angle;
		// Only a single label piece gets end or centre placement; with several pieces the label
		// anchors at the first visible vertex.
		if (labelPieceMap.size() == 1) {
			double centerX = pathBounds.getCenterX();
			double centerY = pathBounds.getCenterY();
			float x = firstX;
			float y = firstY;
			float previousX = Float.NaN;
			float previousY = Float.NaN;
			pi = p.getPathIterator(null);
			while (!pi.isDone()) {
				pi.currentSegment(coords);
				if (Point2D.distance(coords[0], coords[1], centerX, centerY) < Point2D
						.distance(x, y, centerX, centerY)) {
					x = coords[0];
					y = coords[1];
				}
				// On the first vertex previousX is NaN, so the midpoint is NaN and its distance
				// comparison is false, which skips it.
				float middleX = (coords[0] + previousX) / 2;
				float middleY = (coords[1] + previousY) / 2;
				if (Point2D.distance(middleX, middleY, centerX, centerY) < Point2D
						.distance(x, y, centerX, centerY)) {
					x = middleX;
					y = middleY;
				}
				previousX = coords[0];
				previousY = coords[1];

				pi.next();
			}

			// The dominant direction of travel, from first to last visible vertex, decides whether
			// x or y of the label location selects an end.
			horizontal = Math.abs(lastX - firstX) > Math.abs(lastY - firstY);
			if (horizontal) {
				if (labelLocation.getX() == 0) {
					// left of the path
					if (firstX < lastX) {
						anchorX = firstX;
						anchorY = firstY;
					} else {
						anchorX = lastX;
						anchorY = lastY;
					}
					angle = Math.PI / 2;
				} else if (labelLocation.getX() == 2) {
					// right of the path
					if (firstX > lastX) {
						anchorX = firstX;
						anchorY = firstY;
					} else {
						anchorX = lastX;
						anchorY = lastY;
					}
					angle = -Math.PI / 2;
				} else {
					// center of the path
					anchorX = x;
					anchorY = y;
					angle = null;
				}
			} else {
				if (labelLocation.getY() == 0) {
					if (firstY < lastY) {
						anchorX = firstX;
						anchorY = firstY;
					} else {
						anchorX = lastX;
						anchorY = lastY;
					}
					angle = Math.PI;
				} else if (labelLocation.getY() == 2) {
					if (firstY > lastY) {
						anchorX = firstX;
						anchorY = firstY;
					} else {
						anchorX = lastX;
						anchorY = lastY;
					}
					angle = 0d;
				} else {
					anchorX = x;
					anchorY = y;
					angle = null;
				}
			}
		} else {
			angle = null;
			anchorX = firstX;
			anchorY = firstY;
		}

		// A 2 by 2 box around the anchor lets the text be placed outside a point-sized shape.
		Rectangle2D.Double anchor = new Rectangle2D.Double(anchorX - 1,
				anchorY - 1, 2, 2);

		MovableTextInfo connectInfo = getConnectInfo(lb, new Point2D.Double(
				anchorX, anchorY));

		DrawableText drawableText = TextUtility.createTextOutsideShape(anchor,
				niceString, labelLocation.getAngleValue(), angle, tc,
				connectInfo);
		if (drawableText == null
				|| drawableText.getBoundary(BoundaryOption.LOGICAL_WITH_MARGINS) == null) {
			return;
		}

		// For horizontal paths the text is shifted vertically by half its height, upward for Y=0
		// and downward for Y=2.
		if (labelPieceMap.size() == 1 && horizontal) {
			double w = drawableText.getBoundary(
					BoundaryOption.LOGICAL_WITH_MARGINS).getBounds2D()
					.getHeight() / 2;
			Point2D drawLoc = drawableText.getLocation();
			if (labelLocation.getY() == 0) {
				drawableText.setLocation((float) drawLoc.getX(),
						(float) (drawLoc.getY() - w));
			} else if (labelLocation.getY() == 2) {
				drawableText.setLocation((float) drawLoc.getX(),
						(float) (drawLoc.getY() + w));
			}
		}
		drawableText.setCompositeText(labelStrings);
		drawableText.setFixed(false);

		processor.setPaint(labelColor(color, drawableText.getBoundary(BoundaryOption.VISIBLE).getBounds2D(), context));

		processor.setFont(font);

		addLabelInfo(itemInfo, tableRows, lb);
		TextUtility.drawDrawableText(drawableText, itemInfo, processor);
	}

	/**
	 * @return the color of a label: one with no color of its own contrasts with the fill where it lies over a
	 *         filled piece of the path (as an area's label at its baseline does), elsewhere with the background
	 */
	private Color labelColor(Color color, Rectangle2D text, RendererContext context) {
		Color fill = NamedColor.getMainColor(context.getFillPaint(text));
		if (isFillable()) {
			try {
				for (Integer piece : shapePieceMap.keySet()) {
					Shape shape = getShape(piece, context);
					if (shape != null && shape.intersects(text)) {
						return NamedColor.resolveColor(color, fill);
					}
				}
			} catch (VisualizationException e) {
				throw VisualizationInternalException.create(e);
			}
		}
		return NamedColor.resolveColor(color, null);
	}

	protected LabelLocation getAutoLabelLocation() {
		return autoLocation;
	}

	@Override
	protected Shape getShape(int count, RendererContext context)
			throws VisualizationException {
		CasedPointArray casedshapePiece = shapePieceMap.get(count);
		if (casedshapePiece == null) {
			return null;
		}
		if (isVariableWidth) {
			return makeVariableWidthPath(casedshapePiece, count, context);
		} else {
			return makeBasicShape(casedshapePiece.getPoints(), context);
		}
	}

	protected RendererContext makeRendererContext()
			throws VisualizationException {
		RendererContext defaultContext = super.makeRendererContext();
		// Same default as in applyRenderers: a path without an explicit width is as wide as its
		// stroke.
		if (Float.isNaN(defaultContext.getWidth())) {
			defaultContext.setWidth(defaultContext.getStrokeWidth());
		}
		return defaultContext;
	}

	protected void prepare(RendererContext defaultContext)
			throws VisualizationException {
		prepareProvidedLabelPositions();

		GeometryTable casedtable = getTable();
		CasedPointArray cpa = casedtable.getPositions();
		// Shape and label pieces are split with different renderer subsets, so their maps can have
		// different keys and sizes.
		shapePieceMap = makeGraphicPieces(cpa, casedtable, piecingRenderers);
		labelPieceMap = makeGraphicPieces(cpa, casedtable, labelingRenderers);
		// The vertical 100% reference defaults to 1 unless a full interval size is given.
		float y100percent = 1.0f;
		if (fullIntervalSize != null) {
			y100percent = fullIntervalSize[1];
		}
		defaultContext.setValue100percentY(y100percent);
	}

	@Override
	protected void unprepare() {

	}

	/**
	 * Adds the cases of the shape piece to the item info.
	 */
	@Override
	protected ItemInfo getItemInfo(GraphicsProcessor processor,
			RendererContext defaultContext, int count, Shape shape)
			throws VisualizationException {
		ItemInfo ii = super.getItemInfo(processor, defaultContext, count,
				shape);
		if (ii != null) {
			CasedPointArray casedshapePiece = shapePieceMap.get(count);
			if(casedshapePiece!=null){
				ii.put(ItemInfo.CASES_KEY, casedshapePiece.getRows().getAllRows());
			}
		}
		return ii;
	}

	void drawShape(GraphicsProcessor processor, Shape shape,
			RendererContext defaultContext, ItemInfo itemInfo)
			throws VisualizationException {
		// The popup entry is always made to match popupString: it is removed when no string is set
		// and overwritten when one is.
		if (itemInfo != null && popupString == null) {
			itemInfo.remove(ItemInfo.POPUP_KEY);
		}
		if (itemInfo != null && popupString != null) {
			itemInfo.put(ItemInfo.POPUP_KEY, popupString);
		}
		if (shapes3D != null) {
			Iterator<Shape3D> shapeIterator = shapes3D.iterator();
			while (shapeIterator.hasNext()) {
				Shape3D shape3D = shapeIterator.next();
				// In 3D only the extruded shapes are drawn, and the flat path argument is ignored.
				defaultContext.setFillable(isFillable());
				if (!isFillable()) {
					defaultContext.setStrokeWidth(defaultContext.getWidth());
				}
				fillAndStroke(processor, shape3D, defaultContext, itemInfo);
			}
		} else {
			if (shape != null) {
				// Antialiasing is switched on only for this path and then returned to its default
				// setting.
				processor.setParameter("ANTIALIASING", "on");
				if (isFillable()) {
					super.drawShape(processor, shape, defaultContext, itemInfo);
				} else {
					// Unfilled lines are stroked at the element width rather than the plain stroke
					// width.
					defaultContext.setStrokeWidth(defaultContext.getWidth());
					strokeLine(processor, shape, defaultContext, itemInfo);
				}
				processor.setParameter("ANTIALIASING", "default");
			}
		}
	}

	Shape getLabelShape(int count, RendererContext defaultContext)
			throws VisualizationException {
		CasedPointArray labelItem = labelPieceMap.get(count);
		if (labelItem == null) {
			// there is no label at this index
			return null;
		}

		if (isVariableWidth) {
			return makeVariableWidthPath(labelItem, count, defaultContext);
		} else {
			// The last label piece is flagged so that subclasses can treat it differently.
			return makeBasicLabelShape(labelItem.getPoints(), defaultContext,
					count == this.getLabelsCounts() - 1);
		}
	}

	/**
	 * A line to be used for labeling. The default is to use the line
	 * representing the data.
	 *
	 * @param items
	 *            The points of the labeling line
	 * @param defaultContext
	 *            Default context. The style has already been set.
	 * @param isLast
	 *            Whether this is the last label piece
	 * @return a line
	 */
	protected GeneralPath makeBasicLabelShape(PointArray items,
			RendererContext defaultContext, boolean isLast) {
		return makeBasicShape(items, defaultContext);
	}

	private PointArray addWidths(float[] w, PointArray px) {
		float[][] array = new float[px.dimensionCount() + 1][];
		for (int i = 0; i < px.dimensionCount(); i++) {
			array[i] = px.getColumn(i);
		}
		array[px.dimensionCount()] = w;
		return new PointArray(array);
	}

	private Boundary clip(Boundary lines) {
		if (isDomainClip()) {
			return lines.transform(getTransform(), closed,
					preserveStraightLines);
		} else {
			LineClipper lc = new LineClipper();
			lines = lc.clip(lines);
			return lines.transform(getTransform(), closed,
					preserveStraightLines);

		}
	}

	/**
	 * Return aesthetic indices corresponding to the specified renderers.
	 *
	 * @param renderers
	 * @return the index of each renderer among all renderers
	 */
	protected int[] getAestheticIndices(Renderer[] renderers) {
		int[] indices = new int[renderers.length];
		Renderer[] all = getRenderers();
		for (int i = 0; i < renderers.length; ++i) {
			for (int j = 0; j < all.length; ++j) {
				// Matching is by identity. A renderer that is absent keeps index 0, and when a
				// renderer appears twice the later index wins.
				if (renderers[i] == all[j]) {
					indices[i] = j;
				}
			}
		}
		return indices;
	}

	/**
	 * Create a subset of the aesthetics documenting labels.
	 *
	 * @param renderers
	 */
	private Renderer[] getLabelingRenderers(Renderer[] renderers) {
		List<Renderer> subset = new LinkedList<Renderer>();
		for (int i = 0; i < renderers.length; ++i) {
			if (isLabelOrPopup(renderers[i]) && isForPiecing(renderers[i])) {
				subset.add(renderers[i]);
			}
		}
		return subset.toArray(new Renderer[subset.size()]);
	}

	private boolean hasLabels(Renderer[] all) {
		for (Renderer renderer : all) {
			if (isLabelOrPopup(renderer)) {
				return true;
			}
		}
		return false;
	}

	private boolean isForPiecing(Renderer renderer) {
		return !renderer.isSplitting();
	}

	/**
	 * Create a subset of the aesthetics to be used when creating pieces of the
	 * range. Note that if sizing is not to be used for piecing, then no
	 * subsequent calculations need to worry about making a shape of varying
	 * width.
	 *
	 * @param all
	 * @param usesSizeForShape
	 */
	private Renderer[] getPiecingRenderers(Renderer[] all,
			boolean usesSizeForShape) {
		List<Renderer> shapeRenderers = new LinkedList<Renderer>();
		for (Renderer r : all) {
			if (!isLabelOrPopup(r) && isForPiecing(r)) {
				if (r instanceof SizeRenderer) {
					// With variable width, size renderers are left out of piecing, because width
					// is instead varied along one piece.
					if (!usesSizeForShape) {
						shapeRenderers.add(r);
					}
				} else {
					shapeRenderers.add(r);
				}
			}
		}
		return shapeRenderers.toArray(new Renderer[shapeRenderers.size()]);
	}

	private boolean isLabelOrPopup(Renderer r) {
		return r instanceof LabelingRenderer || r instanceof PopupRenderer
				|| r instanceof PopupRenderer.SubRenderer;
	}

	/**
	 * Return true if any non-splitting renderer is a SizeRenderer.
	 *
	 * @param all
	 */
	private boolean hasNonSplittingSizeRenderers(Renderer[] all) {
		for (Renderer r : all) {
			if (isForPiecing(r) && r instanceof SizeRenderer) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Split the range at places where the values of the selected renderers
	 * change.
	 *
	 * @param cpa
	 * @param table
	 * @param presentRenderers
	 * @return Map between start of piece and pieces of the graphic
	 * @throws VisualizationException
	 */
	protected Map<Integer, CasedPointArray> makeGraphicPieces(
			CasedPointArray cpa, GeometryTable table,
			Renderer[] presentRenderers) throws VisualizationException {
		Map<Integer, CasedPointArray> pieces = new HashMap<Integer, CasedPointArray>();
		// degenerate cases - empty table, graphic will be empty
		if (cpa.getRows().getLength() < 1) {
			return pieces;
		}
		// degenerate cases
		if (presentRenderers.length == 0) {
			pieces.put(0, cpa);
			return pieces;
		}

		int[] rendererIndices = getAestheticIndices(presentRenderers);

		// pieces need coincident styles to be a single piece. Identify the
		// indices of all pieces.
		int currentStartPieceIndex = 0;
		double[] lastValues = new double[presentRenderers.length];
		setRendererValues(lastValues, 0, table, rendererIndices);
		double[] currentValues = new double[presentRenderers.length];
		int pointCount = cpa.getPoints().length();
		for (int i = 1; i < pointCount; i++) {
			setRendererValues(currentValues, i, table, rendererIndices);
			if (differing(lastValues, currentValues)) {
				// found range piece
				pieces.put(currentStartPieceIndex, makePiece(cpa,
						currentStartPieceIndex, i, piecingMustConnect));
				currentStartPieceIndex = i;
				// The array just filled becomes the new reference and a fresh one is allocated, so
				// lastValues and currentValues never alias each other.
				lastValues = currentValues;
				currentValues = new double[presentRenderers.length];
			}
		}
		// Only true when the loop never ran a full split: pointCount equals the start index only
		// if the array is empty, which is already excluded above, so in practice the last piece is
		// always built by makePiece.
		if (currentStartPieceIndex == pointCount) {
			pieces.put(currentStartPieceIndex, cpa);
		} else {
			// the last piece runs to the end of the points
			pieces.put(currentStartPieceIndex, makePiece(cpa,
					currentStartPieceIndex, pointCount, false));
		}
		return pieces;
	}

	/**
	 * Return true if difference is large enough to justify a new range piece.
	 *
	 * @param currentValues
	 * @param lastValues
	 */
	protected boolean differing(double[] currentValues, double[] lastValues) {
		for (int i = 0; i < currentValues.length; ++i) {
			// Comparing with < and > instead of != means NaN never counts as a change, so missing
			// aesthetic values do not start a new piece.
			if (currentValues[i] < lastValues[i]
					|| currentValues[i] > lastValues[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Make the path of the line and, in 3D, the extruded shapes.
	 */
	protected GeneralPath makeBasicShape(PointArray p, RendererContext context) {

		if (is3D()) {
			Transform t = getTransform();
			boolean roundEdge = true;
			List<PointArray> pieces = new ArrayList<PointArray>();
			if (breakType != null) {
				pieces = ExtrudedShape3D.insertMissing(p, breakType);
			} else {
				pieces.add(p);
			}
			// The 3D shapes are rebuilt on every call and replace those from the previous one, so
			// drawShape sees the shapes from the most recent makeBasicShape.
			shapes3D = new ArrayList<Shape3D>();
			// The type is inferred only when none was set, and the inferred value is stored in the
			// field, so later calls reuse the first inference.
			if (extrusionType == null) {
				extrusionType = getExtrusionType(pieces);
			}
			for (PointArray p2 : pieces) {

				float length = 0;

				if (extrusionType == ExtrusionType.DEPTH) {

					length = context.getDepth();
				} else if (extrusionType == ExtrusionType.WIDTH) {

					length = getWidth(p2);
				}
				// A zero computed length falls back to the preset extrusionLength. Non-zero
				// lengths get a small 0.01 pad.
				if (length == 0) {
					length = extrusionLength;
				} else {

					length += 0.01f;
				}
				Collection<Shape3D> action = ExtrudedShape3D
						.makeExtrudedShapes(p2, t, length, roundEdge, closed,
								extrusionType);
				shapes3D.addAll(action);
			}

		}

		GeneralPath path = new GeneralPath();
		Boundary lines = new LineMaker(breakType, respectDiscontinuities,
				closed).makeBoundary(p);
		lines = clip(lines);
		Iterator<PointArray> lineIterator = lines.iterator();
		while (lineIterator.hasNext()) {
			PointArray element = lineIterator.next();

			boolean needToConnect = true;
			// Coordinates are clamped to plus or minus 100000 in x and y only, before they are
			// added to the path.
			ensureNotHuge(element);
			{

				float x;
				float y;
				boolean isGap = true;
				for (int i = 0; i < element.length(); i++) {
					x = element.get(0, i);
					y = element.get(1, i);
					// A NaN coordinate marks a break. The next valid point starts a new subpath
					// with moveTo instead of joining across the gap.
					isGap = Float.isNaN(x) || Float.isNaN(y);
					if (isGap) {
						needToConnect = true;
					} else {
						if (needToConnect) {
							path.moveTo(x, y);
							needToConnect = false;
						} else {
							path.lineTo(x, y);
						}
					}
				}
			}
		}
		return path;
	}

	/**
	 * Determine the extrusion type from the dimensions that are constant on
	 * the last piece.
	 *
	 * @param pieces
	 * @return the extrusion type
	 */
	private ExtrusionType getExtrusionType(List<PointArray> pieces) {
		ExtrusionType typeResult = ExtrusionType.NONE;
		// Each piece overwrites the result, so only the last piece decides the extrusion type.
		for (PointArray p : pieces) {
			int d = 0;
			// Depth is tested first, so a piece constant in both dimension 2 and x is extruded by
			// depth. A point array with fewer than three dimensions counts as constant on
			// dimension 2.
			if (constantValueOnDimension(p, d = 2)) {
				typeResult = ExtrusionType.DEPTH;
			} else if (constantValueOnDimension(p, 0)) {
				typeResult = ExtrusionType.WIDTH;
			} else {
				typeResult = ExtrusionType.NONE;
			}
		}
		return typeResult;
	}

	protected boolean constantValueOnDimension(PointArray p, int d) {
		// A dimension that does not exist is treated as constant.
		if (d >= p.dimensionCount()) {
			return true;
		}
		float[] z = p.getColumn(d);
		float first = z[0];
		for (int i = 1; i < z.length; ++i) {
			if (z[i] != first) {
				return false;
			}
		}
		return true;
	}

	protected static void ensureNotHuge(PointArray e) {
		for (int j = 0; j < 2; ++j) {
			for (int i = 0; i < e.length(); ++i) {
				float f = e.get(j, i);
				// The clamp writes into the passed array, so callers see the changed values.
				if (f < -100000) {
					e.set(j, i, -100000);
				}
				if (f > 100000) {
					e.set(j, i, 100000);
				}
			}
		}
	}

	/**
	 * Create a CasedPointArray representing a piece of another
	 * CasedPointarray.
	 *
	 * @param casedPointArray
	 *            CasedPointarray.
	 * @param i
	 *            Starting index
	 * @param j
	 *            Ending index plus 1
	 * @param close
	 *            If true, the point at the ending index is appended so the
	 *            piece connects to the next one
	 * @return a casedPointArray
	 */
	protected CasedPointArray makePiece(CasedPointArray casedPointArray,
			int i, int j, boolean close) {
		CasedPointArray casedShape;
		// The size is the span j - i, plus one when the connecting point is appended. Example:
		// i=2, j=5, close gives 4 points.
		int c = j - i;
		if (close) {
			++c;
		}
		PointArray p = new PointArray(casedPointArray.getPoints()
				.dimensionCount(), c);
		int[][] t = new int[c][];
		for (int k = 0; k < j - i; ++k) {
			for (int dimension = 0; dimension < casedPointArray.getPoints()
					.dimensionCount(); dimension++) {
				p.set(dimension, k, casedPointArray.getPoints().get(dimension,
						i + k));
			}
			t[k] = casedPointArray.getRows().getTableRows(i + k);
		}
		if (close) {
			for (int dimension = 0; dimension < casedPointArray.getPoints()
					.dimensionCount(); dimension++) {
				p.set(dimension, j - i, casedPointArray.getPoints().get(
						dimension, j));
			}
			// The appended point belongs to the next piece, but it reuses the table rows of this
			// piece's last point, so its cases stay within this piece.
			t[j - i] = t[j - i - 1];
		}
		casedShape = new CasedPointArray(p, casedPointArray.getRows().make(t));
		return casedShape;
	}

	protected boolean hasLabels() {
		return hasLabels;
	}

	protected int getLabelsCounts() {
		return this.labelPieceMap.size();
	}

	/**
	 * In variable width situations, use all sizing renderers to configure the
	 * range. In this case shared styles must be computed using the size
	 * renderers, but also must be computed for the current case only.
	 *
	 * @throws VisualizationException
	 *
	 */
	public void applyRenderers(int startingTableRow, RendererContext context,
			boolean addToItemInfo) throws VisualizationException {
		// A NaN width is replaced by the stroke width, so later width-based sizing has a number to
		// scale.
		if (Float.isNaN(context.getWidth())) {
			context.setWidth(context.getStrokeWidth());
		}
		super.applyRenderers(startingTableRow, context, addToItemInfo);

		// Rows that do not start a shape piece get only the base renderer application.
		if (shapePieceMap.get(startingTableRow) == null) {
			return;
		}

		GeometryTable table = getTable();
		if (table == null) {
			return;
		}

		// A per-row reapply happens only when there is a single label piece.
		if (labelPieceMap.size() == 1) {
			Renderer[] all = getRenderers();
			for (int i = all.length - 1; i >= 0; --i) {
				Renderer ra = all[i];
				if (ra instanceof SplitRenderer || ra.isSplitting()) {
					continue;
				}
				// skip forward past rows with missing aesthetic values
				int currentColumn = startingTableRow;
				double value = table.getAestheticValue(i, currentColumn);
				while (Double.isNaN(value)
						&& currentColumn < table.getRows().getLength() - 1) {
					++currentColumn;
					value = table.getAestheticValue(i, currentColumn);
				}
				ra.apply(table, i, currentColumn, context);
			}
		}

	}

	/**
	 * Make a variable-width shape by iterating through all cases in the shape
	 * and building a point array that includes a size dimension.
	 *
	 * @param cpa
	 * @param count
	 * @param context
	 * @return a shape
	 * @throws VisualizationException
	 */
	private Shape makeVariableWidthPath(CasedPointArray cpa, int count,
			RendererContext context) throws VisualizationException {
		Style style = context.getStyle();
		float width = context.getWidth();

		Log.finest("Iterating through shapes");
		float[] w = new float[cpa.getItemCount()];
		// Iterating from the last point to the first; each case resets width and style first, so
		// renderer effects from one case do not leak into the next.
		for (int j = cpa.getItemCount() - 1; j >= 0; j--) {

			context.setWidth(width);
			context.resetStyle(style);
			// count + j is the table row of point j, because pieces are keyed by their starting
			// row.
			applyRenderers(count + j, context, false);
			w[j] = context.getWidth();
		}
		Boundary lines = new LineMaker(breakType, respectDiscontinuities,
				closed).makeBoundary(addWidths(w, cpa.getPoints()));

		return PathLine.makePath(clip(lines));
	}

	protected void setRendererValues(double[] currentValues, int i,
			GeometryTable table, int[] rendererIndices)
			throws VisualizationException {
		for (int t = 0; t < currentValues.length; ++t) {
			currentValues[t] = table.getAestheticValue(rendererIndices[t], i);
		}
	}

	protected float[] getFullIntervalSize() {
		return fullIntervalSize;
	}

	/**
	 * Converts the style width to a width in data units along the x
	 * dimension.
	 *
	 * @param x
	 * @return the width
	 */
	protected float getWidth(PointArray x) {
		PointArray unityLength = new PointArray(x.dimensionCount(), 2);
		for (int j = 0; j < unityLength.dimensionCount(); ++j) {
			unityLength.set(j, 0, .5f);
			unityLength.set(j, 1, .5f);
		}
		unityLength.set(0, 0, 0);
		unityLength.set(0, 1, 1);

		// This maps a unit step along x, with the other dimensions held at the centre 0.5, into
		// pixels to get the pixels per data unit.
		PointArray result = getTransform().transform(unityLength, false, false);
		float unityPixels = (float) SMath.hypot(result.get(0, 1)
				- result.get(0, 0), result.get(1, 1) - result.get(1, 0));
		// This guards the divisions below against a degenerate transform.
		if (unityPixels == 0) {
			unityPixels = .0001f;
		}
		float elementPixelWidth = unityPixels;
		if (fullIntervalSize != null) {
			elementPixelWidth = unityPixels * fullIntervalSize[0];
		}
		// Slightly shrinking the width keeps adjacent full-width pieces from touching.
		elementPixelWidth *= .9999f; // avoids cusps
		float width = getStyle().getWidth(elementPixelWidth) / unityPixels;
		// When the style gives no width, the full element width is used. In data units that is
		// fullIntervalSize[0], or about 1 without it.
		if (Float.isNaN(width)) {
			width = elementPixelWidth / unityPixels;
		}
		return width;
	}

}
