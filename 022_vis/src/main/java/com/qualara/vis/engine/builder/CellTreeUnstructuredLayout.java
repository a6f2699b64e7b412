/*
 * Lays out the leaf cells of a facet tree in one wrapped grid. setBounds collects the leaves,
 * reads the heights of the cell axes, tries each allowed number of cells per row from
 * getWrapPossibilities and keeps the one with the largest reduced area. setUnstructuredBounds then
 * gives every leaf an equal slot and every non-leaf cell the whole bounds. The cell sizes, axis
 * heights, rowLength and columnLength are shared state set during setBounds, so
 * getCellsOverallRange is only meaningful after it.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.model.coordinates.Coordinates;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.facets.LeafCell;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.model.graphics.guides.AxisGraphic;
import com.qualara.vis.model.graphics.guides.FacetLabel;
import com.qualara.vis.model.graphics.guides.UnstructuredCellAxisGraphic;
import com.qualara.vis.model.location.AxisLocation;
import com.qualara.vis.specification.Length;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.DoubleDimension2D;
import com.qualara.vis.util.RectangleUtilities;
import com.qualara.vis.view.styles.Style;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Copyright("\r\n" +
            "\r\n" +
            "Licensed Materials - Property of Acme\r\n" +
            "\r\n" +
            "Acme SPSS Products: Visualization Designer\r\n" +
            "\r\n" +
            "© Copyright Acme Ltd. 2003, 2011\r\n" +
            "\r\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
            "Schedule Contract with Acme Ltd.\r\n" +
            "\r\n")

final class CellTreeUnstructuredLayout extends CellLayout {

   /**
    * Get the possible numbers of cells per row with regards to the wrapping property.
    * A candidate is only kept when the resulting number of cells per row is divisible
    * by the wrapping units. One cell per row is always a possibility.
    *
    * @param numberOfElements       number of elements
    *
    * @param wrappingProperty       wrapping units
    *
    * @return wrapping possibilities
    */
   static int[] getWrapPossibilities(int numberOfElements,
                                     int wrappingProperty) {
      // A single element has only the one-per-row layout, so the loop and the wrapping-unit test
      // are skipped, even when one is not a multiple of the wrapping units.
      if(numberOfElements == 1) {
         return new int[]{1};
      }

      LinkedList<Integer> possibilities = new LinkedList();

      // Holds the row count of the last accepted candidate; later trials that give the same row
      // count give the same cells per row, so they are not added again.
      int lastPossibility = 0;
      // The modulo below throws ArithmeticException if wrappingProperty is zero and this loop
      // runs, which needs three or more elements.
      for(int tryThisColumnNumber = 2; tryThisColumnNumber < numberOfElements; tryThisColumnNumber++) {
         //numberOfRows would be for 5 elements and 2 columns 3 rows etc
         int numberOfRows = (numberOfElements + (tryThisColumnNumber - 1)) / tryThisColumnNumber;

         // Turns the row count back into the fewest cells per row that still fit in that many
         // rows; for example, 7 elements tried at 5 columns give 2 rows, which gives 4 cells per
         // row.
         int needlingColumnNumber = (numberOfElements + (numberOfRows - 1)) / numberOfRows;

         if(numberOfRows != lastPossibility && ((needlingColumnNumber % wrappingProperty) == 0)) {
            lastPossibility = numberOfRows;
            if(numberOfRows > 0) {
               // The stored value is the cells per row that setBounds uses; for 7 elements it adds
               // 2, 3 and 4.
               possibilities.add(Integer.valueOf(needlingColumnNumber));
            }
         }
      }


      // With a wrapping unit of 1, the single full row goes first, so 7 elements give 7, 2, 3, 4,
      // 1. With a unit of 2 they give 2, 4, 1, because 3 fails the test.
      if(wrappingProperty == 1) {
         if(numberOfElements > 0) {
            possibilities.addFirst(Integer.valueOf(numberOfElements));
         }
      }
      // One per row is appended whatever the wrapping unit is, so it is kept even when it is not a
      // multiple of that unit. Zero elements give just 1.
      possibilities.addLast(1); //last possibility is 1 column
      if(possibilities.isEmpty()) {
         possibilities.add(Integer.valueOf(1));
      }

      int[] result = new int[possibilities.size()];
      for(int i = 0; i < result.length; i++) {
         result[i] = possibilities.get(i).intValue();
      }
      return result;
   }

   private final Graphic graphic;
   private final boolean topDown;
   private final FacetLabel facetLabel;

  /**
   * width of a cell
   */
   private double cellWidth;
  /**
   * height of a cell
   */
   private double cellHeight;

  /**
   * height of the cell axes above a cell
   */
   private double aboveCellAxisHeight;
  /**
   * height of the cell axes below a cell
   */
   private double belowCellAxisHeight;

   /**
    * Cells per row, set from the chosen wrapping in setUnstructuredBounds. It is zero until then,
    * so getCellsOverallRange reports zero width.
    */
   private int rowLength;

   /**
    * Number of rows: the cell count divided by rowLength, rounded up.
    */
   private int columnLength;


   /**
    * Only the facet label stored under key 1 is kept. It may be null, and then the cells get no
    * gaps.
    */
   CellTreeUnstructuredLayout(Map<Integer, FacetLabel> facetLabels, // index 1
                              Cell cell,
                              Graphic graphic,
                              boolean topDown,
                              Style style) {
      super(cell, style);
      this.graphic = graphic;
      this.topDown = topDown;
      this.facetLabel = facetLabels.get(Integer.valueOf(1));
   }

   @Override
   Dimension2D getCellsOverallRange() {
      // Each row's height includes the axis bands above and below its cells. The gaps already
      // taken out of cellWidth and cellHeight are not added back.
      return new DoubleDimension2D(
          rowLength * cellWidth,
          columnLength * (cellHeight + aboveCellAxisHeight + belowCellAxisHeight));
   }

   @Override
   Rectangle2D setBounds(Rectangle2D allotedSpace, CellSpacing cellSpacing, Double aspectRatio) {

      Coordinates coordinates = graphic.getAesthetics().getCoordinates();

      double preferredAspectRatio = aspectRatio == null ? 1.0 : aspectRatio.doubleValue();
      LinkedList<LeafCell> cells = new LinkedList();
      Iterator cellsIt  = root.getLeafIterator();
      while(cellsIt.hasNext()) {
         // Bottom-up order reverses the leaves, so the last leaf takes the top-left slot.
         if(topDown) {
            cells.addLast((LeafCell) cellsIt.next());
         } else {
            cells.addFirst((LeafCell) cellsIt.next()); //will reverse order in here
         }
      }

      // Axis heights must be known before the candidates are measured, since reduceToFitAspect and
      // the final layout both use them for each row.
      makeCellAxisSizes(graphic.getParent());

      Rectangle2D availableSpace = allotedSpace;
      if(availableSpace == null) {
         // Without allotted space, a size is derived from the leaves' preferred sizes. This also
         // sets cellWidth and cellHeight, which setUnstructuredBounds later overwrites.
         availableSpace = calculatePreferredBounds(cells.size(), aspectRatio);
      }

      int[] wrappingPossibilities = getWrapPossibilities(cells.size(), coordinates.getWrappingUnits());

      // Starts below any real area so the first candidate is always taken, even one with zero
      // area. The strict comparison keeps the earlier candidate on a tie.
      double bestSize = -100.0;
      Rectangle2D bestBox = null;
      int bestWrapping = 0;

      for (int wrapping : wrappingPossibilities) {
         // Rows needed at this width, rounded up: 7 cells at 3 per row need 3 rows.
         int maxRowNumber = (cells.size() + (wrapping-1)) / wrapping ;
         Rectangle2D spaceThis =
             reduceToFitAspect(
                 availableSpace,
                 new Dimension(wrapping, maxRowNumber),
                 preferredAspectRatio,
                 aboveCellAxisHeight + belowCellAxisHeight );

         double area = spaceThis.getWidth() * spaceThis.getHeight();
         if (area > bestSize) {
            bestSize = area;
            bestBox = spaceThis;
            bestWrapping = wrapping;
         }
      }

      // Without a requested ratio, the chosen wrapping is stretched over the whole available
      // space. With one, the cells fill only the reduced box of that wrapping, and that box is
      // what is returned.
      if(aspectRatio == null) {
         setUnstructuredBounds(availableSpace, cells, bestWrapping);
      } else { // only with explicitly set aspect ratio
         setUnstructuredBounds(bestBox, cells, bestWrapping);
      }

      return aspectRatio == null ? availableSpace : bestBox;
   }

   @Override
   void freeMemory() {
   }

   private Rectangle2D calculatePreferredBounds(int count, Double aspectRatio) {
      cellWidth = 10; //default
      cellHeight = 10; //default
      Iterator cellsIt  = root.getLeafIterator();
      while(cellsIt.hasNext()) {
         Cell cell = (Cell) cellsIt.next();
         // Each leaf's preferred size is read twice. The largest over all leaves, and at least 10,
         // becomes the one size for every cell, narrowed to float precision.
         cellWidth = (float) Math.max(getPreferredCellSize(cell).getWidth(), cellWidth);
         cellHeight = (float) Math.max(getPreferredCellSize(cell).getHeight(), cellHeight);
      }
      if(aspectRatio != null) {
         // A given ratio replaces the measured height, as height over width.
         cellHeight = cellWidth * aspectRatio.floatValue();
      }
      // The side length in cells grows as the square root of the count plus half a cell: 4 cells
      // of 30 by 20 give a factor of 2.5, so 75 by 50.
      double multiplier = 0.5 + Math.sqrt(count);
      return new Rectangle2D.Double(0.0, 0.0,
          multiplier * cellWidth,
          multiplier * cellHeight);
   }

   private void makeCellAxisSizes(Graphic gFacet) {
      aboveCellAxisHeight = 0;
      belowCellAxisHeight = 0;
      // Reads the axes among the given graphic's children. With none, both heights stay 0 from the
      // reset above.
      Iterator axes = gFacet.getChildrenOfType(UnstructuredCellAxisGraphic.class).iterator();
      while(axes.hasNext()) {
         UnstructuredCellAxisGraphic axis = (UnstructuredCellAxisGraphic) axes.next();
         AxisLocation location = axis.getModel().getTransformedAxisLocation();
         float spaceNeeded = axis.getModel().getSize();
         // Axes on the opposite side count as above the cells and the rest as below. Each side
         // keeps its largest size.
         if(location.isOpposite()) {
            aboveCellAxisHeight = Math.max(aboveCellAxisHeight, spaceNeeded);
         } else {
            belowCellAxisHeight = Math.max(belowCellAxisHeight, spaceNeeded);
         }
      }
   }

  /**
   * Determine cell size which would be preferred to have elements inside
   *
   * @param cell for which size is calculated
   * @return preferred cell size
   */
   private Dimension2D  getPreferredCellSize(Cell cell ) {
      Length w = cellActionList.getWidth(cell.getCellKey());
      Length h = cellActionList.getHeight(cell.getCellKey());

      // With neither dimension set for this cell's key, the shared preferred size object itself is
      // returned.
      if(w == null && h == null) {
         return preferredCellSize;
      }
      // A missing dimension falls back to the preferred size. A set one is converted to pixels
      // with the preferred size passed as its reference value.
      double cellWidth = w == null? preferredCellSize.getWidth() : w.getValueInPixels((float) preferredCellSize.getWidth());
      double cellHeight = h == null? preferredCellSize.getHeight() : h.getValueInPixels((float) preferredCellSize.getHeight());
      return new DoubleDimension2D(cellWidth, cellHeight);

   }


   private void setUnstructuredBounds(Rectangle2D myBounds,
                                      List<LeafCell> cells,
                                      int wrapping) {
      this.rowLength = wrapping;
      // Rows are rounded up, so the last row may be partly empty; for example, 7 cells at 3 per
      // row give 3 rows with one cell in the last.
      this.columnLength = (cells.size() + (rowLength-1)) / rowLength;

      // Each slot is an equal share of the bounds. The gaps and axis bands are later taken out of
      // the slot, not added around it.
      double realCellWidth = myBounds.getWidth() / rowLength;
      double realCellHeight = myBounds.getHeight() / columnLength;

      double horizontalSpaceBetweenCells = 0.0;
      double verticalSpaceBetweenCells = 0.0;

      if(facetLabel != null) {
         // The facet label gives its gap as a fraction of the length passed in, and multiplying
         // back gives pixels. For example, width 300, 3 per row and a fraction of 0.5 give 150,
         // capped to about 66.7 in the 100-wide slot.
         horizontalSpaceBetweenCells = facetLabel.getGapAsFraction((float)myBounds.getWidth()) * myBounds.getWidth();
         verticalSpaceBetweenCells = facetLabel.getGapAsFraction((float)myBounds.getHeight()) * myBounds.getHeight();
         //the gap may take at most 2/3 of a cell
         if(horizontalSpaceBetweenCells > 2 * realCellWidth / 3) {
           horizontalSpaceBetweenCells = 2 * realCellWidth /3;
         }
         if(verticalSpaceBetweenCells > 2 * realCellHeight / 3) {
           verticalSpaceBetweenCells = 2 * realCellHeight /3;
         }
      }

      // i is the column index within the current row and gapHeightFrom is the row index. i wraps
      // to 0 after rowLength cells.
      int i = 0;
      int gapHeightFrom = 0;

      cellWidth = realCellWidth - horizontalSpaceBetweenCells; // cells are same size
      cellHeight = realCellHeight - verticalSpaceBetweenCells - aboveCellAxisHeight - belowCellAxisHeight; // cells are same size

      for (LeafCell cell : cells) {
         // Half the gap goes on each side of a cell, and the top is pushed down by the above-axis
         // band so that axis fits inside the slot.
         double xPos = realCellWidth * i  + myBounds.getX() + horizontalSpaceBetweenCells / 2;
         double yPos = realCellHeight * gapHeightFrom + myBounds.getY() + verticalSpaceBetweenCells / 2;
         cell.setBounds(new Rectangle2D.Double(xPos, yPos + aboveCellAxisHeight, cellWidth, cellHeight));
         i++;
         if (i % rowLength == 0) {
             i = 0;
             gapHeightFrom++;
         }
      }

      // non-leaf cells get the whole bounds
      Iterator allcells = root.getIterator();
      while (allcells.hasNext()) {
         Cell c = (Cell) allcells.next();
         // Every non-leaf cell, the root included when it is not a leaf, gets the full bounds,
         // including gaps and axis bands.
         if(!c.isLeaf()) {
            c.setBounds(myBounds);
         }
      }

      //expand root by the difference between its outer and inner bounds
      double expandX = root.getOuterBounds().getWidth() - root.getInnerBounds().getWidth();
      double expandY = root.getOuterBounds().getHeight() - root.getInnerBounds().getHeight();
      // Half of each outer-minus-inner difference is passed as the expansion for that axis, with
      // the outer bounds as the base.
      root.setBounds(RectangleUtilities.expand(root.getOuterBounds(), expandX / 2, expandY / 2));
   }

   /**
    * Axis heights come from makeCellAxisSizes reading the parent graphic, so the list passed here
    * is not used.
    */
   @Override
   void setInternalAxes(List<AxisGraphic> axes) { }
}
