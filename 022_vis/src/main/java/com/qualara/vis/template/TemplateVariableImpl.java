/*
 * Holds one template slot: its localized name and description, whether categorical or continuous
 * variables may fill it, how several variables are combined (the multi-slot method), the minimum
 * measurement level and a permissive flag. The slot's ID is its default-locale name, and
 * TemplateOldImpl matches mapping keys against it.
 */
package com.qualara.vis.template;

import com.qualara.vis.specification.data.MeasurementLevel;
import com.qualara.vis.support.xml.LocalizedString;

class TemplateVariableImpl implements TemplateVariable {

	private final boolean mayBeCategorical;
	private final boolean mayBeContinuous;
	private final MultiSlotMethod method;
	private final boolean permissive;
	private final MeasurementLevel measurementLevelMin;
	
	private final LocalizedString name;
	private final LocalizedString description;

	public TemplateVariableImpl(LocalizedString name,
			LocalizedString description, boolean mayBeCategorical,
			boolean mayBeContinuous, MultiSlotMethod method,
			MeasurementLevel mininum,
			boolean permissive) {
		this.name = name;
		this.description = description;
		this.mayBeCategorical = mayBeCategorical;
		this.mayBeContinuous = mayBeContinuous;
		this.method = method;
		this.measurementLevelMin = mininum;
		this.permissive = permissive;
	}

	/**
	 * Renaming the slot changes its ID, and so changes which mapping key it matches.
	 */
	public String getId() {
		return getName();
	}

	public String getName() {
		return name.getDefault();
	}

	public LocalizedString getDescription() {
		return description;
	}

	public LocalizedString getLocalizedName() {
		return this.name;
	}

	public boolean mayBeCategorical() {
		return mayBeCategorical;
	}

	public boolean mayBeContinuous() {
		return mayBeContinuous;
	}

	public MultiSlotMethod getMultiMethod() {
		return method;
	}
	
	public MeasurementLevel getMinimumMeasurementLevel() {
		return measurementLevelMin;
	}
	
	/**
	 * Package-private, so only code in this package can read the flag.
	 */
	boolean isPermissive() {
		return permissive;
	}
	
	/**
	 * Worked example: if the name hash is 1 and both flags are true, the steps are 17, then 34,
	 * then 47, then 94. Only the name and the two flags feed the hash, and all three are also
	 * compared by equals.
	 */
	public int hashCode() {
		int toReturn = name.hashCode() * 17;
		if (mayBeCategorical) {
			toReturn = toReturn * 2;
		}
		toReturn += + 13;
		if (mayBeContinuous) {
			toReturn = toReturn * 2;
		}
		return toReturn;
	}
	
	/**
	 * Equality compares the two flags, the multi-slot method and the name. Description, minimum
	 * measurement level and the permissive flag are ignored.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof TemplateVariableImpl)) {
			return false;
		}
		TemplateVariableImpl other = (TemplateVariableImpl) obj;
		return (mayBeCategorical == other.mayBeCategorical &&
				  mayBeContinuous == other.mayBeContinuous &&
				  this.method == other.method &&
				  (name == null ? other.name == null : name.equals(other.name)));
	}
	
}
