package com.qualara.install.ia;

import com.qualara.cop.schema.ManagedServer;
import com.qualara.cop.schema.PropertyValue;
import com.qualara.cop.schema.SpssService;
import com.qualara.cop.schema.Value;
import com.qualara.cop.schema.types.PropertyNames;
import com.qualara.cop.schema.types.TypeCode;
import com.qualara.util.crypto.SwordFish;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * Installer action that writes spssservice.xml in the destination directory, filling it from
 * installer variables. An existing file is edited in place and the defaults file is used only when
 * none exists yet.
 */
public class RPSServiceXML extends CustomCodeAction
{	

	private static final String FILENAME = "spssservice.xml";
	private static final String DEFAULT_FILE = "spssservice_defaults.xml";
	public static final String VARIABLE_DESTDIR = "$DESTINATION_DIRECTORY$";
	public static final String VARIABLE_OVERALL_STS = "VAR_OVERALL_STATUS";
	public static final String VARIABLE_ERROR_DESC = "$VAR_ERROR_DESC$";
	public static final String VARIABLE_STATUS = "VAR_RPSSERV_STATUS";
	public static final String VARIABLE_PESCLUSTER = "$VAR_RPSSERV_CLUSTER$";
	public static final String VARIABLE_PESMACHINE = "$VAR_RPSSERV_MACHINE$";
	public static final String VARIABLE_PESUSER = "$VAR_RPSSERV_PESUSER$";
	public static final String VARIABLE_PESPASS = "$VAR_RPSSERV_PESPASS$";
	public static final String VARIABLE_PESPORT = "$VAR_RPSSERV_PESPORT$";
	public static final String VARIABLE_PESSSL = "$VAR_RPSSERV_PESSSL$";
	public static final String VARIABLE_RPSNAME = "$VAR_RPSSERV_RPSNAME$";
	public static final String VARIABLE_RPSPORT = "$VAR_RPSSERV_RPSPORT$";
	public static final String VARIABLE_RPSSSL = "$VAR_RPSSERV_RPSSSL$";
	public static final String RPSSERVE_MESSAGE = "RPSSERV_MESSAGE";
	
	private String instLocation;
	private String pesClustering;
	private String pesMachine;
	private String pesUser;
	private String pesPass;
	private String pesPort;
	private String pesSSL;
	private String rpsName;
	private String rpsPort;
	private String rpsSSL;
	
	//the service document being edited.
	private SpssService spss;

    /**
     * This method is the first to be called during installation.
     * @param ip -- the InstallerProxy
    */
    public void install(InstallerProxy ip)
    {
    	    		
    	//set progress status message
	    ip.setProgressStatusText(ip.getValue(RPSSERVE_MESSAGE));
	    
	    //first get vars.	    
	    pesClustering   = stripQuotes(ip.substitute(VARIABLE_PESCLUSTER).trim());
	    // Every value is trimmed and then has one pair of surrounding double quotes removed, so
	    // "host" and host give the same result.
	    pesMachine      = stripQuotes(ip.substitute(VARIABLE_PESMACHINE).trim());
	    pesUser         = stripQuotes(ip.substitute(VARIABLE_PESUSER).trim());
	    pesPass         = stripQuotes(ip.substitute(VARIABLE_PESPASS).trim());
	    pesPort         = stripQuotes(ip.substitute(VARIABLE_PESPORT).trim());
	    pesSSL          = stripQuotes(ip.substitute(VARIABLE_PESSSL).trim());
	    rpsName         = stripQuotes(ip.substitute(VARIABLE_RPSNAME).trim());
	    rpsPort         = stripQuotes(ip.substitute(VARIABLE_RPSPORT).trim());
	    rpsSSL          = stripQuotes(ip.substitute(VARIABLE_RPSSSL).trim());
	    // The destination directory is only trimmed, so any quotes around it stay part of the
	    // path.
	    instLocation    = ip.substitute(VARIABLE_DESTDIR).trim();
	    	    
	    //is there already a file...
	    
	    File f = new File(instLocation + "/" + FILENAME);
	    // Because an existing file is reloaded, settings the installer does not touch are kept
	    // from the earlier run.
	    if(f.exists())
	    {
	    	//if yes load
	    	spss = this.loadDocument(instLocation + "/" + FILENAME);
	    }
	    else
	    {
	    	//if no load default.
	    	spss = this.loadDocument(instLocation + "/" + DEFAULT_FILE);
	    }	
	    
	    //update the file with values
	    spss = this.updateValues(spss);
	    	    
	    //saves file
	    if(this.saveDocument(instLocation + "/" + FILENAME, spss))
	    {
	    	//set status
	    	ip.setVariable(VARIABLE_STATUS, ip.getValue("SUCCESS"));
	    }
	    else
	    {
	    	//set error status and description
	    	ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
	    	// If loading failed, updateValues and saveDocument both receive null, so the error
	    	// path here is the only result that gets reported.
	    	ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("RPSDB_ERROR_SAVE"));
	    }
    	    
    }
    
    /**
     * This method is the first to be called during uninstall.
     * @param uip -- the UninstallerProxy
    */
    public void uninstall(UninstallerProxy uip)
    {
    	
    }
    
    /**
	* This method returns the "Install Status Message"
	* as it appears at the bottom of the Install Progress window.
	*/
    public String getInstallStatusMessage()
    {
    	//Return any text, or return null if you do not require a
    	//special message to be displayed.    	
    	
        return null;    	
    }
    
    /**
	* This method returns the "Uninstall Status Message"
	* as it appears at the bottom of the Uninstall Progress window.
	*/
    public String getUninstallStatusMessage()
    {
    	//Return any text, or return null if you do not require a
    	//special message to be displayed.
    
        return null;            
    }
    
  //updates the values on a spssDocument objects
	private SpssService updateValues(SpssService doc)
	{
		// Any exception, including one from a null document, is printed and the unchanged document
		// is returned. The caller cannot tell that the update failed.
		try
		{				
			
			// Only the literal true, in any case, turns clustering on. Any other value, including
			// an empty one, turns it off and leaves the old host, port, user and password in the
			// document.
			if(pesClustering.equalsIgnoreCase("true"))
			{
				doc.setEnabled(true);
				doc.setHost(pesMachine);
				doc.setPort(pesPort);
				doc.setUsername(pesUser);
				// The password is stored only in the form SwordFish.encrypt returns, never as the
				// value that was entered.
				String encrypted = SwordFish.encrypt(pesPass);
				doc.setPassword(encrypted);
				doc.setSsl(pesSSL);				
			}
			else
			{
				doc.setEnabled(false);
			}
		 
			//create ManagedServer manag
			ManagedServer mserv = new ManagedServer();
			mserv.setName(this.rpsName);
			// This type string is written to the file exactly as it stands. Whatever reads the
			// file has to match it character for character.
			mserv.setServiceType("ModelManagement.RemoteProcessServer");
 
			//create property Value
			PropertyValue propval = new PropertyValue();
			propval.setName(PropertyNames.PORTNUMBER);
			// The port is typed LONG but copied as the raw string. A non-numeric entry is not
			// checked here and would only show up when the document is marshalled or read.
			propval.setTypeCode(TypeCode.LONG);
			
			//add value
			Value val = new Value();
			val.setContent(this.rpsPort);
			propval.setValue(val); 
		 	
			//add value to belong to manag server.
			mserv.addPropertyValue(0,propval);
		 
			//once more
			propval = new PropertyValue();
			propval.setName(PropertyNames.SSL);
			propval.setTypeCode(TypeCode.BOOLEAN);			
		  
			val = new Value();
			val.setContent(this.rpsSSL);
			propval.setValue(val); 
		  
			// Both properties use fixed indexes, port at 0 and SSL at 1, on a fresh ManagedServer.
			// Any earlier managed server in the document is replaced whole.
			mserv.addPropertyValue(1,propval);
		 
			doc.setManagedServer(mserv);
		
		}
		catch(Exception e)
		{
			e.printStackTrace(System.out);
		}
		//return it.
		return doc;
	}
	
  //Loads the Document.
	private SpssService loadDocument(String path)
	{					
		// The reader uses the platform default encoding, while saveDocument writes UTF-8.
		// Non-ASCII content can change between a load and the next save.
		try
		{
			//create new object.
			SpssService serv = new SpssService();
			
			//input stream
			FileInputStream fis = new FileInputStream(new File(path));
			//reader
			InputStreamReader reader = new InputStreamReader(fis);			
			
			//unmarshal into the object
			serv = (SpssService) SpssService.unmarshal(reader);					
		    			
			//return it
			return serv;
			
		}
		catch(MarshalException marshe)
		{
			// Every failure returns null, so install passes null on to updateValues.
			this.error("Caught MarshalException in DBConfigXML.loadDocument()");
			marshe.printStackTrace(System.out);
			return null;
		}
		catch(ValidationException vale)
		{
			this.error("Caught ValidationException in DBConfigXML.loadDocument()");
			vale.printStackTrace(System.out);
			return null;
		}
		catch(FileNotFoundException fnfe)
		{
			this.error("Caught FileNotFoundException in DBConfigXML.loadDocument()");
			fnfe.printStackTrace(System.out);
			return null;
		}		
	}

      //Writes to an xml. 
	private boolean saveDocument(String filepath, SpssService spss)
	{
		try
		{
			if(spss == null)
			{
				this.error("Nothing to write: " + filepath);
				return false;
			}

			//create
			FileOutputStream fios = new FileOutputStream(filepath);

			//writer
			OutputStreamWriter writer = new OutputStreamWriter(fios, "UTF-8");			

			//write
			spss.marshal(writer);
			writer.close();

			//return true.
			return true;
			
		}
		catch(FileNotFoundException e)
		{
			this.error("File not found: " + filepath);
			e.printStackTrace(System.out);
			return false;
		}
		catch(UnsupportedEncodingException uee)
		{
			this.error("File not found: " + filepath);
			uee.printStackTrace(System.out);
			return false;
		}
		catch(java.io.IOException ioe)
		{
			this.error("Unable to write: " + filepath);
			ioe.printStackTrace(System.out);
			return false;
		}
		catch(MarshalException marshe)
		{
			this.error("Caught MarshalException in DBConfigXML.loadDocument()");
			marshe.printStackTrace(System.out);
			return false;
		}
		catch(ValidationException vale)
		{
			this.error("Caught ValidationException in DBConfigXML.loadDocument()");
			vale.printStackTrace(System.out);
			return false;
		}
	}

      //strips quotes if necessary.
	private String stripQuotes(String in)
	{

		//is not null and not zero length
		if ((in != null) && (in.length() != 0))
		{
			// A lone double quote also matches, because its first and last characters are the
			// same. The substring call then turns it into an empty string.
			if (in.charAt(0) == '"' && in.charAt(in.length() - 1) == '"')
			{
			  return in.substring(1, in.length() - 1);
			}
			else
			{
			  return in;
			}
		 }
		 else
		 {
			return in;
		 }
	}
	
	
	/**
	 * Not called anywhere in this class.
	 */
	private void log(String message)
	{
		System.out.println("INFO: RPSServiceXML INFO: " + message);
	}
	
	private void error(String message)
	{
		System.out.println("ERROR: RPSServiceXML ERROR: " + message);
	}
}
