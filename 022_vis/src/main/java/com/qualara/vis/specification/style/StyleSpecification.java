/*
 * Holds a visual style as a flat set of string-keyed attributes on the inherited specification,
 * with nested styles and extensions kept as children. Typed getters read an attribute back through
 * the inherited getAttributeAs* converters, and setters write it with setAttribute. Fractional
 * colour components are clamped to the range 0 to 1 as they are written. Composite values are
 * spread over several keys: a colour combines a named base with optional hue, saturation,
 * brightness and opacity keys, a fill uses six gradient keys and a shadow four. When the style is
 * written into a DOM element, child styles are emitted before extensions.
 */
package com.qualara.vis.specification.style;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.ColorNaming;
import com.qualara.vis.specification.ExtensionSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.UnitType;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One class serves the symbol, line, frame, text and sizeable fill style interfaces, so every
 * consumer of those interfaces reads from the same attribute set.
 */
public class StyleSpecification extends AbstractSpecification implements SymbolStyle, LineStyle, FrameStyle, TextStyle, SizeableFillStyle {
	public void setBevelSize(Length bevelLength) {
		// A null length skips the check and is stored as given. A non-null length whose
		// getValueInPixels(100.0f) is zero or negative is rejected before anything is written.
		if (bevelLength != null && bevelLength.getValueInPixels(100.0f) <= 0.0f) {
			throw new IllegalArgumentException("Bevel Size must be strictly positive");
		}
		setAttribute("bevel-size", bevelLength);
	}

	public Length getBevelSize() {
		return getAttributeAsLength("bevel-size");
	}

	public void setBrightness(Float brightness) {
		// Null removes the key, so the getter returns null again. Other values are clamped: 1.4
		// stores 1.0 and -0.2 stores 0.0.
		if (brightness == null) {
			removeAttribute("brightness");
		} else {
			setAttribute("brightness", Math.min(Math.max(0.0f, brightness),1.0f));
		}
	}

	public Float getBrightness() {
		return getAttributeAsFloat("brightness");
	}

	/**
	 * The named base colour is adjusted by whichever of hue, saturation, brightness and opacity
	 * are set (see assembleColor). With none of them set, the result is just ColorNaming's
	 * conversion of the name.
	 */
	public Color getColor() {
		String colorName = getAttributeAsString("color");
		return assembleColor(ColorNaming.toColor(colorName), getHue(), getSaturation(), getBrightness(), getOpacity());

	}

	/**
	 * Only the named form is stored and the opacity key is left alone, so an earlier opacity still
	 * applies in getColor. The two-argument overload can also write opacity.
	 */
	public void setColor(Color color) {
		setAttribute("color", ColorNaming.toString(color));
	}

	public void setDepth(Length depthLength) {
		setAttribute("depth", depthLength);
	}

	public Length getDepth() {
		return getAttributeAsLength("depth");
	}

	public void setDepthRelativeToWidth(Boolean depthIsRelativeToWidth) {
		setAttribute("depthRelativeToWidth", depthIsRelativeToWidth);
	}

	public Boolean getDepthRelativeToWidth() {
		return getAttributeAsBoolean("depthRelativeToWidth");
	}

	public ExtensionSpecification[] getExtensionSpecifications() {
		return getChildrenAsArray(ExtensionSpecification.class);
	}

	public void addExtension(ExtensionSpecification spec) {
		add(spec);
	}

	public Fill getFill() {
		// gradient-method acts as the presence flag: without it no Fill is built, even if other
		// gradient keys remain. The other five keys are read as they are, so a missing one reaches
		// the Fill constructor as null.
		String methodName = getAttributeAsString("gradient-method");
		if (methodName == null) {
			return null;
		}
		return new Fill(
				GradientMethodType.get(methodName),
				ColorNaming.toColor(getAttributeAsString("gradient-color")),
				getAttributeAsDouble("gradient-focus"),
				getAttributeAsDouble("gradient-angle"),
				getAttributeAsDouble("gradient-opacity"),
				getAttributeAsBoolean("gradient-isInverted")
		);
	}

	public void setFill(Fill fill) {
		// Null clears all six gradient keys, so getFill returns null. Otherwise all six are
		// overwritten together, keeping them consistent with one another.
		if (fill == null) {
			removeAttribute("gradient-method");
			removeAttribute("gradient-color");
			removeAttribute("gradient-focus");
			removeAttribute("gradient-angle");
			removeAttribute("gradient-opacity");
			removeAttribute("gradient-isInverted");
		} else {
			setAttribute("gradient-method", fill.getMethod());
			setAttribute("gradient-color", ColorNaming.toString(fill.getGradientColor()));
			setAttribute("gradient-focus", fill.getFocus());
			setAttribute("gradient-angle", fill.getAngle());
			setAttribute("gradient-opacity", fill.getOpacity());
			setAttribute("gradient-isInverted", fill.isInverted());
		}
	}

	/**
	 * Derived from font-weight rather than stored: BOLD gives true, any other weight gives false,
	 * and no weight gives null.
	 */
	public Boolean getFontBold() {
		FontWeightType weight = getFontWeight();
		if (weight == null) {
			return null;
		}
		if (weight == FontWeightType.BOLD) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	public void setFontBold(Boolean isBold) {
		// Null clears font-weight rather than setting REGULAR, so getFontBold returns null
		// afterwards.
		if (isBold == null) {
			setFontWeight(null);
		} else if (isBold) {
			setFontWeight(FontWeightType.BOLD);
		} else {
			setFontWeight(FontWeightType.REGULAR);
		}
	}

	public String getFontFamily() {
		return getAttributeAsString("font-family");
	}

	public void setFontFamily(String fontFamily) {
		setAttribute("font-family", fontFamily);
	}

	/**
	 * Derived from font-style the same way getFontBold uses font-weight: ITALIC gives true,
	 * another style false, none null.
	 */
	public Boolean getFontItalic() {
		FontStyleType style = getFontStyle();
		if (style== null) {
			return null;
		}
		if (style == FontStyleType.ITALIC) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	public void setFontItalic(Boolean isItalic) {
		if (isItalic == null) {
			setFontStyle(null);
		} else if (isItalic) {
			setFontStyle(FontStyleType.ITALIC);
		} else {
			setFontStyle(FontStyleType.REGULAR);
		}
	}

	public Boolean getFontUnderline() {
		FontUnderlineType underline = getFontUnderlineType();
		if (underline == null) {
			return null;
		}
		if (underline == FontUnderlineType.UNDERLINE) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	public void setFontUnderLine(Boolean isUnderline) {
		// Unlike setFontBold and setFontItalic, a null argument here leaves font-underline
		// unchanged instead of clearing it.
		if (isUnderline == null) {
			return;
		}
		if (isUnderline) {
			setFontUnderlineType(FontUnderlineType.UNDERLINE);
		} else {
			setFontUnderlineType(FontUnderlineType.NONE);
		}
	}

	public Length getFontSize() {
		return getAttributeAsLength("font-size");
	}

	public void setFontSize(Length fontSize) {
		setAttribute("font-size", fontSize);
	}

	public FontStyleType getFontStyle() {
		return getAttributeAsEnumerated("font-style", FontStyleType.class);
	}

	public void setFontStyle(FontStyleType fontStyle) {
		setAttribute("font-style", fontStyle);
	}

	public FontUnderlineType getFontUnderlineType() {
		return getAttributeAsEnumerated("font-underline", FontUnderlineType.class);
	}

	public void setFontUnderlineType(FontUnderlineType fontUnderlineType) {
		setAttribute("font-underline", fontUnderlineType);
	}

	public FontWeightType getFontWeight() {
		return getAttributeAsEnumerated("font-weight", FontWeightType.class);
	}

	public void setFontWeight(FontWeightType fontWeightType) {
		setAttribute("font-weight", fontWeightType);
	}

	/**
	 * Same clamp-or-remove rule as brightness. The hue key feeds hsb[0] in assembleColor.
	 */
	public void setHue(Float hue) {
		if (hue == null) {
			removeAttribute("hue");
		} else {
			setAttribute("hue", Math.min(Math.max(0.0f, hue),1.0f));
		}
	}

	public Float getHue() {
		return getAttributeAsFloat("hue");
	}

	public String getImageLocation() {
		return getAttributeAsString("background-image");
	}

	public void setImageLocation(String location) {
		setAttribute("background-image",  location);
	}

	public ImageStrategyType getImageStrategy() {
		return getAttributeAsEnumerated("background-method", ImageStrategyType.class);
	}

	public void setImageStrategy(ImageStrategyType imageStrategy) {
		setAttribute("background-method", imageStrategy);
	}

	public Length getMargin() {
		return getAttributeAsLength("margin");
	}

	public void setMargin(Length margins) {
		setAttribute("margin", margins);
	}

	/**
	 * The integer is unboxed, so a null argument throws. For example, 4 is stored as a Length of 4
	 * pixels.
	 */
	public void setMargin(Integer margins) {
		setAttribute("margin", new Length(margins.intValue(), UnitType.PX));
	}

	public Length getMarginBottom() {
		return getAttributeAsLength("margin-bottom");
	}

	public void setMarginBottom(Length marginBottom) {
		setAttribute("margin-bottom", marginBottom);
	}

	public Length getMarginLeft() {
		return getAttributeAsLength("margin-left");
	}

	public void setMarginLeft(Length marginLeft) {
		setAttribute("margin-left", marginLeft);
	}

	public Length getMarginRight() {
		return getAttributeAsLength("margin-right");
	}

	public void setMarginRight(Length marginRight) {
		setAttribute("margin-right", marginRight);
	}

	public Length getMarginTop() {
		return getAttributeAsLength("margin-top");
	}

	public void setMarginTop(Length marginTop) {
		setAttribute("margin-top", marginTop);
	}

	public Float getOpacity() {
		return getAttributeAsFloat("opacity");
	}

	public void setOpacity(Float opacity) {
		// Clamped like the HSB components. getColor applies this value as the alpha of the
		// assembled colour.
		if (opacity == null) {
			removeAttribute("opacity");
		} else {
			setAttribute("opacity", Math.min(Math.max(0.0f, opacity),1.0f));
		}
	}

	public Length getPadding() {
		return getAttributeAsLength("padding");
	}

	public void setPadding(Length padding) {
		setAttribute("padding", padding);
	}

	public Length getPaddingBottom() {
		return getAttributeAsLength("padding-bottom");
	}

	public void setPaddingBottom(Length paddingBottom) {
		setAttribute("padding-bottom", paddingBottom);
	}

	public Length getPaddingLeft() {
		return getAttributeAsLength("padding-left");
	}

	public void setPaddingLeft(Length paddingLeft) {
		setAttribute("padding-left", paddingLeft);
	}

	public Length getPaddingRight() {
		return getAttributeAsLength("padding-right");
	}

	public void setPaddingRight(Length paddingRight) {
		setAttribute("padding-right", paddingRight);
	}

	public Length getPaddingTop() {
		return getAttributeAsLength("padding-top");
	}

	public void setPaddingTop(Length paddingTop) {
		setAttribute("padding-top", paddingTop);
	}

	public Integer getPatternIndex() {
		return getAttributeAsInt("pattern");
	}

	public void setPatternIndex(Integer index) {
		setAttribute("pattern",  index);
	}

	public Float getSaturation() {
		return getAttributeAsFloat("saturation");
	}

	public void setSaturation(Float saturation) {
		if (saturation == null) {
			removeAttribute("saturation");
		} else {
			setAttribute("saturation", Math.min(Math.max(0.0f, saturation),1.0f));
		}
	}

	/**
	 * The secondary colour mirrors the primary one under keys ending in 2, and getSecondaryColor
	 * combines them in the same way.
	 */
	public Float getSecondaryBrightness() {
		return getAttributeAsFloat("brightness2");
	}


	public void setSecondaryBrightness(Float brightness) {
		if (brightness == null) {
			removeAttribute("brightness2");
		} else {
			setAttribute("brightness2", Math.min(Math.max(0.0f, brightness),1.0f));
		}
	}

	/**
	 * Same assembly as getColor, but using color2, hue2, saturation2, brightness2 and opacity2.
	 */
	public Color getSecondaryColor() {
		String colorName = getAttributeAsString("color2");
		return assembleColor(
				ColorNaming.toColor(colorName),
				getSecondaryHue(),
				getSecondarySaturation(),
				getSecondaryBrightness(),
				getSecondaryOpacity());
	}

	public void setSecondaryColor(Color color) {
		setAttribute("color2", ColorNaming.toString(color));
	}

	public void setSecondaryHue(Float hue) {
		if (hue == null) {
			removeAttribute("hue2");
		} else {
			setAttribute("hue2", Math.min(Math.max(0.0f, hue),1.0f));
		}
	}

	public Float getSecondaryHue() {
		return getAttributeAsFloat("hue2");
	}

	public Float getSecondaryOpacity() {
		return getAttributeAsFloat("opacity2");
	}

	public Float getSecondarySaturation() {
		return getAttributeAsFloat("saturation2");
	}

	public void setSecondarySaturation(Float saturation) {
		if (saturation == null) {
			removeAttribute("saturation2");
		} else {
			setAttribute("saturation2", Math.min(Math.max(0.0f, saturation),1.0f));
		}
	}

	/**
	 * Opacity is read before the null check but is only used when a colour name exists.
	 */
	public Color getShadowColor() {
		String colorName= getAttributeAsString("shadow-color");
		Double opacity = getAttributeAsDouble("shadow-opacity");
		if (colorName == null) {
			return null;
		}
		Color color = ColorNaming.toColor(colorName);
		// At 0.999 or above, the parsed colour is returned unchanged. Below that its alpha is
		// replaced: 0.5 gives round(127.5) = 128.
		if (opacity != null && opacity < 0.999) {
			color = new Color(color.getRed(), color.getGreen(), color.getBlue(), (int)Math.round(opacity * 255.0));
		}
		return color;
	}

	public void setShadowColor(Color shadowColor) {
		setAttribute("shadow-color", ColorNaming.toString(shadowColor));
	}

	public Length getShadowDx() {
		return getAttributeAsLength("shadow-dx");
	}

	public void setShadowDx(Length shadowDx) {
		setAttribute("shadow-dx", shadowDx);
	}

	public Length getShadowDy() {
		return getAttributeAsLength("shadow-dy");
	}

	public void setShadowDy(Length shadowDy) {
		setAttribute("shadow-dy", shadowDy);
	}

	public Float getShadowOpacity() {
		return getAttributeAsFloat("shadow-opacity");
	}

	public void setShadowOpacity(Float shadowOpacity) {
		if (shadowOpacity == null) {
			removeAttribute("shadow-opacity");
		} else {
			setAttribute("shadow-opacity", Math.min(Math.max(0.0f, shadowOpacity),1.0f));
		}
	}

	public Length getSize() {
		return getAttributeAsLength("size");
	}

	public void setSize(Length size) {
		setAttribute("size", size);
	}

	public StrokeCapType getStrokeCap() {
		return getAttributeAsEnumerated("stroke-linecap", StrokeCapType.class);
	}

	public void setStrokeCap(StrokeCapType strokeCap) {
		setAttribute("stroke-linecap", strokeCap);
	}

	public Length[] getStrokeDashing() {
		// Null when no dashing is stored; otherwise the comma- or semicolon-separated text is
		// split by parseToLengths.
		return parseToLengths(getAttributeAsString("stroke-dasharray"));
	}

	public void setStrokeDashing(Length[] strokeDashings) {
		// Lengths are joined into one comma-separated string, so the getter can split them again.
		setAttribute("stroke-dasharray", parseLengthsToString(strokeDashings));
	}

	public StrokeDecorationType getStrokeDecoration() {
		return StrokeDecorationType.get(getAttributeAsString("stroke-decoration"));
	}

	public void setStrokeDecoration(StrokeDecorationType strokeDecoration) {
		setAttribute("stroke-decoration", strokeDecoration);
	}

	public Length getStrokeWidth() {
		Length length = getAttributeAsLength("stroke-width");
		if (length == null) {
			return null;
		} else {
			return length;
		}
	}

	public void setStrokeWidth(Length strokeWidth) {
		setAttribute("stroke-width", strokeWidth);
	}

	public StyleSpecification[] getStyles() {
		// Collects the children of type StyleSpecification in the order getMatchingChildrenOfType
		// returns them and copies them into a typed array.
		List list = getMatchingChildrenOfType(StyleSpecification.class);
		StyleSpecification[] array = new StyleSpecification[list.size()];
		return (StyleSpecification[]) list.toArray(array);
	}

	public SymbolType getSymbol() {
		String value = getAttributeAsString("symbol");
		// A missing symbol returns null without calling SymbolType.get.
		if (value == null) {
			return null;
		}
		return SymbolType.get(value);
	}

	public void setSymbol(SymbolType symbolType) {
		setAttribute("symbol", symbolType);
	}

	public Double getSymbolAngle() {
		return getAttributeAsDouble("glyph-angle");
	}

	public void setSymbolAngle(Double symbolArgument) {
		setAttribute("glyph-angle", symbolArgument);
	}

	public Double getSymbolAspect() {
		return getAttributeAsDouble("glyph-aspect");
	}

	public void setSymbolAspect(Double symbolArgument) {
		setAttribute("glyph-aspect", symbolArgument);
	}

	public Integer getSymbolSides() {
		return getAttributeAsInt("glyph-sides");
	}

	public void setSymbolSides(Integer symbolArgument) {
		setAttribute("glyph-sides", symbolArgument);
	}

	public TextAlignmentType getTextAlignment() {
		return getAttributeAsEnumerated("textAlignment", TextAlignmentType.class);
	}

	public void setTextAlignment(TextAlignmentType alignment) {
		setAttribute("textAlignment", alignment);
	}

	public Double getTextAngle() {
		return getAttributeAsDouble("labelAngle");
	}

	public void setTextAngle(Double angle) {
		setAttribute("labelAngle", angle);
	}

	public Boolean getTextAutoFit() {
		return getAttributeAsBoolean("text-fit");
	}

	public void setTextAutoFit(Boolean fit) {
		setAttribute("text-fit", fit);
	}

	public Boolean getTextAutoRotate() {
		return getAttributeAsBoolean("text-rotate");
	}

	public void setTextAutoRotate(Boolean rotation) {
		setAttribute("text-rotate", rotation);
	}

	public Boolean getTextBaselineRotated() {
		return getAttributeAsBoolean("baselineRotated");
	}

	public void setTextBaselineRotated(Boolean baselineRotated) {
		setAttribute("baselineRotated", baselineRotated);
	}

	public Boolean getTextIgnoreNewLines() {
		return getAttributeAsBoolean("ignoreNewLines");
	}

	public void setTextIgnoreNewLines(Boolean ignore) {
		setAttribute("ignoreNewLines", ignore);
	}


	public LabelInsideType getTextInside() {
		return getAttributeAsEnumerated("labelInside", LabelInsideType.class);
	}

	public void setTextInside(LabelInsideType inside) {
		setAttribute("labelInside", inside);
	}

	public RelativeLocationType getTextLocationHorizontal() {
		String value = getAttributeAsString("labelLocationHorizontal");
		return RelativeLocationType.get(value);
	}

	public void setTextLocationHorizontal(RelativeLocationType horizontal) {
		setAttribute("labelLocationHorizontal", horizontal);
	}

	public RelativeLocationType getTextLocationVertical() {
		String value = getAttributeAsString("labelLocationVertical");
		return RelativeLocationType.get(value);
	}

	public void setTextLocationVertical(RelativeLocationType vertical) {
		setAttribute("labelLocationVertical", vertical);
	}

	public Length getTextMaxAttachedHeight() {
		return getAttributeAsLength("maxAttachedTextHeight");
	}

	public void setTextMaxAttachedHeight(Length height) {
		setAttribute("maxAttachedTextHeight", height);
	}

	public Length getTextMaxAttachedWidth() {
		return getAttributeAsLength("maxAttachedTextWidth");
	}

	public void setTextMaxAttachedWidth(Length width) {
		setAttribute("maxAttachedTextWidth", width);
	}

	public Boolean getTextTwoCharacterVertical() {
		return getAttributeAsBoolean("twoCharacterVertical");
	}

	public void setTextTwoCharacterVertical(Boolean vertical) {
		setAttribute("twoCharacterVertical", vertical);
	}

	public Boolean getVisible() {
		return getAttributeAsBoolean("visible");
	}

	public void setVisible(Boolean visible) {
		setAttribute("visible", visible);
	}

	public Length getWidth() {
		return getAttributeAsLength("width");
	}

	public void setWidth(Length width) {
		setAttribute("width", width);
	}

	public Length getHeight() {
		return getAttributeAsLength("height");
	}

	public void setHeight(Length height) {
		setAttribute("height", height);
	}


	/**
	 * Writes every font key from the AWT Font: the family, the fractional point size, and explicit
	 * REGULAR or NONE values when the font is not italic, bold or underlined. Earlier font values
	 * are therefore replaced, not merged. Underline is detected only by the presence of the
	 * UNDERLINE key in the font's attribute map, whatever its value.
	 */
	@SuppressWarnings("unchecked")
	public void setFont(Font font) {
		setAttribute("font-family", font.getFamily());
		setAttribute("font-size", font.getSize2D());
		setFontStyle(font.isItalic() ? FontStyleType.ITALIC : FontStyleType.REGULAR);
		setFontWeight(font.isBold() ? FontWeightType.BOLD : FontWeightType.REGULAR);
		setFontUnderlineType(font.getAttributes().containsKey(TextAttribute.UNDERLINE) ? FontUnderlineType.UNDERLINE : FontUnderlineType.NONE);
	}

	public void setSecondaryColorOpacity(Float opacity) {
		// Clamp-or-remove for opacity2, the alpha used by getSecondaryColor.
		if (opacity == null) {
			removeAttribute("opacity2");
		} else {
			setAttribute("opacity2", Math.min(Math.max(0.0f, opacity),1.0f));
		}
	}

	public void setSecondaryColor(Color color, boolean asAlpha) {
		// A null colour is ignored and nothing changes. With asAlpha, the colour's alpha becomes
		// opacity2: alpha 51 gives 0.2.
		if (color != null) {
			setAttribute("color2", ColorNaming.toString(color));
			if (asAlpha) {
				setSecondaryColorOpacity(new Float(color.getAlpha()/255f));
			}
		}
	}

	public void setColor(Color color, boolean asAlpha) {
		setAttribute("color", ColorNaming.toString(color));
		// With asAlpha, the colour's alpha is stored as opacity, for example 128 gives about
		// 0.502. Without it, any existing opacity is kept.
		if (asAlpha) {
			setOpacity(new Float(color.getAlpha()/255f));
		}
	}

	public void setShadow(Color color, Length dxOffset, Length dyOffset) {
		// A null colour clears all four shadow keys. Otherwise both offsets are checked before
		// anything is written, so a rejected call leaves the shadow untouched.
		if (color == null) {
			removeAttribute("shadow-color");
			removeAttribute("shadow-opacity");
			removeAttribute("shadow-dx");
			removeAttribute("shadow-dy");
		} else if (dxOffset == null || dyOffset == null) {
			throw new NullPointerException("When color is defined, offsets must also be defined");
		} else {
			setShadowColor(color);
			// Opacity always comes from the colour's alpha here: 255 gives 1.0 and 64 gives about
			// 0.251.
			setShadowOpacity(new Float(color.getAlpha()/255d));
			setShadowDx(dxOffset);
			setShadowDy(dyOffset);
		}
	}

	public void setShadowColor(Color color, boolean asAlpha) {
		// A null colour writes nothing. Opacity is only updated when asAlpha is set, so otherwise
		// a previous shadow-opacity still applies in getShadowColor.
		if (color != null) {
			setAttribute("shadow-color", ColorNaming.toString(color));
		}
		if (asAlpha && color != null) {
			setShadowOpacity(new Float(color.getAlpha()/255f));
		}
	}

	/**
	 * Shorthand that wraps the number and unit in a Length and stores it as depth.
	 */
	public void setDepth(float width, UnitType unit) {
		setDepth(new Length(width, unit));
	}

	public void setBorderLeft(BorderStyleType type) {
		setAttribute("border-left", type);
	}

	public void setBorderRight(BorderStyleType type) {
		setAttribute("border-right", type);
	}

	public void setBorderTop(BorderStyleType type) {
		setAttribute("border-top", type);
	}

	public void setBorderBottom(BorderStyleType type) {
		setAttribute("border-bottom", type);
	}

	public BorderStyleType getBorderLeft() {
		return getAttributeAsEnumerated("border-left", BorderStyleType.class);
	}

	public BorderStyleType getBorderTop() {
		return getAttributeAsEnumerated("border-top", BorderStyleType.class);
	}

	public BorderStyleType getBorderBottom() {
		return getAttributeAsEnumerated("border-bottom", BorderStyleType.class);
	}

	public BorderStyleType getBorderRight() {
		return getAttributeAsEnumerated("border-right", BorderStyleType.class);
	}

	public void setBorderColorLeft(Color colorLeft) {
		// Border colours are stored in named form and converted back through ColorNaming by the
		// matching getters.
		setAttribute("border-left-color", ColorNaming.toString(colorLeft));
	}

	public void setBorderColorRight(Color colorRight) {
		setAttribute("border-right-color", ColorNaming.toString(colorRight));
	}

	public void setBorderColorTop(Color colorTop) {
		setAttribute("border-top-color", ColorNaming.toString(colorTop));
	}

	public void setBorderColorBottom(Color colorBottom) {
		setAttribute("border-bottom-color", ColorNaming.toString(colorBottom));
	}

	public Color getBorderColorLeft() {
		return ColorNaming.toColor(getAttributeAsString("border-left-color"));
	}

	public Color getBorderColorTop() {
		return ColorNaming.toColor(getAttributeAsString("border-top-color"));
	}

	public Color getBorderColorBottom() {
		return ColorNaming.toColor(getAttributeAsString("border-bottom-color"));
	}

	public Color getBorderColorRight() {
		return ColorNaming.toColor(getAttributeAsString("border-right-color"));
	}

	public void setDecimalOffset(Length shift) {
		setAttribute("decimal-offset", shift);
	}

	public Length getDecimalOffset() {
		return getAttributeAsLength("decimal-offset");
	}

	/**
	 * The nested style becomes a child, which getStyles returns and addChildren writes out.
	 */
	public void addStyle(StyleSpecification style) {
		add(style);
	}

	public StyleSpecification()  {
		super();
	}

	protected StyleSpecification(Collection attrs) {
		super(attrs);
	}

	public StyleSpecification(StyleSpecification another) {
		// Starts from an empty style, then takes the other style's attributes before its children.
		// The false flag is passed on to copyChildren unchanged.
		this();
		copyAttributes(another);
		copyChildren(another, false);
	}


	public String[] getAllValidKeys() {
		// Returns the keys of the stringified attribute map, leaving out id.
		Set keys = getAttributesStringified().keySet();
		keys.remove("id");
		return (String[]) keys.toArray(new String[keys.size()]);
	}

	@Override
	public String getAttributeAsString(String key) {
		return super.getAttributeAsString(key);
	}


	/**
	 * Only style and extension children are written, styles first. Children of any other type are
	 * not emitted by this override.
	 */
	@Override
	protected void addChildren(Element node, Document doc) {
		addChildren(getMatchingChildrenOfType(StyleSpecification.class), node, doc);
		addChildren(getMatchingChildrenOfType(ExtensionSpecification.class), node, doc);
	}

	/**
	 * HSB overrides are applied first and alpha second. If any of hue, saturation or brightness is
	 * set, the base colour is converted to HSB, the set components replace its own, and the result
	 * is converted back to opaque RGB. For example, no base colour and brightness 0.5 gives HSB
	 * (1, 1, 0.5), which HSBtoRGB maps to RGB (128, 0, 0).
	 */
	private Color assembleColor(Color color, Float hue, Float saturation, Float brightness, Float alpha) {
		Color result = color;
		if (hue != null || saturation != null || brightness != null) {
			float[] hsb;
			if (color == null) {
				// Without a base colour the start is (1, 1, 1). HSBtoRGB treats hue 1.0 like 0, so
				// this is full red unless the hue is overridden.
				hsb = new float[] {1.0f, 1.0f, 1.0f};
			} else {
				hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
			}
			if (hue != null) {
				hsb[0] = hue.floatValue();
			}
			if (saturation != null) {
				hsb[1] = saturation.floatValue();
			}
			if (brightness != null) {
				hsb[2] = brightness.floatValue();
			}
			int rgb = Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]);
			result = new Color(rgb);
		}
		// Alpha needs a colour to apply to. With no base colour and no HSB key the result stays
		// null, even when opacity is set. Components are passed as fractions, so alpha 0.5 becomes
		// 128.
		if (alpha != null && result != null) {
			result = new Color(result.getRed()/255f, result.getGreen()/255f, result.getBlue()/255f, alpha.floatValue());
		}
		return result;
	}

	/**
	 * Each entry is its value followed by its unit's text, and entries are joined with commas
	 * without a trailing one. An empty array gives an empty string.
	 */
	private String parseLengthsToString(Length[] lengths) {
		if (lengths == null) {
			return null;
		}
		String dashing = "";
		for (int i = 0; i < lengths.length; i++) {
			dashing += lengths[i].getValue() + lengths[i].getUnit().toString();
			if (i < lengths.length-1) {
				dashing += ",";
			}
		}
		return dashing;
	}

	/**
	 * Splits stored dashing text back into Length objects, each built by the Length(String)
	 * constructor. For example, "5px,3px" has a comma, so "5px" is taken first, and then "3px" has
	 * no comma left and is taken whole. The loop only runs while more than two characters remain,
	 * so a final fragment of two characters or fewer is not parsed. If no entries are produced,
	 * the method returns null rather than an empty array.
	 */
	private Length[] parseToLengths(String delimitedLengths) {
		if (delimitedLengths == null) {
			return null;
		}
		char delim;
		ArrayList lengths = new ArrayList();
		// Entries are separated by commas, or by semicolons when no comma follows the first character
		if (delimitedLengths.indexOf(',') > 0) {
			delim = ',';
		} else {
			delim = ';';
		}
		String input = delimitedLengths;
		while (input.length() > 2) {
			int index = input.indexOf(delim);
			String current;
			if (index ==-1) {
				current = input;
				input = "";
			} else {
				current = input.substring(0, index);
				input = input.substring(index+1);
			}
			lengths.add(new Length(current));
		}
		if (lengths.size() > 0) {
			Length[] result = new Length[lengths.size()];
			lengths.toArray(result);
			return result;
		}
		return null;
	}

	/**
	 * Clears every attribute and then restores the id, so the style keeps its identity while
	 * losing all other settings.
	 */
	public void reset() {
		String id = getId();
		clearAttributes();
		setId(id);
	}
}
