package com.qualara.vis.processors.table;

import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.specification.LabelPurposeType;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.axis.GridlineSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.facet.TableLayoutSpecification;
import com.qualara.vis.specification.format.FormatSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.style.BorderStyleType;
import com.qualara.vis.util.BorderDrawMethod;
import com.qualara.vis.util.NamedColor;
import com.qualara.vis.util.StringUtilities;
import com.qualara.vis.util.format.Format;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class TableItemImpl implements TableItem, Comparable {

	@Override
	public String toString() {
		return this.getContentsAsString() + "@" + column + "," + row;
	}

	private ItemInfo info;
	private int row;
	private int column;
	final static Integer DEFAULT_ALIGNMENT_VALUE = 1; // center
	private Rectangle graphSpan;
	private TableItemType type;

	TableItemImpl(ItemInfo info) {
		this.info = info;
	}

	public Object getAttribute(ItemInfo.Key key) {
		return this.info.get(key);
	}

	public Specification getSpecification() {
		return (Specification) this.info.getIdentifier();
	}

	public Rectangle getGridCellsSpanned() {
		return this.graphSpan;
	}

	public Color getBackGroundColor() {
		return (Color) getAttribute(ItemInfo.BACKGROUND_COLOR_KEY);
	}

	public Color getTextColor() {
		return (Color) this.getAttribute(ItemInfo.FOREGROUND_COLOR_KEY);
	}

	public Color[] getBorderColors() {
		return (Color[]) getAttribute(ItemInfo.BORDER_COLOR_KEY);
	}

	public String getContentsAsString() {
		final CharacterIterator ci = (CharacterIterator) this.info
				.get(ItemInfo.CONTENT_KEY_STYLED);
		if (ci == null) {
			return null;
		}
		final StringBuilder text = new StringBuilder();
		for (char c = ci.first(); c != CharacterIterator.DONE; c = ci.next()) {
			text.append(c);
		}
		return text.toString();
	}

	public AttributedCharacterIterator getContents() {
		// A zero-sized font anywhere in the text hides the whole contents.
		if (isZeroSizedFont()) {
			return null;
		} else {
			return (AttributedCharacterIterator) getAttribute(ItemInfo.CONTENT_KEY_STYLED);
		}
	}

	private boolean isZeroSizedFont() {
		final AttributedCharacterIterator labels = (AttributedCharacterIterator) getAttribute(ItemInfo.CONTENT_KEY_STYLED);
		if (labels == null) {
			return false;
		}
		labels.first();
		while (labels.getIndex() < labels.getEndIndex()) {
			final Font font = (Font) labels.getAttribute(TextAttribute.FONT);
			if (font != null && font.getSize() == 0) {
				// The iterator is reset because callers go on to read the same iterator that
				// getContents returns.
				labels.first();
				return true;
			}
			// Jumping to the end of each font run visits one character per run instead of every
			// character. setIndex returns DONE at the end index.
			int gotochar = labels.setIndex(labels
					.getRunLimit(TextAttribute.FONT));
			if (gotochar == CharacterIterator.DONE) {
				break;
			}
		}
		return false;
	}

	public BorderStyleType[] getBorderTypes() {
		final BorderDrawMethod[] borderTypes = getBorderDrawMethods();
		if (borderTypes == null) {
			return null;
		}
		final BorderStyleType[] result = new BorderStyleType[borderTypes.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = convertBorderType(borderTypes[i]);
		}
		return result;
	}

	private BorderDrawMethod[] getBorderDrawMethods() {
		return (BorderDrawMethod[]) getAttribute(ItemInfo.BORDER_DRAW_KEY);
	}

	public float[] getPadding() {
		return (float[]) getAttribute(ItemInfo.PADDING_KEY);
	}

	public boolean isNumeric() {
		final Format format = (Format) getAttribute(ItemInfo.FORMAT_KEY);
		Object contents = getAttribute(ItemInfo.NUMERIC_VALUE_KEY);
		// A value already stored as a Double counts as numeric whatever the format says.
		if (contents != null && contents instanceof Double) {
			return true;
		}
		if (format != null) {
			// A format that does not allow strings as numbers rules out a string value. Without a
			// format, the string is still tried.
			if (!format.isTryStringsAsNumbers()) {
				return false;
			}
			if (contents != null) {
				// The relabeled string is only parsed, and the stored value is replaced only if
				// the parse succeeds.
				contents = format.getRelabeledValue(contents.toString());
			}
		}
		if (contents == null) {
			return false;
		}
		try {
			final double value = StringUtilities.parseDouble(contents
					.toString());
			// A successful parse is stored back as a Double, so later calls and
			// getContentsAsNumber take the fast path.
			this.info.put(ItemInfo.NUMERIC_VALUE_KEY, new Double(value));
			return true;
		} catch (final NumberFormatException nfe) {
			return false;
		}
	}

	public boolean isDate() {
		final Format format = (Format) this.getAttribute(ItemInfo.FORMAT_KEY);
		return format != null && format.isDateFormat();
	}

	public String[] getFacet() {
		return (String[]) this.info.get(ItemInfo.FACET_KEY);
	}

	public int getHorizontalAlignment() {
		final Integer value = (Integer) this
				.getAttribute(ItemInfo.ALIGNMENT_X_KEY);
		if (value != null) {
			return value.intValue();
		} else {
			return DEFAULT_ALIGNMENT_VALUE;
		}
	}

	public int getVerticalAlignment() {
		final Integer value = (Integer) this
				.getAttribute(ItemInfo.ALIGNMENT_Y_KEY);
		if (value != null) {
			// The stored vertical value runs the other way, so it is flipped into the range 0..2.
			// For example, a stored 0 becomes 2 and a stored 2 becomes 0.
			return 2 - value.intValue();
		} else {
			return DEFAULT_ALIGNMENT_VALUE;
		}
	}

	public Date getContentsAsDate() {
		if (!isDate()) {
			throw new UnsupportedOperationException(
					"This table item does not contain a date.");
		}
		final Format format = (Format) this.getAttribute(ItemInfo.FORMAT_KEY);
		Object contents = this.getAttribute(ItemInfo.NUMERIC_VALUE_KEY);
		if (contents == null) {
			return null;
		}
		if (contents instanceof Double) {
			final double numericValue = ((Double) contents).doubleValue();
			return format.doubleToDate(numericValue);
		} else {
			// A numeric string is tried as a serial date value first. Only if that parse fails is
			// the string parsed by the date format.
			try {
				final double value = StringUtilities
						.parseDouble((String) contents);
				return format.doubleToDate(value);
			} catch (NumberFormatException e) {
				// was not a number.
			}
			try {
				return format.toDate((String) contents);
			} catch (final ParseException e) {
				throw new UnsupportedOperationException(
						"This table item does not contain a date.");
			}
		}
	}

	public double getContentsAsNumber() {
		if (!isNumeric()) {
			throw new UnsupportedOperationException(
					"This table item does not contain a number.");
		}
		final Object contents = this.getAttribute(ItemInfo.NUMERIC_VALUE_KEY);
		if (contents == null) {
			return Double.NaN;
		}
		if (contents instanceof Double) {
			return ((Double) contents).doubleValue();
		} else {
			try {
				return StringUtilities.parseDouble((String) contents);
			} catch (NumberFormatException e) {
				return Double.NaN;
			}
		}
	}

	public FormatSpecification getFormat() {
		final Format format = (Format) this.getAttribute(ItemInfo.FORMAT_KEY);

		return (format == null) ? null : format.deriveSpecification();
	}

	private int getRow() {
		return this.row;
	}

	private int getColumn() {
		return column;
	}

	/**
	 * This orders items by top edge first and then by left edge. Edges less than 1 unit apart
	 * count as equal, and anything that is not a TableItemImpl sorts before this item.
	 */
	public int compareTo(Object o) {
		if (o instanceof TableItemImpl) {
			final Rectangle2D bounds = getBounds();
			final Rectangle2D rectangle = ((TableItemImpl) o).getBounds();
			final double y = bounds.getY();
			final double x = bounds.getX();
			final double otherY = rectangle.getY();
			final double otherX = rectangle.getX();
			// A top edge lower by at least 1 sorts first. Smaller differences fall to the
			// tolerance test.
			if (y <= otherY - 1) {
				return -1;
			}
			if (Math.abs(y - otherY) < 1) {
				if (x < otherX) {
					return -1;
				}
				if (Math.abs(x - otherX) < 1) {
					return 0;
				}
			} else {
				return 1;
			}
			// The tops are within 1 unit of each other here, and this item's x is greater by at
			// least 1.
			return 1;
		} else {
			return -1;
		}
	}

	boolean isPart(String part) {
		return part.equals((String) this.getAttribute(ItemInfo.PART_KEY));
	}

	public Rectangle2D getBounds() {
		final Shape[] shapes = (Shape[]) this.getAttribute(ItemInfo.SHAPE_KEY);
		Shape shape = null;
		if (shapes != null) {
			shape = shapes[0];
		}
		return (shape == null) ? null : shape.getBounds2D();
	}

	private BorderStyleType convertBorderType(BorderDrawMethod border) {
		if (border == null) {
			return null;
		}
		BorderStyleType result = BorderStyleType.NORMAL;
		switch (border) {
		case DASHED:
			result = BorderStyleType.DASHED;
			break;
		case DOUBLE:
			result = BorderStyleType.DOUBLE;
			break;
		case NONE:
			result = BorderStyleType.NONE;
			break;
		case SOLID:
		case NORMAL:
			result = BorderStyleType.NORMAL;
			break;
		case THICK:
			result = BorderStyleType.THICK;
			break;
		case THIN:
			result = BorderStyleType.THIN;
			break;
		}
		return result;
	}

	private static Map<Integer, List<TableItemImpl>> getSortedMap(
			final List<? extends TableItemImpl> cells) {
		final Map<Integer, List<TableItemImpl>> orderedCells = new HashMap<Integer, List<TableItemImpl>>();
		if (cells == null || cells.isEmpty()) {
			return orderedCells;
		}
		final List<TableItemImpl> temp = new ArrayList<TableItemImpl>(cells);
		// sort by y
		Collections.sort(temp, new CoordSorter(false));

		for (TableItemImpl cellContent : temp) {
			final List<TableItemImpl> list = getListForY(orderedCells,
					cellContent);
			list.add(cellContent);
		}
		// finally, for each row, order by x.
		final CoordSorter sorter = new CoordSorter(true);
		for (final Object key : orderedCells.keySet()) {
			Collections.sort(orderedCells.get(key), sorter);
		}
		return orderedCells;
	}

	/**
	 * 
	 * @param cells
	 *            all the items that need to be made into a grid, can be sorted
	 *            or not.
	 * @param ySpans
	 *            populated with the row <code>CellSpan</code>s. 1 <code>CellSpan</code>
	 *            to 1 row.
	 * @param xSpans
	 *            populated with the column <code>CellSpan</code>s 1 <code>CellSpan</code>
	 *            to 1 column.
	 */
	protected static void makeRowAndColumnForData(
			final List<TableItemImpl> cells, final List<CellSpan> ySpans,
			final List<CellSpan> xSpans) {
		final Map<Integer, List<TableItemImpl>> itemsByY = getSortedMap(cells);
		Map<Integer, List<CellSpan>> cellsPerRowBySpan = new HashMap<Integer, List<CellSpan>>();
		final Set<Integer> vals = itemsByY.keySet();
		final Integer[] yValues = vals.toArray(new Integer[vals.size()]);
		Arrays.sort(yValues);
		final ArrayList<CellSpan> cellsPerColumnBySpanList = new ArrayList<CellSpan>();
		// use the cell y coordinates to assign rows and collect the row and column spans.
		makeRowSpansAssignRowAndMakeColumnDims(yValues, itemsByY,
				cellsPerColumnBySpanList, ySpans, cellsPerRowBySpan);
		// Sorting here is required because makeColumnMap groups neighbours only. Unsorted spans
		// would split one column into several.
		Collections.sort(cellsPerColumnBySpanList);
		final Map<CellSpan, Integer> cellsPerColumnBySpan = makeColumnMap(
				cellsPerColumnBySpanList, xSpans);
		// now use the cell x,y coordinates to assign column.
		for (int r = 0; r < yValues.length; r++) {
			final List<TableItemImpl> contents = itemsByY.get(yValues[r]);
			final List<CellSpan> cellSpans = cellsPerRowBySpan
					.get(yValues[r]);
			final int size = contents.size();
			for (int i = 0; i < size; i++) {
				final TableItemImpl cell = contents.get(i);
				// The i-th span belongs to the i-th cell, because both lists were filled in the
				// same order from the same row list.
				cell.column = cellsPerColumnBySpan.get(cellSpans.get(i))
						.intValue();
				cell.graphSpan = new Rectangle(cell.column, cell.row, 1, 1);
			}
		}
		// Adjustment runs after rows and columns have been assigned, so it changes only the span
		// edges and never the indices.
		adjustSpans(ySpans);
		adjustSpans(xSpans);
	}

	/**
	 * Use the <code>hintColumns</code> to determine which
	 * <code>TableItem</code>s should be in the same column.
	 * 
	 * @param hintColumns
	 *            a set of spans for each column
	 * @param columnSpans
	 *            empty and will be populated with the <code>CellSpan</code>
	 *            for each column
	 * @return a map with the <code>CellSpan</code>s (from <code>hintColumns</code>
	 *         ) as keys, and positions 0 to columns number as values.
	 */
	private static Map<CellSpan, Integer> makeColumnMap(
			final List<CellSpan> hintColumns,
			final List<CellSpan> columnSpans) {
		final Map<CellSpan, Integer> cellsPerColumnBySpan = new HashMap<CellSpan, Integer>();
		CellSpan lastSpan = null;
		int columnIndex = -1;
		// The hint spans must be sorted by begin, since each span is compared only with the span
		// that opened the current column.
		for (final CellSpan span : hintColumns) {
			if (!isSameColumn(lastSpan, span)) {
				columnIndex++;
				lastSpan = span;
				columnSpans.add(span);
			}
			// Every hint span is mapped, including those merged into an earlier column, so the
			// cell loop in makeRowAndColumnForData can look up any row span.
			cellsPerColumnBySpan.put(span, new Integer(columnIndex));
		}
		return cellsPerColumnBySpan;
	}

	private static boolean isSameColumn(CellSpan lastSpan,
			final CellSpan testSpan) {
		// Two column spans count as the same column only when both their begins and their ends
		// differ by less than 3. For example, 10..50 and 12..52 match, but 10..50 and 10..54 do
		// not. The null check makes the first span always start a new column.
		return lastSpan != null
				&& Math.abs(lastSpan.begin - testSpan.begin) < 3
				&& Math.abs(lastSpan.end - testSpan.end) < 3;
	}

	/**
	 * Makes the y <code>CellSpan</code>s and assigns the row to every cell.
	 */
	private static void makeRowSpansAssignRowAndMakeColumnDims(
			Integer[] yValues, Map<Integer, List<TableItemImpl>> itemsByY,
			List<CellSpan> cellsPerColumnBySpanList,
			final List<CellSpan> ySpans,
			final Map<Integer, List<CellSpan>> cellsPerRowBySpan) {
		for (int r = 0; r < yValues.length; r++) {
			final List<TableItemImpl> row = itemsByY.get(yValues[r]);
			final List<CellSpan> theseCellsPerColumnBySpan = new ArrayList<CellSpan>();
			cellsPerRowBySpan.put(yValues[r], theseCellsPerColumnBySpan);
			boolean isFirstInThisRow = true;
			for (final TableItemImpl cell : row) {
				cell.row = r;
				final Rectangle2D bounds = cell.getBounds();
				final CellSpan colSpan = new CellSpan(bounds.getX(), bounds
						.getMaxX());
				theseCellsPerColumnBySpan.add(colSpan);
				cellsPerColumnBySpanList.add(colSpan);
				if (isFirstInThisRow) {
					final CellSpan rowSpan = new CellSpan(bounds.getY(), bounds
							.getMaxY());
					ySpans.add(rowSpan);
					isFirstInThisRow = false;

				}
			}
		}
	}

	private static List<TableItemImpl> getListForY(
			final Map<Integer, List<TableItemImpl>> orderedCells,
			TableItemImpl cellContent) {
		final Rectangle2D cellBounds = cellContent.getBounds();
		// Rows are grouped by the ceiling of the top edge. Tops of 10.2 and 10.9 both land in row
		// key 11, while 11.0 and 11.1 land in keys 11 and 12.
		final int y = (int) Math.ceil(cellBounds.getY());
		List<TableItemImpl> list = orderedCells.get(y);
		if (list == null) {
			list = new ArrayList<TableItemImpl>();
			orderedCells.put(y, list);
		}
		return list;
	}

	private void setRowAndColumn(int row, int column) {
		this.row = row;
		this.column = column;
	}

	/**
	 * Computes the grid span, row and column of this <code>TableItem</code>
	 * from its bounds and the given spans.
	 * 
	 * @param ySpans
	 * @param xSpans
	 */
	void calculateGraphSpan(final List<CellSpan> ySpans,
			final List<CellSpan> xSpans) {

		final Rectangle2D bounds = getBounds();

		// The edges are pulled 1 unit inward so that a hairline touching a neighbouring span does
		// not count as spanning into it.
		final int[] horizSpan = span(xSpans,
				(float) (bounds.getX() + 1.0), (float) bounds.getMaxX() - 1.0f);

		// The bottom is pulled in by 2 to absorb borders that reach into the row below.
		final int[] vertSpan = span(ySpans, (float) (bounds.getY() + 1.0),
				(float) bounds.getMaxY() - 2.0f);

		this.graphSpan = new Rectangle(horizSpan[0], vertSpan[0],
				horizSpan[1], vertSpan[1]);
		// An item with zero height or zero width is treated as a line and collapsed to zero size
		// in that direction. Height is tested first, so a zero-by-zero item becomes a horizontal
		// line.
		if (bounds.getHeight() == 0) {
			// line
			this.type = TableItemType.LINE;
			graphSpan.height = 0;
		} else if (bounds.getWidth() == 0) {
			this.type = TableItemType.LINE;
			graphSpan.width = 0;
		}
		setRowAndColumn(vertSpan[0], horizSpan[0]);
	}

	/**
	 * Computes the single grid cell, row and column of this data
	 * <code>TableItem</code> from its bounds and the given spans.
	 * 
	 * @param ySpans
	 * @param xSpans
	 */
	void calculateGraphSpanForData(final List<CellSpan> ySpans,
			final List<CellSpan> xSpans) {

		final Rectangle2D bounds = getBounds();

		final int[] horizSpan = span(xSpans,
				(float) (bounds.getX() + 1.0), (float) bounds.getMaxX() - 1.0f);

		// The top is pulled in by 3 here, more than the 1 in calculateGraphSpan, so that a data
		// cell's top padding does not land it in the row above.
		final int[] vertSpan = span(ySpans,
				(float) (bounds.getY() + 3.0), (float) bounds.getMaxY() - 2.0f);

		this.graphSpan = new Rectangle(horizSpan[0], vertSpan[0], 1, 1);
		this.type = TableItemType.DATA;
		setRowAndColumn(vertSpan[0], horizSpan[0]);
	}

	protected Identifier getIdentifier() {
		return this.info.getIdentifier();
	}

	public TableItemType getType() {
		if (type == null) {
			type = findType();
		}
		return type;
	}

	/**
	 * Will only be called if type is not set yet.
	 */
	private TableItemType findType() {
		final Identifier id = info.getIdentifier();
		if (id instanceof LabelSpecification) {
			final LabelSpecification labelSpec = (LabelSpecification) id;
			return convertLabelPurpose(labelSpec.getLabelPurpose(), labelSpec);
		} else if (id instanceof ElementSpecification) {
			// This returns null unless the part is exactly "Labeling" or "tickLabel". The result
			// is cached until calculateGraphSpan or setType replaces it.
			if ("Labeling".equals(getPart())) {
				return TableItemType.DATA;
			}
		} else if (id instanceof AxisSpecification) {
			if ("tickLabel".equals(getPart())) {
				return TableItemType.ROW_HEADER;
			}
		}
		return null;
	}

	private String getPart() {
		return (String) getAttribute(ItemInfo.PART_KEY);
	}

	private TableItemType convertLabelPurpose(LabelPurposeType labelPurpose,
			final LabelSpecification labelSpec) {
		TableItemType returnValue = null;
		if (labelPurpose == LabelPurposeType.TITLE) {
			returnValue = TableItemType.TITLE;
		} else if (labelPurpose == LabelPurposeType.SUB_TITLE) {
			returnValue = TableItemType.SUB_TITLE;
		} else if (labelPurpose == LabelPurposeType.SUB_SUB_TITLE) {
			returnValue = TableItemType.SUB_SUB_TITLE;
		} else if (labelPurpose == LabelPurposeType.FOOTNOTE) {
			returnValue = TableItemType.FOOTNOTE;
		} else if (labelPurpose == LabelPurposeType.SUB_FOOTNOTE) {
			returnValue = TableItemType.SUB_FOOTNOTE;
		} else if (labelPurpose == LabelPurposeType.SUB_SUB_FOOTNOTE) {
			returnValue = TableItemType.SUB_SUB_FOOTNOTE;
		} else if (labelPurpose == LabelPurposeType.LAYER) {
			returnValue = TableItemType.LAYER_LABEL;
		} else if (labelSpec.getParent() instanceof TableLayoutSpecification) {
			returnValue = TableItemType.CORNER_LABEL;
		}
		return returnValue;

	}

	/**
	 * Finds an array of size 2. The first entry is the grid cell number into
	 * <code>spans</code> that starts this range, the second entry is the
	 * number of grid cells spanned by this item.
	 * 
	 * @param spans
	 * @param start
	 * @param end
	 */
	private int[] span(final List<CellSpan> spans, final float start,
			final float end) {
		int lowBound = findLowerBound(spans, start);
		int uprBound = findUpperBound(spans, end);

		// When the start is past the last span, the item falls back to index 0 with a width of 1.
		if (lowBound == spans.size()) {
			// off the end of table
			lowBound = 0;
			uprBound = 1;
		} else if (lowBound == uprBound) {
			// entirely within 1 row/col
			uprBound = lowBound + 1;
		}
		return new int[] { lowBound, uprBound - lowBound };
	}

	/**
	 * This will return the row or column number (from the list displayed in the
	 * table) which this <code>TableItem</code> begins on.
	 * 
	 * @param spans
	 * @param start
	 *            the beginning of this <code>TableItem</code>'s span.
	 * @return 0-based position. The position relative to the top of the table
	 *         for ySpans, the position relative to the left of the table for
	 *         xSpans. If the item spans more than 1 column or row, then this is
	 *         the row or column that contains the start.
	 */
	private int findLowerBound(List<CellSpan> spans, final float start) {
		int lowerBound = 0;
		int upperBound = spans.size() - 1;
		// The caller must pass a non-empty, sorted span list. The result is the index of the first
		// span whose end is past start, or size when none is.
		if (spans.get(lowerBound).end > start) {
			return lowerBound;
		}
		// Returning size tells span that the start lies past the whole table.
		if (spans.get(upperBound).end <= start) {
			return upperBound + 1;
		}
		while (upperBound - lowerBound > 1) {
			final int mid = (upperBound + lowerBound) / 2;
			if (spans.get(mid).end < start) {
				lowerBound = mid;
			} else {
				upperBound = mid;
			}
		}
		return upperBound;
	}

	private int findUpperBound(final List<CellSpan> spans, final float end) {
		int lowerBound = 0;
		int upperBound = spans.size() - 1;
		// The result is the index of the first span whose begin is at or after end, making it an
		// exclusive upper bound. It is size when every span begins before end.
		if (spans.get(lowerBound).begin >= end) {
			return lowerBound;
		}
		if (spans.get(upperBound).begin < end) {
			return upperBound + 1;
		}
		while (upperBound - lowerBound > 1) {
			final int mid = (upperBound + lowerBound) / 2;
			if (spans.get(mid).begin < end) {
				lowerBound = mid;
			} else {
				upperBound = mid;
			}
		}
		return upperBound;
	}

	private int[] oldSpan(final List<CellSpan> spans, final float start,
			final float end) {
		boolean indexFound = false;
		int lowBound = 0;
		int uprBound = 0;
		final int size = spans.size();
		for (int i = 0; i < size; i++) {
			final CellSpan entry = spans.get(i);
			if (indexFound) {
				if (entry.begin < end) {
					uprBound = i - lowBound;
				} else {
					break;
				}
			} else if (start < entry.end) {
				indexFound = true;
				lowBound = i;
			}
		}
		return new int[] { lowBound, uprBound + 1 };
	}

	/**
	 * @param cells
	 *            unsorted list
	 * @param ySpans
	 *            list to put row <code>CellSpan</code>s into
	 * @param xSpans
	 *            list to put column <code>CellSpan</code>s into
	 */
	protected static void makeRowAndColumnSpansForTableData(
			final List<TableItemImpl> cells, final List<CellSpan> ySpans,
			final List<CellSpan> xSpans) {
		int currentCol = -1;
		int currentRow = -1;
		for (TableItemImpl currentTableItem : cells) {
			// The cells must be sorted by row and then by column. Only the first cell seen for
			// each new row or column contributes a span.
			if (currentRow < currentTableItem.getRow()) {
				final Rectangle2D bds = currentTableItem.getBounds();
				ySpans.add(new CellSpan(bds.getY(), bds.getMaxY()));
				currentRow = currentTableItem.getRow();
			}
			if (currentCol < currentTableItem.getColumn()) {
				final Rectangle2D bds = currentTableItem.getBounds();
				xSpans.add(new CellSpan(bds.getX(), bds.getMaxX()));
				currentCol = currentTableItem.getColumn();
			}
		}
		adjustSpans(ySpans);
		adjustSpans(xSpans);
	}

	private static void adjustSpans(List<CellSpan> xSpans) {
		final int size = xSpans.size();
		if (size < 2) {
			return;
		}
		// Sorting comes first so that each span is compared with its predecessor. Overlapping
		// spans have their begin pushed 0.1 past the previous end. For example, 0..20 followed by
		// 18..40 becomes 20.1..40.
		Collections.sort(xSpans);
		CellSpan lastSpan = xSpans.get(0);
		for (int i = 1; i < size; i++) {
			final CellSpan current = xSpans.get(i);
			// add a bit of a gap to ensure that the spans do not overlap
			if (lastSpan.end >= current.begin) {
				// Each span is compared with its predecessor.
				current.begin = lastSpan.end + .1f;
			}
			lastSpan = current;

		}
	}

	/**
	 * Computes the grid span of each item in <code>ticks</code>, determines
	 * whether they are row or column headers, records the header identifier
	 * for the narrowest tick span, adds any <code>CellSpan</code>s not covered
	 * to the rows or columns and sets the header type on each item.
	 * 
	 * @param ticks
	 *            <code>TableItem</code>s to be analyzed can be in any order.
	 * @param rows
	 *            a sorted list of row <code>CellSpan</code>s. Can grow when the
	 *            ticks are row headers.
	 * @param columns
	 *            a sorted list of column <code>CellSpan</code>s. Can grow when
	 *            the ticks are column headers.
	 * @param columnHeaderIds
	 * @param rowHeaderIds
	 * @param itemsInTableBounds
	 *            all the labels and ticks for this table
	 * @return true if uncovered spans were added, false if there were none or
	 *         <code>ticks</code> is empty
	 */
	protected static boolean setRowAndColumnForTicks(
			final List<TableItemImpl> ticks, final List<CellSpan> rows,
			final List<CellSpan> columns,
			final Map<CellSpan, Identifier> columnHeaderIds,
			final Map<CellSpan, Identifier> rowHeaderIds,
			final Rectangle2D itemsInTableBounds) {
		if (ticks.isEmpty()) {
			return false;
		}
		boolean rowFound = false;
		final List<Rectangle2D> tickBounds = new ArrayList<Rectangle2D>();
		for (TableItemImpl tickWrapper : ticks) {
			// Spans must be calculated before the header direction is known, because isRowHeaders
			// uses the collected bounds.
			tickWrapper.calculateGraphSpan(rows, columns);
			tickBounds.add(tickWrapper.getBounds());
		}
		rowFound = isRowHeaders(tickBounds, itemsInTableBounds);
		final boolean spansAdded;
		if (rowFound) {
			// The narrowest tick's extent across the header direction becomes the key of the
			// header-id map.
			final Rectangle2D tickBound = findMinimumSpanBounds(tickBounds,
					true);
			final CellSpan hintSpan = new CellSpan(tickBound.getX(), tickBound
					.getMaxX());
			// assume that each tick has the same identifier.
			rowHeaderIds.put(hintSpan, ticks.get(0).getIdentifier());
			// add row hints to ensure rows covered properly
			spansAdded = addUncoveredSpans(rows, tickBounds, rowFound);
		} else {
			final Rectangle2D tickBound = findMinimumSpanBounds(tickBounds,
					false);
			final CellSpan hintSpan = new CellSpan(tickBound.getY(), tickBound
					.getMaxY());
			// assume that each tick has the same identifier.
			columnHeaderIds.put(hintSpan, ticks.get(0).getIdentifier());
			// add column hints to ensure columns covered properly
			spansAdded = addUncoveredSpans(columns, tickBounds, rowFound);
		}
		for (TableItemImpl tickWrapper : ticks) {
			// The header type is set last and overwrites the LINE type that calculateGraphSpan may
			// have given a zero-sized tick.
			tickWrapper.type = rowFound ? TableItemType.ROW_HEADER
					: TableItemType.COLUMN_HEADER;
		}
		return spansAdded;
	}

	private static Rectangle2D findMinimumSpanBounds(
			final List<Rectangle2D> tickBounds, final boolean rowHeader) {
		// find the tick bounds that is the least tall or wide (depending on
		// rowHeader)
		if (tickBounds.isEmpty()) {
			return null;
		}
		Rectangle2D minimumSpanBounds = tickBounds.get(0);
		double minSize = rowHeader ? minimumSpanBounds.getWidth()
				: minimumSpanBounds.getHeight();
		for (Rectangle2D bound : tickBounds) {
			double testSize = rowHeader ? bound.getWidth() : bound.getHeight();
			if (testSize < minSize) {
				minSize = testSize;
				minimumSpanBounds = bound;
			}
		}
		return minimumSpanBounds;
	}

	private static boolean addUncoveredSpans(final List<CellSpan> uncoveredList,
			final List<Rectangle2D> tickBounds, final boolean rowFound) {
		List<CellSpan> missedCells = CellSpan.findUncoveredSpans(uncoveredList,
				tickBounds, rowFound);
		// A null result, not an empty list, means no spans were added. The list is sorted again so
		// the binary searches keep working.
		if (missedCells == null) {
			return false;
		} else {
			uncoveredList.addAll(missedCells);
			Collections.sort(uncoveredList);
			return true;
		}
	}

	/**
	 * The grid span moves by the same amount as the row or column. When no span exists yet, a 1x1
	 * span is created at the new position.
	 */
	protected void shiftSpan(final int toAdd, final boolean row) {
		if (row) {
			this.row += toAdd;
		} else {
			this.column += toAdd;
		}
		if (graphSpan == null) {
			this.graphSpan = new Rectangle(column, this.row, 1, 1);
		} else {
			if (row) {
				graphSpan.y += toAdd;
			} else {
				graphSpan.x += toAdd;
			}
		}
	}

	/**
	 * Called to compute whether the list of labels are row headers or column
	 * headers.
	 * 
	 * @param ticks
	 *            the bounds of 1 or more tick labels.
	 * @param itemsInTableBounds
	 * @return if all of the y values are the same then false (they are column
	 *         headers), if the x's are the same, then true (they are row
	 *         headers). Otherwise, or if there are fewer than 2 labels to
	 *         compare, compare the labels to the table bounds: labels beside
	 *         the table are row headers.
	 */
	private static boolean isRowHeaders(final List<Rectangle2D> ticks,
			final Rectangle2D itemsInTableBounds) {
		final int size = ticks.size();
		if (size > 1) {
			final Rectangle2D first = ticks.get(0);
			final Rectangle2D last = ticks.get(size - 1);
			final double dx = Math.abs(first.getX() - last.getX());
			final double dy = Math.abs(first.getY() - last.getY());
			// The first and last ticks are compared with a tolerance of 1. Left and top edges are
			// tried first, then right and bottom edges, and finally the middle tick's position
			// against the table bounds.
			if (dx > 1 && dy < 1) {
				// all same Y's, the labels run across, column headers
				return false;
			}
			if (dx < 1 && dy > 1) {
				// all same X's, the labels run down, row headers
				return true;
			}
			final double dmx = Math.abs(first.getMaxX() - last.getMaxX());
			final double dmy = Math.abs(first.getMaxY() - last.getMaxY());
			if (dmx > 1 && dmy < 1) {
				// all bottom edges are the same, the labels run across,
				// columnHeaders
				return false;
			}
			if (dmx < 1 && dmy > 1) {
				// all right edges are the same, the labels run down,
				// rowHeaders
				return true;
			}
			final Rectangle2D tickBounds = ticks.get(size / 2);
			if (tickBounds.getMaxX() <= itemsInTableBounds.getX()
					|| itemsInTableBounds.getMaxX() <= tickBounds.getX()) {
				// ticks are beside the table, row headers
				return true;
			}
			if (tickBounds.getMaxY() <= itemsInTableBounds.getY()
					|| itemsInTableBounds.getMaxY() <= tickBounds.getY()) {
				// ticks are above or below the table, column headers
				return false;
			}
		}
		// With a single tick, or when nothing above decides, only a tick lying fully left or right
		// of the table counts as a row header. Everything else, including overlap, counts as a
		// column header.
		final Rectangle2D tickBounds = ticks.get(0);
		// ticks beside the table are row headers
		return tickBounds.getMaxX() <= itemsInTableBounds.getX()
				|| itemsInTableBounds.getMaxX() <= tickBounds.getX();
	}

	private static class CoordSorter implements Comparator<TableItemImpl> {
		boolean isX;

		/**
		 * @param isX
		 *            false means to compare the y;
		 */
		public CoordSorter(boolean isX) {
			this.isX = isX;
		}

		public int compare(TableItemImpl o1, TableItemImpl o2) {
			double cmp = getValue(o1) - getValue(o2);
			// Truncating the difference toward zero would treat items less than one unit apart as
			// equal. Flooring negatives and ceiling positives keeps any nonzero difference from
			// collapsing to 0. For example, -0.3 gives -1 and 0.3 gives 1.
			return (int) (cmp < 0.0 ? Math.floor(cmp) : Math.ceil(cmp));
		}

		private double getValue(TableItemImpl cellContent) {
			final Rectangle2D bounds = cellContent.getBounds();
			if (bounds == null) {
				// Items with no shape sort as if they sat at coordinate 0.
				return 0;
			}
			return isX ? bounds.getX() : bounds.getY();
		}

	}

	/**
	 * Assigns the grid span, marks this as the <code>TABLE</code> item and
	 * uses its text color as its background color.
	 * 
	 * @param rowSpans
	 * @param columnSpans
	 */
	void populateGraphBorderItem(final List<CellSpan> rowSpans,
			final List<CellSpan> columnSpans) {
		this.calculateGraphSpan(rowSpans, columnSpans);
		// The text color is copied into the background before the foreground is removed. With no
		// text color, a null is stored as the background.
		this.type = TableItemType.TABLE;
		// the text color becomes the table background
		this.info.put(ItemInfo.BACKGROUND_COLOR_KEY, getTextColor());
		this.info.remove(ItemInfo.FOREGROUND_COLOR_KEY);
	}

	/**
	 * Merge <code>other</code>'s border information into <code>this</code>
	 * <code>TableItem</code> for any border that is missing in
	 * <code>this</code> but present in <code>other</code>.
	 * 
	 * @param other
	 */
	private void mergeBorder(TableItemImpl other) {
		if (other == null) {
			return;
		}
		Color[] oColors = other.getBorderColors();
		BorderDrawMethod[] oMethods = other.getBorderDrawMethods();
		// A missing array on the other item is replaced by four nulls so the per-side loop can
		// index it. Sides run 0..3.
		if (oColors == null && oMethods == null) {
			return;
		} else if (oColors == null) {
			oColors = new Color[4];
		} else if (oMethods == null) {
			oMethods = new BorderDrawMethod[4];
		}
		Color[] colors = getBorderColors();
		BorderDrawMethod[] methods = getBorderDrawMethods();
		boolean colorsNeedUpdate = colors == null;
		boolean methodsNeedUpdate = methods == null;
		if (colorsNeedUpdate) {
			colors = new Color[4];
		}
		if (methodsNeedUpdate)
			methods = new BorderDrawMethod[4];
		for (int i = 0; i < colors.length; i++) {
			// The color is saved before merging because mergeBorderDraw needs this item's original
			// color, not the merged one.
			Color thisColor = colors[i];
			colors[i] = mergeBorderColor(colors[i], oColors[i], methods[i],
					oMethods[i]);
			methods[i] = mergeBorderDraw(thisColor, oColors[i], methods[i],
					oMethods[i]);
		}
		if (colorsNeedUpdate && colors[0] != null || colors[1] != null
				|| colors[2] != null || colors[3] != null) {

			info.put(ItemInfo.BORDER_COLOR_KEY, colors);
		}
		// New arrays are stored only when at least one side got a value. An existing array is
		// updated in place.
		if (methodsNeedUpdate
				&& (methods[0] != null || methods[1] != null || methods[2] != null || methods[3] != null)) {

			info.put(ItemInfo.BORDER_DRAW_KEY, methods);
		}
	}

	/**
	 * Calculate which BorderDrawMethod to use for the given position: if
	 * "this" method is NONE, or "this" color is transparent while the border
	 * color is not, use the border value; otherwise "this" value is the
	 * result.
	 */
	private BorderDrawMethod mergeBorderDraw(Color thisColor,
			Color borderColor, BorderDrawMethod thisBdm,
			BorderDrawMethod borderDraw) {
		// NONE on this side always yields the other item's method, even a null one.
		if (thisBdm == BorderDrawMethod.NONE) {
			return borderDraw;
		}
		return isNotNullAndTransparent(thisColor) && !isNotNullAndTransparent(borderColor) ? borderDraw : thisBdm;
	}

	/**
	 * Calculate which Color to use for the given position: if "this" draw
	 * method is NONE and the border draw method is not, use the border color,
	 * otherwise use "this" color.
	 */
	private Color mergeBorderColor(Color thisColor, Color borderColor,
			BorderDrawMethod thisBdm, BorderDrawMethod borderDraw) {
		return (thisBdm == BorderDrawMethod.NONE && borderDraw != BorderDrawMethod.NONE) ? borderColor
				: thisColor;
	}

	/**
	 * Merge the border fragment information of <code>border</code> and of each
	 * <code>TableItemImpl</code> in <code>changes</code> into this tableItem
	 * whenever an individual border fragment is missing.
	 * 
	 * @param changes
	 * @param border
	 */
	void populateBorderOnLabel(final List<TableItemImpl> changes,
			final TableItemImpl border) {
		// With no changes, a border that is missing, invisible or entirely transparent is not
		// merged.
		if (changes == null
				&& (border == null || !border.isNonDefaultBorderVisible())) {
			return;
		}
		this.mergeBorder(border);
		if (changes == null) {
			return;
		}
		for (TableItemImpl li : changes) {
			this.mergeBorder(li);
		}

	}
		/**
		 * Determine if this is a border item (not default) that is visible.
		 * @return <code>true</code> if this is a border arranged by the user and it is visible,
		 * <code>false</code> otherwise
		 */
		private boolean isNonDefaultBorderVisible() {
			if (this.isNonDefaultAndTransparent()) {
				return false;
			}
			final BorderDrawMethod[] methods = this.getBorderDrawMethods();
			if (methods == null){
				return false;
			}
			for (int i = 0; i < methods.length; i++) {
				if(methods[i] != BorderDrawMethod.NONE){
					return true;
				}
			}
			return false;
		}

	/**
	 * Use the text color in each <code>TableItemImpl</code> of
	 * <code>texts</code> or the <code>border</code>'s text color as the
	 * background color for <code>this</code> <code>TableItem</code> if
	 * <code>this</code> <code>TableItem</code> does not have a background
	 * color.
	 * 
	 * @param texts
	 * @param border
	 */
	void populateBackgroundColor(final List<TableItemImpl> texts,
			final TableItemImpl border) {
		if (texts == null && border == null) {
			return;
		}
		Color color = getBackGroundColor();
		boolean colorNeeded = isNeedBackgroundColor(color);
		if (colorNeeded) {
			if (texts != null) {
				// The last opaque text color in the list wins. If none is opaque, any existing
				// transparent color is written back.
				for (TableItemImpl text : texts) {
					Color candidateForColor = text.getTextColor();
					if (candidateForColor != null
							&& !isTransparent(candidateForColor)) {
						color = candidateForColor;
					}
				}
				if (color != null) {
					info.put(ItemInfo.BACKGROUND_COLOR_KEY, color);
				}
			}
			// The border is used only when the texts left the background null or transparent.
			populateBackgroundColor(border);
		}
	}

	
	/**
	 * Test if the color is non-defined or transparent.
	 * 
	 * @param color
	 *            to test
	 * @return <code>true</code> if <code>color</code> is <code>null</code> or transparent,
	 * <code>false</code> otherwise.
	 */
		private boolean isNeedBackgroundColor(Color color) {
			return color == null || isTransparent(color);
		}

	/**
	 * @param border
	 *            may be null, then nothing changes.
	 */
	protected void populateBackgroundColor(final TableItemImpl border) {
		if (border == null) {
			return;
		}
		boolean needBG = isNeedBackgroundColor(this.getBackGroundColor());
		if (needBG) {
			Color candidateForColor = border.getTextColor();
			if (candidateForColor != null
					&& !isTransparent(candidateForColor)) {
				info.put(ItemInfo.BACKGROUND_COLOR_KEY, candidateForColor);
			}
		}
	}

	private boolean isNonDefaultAndTransparent() {
		final Color[] colors = (Color[]) this
				.getAttribute(ItemInfo.BORDER_COLOR_KEY);
		if (colors == null) {
			return false;
		}
		for (int i = 0; i < colors.length; i++) {
			if (!isNotNullAndTransparent(colors[i])) {
				return false;
			}
		}
		return true;
	}

	private static boolean isTransparent(final Color[] colors) {
		if (colors == null) {
			return true;
		}
		for (Color color : colors) {
			if (!isTransparent(color)) {
				return false;
			}
		}
		return true;
	}

	private  static boolean isNotNullAndTransparent(Color color) {
		return color != null && isTransparent(color);
	}

	/**
	 * 
	 * @param color
	 *            a non-null Color to test.
	 * @return <code>true</code> if the color is completely transparent (alpha
	 *         = 0), <code>false</code> otherwise.
	 */
	private static boolean isTransparent(Color color) {
		// A color is transparent only when its alpha is exactly 0, so a nearly clear color with
		// alpha 1 counts as visible. The caller must pass a non-null color.
		return color.getAlpha() == 0;
	}

	/**
	 * If this is not currently a <code>CORNER_LABEL</code>, then this should
	 * determine if it overlaps the bounds horizontally or lies beside them
	 * and set type accordingly.
	 * 
	 * @param bounds
	 */
	void setTypeOnAxisLabel(Rectangle2D bounds) {
		if (type == TableItemType.CORNER_LABEL || bounds == null) {
			// already set to corner or no bounds to compare with
			return;
		}
		final Rectangle2D theseBounds = getBounds();
		// Any horizontal overlap with the bounds makes this a column header. Only bounds fully to
		// one side make it a row header.
		if (bounds.getX() >= theseBounds.getMaxX()
				|| bounds.getMaxX() <= theseBounds.getX()) {
			// bounds lie beside this label, so a row header
			type = TableItemType.ROW_HEADER;
		} else {
			type = TableItemType.COLUMN_HEADER;
		}
	}

	/**
	 * Removes the background color.
	 */
	void removeBackground() {
		this.info.remove(ItemInfo.BACKGROUND_COLOR_KEY);
	}

	/**
	 * Only applies when <code>type</code> equals <code>LINE</code>. For grid
	 * lines, fills the border colors from the border colors, draw methods and
	 * text color. For other lines, keeps only the edges matching the line
	 * direction, taking the border from the side facing <code>table</code>.
	 * 
	 * @param table
	 */
	void adjustBordersOnLines(final Rectangle table) {
		if (type != TableItemType.LINE) {
			// no op
			return;
		}
		Color paint = getTextColor();
		final Color[] bdc = getBorderColors();
		// Removed sides are painted transparent rather than left null, so every side of the result
		// has a color.
		Color noPaint = NamedColor.getColor("transparent");
		Color[] newPaints = new Color[4];
		BorderDrawMethod[] methods = getBorderDrawMethods();
		if (this.getSpecification() instanceof GridlineSpecification) {
			// this is a column/row gridline
			if (bdc == null) {
				if (methods == null) {
					for (int i = 0; i < newPaints.length; i++) {
						newPaints[i] = paint;
					}
				} else {
					for (int i = 0; i < newPaints.length; i++) {
						// A side whose draw method is NONE gets the transparent paint even when a
						// border color exists.
						newPaints[i] = methods[i] == BorderDrawMethod.NONE ? noPaint
								: paint;
					}
				}
			} else {
				if (methods == null) {
					for (int i = 0; i < newPaints.length; i++) {
						newPaints[i] = bdc[i] == null ? paint : bdc[i];
					}
				} else {
					for (int i = 0; i < newPaints.length; i++) {
						if (methods[i] == BorderDrawMethod.NONE) {
							newPaints[i] = noPaint;
						} else {
							newPaints[i] = bdc[i] == null ? paint : bdc[i];
						}
					}
				}
			}
		} else {
			// determine if this is to the right or below
			if (this.graphSpan.width == 0) {
				if (bdc != null) {
					// For a vertical line, the color comes from the side facing the table, index 2
					// or 0. Only those two sides keep paint.
					paint = this.graphSpan.x <= table.x ? bdc[2] : bdc[0];
				}
				newPaints[2] = newPaints[0] = paint;
				newPaints[3] = newPaints[1] = noPaint;
				if (methods != null) {
					BorderDrawMethod borderToDraw = this.graphSpan.x <= table.x ? methods[2]
							: methods[0];
					info.put(ItemInfo.BORDER_DRAW_KEY, new BorderDrawMethod[] {
							borderToDraw, BorderDrawMethod.NONE, borderToDraw,
							BorderDrawMethod.NONE });
				}
			} else {
				if (bdc != null) {
					// For a horizontal line, the color comes from index 3 or 1 according to the
					// side facing the table. Sides 0 and 2 are cleared.
					paint = this.graphSpan.y <= table.y ? bdc[3] : bdc[1];
				}
				newPaints[3] = newPaints[1] = paint;
				newPaints[2] = newPaints[0] = noPaint;
				if (methods != null) {
					BorderDrawMethod borderToDraw = this.graphSpan.y <= table.y ? methods[3]
							: methods[1];
					info.put(ItemInfo.BORDER_DRAW_KEY, new BorderDrawMethod[] {
							BorderDrawMethod.NONE, borderToDraw,
							BorderDrawMethod.NONE, borderToDraw });
				}
			}
		}

		this.info.put(ItemInfo.BORDER_COLOR_KEY, newPaints);
	}

	/**
	 * Takes over what the frame around this item shows: its border sides this item lacks and its
	 * background where this one has none or a transparent one; with <code>takeShape</code> also its
	 * shape, so that the item covers the frame's grid cells. Without a frame nothing changes.
	 */
	void merge(TableItemImpl frame, boolean takeShape) {
		if (frame == null) {
			return;
		}
		mergeBorder(frame);
		Color background = getBackGroundColor();
		if (frame.getBackGroundColor() != null && (background == null || isNotNullAndTransparent(background))) {
			info.put(ItemInfo.BACKGROUND_COLOR_KEY, frame.getBackGroundColor());
		}
		if (takeShape && frame.getAttribute(ItemInfo.SHAPE_KEY) != null) {
			info.put(ItemInfo.SHAPE_KEY, frame.getAttribute(ItemInfo.SHAPE_KEY));
		}
	}

	/**
	 * Merges the border of <code>this</code> into <code>borderCell</code> and
	 * takes over the merged border. If <code>this</code> has no background
	 * or a transparent one, the text color of <code>borderCell</code> becomes
	 * the background.
	 * 
	 * @param borderCell
	 */
	void mergeBorderAndBackgroundFromCell(TableItemImpl borderCell) {
		// The merge runs on borderCell, and this item then takes borderCell's arrays, so the two
		// items end up sharing the same arrays.
		borderCell.mergeBorder(this);
		this.info.put(ItemInfo.BORDER_DRAW_KEY, borderCell
				.getBorderDrawMethods());
		this.info.put(ItemInfo.BORDER_COLOR_KEY, borderCell.getBorderColors());
		// keep the background on this unless it is missing or transparent
		Color elementColor = getBackGroundColor();
		if (borderCell.getTextColor() != null
				&& (elementColor == null || isNotNullAndTransparent(elementColor))) {
			info.put(ItemInfo.BACKGROUND_COLOR_KEY, borderCell.getTextColor());
		}
	}

	/**
	 * If this is a column header spanning more than 1 row, or a row header
	 * spanning more than 1 column, widen the graph span to that size and
	 * shift it by the span start less <code>adjusted</code>.
	 * 
	 * @param rows
	 * @param columns
	 * @param adjusted
	 */
	void adjustTickSize(final List<CellSpan> rows, final List<CellSpan> columns,
			final int adjusted) {
		if (this.type == TableItemType.COLUMN_HEADER) {
			final Rectangle2D bounds = getBounds();

			final int[] vertSpan = span(rows, (float) (bounds.getY() + 1.0),
					(float) bounds.getMaxY() - 2.0f);
			// The span is widened only when the header covers more than one span. The start is
			// shifted by the found index less the adjusted offset.
			if (vertSpan[1] > 1) {
				graphSpan.height = vertSpan[1];
				graphSpan.y += vertSpan[0] - adjusted;
			}

		} else if (this.type == TableItemType.ROW_HEADER) {
			final Rectangle2D bounds = getBounds();
			final int[] horizSpan = span(columns,
					(float) (bounds.getX() + 1.0), (float) bounds.getMaxX() - 1.0f);
			if (horizSpan[1] > 1) {
				graphSpan.width = horizSpan[1];
				graphSpan.x += horizSpan[0] - adjusted;
			}
		}

	}

	/**
	 * 
	 * @param type
	 */
	public
	void setType(TableItemType type) {
		this.type = type;
	}

}
