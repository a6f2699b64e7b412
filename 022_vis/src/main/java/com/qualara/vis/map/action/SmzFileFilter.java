package com.qualara.vis.map.action;

/**
 * A file chooser filter for map files (.smz).
 */
public class SmzFileFilter extends ExtFileFilter {

	public SmzFileFilter() {
		// With the leading dot, a name like "mapsmz" does not match.
		super(new String[] {".smz"}); //$NON-NLS-1$
	}
}
