package com.qualara.vis.specification;

/**
 * How much of a visualization a change to its specification makes the builder redo.
 */
public final class SpecificationChangeSeverity {

	/** Anything may have changed: the data is read again and everything is built again. */
	public static final SpecificationChangeSeverity allChanged = new SpecificationChangeSeverity("allChanged", true, true);
	/** Only the coordinates changed (e.g. a 3-D rotation): the data and layout are kept. */
	public static final SpecificationChangeSeverity coordinates = new SpecificationChangeSeverity("coordinates", false, false);

	private final String name;
	private final boolean dataPass;
	private final boolean fullRebuild;

	/**
	 * The constructor is private, so allChanged and coordinates are the only severities and can be
	 * compared by identity.
	 */
	private SpecificationChangeSeverity(String name, boolean dataPass, boolean fullRebuild) {
		this.name = name;
		this.dataPass = dataPass;
		this.fullRebuild = fullRebuild;
	}

	public boolean needsDataPass() {
		return dataPass;
	}

	public boolean needsFullRebuild() {
		return fullRebuild;
	}

	/**
	 * @return the one row of data that changed, or -1 when the change is not limited to one row
	 */
	public int getModifiedRow() {
		// No severity defined here is limited to one row.
		return -1;
	}

	@Override
	public String toString() {
		return name;
	}
}
