package com.qualara.vis.view.text;

import com.qualara.vis.processors.DrawableText;
import com.qualara.vis.specification.Length;

import java.awt.Shape;
import java.awt.geom.Point2D;

/**
 * Information about <code>DrawableText</code>s that the View can move.
 */
public class MovableTextInfo {
	
	// Whether to draw lines from the attached shape to the text
	private boolean drawConnectingLine;
	// The minimum length of a connecting line, or null for none.
	private Length minConnectingLineLength;
	
	// Desired position, or null if there is no desired position. NaN indicates unmoved in each of the two dimensions.
	private Point2D position;

	// The point on the attached shape that is the preferred point from which to draw the connecting line
	private Point2D attachmentPoint;

	/**
	 * A null position means there is no desired position; a NaN coordinate leaves that axis
	 * unmoved.
	 */
	public MovableTextInfo(boolean drawConnectingLine, Length minConnectingLineLength, Point2D position, Point2D attachmentPoint) {
		this.drawConnectingLine = drawConnectingLine;
		this.minConnectingLineLength = minConnectingLineLength;
		this.position = position;
		this.attachmentPoint = attachmentPoint;
	}

	/**
	 * Whether this text's location is fixed
	 */
	boolean isFixedLocation() {
		return false;
	}
	
	/**
	 * Connects the text to the correct location.
	 * 
	 * @param text
	 *            the DrawableText to connect
	 */
	void connect(DrawableText text, Shape shape) {
		// Attachment always happens first, so the connecting line is set up even when the text is
		// not moved.
		attachToText(text, shape);
		if (position != null) {
			// If only one axis was moved, the other coordinate is kept from the text's current
			// location.
			if (positionMoved()) {
				text.setFixed(true);
				text.setLocation((float)position.getX(), (float)position.getY());
			}
			else if (xMoved()) {
				text.setFixed(true);
				text.setLocation((float)position.getX(), (float)text.getLocation().getY());
			}
			else if (yMoved()) {
				text.setFixed(true);
				text.setLocation((float)text.getLocation().getX(), (float)position.getY());
			}
		}
	}
	
	// attach the text to the shape
	protected void attachToText(DrawableText text, Shape shape){
		text.attachToShape(shape, drawConnectingLine, minConnectingLineLength, attachmentPoint);
	}

	/**
	 * Whether both x and y coordinates have been moved
	 */
	public boolean positionMoved() {
		return xMoved() && yMoved();
	}
	
	private boolean xMoved() {
		return position != null && !Double.isNaN(position.getX());
	}

	private boolean yMoved() {
		return position != null && !Double.isNaN(position.getY());
	}

	/**
	 * Shared instance for text that never moves: connect does nothing, so the text is neither
	 * attached nor repositioned.
	 */
	public static final MovableTextInfo FIXED = new MovableTextInfo(false, null, null, null) {
		boolean isFixedLocation() {
			return true;
		}
		void connect(DrawableText text, Shape shape) {}
		public String toString() {
			return "Fixed";
		}
	};
	
	public static class AssignedLabelLocationTextInfo extends MovableTextInfo {
		public AssignedLabelLocationTextInfo(boolean drawConnectingLine, Length minConnectingLineLength, Point2D position, Point2D attachmentPoint) {
			super(drawConnectingLine, minConnectingLineLength, position, attachmentPoint);
		}
		
		/**
		 * Assigned label locations are attached and then pinned, ignoring any desired position.
		 */
		@Override
		void connect(DrawableText text, Shape shape) {
			attachToText(text, shape);
			// can't be moved
			text.setFixed(true);
		}
	}
	
	
	/**
	 * for debugging
	 * 
	 * @return debugging string
	 */
	public String toString() {
		String out = (isFixedLocation() ? "Fixed" : "Movable") + " text at " + position + " attached to " + attachmentPoint;
		if (drawConnectingLine) {
			out += " with connecting lines of min length " + minConnectingLineLength;
		}
		return out;
	}
	
}
