package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.Length;

/**
 * Maps a data value to a stroke dashing for a dash aesthetic. The dashing is stored as its
 * lengths joined by commas, such as "4px,2px"; no lengths (null) store nothing.
 */
public final class DashMappingSpecification extends AestheticMappingSpecification<Length[]> {

	public DashMappingSpecification() {
	}

	public DashMappingSpecification(final DataValue from, final Length[] to) {
		this();
		setFrom(from);
		setToAesthetic(to);
	}

	@Override
	public Length[] getToAesthetic() {
		String value = getAttributeAsString(TO);
		return value == null ? null : Length.makeLengthArray(value);
	}

	@Override
	public void setToAesthetic(final Length[] value) {
		setAttribute(TO, toDashString(value));
	}

	/**
	 * Writes each length as its value followed by its unit, joined by commas; null gives null.
	 */
	static String toDashString(final Length[] lengths) {
		if (lengths == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Commas go only between lengths, so a single length gives no comma.
		for (int i = 0; i < lengths.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			// A null element or a null unit throws here; only the array itself may be null.
			sb.append(lengths[i].getValue()).append(lengths[i].getUnit().toString());
		}
		return sb.toString();
	}
}
