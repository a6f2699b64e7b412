package com.qualara.vis.engine.builder;

import com.qualara.vis.util.Copyright;

import java.awt.geom.Rectangle2D;

@Copyright("\r\n" +
		"\r\n" +
		"Licensed Materials - Property of Acme\r\n" +
		"\r\n" +
		"Acme Products: Visualization Designer\r\n" +
		"\r\n" +
		"\u00a9 Copyright Acme Inc. 2003, 2011\r\n" +
		"\r\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
		"Schedule Contract with Acme Inc.\r\n" +
		"\r\n")
/**
 * CellSpacing holds the spacing applied around the edges of a cell.
 */
final class CellSpacing {
	
	/**
	 * The vertical spacing, taken from the bottom edge.
	 */
	float spacingVertical;
	
	/**
	 * The horizontal spacing, taken from the left edge.
	 */
	float spacingHorizontal;
	
	/**
	 * The opposite vertical spacing, taken from the top edge.
	 */
	float spacingVerticalOpposite;
	
	/**
	 * The opposite horizontal spacing, taken from the right edge.
	 */
	float spacingHorizontalOpposite;
	
	/**
	 * Returns a new derived Rectangle2D object equal to this rectangle trimmed by the spacing on all sides.
	 * @param outerBounds The outer boundary.
	 */
	Rectangle2D inset(Rectangle2D outerBounds) {
		// Spacing is subtracted from the width and height, so spacing larger than the bounds gives
		// a negative width or height. The y origin moves by the top spacing because y grows
		// downward. For example, bounds (0,0,100,50) with left 5, right 5, top 2 and bottom 3 give
		// (5,2,90,45).
		return new Rectangle2D.Double(outerBounds.getX() + spacingHorizontal,
				outerBounds.getY() + spacingVerticalOpposite,
				outerBounds.getWidth() - (spacingHorizontal + spacingHorizontalOpposite),
				outerBounds.getHeight() - (spacingVertical + spacingVerticalOpposite));
	}
	
	/**
	 * Returns true if all spacing values are zero.
	 * @return Flag indicating if all spacing values are 0.0.
	 */
	boolean isUseless() {
		// Exact float comparison; tiny nonzero spacings count as useful.
		return this.spacingHorizontal == 0.0f &&
			this.spacingHorizontalOpposite == 0.0f &&
			this.spacingVertical == 0.0f &&
			this.spacingVerticalOpposite == 0.0f;
	}
	
	/**
	 * Returns the Rectangle2D object produced by reducing the horizontal spacings.
	 * @param outerBounds The outer boundary.
	 */
	Rectangle2D insetHorizontal(Rectangle2D outerBounds) {
		// Same horizontal arithmetic as inset, but the height and y are left unchanged.
		return new Rectangle2D.Double(outerBounds.getX() + spacingHorizontal,
				outerBounds.getY(),
				outerBounds.getWidth() - (spacingHorizontal + spacingHorizontalOpposite),
				outerBounds.getHeight());
	}
	
	/**
	 * Returns the Rectangle2D object produced by reducing the vertical spacings.
	 * @param outerBounds The outer boundary.
	 */
	Rectangle2D insetVertical(Rectangle2D outerBounds) {
		// Same vertical arithmetic as inset, but the width and x are left unchanged.
		return new Rectangle2D.Double(outerBounds.getX(),
				outerBounds.getY() + spacingVerticalOpposite,
				outerBounds.getWidth(),
				outerBounds.getHeight() - (spacingVertical + spacingVerticalOpposite));
	}
}
