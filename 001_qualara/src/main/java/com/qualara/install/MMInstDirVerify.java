package com.qualara.install;

import com.ibm.wizard.platform.as400.IBMAS400PpkUtils;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

/*
 * This class verifies, if someone has specified a install directory with spaces in it.
 * Spaces are not permitted.
 */
public class MMInstDirVerify extends WizardAction {
	@Override
	public void build(WizardBuilderSupport builder) {
		IBMAS400PpkUtils.addDependentClasses(builder);
		super.build(builder);
	}
    
    /**
     * Starts as "INVALID" so a directory that is never checked is not reported as valid.
     */
    public String retVal = new String("INVALID");
    public String instDir;
	
	public void execute(WizardBeanEvent event) {
		try {
			String resolvedDir= resolveString(this.instDir);
			resolvedDir=resolvedDir.trim();
			// Only a plain space counts; tabs and other whitespace are not rejected, and leading
			// or trailing spaces are trimmed first.
			int index = resolvedDir.indexOf(" ");
			if(index==-1){
    			retVal = new String("VALID");
    		}else{
    			retVal = new String("INVALID");	
    		}
		}catch(Exception e) {
			// Any failure, including a null instDir, reports "INVALID".
			retVal = new String("INVALID");
		}
    }
    /**
	 * @return Returns the instDir.
	 */
	public String getInstDir() {
		return instDir;
	}
	/**
	 * @param instDir The instDir to set.
	 */
	public void setInstDir(String instDir) {
		this.instDir = instDir;
	}
	
	/**
	 * @return Returns the retVal.
	 */
	public String getRetVal() {
		return retVal;
	}
}
