package com.qualara.vis.map.wizard;

import com.qualara.vis.map.MapModel;
import com.qualara.vis.map.SmzModel;
import com.qualara.vis.map.model.ConvertTask;
import com.qualara.vis.map.model.LoadAttributesTask;
import com.qualara.vis.map.model.SaveSMZTask;
import com.qualara.vis.map.model.SmoothTask;
import com.qualara.vis.maptool.MapLayerType;
import com.qualara.vis.maptool.MapTreeNode;
import com.qualara.vis.util.ThreadSafe;
import com.qualara.vis.util.task.CompoundTask;
import com.qualara.vis.util.task.Task;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * The task chains of the map conversion wizard: converting the input into the
 * map step 3 edits, and the small steps they end with (reading the result
 * into the map model, label locations, projection).
 */
@ThreadSafe
final class TaskHelper {

	/** The turning angle (degrees) and quality (percent) the wizard thins maps with. */
	static final double SMOOTH_ANGLE = 15.0, SMOOTH_QUALITY = 99.4;

	private TaskHelper() {
	}

	/**
	 * Converts a shapefile into a temporary map file (keyed by the aggregation
	 * attribute, with the kept attributes, thinned and with internal
	 * boundaries removed if asked) and reads it into the map model.
	 */
	static Task<Object> getConvertTask(boolean thinMap, MapModel mapModel, MapLayerType layerType,
			String aggregationAttribute, boolean removeInternalBoundaries, String inputFile,
			List<String> attributesToKeep, WizardModel.Two step) {
		// Task in this file is the imported util.task.Task, which shadows this package's Task
		// enum.
		CompoundTask task = new CompoundTask();
		// The temporary file name is fixed now, but the file exists only once SaveSMZTask has run.
		String tmpSmz = mapModel.getTempFileName();
		task.addTask(new LoadAttributesTask(new File(inputFile)), 100);
		task.addTask(new ConvertTask(new File(inputFile), aggregationAttribute, new HashSet<String>(attributesToKeep),
				removeInternalBoundaries && layerType == MapLayerType.AREA), 200);
		// Thinning likewise applies only to area layers.
		if (thinMap && layerType == MapLayerType.AREA) {
			task.addTask(new SmoothTask(SMOOTH_ANGLE, SMOOTH_QUALITY), 100);
		}
		task.addTask(new SaveSMZTask(new File(tmpSmz)), 100);
		task.addTask(new ReadSmzTask(mapModel, tmpSmz, aggregationAttribute), 100);
		// step.smzFile is set as soon as the chain is built, not when it has run.
		step.smzFile = tmpSmz;
		return task;
	}

	/**
	 * Converts a map file given as input again for step 3, as a shapefile is:
	 * its features are aggregated by the aggregation attribute (internal
	 * boundaries removed if asked), keep the kept attributes and are thinned if
	 * asked; the result goes into a temporary map file read into the map model.
	 */
	static Task<Object> getSmzTask(boolean thinMap, boolean removeInternalBoundaries, List<String> attributesToKeep,
			String aggregationAttribute, Object mapModel, EditModel editModel, WizardModel.Two step) {
		// mapModel must be a MapModel; anything else throws ClassCastException here, before any
		// task is made.
		MapModel model = (MapModel) mapModel;
		CompoundTask task = new CompoundTask();
		String tmpSmz = model.getTempFileName();
		File input = new File(step.getInputFile());
		// PrepSmzTask runs first, reading the input file into the map model and setting its key.
		task.addTask(new PrepSmzTask(step), 50);
		task.addTask(new LoadAttributesTask(input), 50);
		// Unlike the shapefile chain, boundaries are removed and the map thinned whatever the
		// layer type.
		task.addTask(new ConvertTask(input, aggregationAttribute, new HashSet<String>(attributesToKeep), removeInternalBoundaries), 200);
		if (thinMap) {
			task.addTask(new SmoothTask(SMOOTH_ANGLE, SMOOTH_QUALITY), 100);
		}
		task.addTask(new SaveSMZTask(new File(tmpSmz)), 100);
		task.addTask(new ReadSmzFileTask(new File(tmpSmz), aggregationAttribute, model), 100);
		step.smzFile = tmpSmz;
		return task;
	}

	/**
	 * Makes the colour and label options of the wizard a state of the edit
	 * model, on the map as it is, shown with the given step.
	 */
	static Task<WizardMemento> getUpdateTask(final ViewPanel.State state, final EditModel editModel) {
		return new Task<WizardMemento>() {
			@Override
			protected WizardMemento execute() {
				// Reuses the current state's map file: the map itself is unchanged; only the
				// options and the step shown are new.
				return editModel.newMemento(state, editModel.getCurrent().getSmzFile());
			}
		};
	}

	/**
	 * Hands on the map tree of the map file step 2 works on, keyed by its
	 * aggregation attribute, for the tasks after it.
	 */
	static class PrepSmzTask extends Task<MapTreeNode> {
		private final WizardModel.Two step;

		PrepSmzTask(WizardModel.Two step) {
			this.step = step;
		}

		@Override
		protected MapTreeNode execute() throws Exception {
			MapModel mapModel = step.getMapModel();
			File input = new File(step.getInputFile());
			// The file is read again only if no map is loaded or the loaded one came from another
			// path, compared as absolute paths.
			if (mapModel.getSmzModel() == null || !input.getAbsolutePath().equals(mapModel.getSmzFile())) {
				mapModel.readSmzFile(input);
			}
			SmzModel smz = mapModel.getSmzModel();
			String key = step.getAggregationAttribute();
			// A null aggregation attribute keeps the file's own key, and an equal one is not set
			// again.
			if (key != null && !key.equals(smz.getMapKeyName())) {
				smz.setMapKeyIndex(key);
			}
			return smz.getRoot();
		}
	}

	/** Reads a map file written by the tasks before into the map model. */
	static class ReadSmzFileTask extends Task<SmzModel> {
		private final File smzFile;
		private final String mapKey;
		private final MapModel mapModel;

		ReadSmzFileTask(File smzFile, String mapKey, MapModel mapModel) {
			this.smzFile = smzFile;
			this.mapKey = mapKey;
			this.mapModel = mapModel;
		}

		@Override
		protected SmzModel execute() throws Exception {
			mapModel.readSmzFile(smzFile);
			SmzModel smz = mapModel.getSmzModel();
			// The key is changed only if it names one of the layer's attributes; otherwise the
			// file's own key stays.
			if (mapKey != null && !mapKey.equals(smz.getMapKeyName())
					&& java.util.Arrays.asList(smz.getLayerInfo().getAttributes()).contains(mapKey)) {
				smz.setMapKeyIndex(mapKey);
			}
			return smz;
		}
	}

	/** {@link ReadSmzFileTask} for a file given by its name. */
	static class ReadSmzTask extends ReadSmzFileTask {
		ReadSmzTask(MapModel mapModel, String smzFile, String mapKey) {
			super(new File(smzFile), mapKey, mapModel);
		}
	}

	/** Puts the labels of an area map at their default places (the middle of each feature's largest part). */
	static class SetLabelLocationsTask extends Task<Object> {
		private final MapModel mapModel;

		SetLabelLocationsTask(MapModel mapModel) {
			this.mapModel = mapModel;
		}

		@Override
		protected Object execute() throws Exception {
			SmzModel smz = mapModel.getSmzModel();
			// Other layer types are left as they are.
			if (smz.getLayerType() == MapLayerType.AREA) {
				smz.setDefaultLabelLocations();
			}
			return null;
		}
	}

	/** Sets the projection the map is shown in. */
	static class SetProjectionTask extends Task<Object> {
		private final MapModel mapModel;
		private final String projection;

		SetProjectionTask(MapModel mapModel, String projection) {
			this.mapModel = mapModel;
			this.projection = projection;
		}

		@Override
		protected Object execute() throws Exception {
			mapModel.getSmzModel().setProjection(projection);
			return null;
		}
	}
}
