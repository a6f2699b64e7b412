/*
 * Wizard action that sets one key in a properties file on disk. execute resolves the file path,
 * key and value through resolveString, then runs loadProps, setProp and saveProps in that order
 * against the shared static Properties. Each step reports failure as false, which execute turns
 * into a message dialog plus an exception caught at the bottom of the same method, so the error
 * stays inside execute. The static helpers all work on the one static props object, so they only
 * work after a constructor or execute has created it.
 */
package com.qualara.install;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

public class SetInstallProp extends WizardAction {

	/**
	 * Shared by every instance and by the static helpers; each constructor call and each execute
	 * replaces it with an empty object.
	 */
	protected static Properties props;

	private String propfile;

	private String propname;

	private String propvalue;

	private String description;


	public SetInstallProp() {
		props = new Properties();
	}

	/**
	 * Creates the file when it is missing or unreadable, so a new empty file loads as an empty set
	 * and returns true; false comes only when the file still can't be read or an exception is
	 * thrown.
	 */
	public static boolean loadProps(String filename) {
		try {
			File f = new File(filename);
			if (!f.exists() || !f.canRead()) {
				f.createNewFile();
			}
			if (!f.exists() || !f.canRead())
				return false;
			FileInputStream fis = new FileInputStream(f);
			props.load(fis);
			fis.close();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static boolean saveProps(String filename) {
		try {
			File f = new File(filename);
			if (!f.exists() || !f.canWrite()) {
				f.createNewFile();
			}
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

	public static String getProp(String propName) {
		if (!props.containsKey(propName) ) {
			return null;
		}
		return props.getProperty(propName);
	}

	/**
	 * Returns whether the stored value reads back equal; a null name or value makes Properties
	 * throw, which the caller sees as an exception rather than false.
	 */
	public static boolean setProp(String propName, String propVal) {
		props.setProperty(propName, propVal);
		return props.getProperty(propName).equals(propVal);
	}

	public void build(WizardBuilderSupport wbs) {
		super.build(wbs);
	}

	public void execute(WizardBeanEvent wbe) {
		getState().setStatusDescription(resolveString(this.description));
		try {
			String theFile = resolveString(this.propfile);
			String propN = resolveString(this.propname);
			String propVal = resolveString(this.propvalue);
			if (theFile == null) {
				JOptionPane.showMessageDialog(null, "filename may not be null!");
			}
			if (propN == null) {
				JOptionPane.showMessageDialog(null, "property name may not be null!");
			}
			if (propVal == null) {
				JOptionPane.showMessageDialog(null, "property value may not be null!");
			}
			// Reset before loading so keys read from an earlier file by this or another instance
			// are not written into this one.
			props = new Properties();
			if (!loadProps(theFile)) {
				JOptionPane.showMessageDialog(null, "Error loading properties.");
				throw new Exception("Error loading properties.");
			}
			if (!setProp(propN, propVal)) {
				JOptionPane.showMessageDialog(null, "Error setting property.");
				throw new Exception("Error setting property.");
			}
			if (!saveProps(theFile)) {
				JOptionPane.showMessageDialog(null, "Error saving properties.");
				throw new Exception("Error saving properties.");
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Exception caught in SetProps!");
			System.out.println(e.toString());
			e.printStackTrace();
		}
	}

	public String getPropfile() {
		return propfile;
	}

	public void setPropfile(String propfile) {
		this.propfile = propfile;
	}

	public String getPropname() {
		return propname;
	}

	public void setPropname(String propname) {
		this.propname = propname;
	}

	public String getPropvalue() {
		return propvalue;
	}

	public void setPropvalue(String propvalue) {
		this.propvalue = propvalue;
	}

	public boolean isSynchronous() {
		return false;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

}
