package com.qualara.vis.specification;

import com.qualara.vis.exception.VisualizationSpecificationException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.Locale;

import org.w3c.dom.Element;

/**
 * Makes the specification a VizML element stands for. An element is named after its class, as
 * AbstractSpecification.makeName does it: "sourceVariable" is made by SourceVariableSpecification,
 * looked for in the specification packages.
 */
public class SpecificationFactory {

	private static final String[] PACKAGES = { "", ".aesthetic", ".axis", ".coordinate", ".data", ".dimension",
			".domain", ".element", ".facet", ".format", ".guide", ".interaction", ".label", ".layout", ".legend",
			".statistic", ".statistic.graph", ".style" };

	/**
	 * @param name the element's name
	 * @param element the element, whose content the caller reads into the new specification
	 * @return a new, empty specification of the class the element names
	 * @throws VisualizationSpecificationException when no specification has the name
	 */
	public AbstractSpecification make(String name, Element element) throws VisualizationSpecificationException {
		String className = name.substring(0, 1).toUpperCase(Locale.US) + name.substring(1) + "Specification";
		for (String pkg : PACKAGES) {
			Class<?> c;
			try {
				c = Class.forName(AbstractSpecification.class.getPackage().getName() + pkg + "." + className);
			} catch (ClassNotFoundException e) {
				continue;
			}
			if (AbstractSpecification.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
				try {
					Constructor<?> ctor = c.getDeclaredConstructor();
					ctor.setAccessible(true);
					return (AbstractSpecification) ctor.newInstance();
				} catch (ReflectiveOperationException e) {
					throw new VisualizationSpecificationException("Cannot make '" + name + "': " + e);
				}
			}
		}
		throw new VisualizationSpecificationException("Unknown specification element '" + name + "'");
	}
}
