package com.qualara.vis.specification;

/**
 * Free name/value pairs that programs keep in a specification for their own use; the engine
 * does not read them and leaves them out when comparing specifications.
 */
public class ExtensionSpecification extends AbstractSpecification {

	public ExtensionSpecification() {
		super();
	}

	public String get(String name) {
		return getAttributeAsString(name);
	}

	public void put(String name, String value) {
		setAttribute(name, value);
	}
}
