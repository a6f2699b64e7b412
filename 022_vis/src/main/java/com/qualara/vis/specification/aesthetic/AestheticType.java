/*
 * Defines a fixed set of named aesthetic types as static constants, each built by passing its name
 * string to EnumeratedType. The names are dotted paths: a base aesthetic such as "color" or
 * "shape", optionally followed by a color component and then by an ".exterior" or ".interior"
 * side. Because the constructor is private, the only instances are the constants declared here.
 * The static contains and get methods let callers check or resolve a name string through
 * EnumeratedType, scoped to this class.
 */
package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Enumeration of the different types of aesthetic which can be specified.
 * 
 */
public final class AestheticType extends EnumeratedType {
	
	// aesthetics which include sub types
	/**
	 * Color includes exterior, interior
	 */
	public static final AestheticType COLOR = new AestheticType("color");
	/**
	 * Side variants append ".exterior" or ".interior" to the base name, so a caller looking up the
	 * exterior color passes "color.exterior".
	 */
	public static final AestheticType COLOR_EXTERIOR = new AestheticType("color.exterior");
	public static final AestheticType COLOR_INTERIOR = new AestheticType("color.interior");

	/**
	 * Hue, brightness and saturation add a component segment after "color." and can take a side
	 * segment as well, for example "color.hue.interior".
	 */
	public static final AestheticType COLOR_HUE = new AestheticType("color.hue");
	public static final AestheticType COLOR_HUE_EXTERIOR = new AestheticType("color.hue.exterior");
	public static final AestheticType COLOR_HUE_INTERIOR = new AestheticType("color.hue.interior");

	public static final AestheticType COLOR_BRIGHTNESS = new AestheticType("color.brightness");
	public static final AestheticType COLOR_BRIGHTNESS_EXTERIOR =
			new AestheticType("color.brightness.exterior");
	public static final AestheticType COLOR_BRIGHTNESS_INTERIOR =
			new AestheticType("color.brightness.interior");

	public static final AestheticType COLOR_SATURATION = new AestheticType("color.saturation");
	public static final AestheticType COLOR_SATURATION_EXTERIOR =
			new AestheticType("color.saturation.exterior");
	public static final AestheticType COLOR_SATURATION_INTERIOR =
			new AestheticType("color.saturation.interior");

	/**
	 * Label
	 */
	public static final AestheticType LABEL = new AestheticType("label");

	/**
	 * Size
	 */
	public static final AestheticType SIZE = new AestheticType("size");

	/**
	 * Shape
	 */
	public static final AestheticType SHAPE = new AestheticType("shape");
	/**
	 * Shape has the same exterior and interior split as color, under the "shape." prefix.
	 */
	public static final AestheticType SHAPE_EXTERIOR = new AestheticType("shape.exterior");
	public static final AestheticType SHAPE_INTERIOR = new AestheticType("shape.interior");

	/**
	 * Split
	 */
	public static final AestheticType SPLIT = new AestheticType("split");

	/**
	 * Transparency
	 */
	public static final AestheticType TRANSPARENCY = new AestheticType("transparency");
	public static final AestheticType TRANSPARENCY_EXTERIOR =
			new AestheticType("transparency.exterior");
	public static final AestheticType TRANSPARENCY_INTERIOR =
			new AestheticType("transparency.interior");

	/**
	 * Texture
	 */
	public static final AestheticType TEXTURE_PATTERN = new AestheticType("texture.pattern");
	/**
	 * The texture pattern names nest the side under "texture.pattern", giving three segments.
	 */
	public static final AestheticType TEXTURE_PATTERN_EXTERIOR =
			new AestheticType("texture.pattern.exterior");
	public static final AestheticType TEXTURE_PATTERN_INTERIOR =
			new AestheticType("texture.pattern.interior");
	/**
	 * The name here is "image" rather than a "texture." path, so a name-based lookup for this
	 * constant must use "image".
	 */
	public static final AestheticType TEXTURE_IMAGE = new AestheticType("image");

	// aesthetics which do not have a sub type
	/**
	 * WIDTH
	 */
	public static final AestheticType WIDTH = new AestheticType("width");

	/**
	 * HEIGHT
	 */
	public static final AestheticType HEIGHT = new AestheticType("height");

	/**
	 * DEPTH
	 */
	public static final AestheticType DEPTH = new AestheticType("depth");

	/**
	 * ASPECT ratio
	 */
	public static final AestheticType ASPECT = new AestheticType("aspect");

	/**
	 * ROTATION
	 */
	public static final AestheticType ROTATION = new AestheticType("rotation");

	/**
	 * DASH
	 */
	public static final AestheticType DASH = new AestheticType("dash");

	/**
	 * Visibility
	 */
	public static final AestheticType VISIBILITY = new AestheticType("visibility");

	/**
	 * Label location
	 */
	public static final AestheticType LABEL_LOCATION = new AestheticType("labellocation");

	/**
	 * Footnote
	 */
	public static final AestheticType FOOTNOTES = new AestheticType("footnotes");

	/**
	 * Formatting
	 */
	public static final AestheticType FORMATTING = new AestheticType("formatting");

	/**
	 * Style by
	 */
	public static final AestheticType STYLEBY = new AestheticType("styleby");

	/**
	 * Private, so no code outside this class can create further aesthetic types.
	 */
	private AestheticType(final String name) {
		super(name);
	}

	/**
	 * Passes AestheticType.class so the check is limited to this type's names; callers can test a
	 * string such as "color.hue" before calling get.
	 */
	public static boolean contains(final String name) {
		return EnumeratedType.contains(AestheticType.class, name);
	}

	/**
	 * EnumeratedType.get takes the name first and the class second, which is the reverse of the
	 * argument order used by contains.
	 */
	public static AestheticType get(final String name) {
		return EnumeratedType.get(name, AestheticType.class);
	}
}
