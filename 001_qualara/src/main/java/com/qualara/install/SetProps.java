/*
 * Command-line tool that sets one key in an existing properties file. main takes the file path,
 * key and value from the first three arguments, trims them, and runs loadProps, setProp and
 * saveProps on one instance, stopping at the first failure. Failures are printed rather than
 * returned as an exit code.
 */
package com.qualara.install;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class SetProps {

	protected Properties props;

	public SetProps() {
		props = new Properties();
	}

	/**
	 * Unlike SetInstallProp.loadProps, it never creates the file. It fails for a missing,
	 * unreadable or zero-length file, and also when loading yields no keys, e.g. a file holding
	 * only comment lines.
	 */
	public boolean loadProps(String filename) {
		try {
			File f = new File(filename);
			if (!f.exists() || !f.canRead()) {
				return false;
			}
			FileInputStream fis = new FileInputStream(f);
			if (fis.available() <= 0 ) {
				return false;
			}
			props.load(fis);
			fis.close();
			return !props.isEmpty();
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * The file must already exist and be writable; store rewrites it in full, so comments from the
	 * loaded file are not kept.
	 */
	public boolean saveProps(String filename) {
		try {
			File f = new File(filename);
			if (!f.exists() || !f.canWrite()) {
				return false;
			}
			FileOutputStream fos = new FileOutputStream(f);
			props.store(fos, null);
			fos.close();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public String getProp(String propName) {
		if (!props.containsKey(propName) ) {
			return null;
		}
		return props.getProperty(propName);
	}

	public boolean setProp(String propName, String propVal) {
		props.setProperty(propName, propVal);
		return props.getProperty(propName).equals(propVal);
	}

	public static void main(String[] args) {
		try {
			if (args.length < 3) {
				throw new Exception("SetProps requires 3 parameters!");
			} else {
				String theFile = args[0].trim();
				String propN = args[1].trim();
				String propVal = args[2].trim();
				if (theFile == null) {
					throw new Exception("filename may not be null!");
				}
				if (propN == null) {
					throw new Exception("property name may not be null!");
				}
				if (propVal == null) {
					throw new Exception("property value may not be null!");
				}
				SetProps sp = new SetProps();
				if (!sp.loadProps(theFile)) {
					throw new Exception("Error loading properties.");
				}
				if (!sp.setProp(propN, propVal)) {
					throw new Exception("Error setting property.");
				}
				if (!sp.saveProps(theFile)) {
					throw new Exception("Error saving properties.");
				}
			}

		} catch (Exception e) {
			System.out.println("Exception caught in SetProps!");
			System.out.println(e.toString());
			e.printStackTrace();
		}
	}

}
