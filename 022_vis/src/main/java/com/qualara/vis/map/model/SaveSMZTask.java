package com.qualara.vis.map.model;

import com.qualara.vis.map.SmzModel;
import com.qualara.vis.maptool.MapTreeNode;
import com.qualara.vis.util.task.CompoundTask;
import com.qualara.vis.util.task.Task;

import java.io.File;

/**
 * Writes the map tree handed on by the task before into a map file.
 */
public class SaveSMZTask extends Task<File> {

	private final File output;

	public SaveSMZTask(File output) {
		this.output = output;
	}

	@Override
	protected File execute() throws Exception {
		// The previous task must hand on a map tree; the file is returned as this task's result.
		new SmzModel((MapTreeNode) getInput(CompoundTask.PREVIOUS_RESULT)).write(output);
		return output;
	}
}
