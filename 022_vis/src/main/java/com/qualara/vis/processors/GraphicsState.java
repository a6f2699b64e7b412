package com.qualara.vis.processors;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Paint;
import java.awt.geom.Area;
import java.awt.geom.Point2D;

/**
 * What a 3-D object is drawn with: clip, font, paint, pattern, rotation and stroke. A state
 * never changes; each modified call gives a copy with one part replaced, so the objects
 * recorded earlier keep the state they were drawn with.
 */
public final class GraphicsState {

    /**
     * Modified copies share the other parts' objects, so an Area or Point2D changed later shows in
     * every state that holds it.
     */
    public final Area clip;
    public final Font font;
    public final Paint paint;
    public final int patternIndex;
    public final Paint patternColor;
    /**
     * Used with rotateAngle; the default state has a null point and angle 0, which is no rotation.
     */
    public final Point2D rotatePoint;
    public final float rotateAngle;
    public final BasicStroke stroke;

    public GraphicsState() {
        // Default state: no clip, font, paint or stroke, pattern 0 (plain fill) and angle 0.
        this(null, null, null, 0, null, null, 0f, null);
    }

    private GraphicsState(Area clip, Font font, Paint paint, int patternIndex, Paint patternColor,
            Point2D rotatePoint, float rotateAngle, BasicStroke stroke) {
        this.clip = clip;
        this.font = font;
        this.paint = paint;
        this.patternIndex = patternIndex;
        this.patternColor = patternColor;
        this.rotatePoint = rotatePoint;
        this.rotateAngle = rotateAngle;
        this.stroke = stroke;
    }

    public GraphicsState modified(Area newClip) {
        return new GraphicsState(newClip, font, paint, patternIndex, patternColor, rotatePoint, rotateAngle, stroke);
    }

    public GraphicsState modified(Font newFont) {
        return new GraphicsState(clip, newFont, paint, patternIndex, patternColor, rotatePoint, rotateAngle, stroke);
    }

    public GraphicsState modified(Paint newPaint) {
        return new GraphicsState(clip, font, newPaint, patternIndex, patternColor, rotatePoint, rotateAngle, stroke);
    }

    /**
     * Index and colour are replaced together; index 0 with a null colour turns the pattern off.
     */
    public GraphicsState modified(int newPatternIndex, Paint newPatternColor) {
        return new GraphicsState(clip, font, paint, newPatternIndex, newPatternColor, rotatePoint, rotateAngle, stroke);
    }

    /** @param angle the rotation in radians about the point; 0 for none */
    public GraphicsState modified(Point2D point, float angle) {
        return new GraphicsState(clip, font, paint, patternIndex, patternColor, point, angle, stroke);
    }

    public GraphicsState modified(BasicStroke newStroke) {
        return new GraphicsState(clip, font, paint, patternIndex, patternColor, rotatePoint, rotateAngle, newStroke);
    }
}
