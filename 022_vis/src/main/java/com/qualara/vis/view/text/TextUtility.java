package com.qualara.vis.view.text;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.processors.DrawableText;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.specification.Length;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.BoundaryOption;
import com.qualara.vis.util.DoubleDimension2D;
import com.qualara.vis.util.NamedColor;
import com.qualara.vis.util.PositionedText;
import com.qualara.vis.util.TextContext;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.view.styles.LabelLocation;
import com.qualara.vis.view.styles.Style;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Text utility class. This class provides static functions which will fit labels
 * within a Shape. The resulting text will be wrapped if it does not fit within
 * a single line.
 */
public final class TextUtility {
	
	public static final float SPACING = 1f;
	
	/**
	 * the label location for these text
	 */
	private final LabelLocation labelLocation;
	
	public TextUtility(LabelLocation labelLocation, LabelLocation aesthetic) {

		// these settings may be inherited if not set
		int x = labelLocation.getX();
		int y = labelLocation.getY();
		int where = labelLocation.getWhere();
		Double angle = labelLocation.getAngle();
		boolean isRelative = aesthetic == null ? labelLocation.isRelativeToAngle() :
			aesthetic.isRelativeToAngle();
		
		// inherit if labelLocation is default (400)
		
		if (x == 400 && aesthetic != null) {
			x = aesthetic.getX();
		}
		if (y == 400 && aesthetic != null) {
			y = aesthetic.getY();
		}
		if (where == 400 && aesthetic != null) {
			where = aesthetic.getWhere();
		}
		if (angle == null && aesthetic != null) {
			angle = aesthetic.getAngle();
		}
		// If neither location has an angle, it falls back to 0.
		if (angle == null) {
			angle = new Double(0);
		}
		
		this.labelLocation = new LabelLocation(x, y, where, angle, isRelative);
	}
	
	/**
	 * Creates a DrawableText instance for the given shape. If the text will not
	 * fit in a single line constraint will wrap the text to the given size. If
	 * a valid maxSize cannot be determined from the shape bounds then no
	 * wrapping will be performed.
	 *
	 * @param str
	 *            the text to draw
	 * @param font
	 *            the default font
	 * @param shape
	 *            the shape it is attached to
	 * @param loc
	 *            the Location the text is attached to on the shape
	 * @param textStyle
	 * @param maxSize
	 *            the maximum size for wrapping
	 * @param frc
	 * @return the PositionedText Instance for drawing
	 */
	public static DrawableText createAttachedToShape(AString str, Font font,
			Shape shape, LabelLocation loc, Style textStyle,
			Length maxSize, FontRenderContext frc) {
		return createAttachedToShape(str, font, shape, loc, null, textStyle,
								textStyle.createTextContext(shape, frc),
									MovableTextInfo.FIXED, maxSize, true);
	}

	/**
	 * get the bounds required for this text
	 * @param font the original input font
	 * @param str the text 
	 * @param frc the font rendering context
	 * @return the bounds
	 */
	public static Rectangle2D getTextBounds(Font font, AString str, FontRenderContext frc) {
		Rectangle2D bounds = font.getStringBounds(str.getIterator(), 0, str.length(), frc);
		// use the font's maximum character height so that descenders are not cut off
		
		double origX = bounds.getX(), origY = bounds.getY();
		double origW = bounds.getWidth();
		// Uses the font's maximum character height rather than the string's, so every label gets
		// the same height and descenders are not clipped.
		double origH = font.getMaxCharBounds(frc).getHeight();
		
		return new Rectangle2D.Double(origX, origY, origW, origH);
	}
	
	/**
	 * sometimes text must be drawn orthogonally.
	 * @param text
	 * @return whether must be orthogonally oriented.
	 */
	public static boolean mustBeOthogonal(String text) {
		
		int length = text.length();
		
		char[] chars = new char[length];
		
		text.getChars(0, length, chars, 0);
		
		for (int c = 0; c < length; ++c) {
			if (mustBeOrthogonal(chars[c])) return true;
		}
		return false;
	}
	
	/**
	 * whether this character must be drawn orthogonally.  Hardcode for now.
	 * @param c the character
	 * @return whether must be drawn upright.
	 */
	private static boolean mustBeOrthogonal(char c) {
		// first are CJK ideographs
		return  c >= 0x4e00 && c <= 0x9fff ||   
				c >= 0x3400 && c <= 0x4dff ||  
				c >= 0xf900 && c <= 0xfaff ||
				
				c >= 0x3040 && c <= 0x309f || // hiragana
				0xFF00 <= c && c <= 0xFFFF ||   // halfwidth and fullwidth forms
				0x30A0 <= c && c <= 0x30FF;  // katakana;
	}
	
	/**
	 * Create a positioned text object outside of a shape
	 * 
	 * @param shape
	 * @param str
	 * @param angle
	 * @param textContext
	 * @return
	 */
	public static DrawableText createTextOutsideShape(Shape shape, String str, double angle, Double relativeAngle, TextContext textContext) {
		return createTextOutsideShape(shape, textContext.getAString(str), angle, relativeAngle, textContext);
	}
	
	public LabelLocation getLabelLocation() {
		return labelLocation;
	}
	
	public final void drawAttachedToShape(ItemInfo itemInfo, GraphicsProcessor gProcessor, AString str, Shape shape, Style textStyle, float[] up, MovableTextInfo movableText) {
		DrawableText drawableText = createAttachedToShape(str, gProcessor.getFont(), 
									shape, labelLocation, up, 
									textStyle, 
									textStyle.createTextContext(shape, gProcessor.getFontRenderContext()),
									movableText, null, true);
		drawDrawableText(drawableText, itemInfo, gProcessor);
	}

	/**
	 * Creates a DrawableText instance for the given shape. If the text will not
	 * fit in a single line constraint will wrap the text to the given size. If
	 * a valid maxSize cannot be determined from the shape bounds then no
	 * wrapping will be performed.
	 * 
	 * @param str
	 *            the text to draw
	 * @param font
	 *            the default font
	 * @param shape
	 *            the shape it is attached to
	 * @param loc
	 *            the Location the text is attached to on the shape
	 * @param textStyle
	 * @param maxSize
	 *            the maximum size for wrapping
	 * @param frc
	 * @return the PositionedText Instance for drawing
	 */
	public static DrawableText createAttachedToShape(
			AString str,
			Font font,
			Shape shape,
			LabelLocation loc,
			float[] up,
			Style textStyle,
			TextContext textContext,
			MovableTextInfo movableText, 
			Length maxSize, boolean hyphenate) {

		if (str.getFont() == null){
			textContext.setFont(font);
		}
		else {
			// The font may be spanning. Always use the largest font
			textContext.setFont(str.getMaximumFont());
		}
		
		LabelLocation rotatedLocation = rotateLocation(loc);
		
		// Calculate the correct angle to pass in based on the LabelLocation
		double angle = rotatedLocation.getAngleValue();
		
		// initialize the position of the beginning of the drawing area
		Double iPos = rotatedLocation.makeLocationForPositionedText();
		
		// correct iPos appropriate to logical up vector
		if (up != null && up.length >= 2 && iPos != null) {
			iPos = modifyForUpDirection(iPos, up);
		}
		if (font != null && str.getFont() == null) {
			str.setFont(font);
		}
		
		boolean moved = movableText != null && movableText.positionMoved();
		
		// flag to tell whether the text must be fixed
		boolean fix = movableText != null && movableText.isFixedLocation();
		
		// check which position to show the label
		// in (500) -> fit inside the shape, auto-fitting if the style allows
		// show (700) -> inside if it fits, otherwise outside
		// out -> placed around the shape
		DrawableText drawable;
		// An interior label that the user has already moved is placed as outside text, so it can
		// keep its new position.
		if (rotatedLocation.getWhere() == 500 && !moved) { // in
			// handle TEXT_AUTO_ROTATE
			if (textStyle.isTextAutoRotate()) {
				Rectangle2D bounds = shape.getBounds2D();

				// In this case, the height is greater than the width
				boolean isTaller = bounds.getHeight() > bounds.getWidth();
				
				// In this case, the cosine is greater than 0.7
				// (Rendered text is not 90mod180 rotated)
				boolean notRotated = Math.abs(Math.cos(angle)) > 0.7;
				
				// Rotates by 90 degrees when the text direction does not follow the shape's long
				// side, e.g. horizontal text in a tall shape.
				if (isTaller == notRotated) {
					angle += Math.PI / 2;
				}
			}
			// create interior text
			drawable = createTextInsideShape(shape, str, font, textStyle, 
					angle, iPos, textContext, false, maxSize, hyphenate);
		} else if (rotatedLocation.getWhere() == 700) { // show
			drawable = createTextInsideShape(shape, str, font, textStyle, angle, iPos,
					textContext, true, maxSize, hyphenate);
			// If the text overflows or breaks inside a word, it goes outside the shape instead,
			// and outside text is not fixed.
			if (drawable == null || drawable.isBreakingWithinWords()) {
				drawable = createTextOutsideShape(shape, str, angle, iPos,
						textContext);
				fix = false;
			}
		} else { // out
			drawable = createTextOutsideShape(shape, str, angle, iPos,
					textContext);
		}
		
		if (drawable != null && movableText != null) {
			drawable.setFixed(fix);
			movableText.connect(drawable, shape);
		}
		
		// drawable must not be null here; only the show branch can yield null, and that case is
		// replaced by outside text.
		Point2D shadowAmount = textStyle.getShadowOffset((float)
				drawable.getBoundary(BoundaryOption.VISIBLE).getBounds2D().getWidth());
		drawable.setShadowInformation(textStyle.getShadowColor(), shadowAmount);

		return drawable;
	}
	
	// If the label when relative to the angle, and the label
	// angle is vertical or horizontal transform the label location to make an invariant label location
	private static LabelLocation rotateLocation(LabelLocation loc) {
		if (!loc.isRelativeToAngle()) {
			return loc;
		}
		double angle = loc.getAngleValue();
		// Only axis-aligned angles are remapped, where sin*cos is about 0; other angles keep the
		// location as given.
		if (Math.abs(Math.sin(angle) * Math.cos(angle)) > 1.0e-6) {
			return loc;
		}
		// Near 180 degrees both x and y are mirrored (0 and 2 swap), so the label keeps the same
		// side relative to the shape.
		if (Math.cos(angle) < -0.5) { // <= 180 degrees
			int x = loc.getX();
			int y = loc.getY();
			if (x == 0) {
				x = 2;
			}
			else if (x == 2) {
				x = 0;
			}
			if (y == 0) {
				y = 2;
			}
			else if (y == 2) {
				y = 0;
			}
			return new LabelLocation(x, y, loc.getWhere(), loc.getAngle());
		}
		else if (Math.sin(angle) < -0.5) { // <= 270 degrees
			// Near 270 or 90 degrees x and y swap, and one axis is then mirrored.
			int x = loc.getY();
			int y = loc.getX();
			if (x == 0) {
				x = 2;
			}
			else if (x == 2) {
				x = 0;
			}
			return new LabelLocation(x, y, loc.getWhere(), loc.getAngle());
		}
		else if (Math.sin(angle) > 0.5) { // > 0
			int x = loc.getY();
			int y = loc.getX();
			if (y == 0) {
				y = 2;
			}
			else if (y == 2) {
				y = 0;
			}
			return new LabelLocation(x, y, loc.getWhere(), loc.getAngle());
		}
		return loc;
	}
	
	private static Double modifyForUpDirection(Double angle, float[] up) {
		double angle1 = angle.doubleValue();
		// Adds the up vector's rotation away from straight up (pi/2); up = {1, 0} subtracts pi/2.
		double UpDirAngle = Math.atan2(up[1], up[0]);
		double upAngle = Math.atan2(1,0); // implicit unit vector			
		return new Double(angle1 + (UpDirAngle - upAngle));		
	}
	
	/**
	 * Creates DrawableText located within the shape.
	 * 
	 * @param shape
	 *            the Shape to fit text within
	 * @param str
	 *            the text to draw
	 * @param font
	 *            the default font to use
	 * @param textStyle
	 * @param angle
	 *            the angle to draw the text at
	 * @param iPos
	 *            the offset in the given angle from the center of the shape
	 * @param textContext
	 *            the text context for calculating text
	 * @param rejectOverflow
	 *            the flag for rejecting overflowing text
	 * @return the DrawableText Instance for drawing
	 */
	private static DrawableText createTextInsideShape(Shape shape, AString str, Font font,
			Style textStyle, double angle, Double iPos, TextContext textContext,
			boolean rejectOverflow, Length maxSize, boolean hyphenate) {
		PositionedText pt = PositionedText.makeWithinShape(
				str.getIterator(), textContext, angle, iPos, shape, maxSize, true, hyphenate);
		// Check wether to discard posText if visible count is less than 
		// the parsed String length
		boolean overflow = pt.getVisibleCharacterCount() < str.length();
		
		// In show mode an overflowing fit returns null, so the caller can fall back to outside
		// placement.
		if (overflow && rejectOverflow) return null;
		// Check whether we can use auto fitting
		else if (textStyle.isTextAutoFit() && 
				(overflow || pt.isBreakingWithinWords())) {
			Rectangle2D bounds = shape.getBounds2D();
			final float maxFontSize = 
				(float) Math.max(1, Math.min(bounds.getWidth(), bounds.getHeight()));
			pt = fitText(font, textStyle, maxFontSize, angle, str, shape, iPos, textContext);
		}
		return new DrawableText(pt);
	}
	
	/**
	 * Helper method for fitting text within a shape. This tries to use binary
	 * search to find the most optimal font size which will fit the String. This
	 * also accounts for the shared font size cache.
	 * 
	 * @return the PositionedText instance which fits within the shape.
	 */
	private static PositionedText fitText(
			Font font,
			Style textStyle, float maxFontSize,
			double iAngle, AString iStr,
			Shape iShape, Double initPos,
			TextContext initTextContext) {
		// Upper limit taken from the shared font size cache
		float highNum = textStyle.getSharedFontSize(maxFontSize);
		
		// Check if we have a min font, if so use that as the smallest size to go to
		float lowNum = textStyle.getMinFontSize(maxFontSize);
		// Also catches NaN: any minimum that is not above 1 becomes 1.
		if (!(lowNum > 1f)) {
			// Default is 1
			lowNum = 1f;
		}

		// Set AString as well
		final int ASLength = iStr.length();
		// Reset low font size
		Font lowFont = font.deriveFont(lowNum);
		initTextContext.setFont(lowFont);
		if (ASLength > 0) iStr.addAttribute(TextAttribute.FONT, initTextContext.getFont());
		
		PositionedText pt = PositionedText.makeWithinShape(
				iStr.getIterator(), initTextContext, iAngle, initPos, iShape, null, true, true);
		// If all characters are visible at the low size, binary search
		// for the largest size at which they still all fit
		if (pt.getVisibleCharacterCount() == ASLength) {
			// Binary search stops once the bounds are within 1 point of each other; lowNum is
			// always a size that fits.
			while (highNum - lowNum > 1f) {
				float midVal = (highNum + lowNum) / 2f;
				Font midFont = font.deriveFont(midVal);
				initTextContext.setFont(midFont);
				if (ASLength > 0) iStr.addAttribute(TextAttribute.FONT, initTextContext.getFont());
				PositionedText tempPos = PositionedText.makeWithinShape(
						iStr.getIterator(), initTextContext, iAngle, initPos, iShape, null, true, true);
				// If all of the String shows at this size without breaking within words,
				// use it as the new lower limit, otherwise as the new upper limit
				if (tempPos.getVisibleCharacterCount() == ASLength && !tempPos.isBreakingWithinWords()) {
					pt = tempPos;
					lowNum = midVal;
				}
				else {
					highNum = midVal;
				}
			}
		}
		// The final font is lowNum, the largest size known to fit, or the minimum if even that
		// overflowed.
		initTextContext.setFont(font.deriveFont(lowNum));
		if (ASLength > 0) iStr.addAttribute(TextAttribute.FONT, initTextContext.getFont());
		
		// Set font size in shared font size cache 
		textStyle.setSharedFontSize(lowNum);
		return pt;
	}
	
	/**
	 * Creates DrawableText located outside of the shape.
	 * 
	 * @param shape
	 *            the Shape to place text away from
	 * @param iStr
	 *            the text to draw
	 * @param angle
	 *            the angle to draw the text at
	 * @param initPos
	 *            the offset in the given angle from the center of the shape
	 * @param textContext
	 *            the text context for calculating text
	 * @return the DrawableText Instance for drawing
	 */
	public static DrawableText createTextOutsideShape(Shape shape, AString iStr, double angle, Double initPos, TextContext textContext) {
		
		PositionedText pt = PositionedText.makeAroundShape(iStr
				.getIterator(), textContext, new DoubleDimension2D(textContext.getMaxAttachedWidth(), 
				textContext.getMaxAttachedHeight()), angle, initPos, shape);
		
		return new DrawableText(pt);
	}

	
	/**
	 * 
	 * @param shape		the shape
	 * @param iStr		the string
	 * @param angle		an angle at which to attach to shape
	 * @param initPos	additional displacement
	 * @param textContext
	 * @param movableText 
	 * @return
	 */
	public static DrawableText createTextOutsideShape(Shape shape, AString iStr, double angle, Double initPos, TextContext textContext, MovableTextInfo movableText) {
		
		PositionedText pt = PositionedText.makeAroundShape(iStr
				.getIterator(), textContext, new DoubleDimension2D(textContext.getMaxAttachedWidth(), 
				textContext.getMaxAttachedHeight()), angle, initPos, shape);
		DrawableText dt = new DrawableText(pt);
		// movableText must be non-null here; connect may reposition and fix the text.
		movableText.connect(dt, shape);
		return dt;
	}
	
	/**
	 * Helper method for drawing DrawableText. This integrates calling
	 * setTextInformation on a ItemInfo and calling the corresponding 
	 * GraphicsProcessor.
	 */
	public static void drawDrawableText(DrawableText dta, ItemInfo itemInfo, GraphicsProcessor gProcessor) {
		if (dta == null) return;

		if (itemInfo != null) {
			// Text info is recorded on the item before drawing, so the processor receives it along
			// with the text.
			itemInfo.setTextInformation(dta.getPositionedText());
			gProcessor.setInfo(itemInfo);
		}
		gProcessor.draw(dta); 
	}

	// Helper methods
	
	public final void drawAttachedToShape(ItemInfo itemInfo, GraphicsProcessor gProcessor, String str, Shape shape, Style textStyle, float[] up, MovableTextInfo movableText) {
		drawAttachedToShape(itemInfo, gProcessor, AString.getInstance(str), shape, textStyle, up, movableText);
	}
	
	public final void drawAttachedToShape(ItemInfo itemInfo, GraphicsProcessor gProcessor, AString composite, AString[] labels, Shape shape, Style textStyle, float[] up, MovableTextInfo movableText) {
		Format format = itemInfo == null ? null : (Format)itemInfo.get(ItemInfo.FORMAT_KEY);
		// Hyphenation follows the format's try-strings-as-numbers flag and defaults to true when
		// there is no format.
		boolean hyphenate = format == null ? true : format.isTryStringsAsNumbers();
		TextContext textContext = textStyle.createTextContext(shape, gProcessor.getFontRenderContext());
		DrawableText drawableText = createAttachedToShape(composite, gProcessor.getFont(), 
									shape, labelLocation, up, 
									textStyle, 
									textContext,
									movableText, null, hyphenate);
		drawableText.setCompositeText(labels);
		// The shape's fill lies only under a label placed within the shape: a label with no color of its own
		// and no opaque frame placed beside it (outside, or not fitting) contrasts with the background.
		Color own = textStyle.getColor(Style.SECONDARY, Style.STROKE);
		Paint frame = textContext.getDecoration().getFillPaint();
		if ((own == null || own == NamedColor.AUTOMATIC)
				&& !(frame instanceof Color && ((Color) frame).getAlpha() > 25)
				&& !shape.contains(drawableText.getBoundary(BoundaryOption.VISIBLE).getBounds2D())) {
			gProcessor.setPaint(Color.BLACK);
		}
		
		drawDrawableText(drawableText, itemInfo, gProcessor);
	}
	
}
