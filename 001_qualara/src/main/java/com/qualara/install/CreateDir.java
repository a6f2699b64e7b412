package com.qualara.install;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;

public class CreateDir  extends WizardAction {
	private String directory;
	
	public void build( WizardBuilderSupport support ){
	    super.build( support );
	}
	
	/**
	 * An existing directory is left as is.
	 */
	public void execute(WizardBeanEvent evt) {
		String targetDir = this.resolveString( directory );
		File testDir = new File( targetDir );
		if( !testDir.exists() ||!testDir.isDirectory()){
			//if the directory does not exist, create it.  mkdirs() creates any and all missing directories
			testDir.mkdirs();
		}
	}//END execute()

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

}
