package com.qualara.vis.map.model;

import com.qualara.vis.map.SmzModel;
import com.qualara.vis.maptool.DataBundle;
import com.qualara.vis.maptool.EsriShapefileReader;
import com.qualara.vis.util.task.Task;

import java.io.File;

/**
 * Loads the attribute table (the .dbf file beside the input shapefile, or the
 * features' attributes of an input map file) and hands it on to the next task.
 */
public class LoadAttributesTask extends Task<DataBundle> {

	private final File input;

	public LoadAttributesTask(File input) {
		this.input = input;
	}

	@Override
	protected DataBundle execute() throws Exception {
		if (ConvertTask.isMapFile(input)) {
			return new SmzModel(input).getDataBundle();
		}
		String path = input.getPath();
		// The extension after the last dot is replaced, e.g. "roads.shp" gives "roads.dbf".
		return EsriShapefileReader.loadDataFile(new File(path.substring(0, path.lastIndexOf('.') + 1) + "dbf")); //$NON-NLS-1$
	}
}
