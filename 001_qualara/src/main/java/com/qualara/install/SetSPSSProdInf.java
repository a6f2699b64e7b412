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
 * Custom Action Class This Custom Action is responsible for setting
 * the properties in the SPSSProd.inf file that contains all meta info for the
 * products.
 * 
 */
public class SetSPSSProdInf extends AsynchronousWizardAction {

    private static final String PRODUCT_Section = "[Product]";

    private static final String PRODUCT_NAME = "ProductName";

    private static final String LICENSE_SERVER_CONFIGURATION = "DaemonHost";

    private static final String SERIAL_NUMBER = "SerialNumber";

    private static final String VERSION_FULL = "Version";

    private static final String VERSION_MAJOR = "VersionMajor";

    private static final String VERSION_MINOR = "VersionMinor";

    private static final String VERSION_PATCH = "VersionPatch";

    private static final String USER_LICENSE_TYPE = "Named";

    private static final String SITE_LICENSE_TYPE = "Site";

    private static final String NETWORK_LICENSE_TYPE = "Concurrent";

    private static final String NON_NETWORK_SERVER = "no-net";

    // vars used locally for holding values throughout execution
    private String CONFIG_FILE;

    private String instLoc;

    private String prop_file;

    private String status;

    private String prop_userlic;

    private String prop_sitelic;

    private String prop_netlic;

    private String prop_prodName;

    private String prop_server;

    private String prop_serialNum;

    private String prop_versionFull;

    private String prop_versionMajor;

    private String prop_versionMinor;

    private String prop_versionPatch;

    public void build(WizardBuilderSupport wbs) {
        super.build(wbs);
    }

    /**
     * Status is left as one of the INVALID_* codes on the first blank input, PROPS_ERROR on a load
     * failure, or SUCCESS after storing.
     */
    public void execute(WizardBeanEvent wbe) {
        // get variables and resolve values
        String resolvedInstLoc = resolveString(instLoc);
        String configFile = resolveString(prop_file);
        // checks to make sure the configFile is valid
        if (!verifyVariable(configFile)) {
            this.status = "INVALID_PROPFILE";
            System.out.println("Invalid property file name!");
            return;
        }
        // The config path is plain concatenation, so instLoc must already end with a separator;
        // "C:\app\" plus "SPSSProd.inf" gives "C:\app\SPSSProd.inf", while "C:\app" gives
        // "C:\appSPSSProd.inf".
        this.CONFIG_FILE = resolvedInstLoc + configFile;
        // loads the props object with the SPSSProdInf file
        Properties props = this.loadProps(CONFIG_FILE);
        if (props != null) {
            // if props isn't null, then set and store all of the personalized
            // properties

	   System.out.println("Setting License properties");
	  
            // set the userlic value if necessary
            String thisprop = resolveString(this.prop_userlic);
            // Every flag must resolve to a non-blank string even when unused; a blank value
            // returns early with nothing written to disk, so no partial update of the file is ever
            // stored.
            if (!verifyVariable(thisprop)) {
                this.status = "INVALID_USERLIC";
               
                return;
            } else {
                // Only a case-insensitive "true" changes DaemonHost; any other non-blank value
                // leaves the key as loaded from the file.
                if (thisprop.equalsIgnoreCase("true")) {
                    props.setProperty(LICENSE_SERVER_CONFIGURATION,
                            NON_NETWORK_SERVER);
                }
            }
            // now if there is a sitelic value
            thisprop = resolveString(this.prop_sitelic);
            if (!verifyVariable(thisprop)) {
                this.status = "INVALID_SITELIC";
              
                return;
            } else {
                if (thisprop.equalsIgnoreCase("true")) {
                    // set the config server line to a no-net server
                    props.setProperty(LICENSE_SERVER_CONFIGURATION,
                            NON_NETWORK_SERVER);
                }
            }
            // set the key for the sever
            thisprop = resolveString(this.prop_netlic);
            if (!verifyVariable(thisprop)) {
                this.status = "INVALID_NETLIC";
               
                return;
            }
            else {
	      // Checked after the user and site flags, so when several flags are "true" the server
	      // entered in the UI wins over "no-net" in DaemonHost.
	      if (thisprop.equalsIgnoreCase("true")) {
		// set the config server line to the one entered from the UI
                String servprop = resolveString(this.prop_server);
                if (!verifyVariable(servprop)) {
                    this.status = "INVALID_SERVER";
                    
                    return;
                } else {
                    props.setProperty(LICENSE_SERVER_CONFIGURATION,
                            resolveString(servprop));
                }
              }
		
            } // end else
            // now that the licensign properties are taken care of, onto the
            // rest
            // write the serial number

            thisprop = resolveString(this.prop_serialNum);
            // The serial number is written without the blank check the other values get, so an
            // empty serial is stored as an empty value.
            props.setProperty(SERIAL_NUMBER, resolveString(thisprop));
            // write the version number
            thisprop = resolveString(this.prop_versionFull);
            if (!verifyVariable(thisprop)) {
                this.status = "INVALID_VERSION";
               
                return;
            }
            props.setProperty(VERSION_FULL, resolveString(thisprop));
            // write the version major number
            thisprop = resolveString(this.prop_versionMajor);
            if (!verifyVariable(thisprop)) {
                this.status = "INVALID_MAJOR";
               
                return;
            }
            props.setProperty(VERSION_MAJOR, resolveString(thisprop));
            // write the version minor number
            thisprop = resolveString(this.prop_versionMinor);
            if (!verifyVariable(thisprop)) {
                this.status = "INVALID_MINOR";
               
                return;
            }
            props.setProperty(VERSION_MINOR, resolveString(thisprop));
            // write the version patch number
            thisprop = resolveString(this.prop_versionPatch);
            if (!verifyVariable(thisprop)) {
                this.status = "INVALID_PATCH";
              
                return;
            }
            props.setProperty(VERSION_PATCH, resolveString(thisprop));
         
            System.out.println("Storing properties.");
            // store the props
            this.storeProps(CONFIG_FILE, props);
            
            // SUCCESS is set even if storeProps hit an IOException, because that method only logs
            // the failure.
            this.status = "SUCCESS";
        } else {
            // PROPS_ERROR means the file could not be created or read; no values were written.
            this.status = "PROPS_ERROR";
        }

    } // end execute

    /**
     * Loads SPSSProd.inf properties and returns a populated Properties object.
     * 
     * @param propFile path of the properties file
     * @return A Properties object with the contents of the .inf loaded.
     */
    private Properties loadProps(String propFile) {
        // holds the loaded properties
        Properties props;
        // try and open the specified properties file
        File f = new File(propFile);
        try {
            // if the file doesnt exist, create it
            if (!f.exists())
                f.createNewFile();
            FileInputStream fis = new FileInputStream(f);
            props = new Properties();
            props.load(fis);
            fis.close();
            // return the props object
            return props;
        } catch (IOException ioe) {
            System.out.println("ERROR: Unable to create properties object!");
            ioe.printStackTrace();
            // Null tells execute to stop and report PROPS_ERROR.
            return null;
        } // end try/catch

    }

    /**
     * Stores the properties to disk.
     * 
     * @param propFile path of the properties file
     * @param p the properties to store
     */
    private void storeProps(String propFile, Properties p) {
        // wrap the properties with a file.
        File f = new File(propFile);
        try {
            // if the file doesn't exist, create one.
            if (!f.exists())
                f.createNewFile();
            // output the file stream for the properties
            FileOutputStream fos = new FileOutputStream(f);
            // actually store the data
            p.store(fos, "SPSSProd.inf properties");
            // The stream is closed only on success; on an exception it stays open until collected.
            fos.close();
        } catch (IOException ioe) {
            System.out.println("ERROR: Unable to store properties!");
            ioe.printStackTrace();
        }
    }

    public String getInstLoc() {
        return instLoc;
    }

    public void setInstLoc(String instLoc) {
        this.instLoc = instLoc;
    }

    public String getProp_file() {
        return prop_file;
    }

    public void setProp_file(String prop_file) {
        this.prop_file = prop_file;
    }

    public String getStatus() {
        return status;
    }

    public String getProp_userlic() {
        return prop_userlic;
    }

    public void setProp_userlic(String prop_userlic) {
        this.prop_userlic = prop_userlic;
    }

    public String getProp_sitelic() {
        return prop_sitelic;
    }

    public void setProp_sitelic(String prop_sitelic) {
        this.prop_sitelic = prop_sitelic;
    }

    public String getProp_netlic() {
        return prop_netlic;
    }

    public void setProp_netlic(String prop_netlic) {
        this.prop_netlic = prop_netlic;
    }

    public String getProp_server() {
        return prop_server;
    }

    public void setProp_server(String prop_server) {
        this.prop_server = prop_server;
    }

    public String getProp_prodName() {
        return prop_prodName;
    }

    public void setProp_prodName(String prop_prodName) {
        this.prop_prodName = prop_prodName;
    }

    public String getProp_versionFull() {
        return prop_versionFull;
    }

    public void setProp_versionFull(String prop_versionFull) {
        this.prop_versionFull = prop_versionFull;
    }

    public String getProp_versionMajor() {
        return prop_versionMajor;
    }

    public void setProp_versionMajor(String prop_versionMajor) {
        this.prop_versionMajor = prop_versionMajor;
    }

    public String getProp_versionMinor() {
        return prop_versionMinor;
    }

    public void setProp_versionMinor(String prop_versionMinor) {
        this.prop_versionMinor = prop_versionMinor;
    }

    public String getProp_versionPatch() {
        return prop_versionPatch;
    }

    public void setProp_versionPatch(String prop_versionPatch) {
        this.prop_versionPatch = prop_versionPatch;
    }

    public String getProp_serialNum() {
        return prop_serialNum;
    }

    public void setProp_serialNum(String prop_serialNum) {
        this.prop_serialNum = prop_serialNum;
    }

    /**
     * Blank means empty after trimming whitespace; a null argument throws NullPointerException
     * rather than returning false.
     */
    private boolean verifyVariable(String n) {
        if (n.trim().length() == 0)
            return false;
        return true;
    }
}
