/*
 * Checks whether an interpreter executable for a given version exists in a fixed directory and
 * keeps the finding in a properties file in the install location. execute resolves installLoc and
 * version, loads the properties (creating the file if absent), and tests for the executable. It
 * then sets isInstalled and spssInstalled and writes the same two keys back through storeProps. A
 * python.spss.installed value recorded by an earlier run is kept when the interpreter is still
 * found, and forced to "FALSE" when it is not. Both results are the strings "TRUE" or "FALSE",
 * which the wizard reads through the getters.
 */
package com.qualara.install;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This class does the detection of an existing Python install on an iSeries 
 * Further, we need to detect if we've installed the SPSS version of Python previously
 *
 */
public class DetectPythonISeries extends AsynchronousWizardAction {

    private String description;
	private String version;
    private String isInstalled;
    private String spssInstalled;
	private String installLoc;    

    /**
     * Directory that is searched; with version "2.4" the checked path is
     * /QOpenSys/usr/local/bin/python2.4.
     */
    private static final String DEFAULT_PATH = "/QOpenSys/usr/local/bin";
    private static final String PROPS_FILE = "spss.install.properties";
    private static final String PROP_PY_INSTALLED = "python.is.installed";
    private static final String PROP_PY_SPSS_INSTALLED = "python.spss.installed";

    /* (non-Javadoc)
     * @see com.installshield.wizard.AsynchronousWizardAction#build(com.installshield.wizard.WizardBuilderSupport)
     */
    public void build(WizardBuilderSupport wbs) {
        super.build(wbs);
    }

    /* (non-Javadoc)
     * @see com.installshield.wizard.AsynchronousWizardAction#execute(com.installshield.wizard.WizardBeanEvent)
     */
    public void execute(WizardBeanEvent wbe) {
        getState().setStatusDescription(resolveString(description));        
        
        String resolvedInstLoc = resolveString (installLoc);
        String resolvedVer = resolveString (version);
        
        // If reading fails this returns an empty Properties, so earlier values are not carried
        // over and the later store rewrites the file with only the keys set below.
        Properties props = loadProps (resolvedInstLoc);
        
        
        if (checkForPython (DEFAULT_PATH, resolvedVer) == true) {
        	isInstalled = "TRUE";
        	props.setProperty (PROP_PY_INSTALLED, "TRUE");
        	
        	// Kept as stored, so whatever text an earlier run wrote is copied into spssInstalled
        	// unchanged.
        	String pySPSS = props.getProperty (PROP_PY_SPSS_INSTALLED);
        	if (pySPSS == null) {
        		spssInstalled = "FALSE";
        		props.setProperty(PROP_PY_SPSS_INSTALLED, "FALSE");
        	}
        	else {
        		spssInstalled = pySPSS;
        	}
        }
        else {
        	isInstalled = "FALSE";
        	spssInstalled = "FALSE";
        	props.setProperty (PROP_PY_INSTALLED, "FALSE");
        	props.setProperty (PROP_PY_SPSS_INSTALLED, "FALSE");
        }
        
        // Storing rewrites the whole file; other keys loaded above survive only because they stay
        // in props.
        storeProps (resolvedInstLoc, props);
    }
    
    private void storeProps (String path, Properties p) {
    	// Same file name under the same location as loadProps, so a later run reads what this
    	// writes.
    	File f = new File (path + "/" + PROPS_FILE);
    	try {
	    	if (!f.exists())
	    		f.createNewFile();    	
	    	
	    	FileOutputStream fos = new FileOutputStream (f);
	    	// Properties.store writes the comment line and a timestamp header ahead of the keys.
	    	p.store (fos, "SPSS Install properties");
	    	fos.close();
    	}
    	catch (IOException ioe) {
    		System.out.println("ERROR: Unable to store properties!");
    		ioe.printStackTrace();
    	}
    }
    
    private boolean checkForPython (String dir, String version) {
    	File f = new File (dir + "/python" + version);
    	// The path must be a regular file; a directory with that name does not count.
    	if (f.exists() && f.isFile())
    		return true;
    	else
    		return false;
    }
    
    private Properties loadProps (String instloc) {
    	Properties p = new Properties();
    	
    	try {
    		File propsfile = new File (instloc + "/" + PROPS_FILE);
    		
    		if (propsfile.exists() && propsfile.isFile()) {
    			FileInputStream fis = new FileInputStream (propsfile);
        		p.load (fis);
        		fis.close();
    		}
    		else {
    			// Creates an empty file so it exists for the later store; the returned Properties
    			// stays empty.
    			propsfile.createNewFile();
    		}
    		
    		return p;
    	}
    	catch (IOException ioe) {
    		System.out.println ("ERROR: Unable to load properties file!");
    		// The error is reported but not thrown, so execute continues with whatever was loaded.
    		ioe.printStackTrace(System.out);
    		
    		return p;
    	}
    }

    public String getDescription() {
        return description;
    }

    /**
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }
    
	/**
	 * @return Returns the installLoc.
	 */
	public String getInstallLoc() {
		return installLoc;
	}
	/**
	 * @param installLoc The installLoc to set.
	 */
	public void setInstallLoc(String installLoc) {
		this.installLoc = installLoc;
	}
	
	/**
	 * @return Returns the version.
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version The version to set.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	public String getIsInstalled() {
		return isInstalled;
	}

	public String getSpssInstalled() {
		return spssInstalled;
	}

}
