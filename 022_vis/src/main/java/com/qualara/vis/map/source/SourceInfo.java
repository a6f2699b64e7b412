package com.qualara.vis.map.source;

import com.qualara.vis.map.MapModel;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.UserSourceSpecification;

/**
 * Where the map conversion wizard's preview takes its data from: the
 * attributes of the map being converted, keyed by the map's key, as a user
 * source. No external data source is used.
 */
public class SourceInfo {

	private static final String SOURCE_ID = "mapAttributes"; //$NON-NLS-1$

	private final MapModel mapModel;
	private DataSpecification dataSpecification;

	public SourceInfo(MapModel mapModel) {
		this.mapModel = mapModel;
	}

	public MapModel getMapModel() {
		return mapModel;
	}

	public String getMapKey() {
		// Read on each call, so a change of the map key is followed.
		return mapModel.getSmzModel().getMapKeyName();
	}

	/**
	 * The data are the map's own attributes, so they are keyed by the map key.
	 */
	public String getDataKey() {
		return getMapKey();
	}

	public synchronized DataSpecification getDataSpecification() {
		if (dataSpecification == null) {
			// Created once and then shared; the lock makes concurrent first callers get the same
			// instance.
			dataSpecification = new UserSourceSpecification(SOURCE_ID);
		}
		return dataSpecification;
	}

	public boolean isUseDataExternalSource() {
		return false;
	}
}
