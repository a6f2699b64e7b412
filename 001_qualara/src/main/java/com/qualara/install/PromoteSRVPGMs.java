package com.qualara.install;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.IFSFile;
import com.ibm.wizard.platform.as400.IBMAS400PpkUtils;
import com.ibm.wizard.platform.as400.service.os400.OS400Service;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.IOException;

/**
 * Background wizard action that promotes service programs, locale objects and IFS files from the
 * SC library into the PES library on the target system. The result is reported through getRetVal.
 */
public class PromoteSRVPGMs extends AsynchronousWizardAction
{
	private static final String PES_LIB_MISSING = "PES LIBRARY MISSING";
	private static final String SC_LIB_MISSING = "SC LIBRARY MISSING";
	private static final String PROMOTE_ERROR = "PROMOTION ERROR";
	private static final String UPDSRVPGM_ERROR = "UPDSRVPGM ERROR";

    //Class data
	private String description;
	private String PESLibrary;
	private String SCLibrary;
	private String retVal;

	// Register the AS/400 dependent classes when the wizard is built
	public void build( WizardBuilderSupport support )
    {
		// Add the necessary dependent classes
	    IBMAS400PpkUtils.addDependentClasses( support );
	    // Dependent classes have to be registered before the superclass build, so that the AS/400
	    // support is packaged with the wizard.
	    super.build( support );
	}

	// This is where you implement code you plan to execute in the background.
	public void execute( WizardBeanEvent event ) 
    {
		// Get the description
		getState().setStatusDescription( resolveString( description )  );

		// Check that the PES library exists on the target system
		String PES = resolveString( PESLibrary );
		// Both library names are resolved before any checks run. A missing library stops the
		// action before anything is deleted from PES.
		String SC  = resolveString( SCLibrary );
		System.out.println( "INFO: About to check for PES library" );
		if( ! checkLib( PES ) )
		{
			retVal = PES_LIB_MISSING;
			System.out.println( "ERROR: PES library does not exist!" );
			return;
		}

		// Check that the SC library exists on the target system
		System.out.println( "INFO: About to check for SC library" );
		if( ! checkLib( SC ) )
		{
			retVal = SC_LIB_MISSING;
			System.out.println( "ERROR: SC library does not exist!" );
			return;
		}

		// Get list of Service programs to copy.
		System.out.println( "INFO: About get list of Service programs." );
		String[] srvpgms = getSrvPgmList();
		// A failure in one program does not stop the loop. The rest are still tried and the
		// failure is recorded in this flag.
		boolean failed = false;
		
		// Copy new versions of the service programs.
		// First, check object for SC library. If it exists, delete the object from PES library
		// of the same name, and then use SPSSCPY to copy the object back to PES library.
		// Finally, must check to verify that object was copied successfully.
		for( int i = 0; i < srvpgms.length; i++ )
		{
			// This order is required: confirm the source exists, delete the old PES copy, copy,
			// then verify. If the source were missing, the delete step would still remove the PES
			// copy with nothing to replace it.
			if( ! checkObj( SC, srvpgms[i], "*SRVPGM" ) )
			{
				retVal = PROMOTE_ERROR;
				System.out.println( "ERROR: Object " + SC + "/" + srvpgms[i] + " does not exist and could not be copied!" );
				failed = true;
			}
			else if( ! deleteSrvPgm( PES, srvpgms[i] ) )
			{
				retVal = PROMOTE_ERROR;
				System.out.println( "ERROR: Object " + PES + "/" + srvpgms[i] + " could not be deleted!" );
				failed = true;
			}
			else if( ! spsscpy( srvpgms[i], "*SRVPGM", SC, PES ) )
			{
				retVal = PROMOTE_ERROR;
				System.out.println( "ERROR: Failed to copy " + srvpgms[i] + "!" );
				failed = true;
			}
			else if( ! checkObj( PES, srvpgms[i], "*SRVPGM" ) )
			{
				retVal = PROMOTE_ERROR;
				System.out.println( "ERROR: Object " + PES + "/" + srvpgms[i] + " does not exist!" );
				failed = true;
			}
				
		}

		// Now use UPDSRVPGM to update the library name for each of the *SRVPGMS that we
		// just copied into the PES library
		for( int i = 0; i < srvpgms.length; i++ )
		{
			// This runs for every program, including ones whose copy failed in the loop above.
			if( ! updSrvPgmLib( srvpgms[i], PES ) )
			{
				retVal = UPDSRVPGM_ERROR;
				System.out.println( "ERROR: Failed to update " + srvpgms[i] + "!" );
				failed = true;
			}
			else
				System.out.println( "SUCCESS: object updated." );
		}

		// Now copy the Essbase locale objects ESSCP* from SC to the PES library
		System.out.println( "Copying Essbase locale objects..." );
		// The generic name ESSCP* copies every locale object whose name starts with ESSCP.
		if( ! spsscpy( "ESSCP*", "*LOCALE", SC, PES ) )
		{
			retVal = PROMOTE_ERROR;
			System.out.println( "ERROR: Failed to copy locale objects." );
			failed = true;
		}
		 
		// Now copy the Essbase directories from the SC library to the PES library.
		// Copy essgapi.strings and Essbase.mdb from SC/Bin to PES/Bin, then
		// copy SC/locale to PES/locale
		if( failed == false )
		{
			System.out.println( "Copying Essbase IFS files..." );
			
			String src = "/" + SC + "/" + "Bin";
			String tgt = "/" + PES + "/" + "Bin";
			boolean copyError = false;
			System.out.println( "Copying essgapi.strings ..." );
			// The short-circuit OR skips the remaining copies once one has failed, because the
			// right-hand copy only runs while copyError is still false.
			copyError = copyError || ! copyIfsFile( src, "essgapi.strings", tgt );
			System.out.println( "Copying Essbase.mdb ..." );
			copyError = copyError || ! copyIfsFile( src, "Essbase.mdb", tgt );
			
			// Now copy the locale directory to the PES library
			src = "/" + SC;
			tgt = "/" + PES;
			System.out.println( "Copying locale directory ..." );
			copyError = copyError || ! copyIfsFile( src, "locale", tgt );

			// Any earlier specific retVal is overwritten below with FAILED or SUCCESS.
			failed = copyError;
		}
		
		if( failed )
			retVal = "FAILED";
		else
			retVal = "SUCCESS";

		// Clean-up; delete our SPSSCPY command and program from the PES library
		deleteCmd( PES, "SPSSCPY" );
		deletePgm( PES, "SPSSCPY" );
	}
	
	private String[] getSrvPgmList()
	{
		// The array size must match the number of entries. Adding a name means changing 14 as
		// well.
		String[] s = new String[14];
		s[0]  = "ESSAPI";
		s[1]  = "ESSDTAPI";
		s[2]  = "ESSMAXL";
		s[3]  = "ESSOPG";
		s[4]  = "ESSSHARE";
		s[5]  = "ESSUTIL";
		s[6]  = "LIBGLOBALC";
		s[7]  = "SETUID";
		s[8]  = "SCJNAT";
		s[9]  = "SCUTIL";
		s[10] = "SCOUTIL";
		s[11] = "LICMGR";
		s[12] = "SCBASE";
		s[13] = "SCBASEA";
		return s;
	}

	/**
	 * Returns false only when the first message is CPF9801 or the service cannot be obtained. Any
	 * other message ID is treated as the object existing.
	 */
	private boolean checkObj( String lib, String name, String type )
	{
		try
		{
			OS400Service os = (OS400Service) getService( "os400Service" );
			String command = "CHKOBJ OBJ(" + lib + "/" + name + ") OBJTYPE(" + type + ")";
			System.out.println( "INFO: running command " + command );
			AS400Message[] messages = os.runCLCommand (command);
			if( messages.length == 0 )
				return true;
			else if( messages[0].getID().equalsIgnoreCase( "CPF9801" ) )
			{
				System.out.println( messages[0].getText() );
				return false;
			}
			return true;
		}
		catch( ServiceException se )
		{
			System.out.println( "ERROR: Unable to obtain OS400Service!" );
			se.printStackTrace( System.out );
			return false;
		}
	}
	
	/**
	 * Libraries are themselves objects of type *LIB in QSYS.
	 */
	private boolean checkLib( String lib )
	{
		return checkObj( "QSYS", lib, "*LIB" );
	}
	
	private boolean spsscpy( String objname, String objtype, String fromLib, String toLib )
	{
		try
		{
			OS400Service os = (OS400Service) getService( "os400Service" );
			String command = "SPSSCPY OBJ(" + fromLib + "/" + objname + ") OBJTYPE(" + objtype + ") TOLIB(" + toLib + ")";
			System.out.println( "INFO: running command " + command );
			AS400Message[] messages = os.runCLCommand (command);
			if( messages.length == 0 )
				return true;

			// Need to parse error messages
			for( int i=0; i<messages.length; i++ )
				if( messages[i].getID().equalsIgnoreCase( "CPF2105" ) )
				{
					System.out.println( messages[i].getText() );
					return false;
				}
			return true;
		}
		catch( ServiceException se )
		{
			System.out.println( "ERROR: Unable to obtain OS400Service!" );
			se.printStackTrace( System.out );
			return false;
		}
	}
	
	private boolean deleteSrvPgm( String lib, String srvpgm )
	{
		// First, we need to check to see if the service program exists.  It may not
		// exist because this is the first time we've installed Essbase Objects.
		if( ! this.checkObj( lib, srvpgm, "*SRVPGM" ) )
		{
			System.out.println( "INFO: " + lib + "/" + srvpgm + " does not exist" );
			return true;
		}
		
		// It does exist so we can now delete it
		try
		{
			OS400Service os = (OS400Service) getService( "os400Service" );
			String command = "DLTSRVPGM SRVPGM(" + lib + "/" + srvpgm +")";
			System.out.println( "INFO: running command " + command );
			AS400Message[] messages = os.runCLCommand (command);
			for( int i=0, l=messages.length; i<l; i++ )
			{
				// Any CPF message ID is treated as a failure, not only the first one.
				if( messages[i].getID().startsWith( "CPF" ) )
				{
					System.out.println( messages[i].getText() );
					return false;
				}
			}
		}
		catch( ServiceException se )
		{
			System.out.println( "ERROR: Unable to update Service Program Library!" );
			se.printStackTrace( System.out );
			return false;
		}
		
		// Need to now verify that it deleted
		if( this.checkObj( lib, srvpgm, "*SRVPGM" ) )
		{
			System.out.println( "ERROR: " + lib + "/" + srvpgm + " was not deleted!" );
			return false;
		}
		
		return true;
	}
	
	private boolean deletePgm( String lib, String pgm )
	{
		// First, we need to check to see if the program exists.  It may not
		// exist because this is the first time we've installed Essbase Objects.
		if( ! this.checkObj( lib, pgm, "*PGM" ) )
		{
			System.out.println( "INFO: " + lib + "/" + pgm + " does not exist" );
			return true;
		}

		// It does exist so we can now delete it
		try
		{
			OS400Service os = (OS400Service) getService( "os400Service" );
			String command = "DLTPGM PGM(" + lib + "/" + pgm + ")";
			System.out.println( "INFO: running command " + command );
			AS400Message[] messages = os.runCLCommand (command);
			for( int i=0, l=messages.length; i<l; i++ )
			{
				if( messages[i].getID().startsWith( "CPF" ) )
				{
					System.out.println( messages[i].getText() );
					return false;
				}
			}
		}
		catch( ServiceException se )
		{
			System.out.println( "ERROR: Unable to delete program" );
			se.printStackTrace( System.out );
			return false;
		}

		// Need to now verify that it deleted
		if( this.checkObj( lib, pgm, "*PGM" ) )
		{
			System.out.println( "ERROR: " + lib + "/" + pgm + " was not deleted!" );
			return false;
		}

		return true;
	}

	private boolean deleteCmd( String lib, String cmd )
	{
		// First, we need to check to see if the command exists.  It may not
		// exist because this is the first time we've installed Essbase Objects.
		if( ! this.checkObj( lib, cmd, "*CMD" ) )
		{
			System.out.println( "INFO: " + lib + "/" + cmd + " does not exist" );
			return true;
		}

		// It does exist so we can now delete it
		try
		{
			OS400Service os = (OS400Service) getService( "os400Service" );
			String command = "DLTCMD CMD(" + lib + "/" + cmd + ")";
			System.out.println( "INFO: running command " + command );
			AS400Message[] messages = os.runCLCommand (command);
			for( int i=0, l=messages.length; i<l; i++ )
			{
				if( messages[i].getID().startsWith( "CPF" ) )
				{
					System.out.println( messages[i].getText() );
					return false;
				}
			}
		}
		catch( ServiceException se )
		{
			System.out.println( "ERROR: Unable to delete command" );
			se.printStackTrace( System.out );
			return false;
		}

		// Need to now verify that it deleted
		if( this.checkObj( lib, cmd, "*CMD" ) )
		{
			System.out.println( "ERROR: " + lib + "/" + cmd + " was not deleted!" );
			return false;
		}

		return true;
	}

	private boolean updSrvPgmLib( String srvpgm, String lib )
	{
		try
		{
			OS400Service os = (OS400Service) getService( "os400Service" );
			String command = "UPDSRVPGM SRVPGM(" + lib + "/" + srvpgm + ") MODULE(*NONE) SRVPGMLIB(" + lib + ")";
			System.out.println( "INFO: running command " + command );
			AS400Message[] messages = os.runCLCommand (command);
			int length = messages.length;
			if( messages.length == 0 )
				return true;
			else if( messages[length-1].getID().startsWith( "CPF" ) )
			{
				System.out.println( messages[0].getText() );
				return false;
			}
			return true;
		}
		catch( ServiceException se )
		{
			System.out.println( "ERROR: Unable to update Service Program Library!" );
			se.printStackTrace( System.out );
			return false;
		}
	}
	
	private boolean copyIfsFile( String sourceDir, String sourceFile, String targetDir )
	{
		boolean errorOccured = false;
		
		try
		{
			OS400Service os = (OS400Service) getService( "os400Service" );
			AS400 as400 = os.getAS400();
			IFSFile srcFileName = new IFSFile( as400, sourceDir+"/"+sourceFile );
			
			// Check to see if we are copying a directory.  If we are, make sure that if the 
			// target exists that we delete it first.
			if( srcFileName.isDirectory() )
			{
				IFSFile tgtDir = new IFSFile( as400, targetDir+"/"+sourceFile );
				if( tgtDir.exists() )
				{
					// Cache a list of the files
					IFSFile[] files = tgtDir.listFiles();
					
					// Delete the files in the directory
					for( int i=0; i<files.length; i++ )
						errorOccured = ( errorOccured || ! deleteIfsTree( files[i] ) );
					
						// Delete the directory
					errorOccured = ( errorOccured || ! tgtDir.delete() );
				}
			}
			else
			{
				// Create the target directory if it doesn't exist
				IFSFile tgtDir = new IFSFile( as400, targetDir );
				// For a plain file, the target directory is created, including parent directories,
				// when it is missing.
				if( ! tgtDir.exists() )
					errorOccured = ! tgtDir.mkdirs();
			}

			if( ! errorOccured )
			{
				try
				{
					srcFileName.copyTo( targetDir+"/"+sourceFile );
				}
				catch( Exception cpyExc )
				{
					System.out.println( "ERROR: Unable to copy IFS file!" );
					cpyExc.printStackTrace( System.out );
					errorOccured = true;
				}
			}
		}
		catch( ServiceException se )
		{
			System.out.println( "Service Exception:  Unable to copy IFS file!" );
			se.printStackTrace( System.out );
			errorOccured = true;
		}
		catch( IOException ioe )
		{
			System.out.println( "IOException:  Unable to copy IFS file!" );
			ioe.printStackTrace( System.out );
			errorOccured = true;
		}

		return ( ! errorOccured );
	}

	private boolean deleteIfsTree( IFSFile f ) throws IOException
	{
		if( f.isDirectory() )
		{
			IFSFile[] children = f.listFiles();
			for( int i=0; i<children.length; i++ )
				if( ! deleteIfsTree( children[i] ) )
					return false;
		}
		return f.delete();
	}
	
	public String getDescription()
	{
		return description;
	}

	public void setDescription( String s )
	{
		this.description = s;
	}
	
	public String getPESLibrary()
	{
		return PESLibrary;
	}
	
	public void setPESLibrary( String s )
	{
		this.PESLibrary = s;
	}
	
	public String getSCLibrary()
	{
		return SCLibrary;
	}
	
	public void setSCLibrary( String s )
	{
		this.SCLibrary = s;
	}
	
	public String getRetVal()
	{
		return retVal;
	}
}
