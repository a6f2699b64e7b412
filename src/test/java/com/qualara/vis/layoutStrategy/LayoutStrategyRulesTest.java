/*
 * Runs the label layout strategies on 10-by-4 labels inside 100-by-100 bounds and checks where the
 * labels end up. It also checks RectangleTree's covered fraction directly. Labels move only
 * through setLocation, which shifts the top-left corner of the rectangle the test reads back.
 */
package com.qualara.vis.layoutStrategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import org.junit.Test;

import com.qualara.vis.graphLayout.RectangleTree;

/** Labels moved apart by the layout strategies; overlap measured by the rectangle tree. */
public class LayoutStrategyRulesTest {

    /**
     * A minimal Layoutable. getRect returns the live rectangle, so the test sees every move the
     * strategy makes. The attached shape is null for a label that labels no shape.
     */
    private static final class Label implements Layoutable {
        final Rectangle2D.Double rect;
        final Shape shape;

        Label(double x, double y, Shape shape) {
            rect = new Rectangle2D.Double(x, y, 10, 4);
            this.shape = shape;
        }

        public Rectangle2D getRect() {
            return rect;
        }

        public void setLocation(double x, double y) {
            rect.x = x;
            rect.y = y;
        }

        public Shape getAttachedShape() {
            return shape;
        }
    }

    private static final Rectangle2D BOUNDS = new Rectangle2D.Double(0, 0, 100, 100);

    @Test
    public void overlappingLabelsMoveAroundTheirShapeAndStayInBounds() {
        // Both labels start on the 20-by-20 bar, and they overlap each other over 9 by 3 of their
        // 10-by-4 area.
        Rectangle2D bar = new Rectangle2D.Double(40, 40, 20, 20);
        Label first = new Label(45, 48, bar);
        Label second = new Label(46, 49, bar);
        GraphLayoutStrategy.getNormalInstance(GraphLayoutStrategy.Method.moveAround).layout(Arrays.asList(first, second), BOUNDS);
        assertFalse(first.rect.intersects(second.rect));
        assertTrue(BOUNDS.contains(first.rect) && BOUNDS.contains(second.rect));
        // a label moved around the bar does not sit on it
        assertTrue(!first.rect.intersects(bar) || !second.rect.intersects(bar));
    }

    @Test
    public void labelsThatFitAreLeftWhereTheyAre() {
        // The labels are far apart and inside the bounds, so even the extreme perturb instance
        // leaves them in place.
        Label a = new Label(10, 10, null);
        Label b = new Label(50, 50, null);
        GraphLayoutStrategy.getExtremeInstance(GraphLayoutStrategy.Method.perturb).layout(Arrays.asList(a, b), BOUNDS);
        assertEquals(10, a.rect.x, 0);
        assertEquals(50, b.rect.y, 0);
    }

    @Test
    public void aLabelMovedInsideItsShapeKeepsToTheMiddleOfIt() {
        // a bar of zero height on the bottom edge, its label reaching below the bounds
        Rectangle2D flat = new Rectangle2D.Double(20, 100, 40, 0);
        // The label spans y 98 to 102, 2 units past the bottom. The bar's middle is x = 40, and a
        // 10-wide label centred there has x = 35.
        Label label = new Label(35, 98, flat);
        GraphLayoutStrategy.getNormalInstance(GraphLayoutStrategy.Method.moveInsideOnly).layout(Arrays.asList(label), BOUNDS);
        assertTrue(BOUNDS.contains(label.rect));
        // Only y changes; x stays at 35, which is already centred on the bar.
        assertEquals(35, label.rect.x, 0);
    }

    @Test
    public void treeGivesTheCoveredFractionOfAShape() {
        // Coverage is the fraction of the query's area that the added rectangles cover.
        // (5,5,10,10) meets (0,0,10,10) in a 5-by-5 square, 25 of 100, giving 0.25. (20,20,10,10)
        // meets neither rectangle. (70,70,5,5) lies inside (60,60,30,30), giving 1.
        RectangleTree tree = RectangleTree.make(BOUNDS, RectangleTree.getGoodDepth(40));
        tree.add(new Rectangle2D.Double(0, 0, 10, 10));
        tree.add(new Rectangle2D.Double(60, 60, 30, 30));
        assertEquals(0.25, tree.calculateTotalIntersection(new Rectangle2D.Double(5, 5, 10, 10)), 1e-9);
        assertEquals(0, tree.calculateTotalIntersection(new Rectangle2D.Double(20, 20, 10, 10)), 0);
        assertEquals(1, tree.calculateTotalIntersection(new Rectangle2D.Double(70, 70, 5, 5)), 1e-9);
    }
}
