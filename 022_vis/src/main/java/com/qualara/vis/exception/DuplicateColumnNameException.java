package com.qualara.vis.exception;

/**
 * Thrown when a data file names a column twice.
 */
public class DuplicateColumnNameException extends VisualizationException {

	/**
	 * For example, ("a.csv", "x") gives: a.csv: duplicate column name 'x'.
	 */
	public DuplicateColumnNameException(String file, String column) {
		super(file + ": duplicate column name '" + column + "'");
	}
}
