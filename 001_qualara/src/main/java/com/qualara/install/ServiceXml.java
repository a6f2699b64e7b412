/*
 * Writes connection settings gathered by the wizard into an XML service configuration in the
 * install directory. execute loads spssservice.xml, or the defaults file when that is missing,
 * through Castor unmarshalling into an SpssService object. updateValues then sets the enabled flag
 * and, when enabled, the host, port, user, encrypted password and SSL setting, and attaches a
 * newly built managed server entry. The object is then marshalled back to spssservice.xml. The
 * bean properties are wizard expressions, and they are resolved and trimmed only when execute
 * runs. The outcome is left in retVal as SUCCESS or FAILED.
 */
package com.qualara.install;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.qualara.cop.schema.ManagedServer;
import com.qualara.cop.schema.PropertyValue;
import com.qualara.cop.schema.SpssService;
import com.qualara.cop.schema.Value;
import com.qualara.cop.schema.types.PropertyNames;
import com.qualara.cop.schema.types.TypeCode;
import com.qualara.util.crypto.SwordFish;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

public class ServiceXml extends AsynchronousWizardAction {
    
    private static final String FILENAME = "spssservice.xml";
    private static final String DEFAULT_FILE = "spssservice_defaults.xml";
    
    /**
     * Install directory expression. Both XML files are looked up directly inside it.
     */
    private String instLocation;
    private String message;
    private String retVal;
    
    /**
     * Settings for the clustered service, applied only when pesClustering resolves to true,
     * ignoring case.
     */
    private String pesClustering;
    private String pesMachine;
    private String pesUser;
    private String pesPass;
    private String pesPort;
    private String pesSSL;
    
    /**
     * Name, port and SSL flag of the remote server entry. They are written on every run, whatever
     * pesClustering holds.
     */
    private String rpsName;
    private String rpsPort;
    private String rpsSSL;
    
    /**
     * Holds the document through loading, updating and saving within one execute call.
     */
    private SpssService spss;
    
    public void build( WizardBuilderSupport wbs ) {
        
        super.build( wbs );
    }
    
    public void execute( WizardBeanEvent wbe ) {
        
        getState().setStatusDescription( resolveString(message).trim() );
        String resolvedInstLoc = resolveString( instLocation ).trim();
        File f = new File( resolvedInstLoc+"/"+FILENAME );
        // An existing spssservice.xml is read, so earlier settings survive. The defaults file is
        // used only when it is absent. Either way, the result is written to spssservice.xml,
        // unless the file could not be loaded.
        if ( f.exists() ) {
            
            spss = loadDocument( resolvedInstLoc+"/"+FILENAME );
        }
        else {
            
            spss = loadDocument( resolvedInstLoc+"/"+DEFAULT_FILE );
        }
        // Null means loading failed. The file on disk is then left untouched and FAILED is
        // recorded.
        if ( spss == null ) {
            
            retVal = "FAILED";
            return;
        }
        spss = updateValues( spss );
        if ( saveDocument( resolvedInstLoc+"/"+FILENAME, spss ) ){
            
            retVal = "SUCCESS";
        }
        else {
            
            retVal = "FAILED";
        }
    }

    /**
     * Changes the given object in place and returns that same object. Example: pesClustering "
     * TRUE " trims to TRUE and enables the service with the host, port, user, password and SSL
     * values. Any other value, empty included, only clears the enabled flag and leaves the loaded
     * host, port, user and password as they were.
     */
    private SpssService updateValues( SpssService doc ) {
        
        String resolvedPESClust = resolveString( pesClustering ).trim();
        String resolvedPESMach = resolveString( pesMachine ).trim();
        String resolvedPESUser = resolveString( pesUser ).trim();
        String resolvedPESPass = resolveString( pesPass ).trim();
        String resolvedPESPort = resolveString( pesPort ).trim();
        String resolvedPESSSL = resolveString( pesSSL ).trim();
        
        String resolvedRPSName = resolveString( rpsName ).trim();
        String resolvedRPSPort = resolveString( rpsPort ).trim();
        String resolvedRPSSSL = resolveString( rpsSSL ).trim();
        
        try {
        
        if ( resolvedPESClust.equalsIgnoreCase("true") ) {
        
            doc.setEnabled( true );
            doc.setHost( resolvedPESMach );
            doc.setPort( resolvedPESPort );
            doc.setUsername( resolvedPESUser );
            // The resolved password is passed through SwordFish.encrypt, and only its result is
            // handed to setPassword.
            doc.setPassword( SwordFish.encrypt(resolvedPESPass) );
            doc.setSsl( resolvedPESSSL );
        }
        else{
            
            doc.setEnabled( false );
        }
        
        // A fresh ManagedServer is built from the three remote server values and given to
        // setManagedServer. Nothing from the loaded document's entry is copied into it.
        ManagedServer mserv = new ManagedServer();
        mserv.setName( resolvedRPSName );
        mserv.setServiceType( "ModelManagement.RemoteProcessServer" );
        
        PropertyValue propval = new PropertyValue();
        propval.setName( PropertyNames.PORTNUMBER );
        propval.setTypeCode( TypeCode.LONG );
        Value val = new Value();
        val.setContent( resolvedRPSPort );
        propval.setValue( val );
        // The port goes in at index 0 typed as LONG, and the SSL flag goes in at index 1 typed as
        // BOOLEAN. Both contents stay the trimmed strings, so port "8080" and SSL "false" are
        // stored as that text.
        mserv.addPropertyValue( 0, propval );
        
        propval = new PropertyValue();
        propval.setName( PropertyNames.SSL );
        propval.setTypeCode( TypeCode.BOOLEAN );
        val = new Value();
        val.setContent( resolvedRPSSSL );
        propval.setValue( val );
        mserv.addPropertyValue( 1, propval );
        
        doc.setManagedServer( mserv );
        }
        catch ( Exception e ) {
            
            // Any failure is printed, and the document is returned as far as it got, which execute
            // still saves. Example: if encryption throws, enabled, host and port have already been
            // set but the username, password, SSL and managed server have not.
            e.printStackTrace(System.out);
        }
        return doc;
    }
    
    /**
     * Unmarshals the file with Castor, reading it with the platform default charset. Returns null
     * when the file is missing or its content does not parse or validate as an SpssService, and
     * execute treats null as failure.
     */
    private SpssService loadDocument( String path ) {
        
        try{
            
            SpssService serv = new SpssService();
            FileInputStream fis = new FileInputStream( new File( path ) );
            
            InputStreamReader reader = new InputStreamReader( fis );
                    
            serv = (SpssService) SpssService.unmarshal( reader );
            return serv;
		}
		catch ( MarshalException marshe ){
			System.out.println("Caught MarshalException in DBConfigXML.loadDocument()");
			marshe.printStackTrace( System.out );
			return null;
		}
		catch ( ValidationException vale ){
			System.out.println("Caught ValidationException in DBConfigXML.loadDocument()");
			vale.printStackTrace( System.out );
			return null;
		}
		catch ( FileNotFoundException fnfe ){
			System.out.println("Caught FileNotFoundException in DBConfigXML.loadDocument()");
			fnfe.printStackTrace( System.out );
			return null;
		}
    }
    
    /**
     * Opens filepath for writing, replacing any existing file, and marshals the document into it.
     * Returns false on any open, write, marshal or validation error. Closing the writer flushes
     * the buffered XML, so true means the close completed.
     */
    private boolean saveDocument( String filepath, SpssService spss ) {
        
        try{
		
		FileOutputStream fios = new FileOutputStream( filepath );
		
		OutputStreamWriter writer = new OutputStreamWriter( fios );
		
		spss.marshal( writer );
		writer.close();
		return true;
	}
	catch ( FileNotFoundException e ){

		System.out.println("ERROR: File not found: "+filepath );
			e.printStackTrace( System.out );
			return false;
	}
	catch ( java.io.IOException e ){
			System.out.println("ERROR: Unable to write: "+filepath );
			e.printStackTrace( System.out );
			return false;
	}
	catch ( MarshalException marshe ){
			System.out.println("Caught MarshalException in DBConfigXML.loadDocument()");
			marshe.printStackTrace( System.out );
			return false;
	}
	catch ( ValidationException vale ){
			System.out.println("Caught ValidationException in DBConfigXML.loadDocument()");
			vale.printStackTrace( System.out );
			return false;
	}
    }
    
    public String getInstLocation() {
        
        return instLocation;
    }
    
    public void setInstLocation( String instLocation ) {
        
        this.instLocation = instLocation;
    }
    
    public String getMessage() {
        
        return message;
    }
    
    public void setMessage( String message ) {
        
        this.message = message;
    }
    
    public String getPesClustering() {
        
        return pesClustering;
    }
    
    public void setPesClustering( String pesClustering ) {
        
        this.pesClustering = pesClustering;
    }
    
    public String getPesMachine() {
        
        return pesMachine;
    }
    
    public void setPesMachine( String pesMachine ) {
        
        this.pesMachine = pesMachine;
    }
    
    public String getPesPass() {
        
        return pesPass;
    }
    
    public void setPesPass( String pesPass ) {
        
        this.pesPass = pesPass;
    }
    
    public String getPesPort() {
        
        return pesPort;
    }

    public void setPesPort( String pesPort ) {
        
        this.pesPort = pesPort;
    }

    public String getPesSSL() {
        
        return pesSSL;
    }

    public void setPesSSL( String pesSSL ) {
        
        this.pesSSL = pesSSL;
    }

    public String getPesUser() {
        
        return pesUser;
    }

    public void setPesUser( String pesUser ) {
        
        this.pesUser = pesUser;
    }

    public String getRpsName() {
        
        return rpsName;
    }

    public void setRpsName( String rpsName ) {
        
        this.rpsName = rpsName;
    }

    public String getRpsPort() {
        
        return rpsPort;
    }

    public void setRpsPort( String rpsPort ) {
        
        this.rpsPort = rpsPort;
    }

    public String getRpsSSL() {
        
        return rpsSSL;
    }

    public void setRpsSSL( String rpsSSL ) {
        
        this.rpsSSL = rpsSSL;
    }

    /**
     * Null until execute runs, then SUCCESS or FAILED. It reflects only loading and saving, so it
     * can be SUCCESS even when updateValues printed an error.
     */
    public String getRetVal() {
        
        return retVal;
    }
}
