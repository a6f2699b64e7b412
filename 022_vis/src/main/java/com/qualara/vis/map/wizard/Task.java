package com.qualara.vis.map.wizard;

import com.qualara.vis.util.ThreadSafe;

/**
 * The editing tasks offered in step 3 of the map conversion wizard. Each has a
 * localized name (shown in the task list) and description (shown above the map).
 */
@ThreadSafe
enum Task {
	/**
	 * The constant names also serve as the card names of StepThreeView's control panels.
	 */
	SMOOTH_MAP(MapLocalization.SMOOTH_MAP, MapLocalization.SMOOTH_MAP_DESCRIPTION),
	EDIT_FEATURE_LABELS(MapLocalization.EDIT_FEATURE_LABELS, MapLocalization.EDIT_FEATURE_LABELS_DESCRIPTION),
	MERGE_FEATURES(MapLocalization.MERGE_FEATURES, MapLocalization.MERGE_FEATURES_DESCRIPTION),
	MOVE_FEATURES(MapLocalization.MOVE_FEATURES, MapLocalization.MOVE_FEATURES_DESCRIPTION),
	DELETE_FEATURES(MapLocalization.DELETE_FEATURES, MapLocalization.DELETE_FEATURES_DESCRIPTION),
	DELETE_ELEMENTS(MapLocalization.DELETE_INDIVIDUAL_ELEMENTS, MapLocalization.DELETE_INDIVIDUAL_ELEMENTS_DESCRIPTION),
	SET_PROJECTION(MapLocalization.SET_PROJECTION, MapLocalization.SET_PROJECTION_DESCRIPTION);

	private final String nameKey;
	private final String descriptionKey;

	Task(String nameKey, String descriptionKey) {
		this.nameKey = nameKey;
		this.descriptionKey = descriptionKey;
	}

	/**
	 * The text is looked up on every call, not when the constant is made.
	 */
	String getName() {
		return MapLocalization.getLocalizedMessage(nameKey);
	}

	String getDescription() {
		return MapLocalization.getLocalizedMessage(descriptionKey);
	}
}
