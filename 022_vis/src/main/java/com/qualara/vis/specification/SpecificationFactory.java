package com.qualara.vis.specification;

import com.qualara.vis.exception.VisualizationSpecificationException;
import com.qualara.vis.specification.aesthetic.ColorAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorComponentAestheticSpecification;
import com.qualara.vis.specification.aesthetic.DashAestheticSpecification;
import com.qualara.vis.specification.aesthetic.FormatAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ImageAestheticSpecification;
import com.qualara.vis.specification.aesthetic.LabelLocationAestheticSpecification;
import com.qualara.vis.specification.aesthetic.OffsetAestheticSpecification;
import com.qualara.vis.specification.aesthetic.PatternAestheticSpecification;
import com.qualara.vis.specification.aesthetic.RotationAestheticSpecification;
import com.qualara.vis.specification.aesthetic.ShapeAestheticSpecification;
import com.qualara.vis.specification.aesthetic.SizeAestheticSpecification;
import com.qualara.vis.specification.aesthetic.SplitAestheticSpecification;
import com.qualara.vis.specification.aesthetic.TransparencyAestheticSpecification;
import com.qualara.vis.specification.aesthetic.VisibilityAestheticSpecification;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Makes the specification a VizML element stands for. An element is named after its class, as
 * AbstractSpecification.makeName does it: "sourceVariable" is made by SourceVariableSpecification,
 * looked for in the specification packages; or by the name an aesthetic gives its element itself
 * (AestheticSpecification(xmlName, ...)): "color" is made by ColorAestheticSpecification.
 */
public class SpecificationFactory {

	private static final String[] PACKAGES = { "", ".aesthetic", ".axis", ".coordinate", ".data", ".dimension",
			".domain", ".element", ".facet", ".format", ".guide", ".interaction", ".label", ".layout", ".legend",
			".statistic", ".statistic.graph", ".style" };

	/** the classes of the aesthetics whose element names differ from their class names, by those names */
	private static Map<String, Class<?>> declaredNames;

	/**
	 * @param name the element's name
	 * @param element the element, whose content the caller reads into the new specification
	 * @return a new, empty specification of the class the element names
	 * @throws VisualizationSpecificationException when no specification has the name
	 */
	public AbstractSpecification make(String name, Element element) throws VisualizationSpecificationException {
		// Aesthetics whose element names differ from their class names are looked up first. Any
		// other name is turned into a class name.
		Class<?> declared = getDeclaredNames().get(name);
		String className = declared != null ? declared.getSimpleName()
				: name.substring(0, 1).toUpperCase(Locale.US) + name.substring(1) + "Specification";
		// Packages are tried in order, and the first class found that is a concrete specification
		// is used. A class with that name that is not one is passed over.
		for (String pkg : PACKAGES) {
			Class<?> c;
			try {
				// The empty package entry gives the specification package itself.
				c = Class.forName(AbstractSpecification.class.getPackage().getName() + pkg + "." + className);
			} catch (ClassNotFoundException e) {
				continue;
			}
			if (AbstractSpecification.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
				try {
					Constructor<?> ctor = c.getDeclaredConstructor();
					// Access is forced because constructors may be package-private, as
					// TokenMappingSpecification's is.
					ctor.setAccessible(true);
					return (AbstractSpecification) ctor.newInstance();
				} catch (ReflectiveOperationException e) {
					// A class that is found but fails to construct stops the search with an error
					// instead of trying later packages.
					throw new VisualizationSpecificationException("Cannot make '" + name + "': " + e);
				}
			}
		}
		throw new VisualizationSpecificationException("Unknown specification element '" + name + "'");
	}

	/**
	 * The map is built once, lazily, under the class lock. Making each aesthetic once is how its
	 * element name is learnt.
	 */
	private static synchronized Map<String, Class<?>> getDeclaredNames() {
		if (declaredNames == null) {
			declaredNames = new HashMap<String, Class<?>>();
			for (AbstractSpecification aesthetic : new AbstractSpecification[] { new ColorAestheticSpecification(),
					new ColorComponentAestheticSpecification(), new DashAestheticSpecification(),
					new FormatAestheticSpecification(), new ImageAestheticSpecification(),
					new LabelLocationAestheticSpecification(), new OffsetAestheticSpecification(),
					new PatternAestheticSpecification(), new RotationAestheticSpecification(),
					new ShapeAestheticSpecification(), new SizeAestheticSpecification(), new SplitAestheticSpecification(),
					new TransparencyAestheticSpecification(), new VisibilityAestheticSpecification() }) {
				// If two aesthetics had the same element name, the later one in this list would
				// win.
				declaredNames.put(aesthetic.getXmlName(), aesthetic.getClass());
			}
		}
		return declaredNames;
	}
}
