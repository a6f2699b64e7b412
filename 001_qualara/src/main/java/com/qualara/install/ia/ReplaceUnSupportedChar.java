package com.qualara.install.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Installer action that rewrites an installer variable in place. The variable named by
 * REP_UNSUPP_VAR_TO_CHECK gets every match of the invalid pattern replaced.
 */
public class ReplaceUnSupportedChar extends CustomCodeAction
{
	public static final String VARIABLE_TO_CHECK = "$REP_UNSUPP_VAR_TO_CHECK$";
	public static final String VARIABLE_UNSUPP_CHAR = "$REP_UNSUPP_INVALID_CHAR$";
	public static final String VARIABLE_REPLACE_CHAR = "$REP_UNSUPP_INVALID_CHANGE_CHAR$";

    /**
     * This method is the first to be called during installation.
     * @param ip -- the InstallerProxy
    */
    public void install(InstallerProxy ip) throws InstallException
    {
    	String varName 	= "";
    	String varValue = "";
    	String unSuppChar 	 = "";
    	String varReplaceChar = "";
        
        //Get variables
    	varName = ip.substitute(VARIABLE_TO_CHECK);
    	// The variable's name is wrapped in $ signs so that substitute returns its value rather
    	// than the name itself.
    	varValue = ip.substitute("$" + varName + "$");
    	unSuppChar  = ip.substitute(VARIABLE_UNSUPP_CHAR);
		varReplaceChar = ip.substitute(VARIABLE_REPLACE_CHAR);
        
        ip.setVariable(varName ,replaceText(varValue, unSuppChar, varReplaceChar));
    }
    
    /**
     * This method is the first to be called during uninstall.
     * @param up -- the UninstallerProxy
    */
    public void uninstall(UninstallerProxy up) throws InstallException
    {
    	String varName 	= "";
    	String varValue = "";
    	String unSuppChar 	 = "";
    	String varReplaceChar = "";
        
        //Get variables
    	varName = up.substitute(VARIABLE_TO_CHECK);
    	varValue = up.substitute("$" + varName + "$");
    	unSuppChar  = up.substitute(VARIABLE_UNSUPP_CHAR);
		varReplaceChar = up.substitute(VARIABLE_REPLACE_CHAR);
		
        
        up.setVariable(varName ,replaceText(varValue, unSuppChar, varReplaceChar));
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
    
    static public String replaceText(String text, String searchChar, String replaceChar)
    {
		System.out.println("Comparing " + text + " with " + searchChar + ".." + replaceChar);
		// searchChar is a regular expression and replaceChar is a replacement string. Characters
		// such as . or | in the pattern, and $ or \ in the replacement, have special meaning. For
		// example, searching with "." replaces every character.
		return text.replaceAll(searchChar,replaceChar);
    }
}
