/*
 * Installs an MSI package silently by writing a one-line runMSI.bat into the destination directory
 * and running it, then waiting for it to end. The exit value is not read and no result is stored,
 * so failures show only in the console output.
 */
package com.qualara.install;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RunMSIBean extends AsynchronousWizardAction
{
	private String msiFile;
	private String destDirectory;
	private String description;

	public void build(WizardBuilderSupport wbs)
	{
		super.build( wbs );
	}

	public void execute(WizardBeanEvent wbe)
	{
		String resMSI = resolveString(msiFile);
		String resLoc = resolveString(destDirectory);
		getState().setStatusDescription(resolveString(description));

		String command = new String("call \"" + resMSI + "\" /qb! ALLUSERS=1 TARGETDIR=\"" + resLoc + "\"");

		// No separator is added here, so destDirectory must end with one: C:\App\ gives
		// C:\App\runMSI.bat, while C:\App gives C:\ApprunMSI.bat.
		File bat = new File(resLoc + "runMSI.bat");

		try
		{
			if(!bat.exists() || bat.isDirectory() )
			{
				bat.createNewFile();
			}

			// Opening the stream truncates any earlier runMSI.bat, so each run writes only the
			// current command.
			FileOutputStream fis = new FileOutputStream( bat );
			fis.write( command.getBytes() );
			fis.flush();
			fis.close();
		}
		catch( FileNotFoundException fnfe )
		{
			System.out.println("ERROR: runMSI.bat not found!");
			fnfe.printStackTrace(System.out);
			return;
		}
		catch( IOException ioe )
		{
			System.out.println("ERROR: unable to create runMSI.bat!");
			ioe.printStackTrace(System.out);
			return;
		}

		try
		{
			command = new String(resLoc + "runMSI.bat");
			// The batch file is started by its path alone, and waitFor blocks until it exits.
			Process p = Runtime.getRuntime().exec(new String[] { command });
			p.waitFor();
		}
		catch( IOException ioe )
		{
			System.out.println("ERROR: runMSI.bat did not run successfully!");
			ioe.printStackTrace(System.out);
		}
		catch( InterruptedException ie )
		{
			System.out.println("ERROR: Interupt exception caught while installing Python!");
			ie.printStackTrace(System.out);
		}
		return;
	}

	public String getDescription() {
		return description;
	}

	public String getDestDirectory() {
		return destDirectory;
	}

	public String getMsiFile() {
		return msiFile;
	}

	public void setDescription(String string) {
		description = string;
	}

	public void setDestDirectory(String string) {
		destDirectory = string;
	}

	public void setMsiFile(String string) {
		msiFile = string;
	}

}
