package com.qualara.vis.map.action;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows folders and the files ending in one of
 * the given extensions (e.g. ".shp"), ignoring case.
 */
public class ExtFileFilter extends FileFilter {

	private final String[] extensions;

	public ExtFileFilter(String[] extensions) {
		// The extensions are copied so later changes to the caller's array cannot change what the
		// filter accepts.
		this.extensions = extensions.clone();
	}

	@Override
	public boolean accept(File f) {
		// Folders always pass so the user can still move through them in the chooser.
		if (f.isDirectory()) {
			return true;
		}
		// A fixed locale keeps case folding the same whatever the default locale is.
		String name = f.getName().toLowerCase(Locale.ENGLISH);
		for (String e : extensions) {
			if (name.endsWith(e.toLowerCase(Locale.ENGLISH))) {
				return true;
			}
		}
		return false;
	}

	/** The extensions without their dots, e.g. "shp, smz". */
	@Override
	public String getDescription() {
		StringBuilder sb = new StringBuilder();
		for (String e : extensions) {
			if (sb.length() > 0) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append(e.startsWith(".") ? e.substring(1) : e); //$NON-NLS-1$
		}
		return sb.toString();
	}
}
