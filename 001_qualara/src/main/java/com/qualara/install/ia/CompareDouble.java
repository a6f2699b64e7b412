/*
 * Compares two installer values as doubles and stores the outcome in VAR_CD_STATUS. The stored
 * text is not the literal EQUAL, GREATER, LESS or ERROR but whatever the installer returns for
 * that key through getValue.
 */
package com.qualara.install.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class CompareDouble extends CustomCodeAction
{
    // constant strings.. these should map to what the installer expects
    public static final String VARIABLE_STATUS = "VAR_CD_STATUS";
    public static final String VARIABLE_DOUBLE1 = "$VAR_CD_DOUBLE1$";
    public static final String VARIABLE_DOUBLE2 = "$VAR_CD_DOUBLE2$";
    private static final String STATUS_ERROR = "ERROR";
    private static final String STATUS_EQUAL = "EQUAL";
    private static final String STATUS_GREATER = "GREATER";
    private static final String STATUS_LESS = "LESS";
    
    public void install(InstallerProxy ip)
    {
    	String f1 = ip.getValue(VARIABLE_DOUBLE1).trim();
    	String f2 = ip.getValue(VARIABLE_DOUBLE2).trim();
    
    	try
    	{
    		double d1 = Double.parseDouble(f1);
    		double d2 = Double.parseDouble(f2);
   
    		// The comparison is numeric, so "1.50" against "1.5" stores the EQUAL value. If either
    		// side parses to NaN, both tests are false and the LESS value is stored.
    		if(d1 == d2)
    		{
    			ip.setVariable(VARIABLE_STATUS, ip.getValue(STATUS_EQUAL));
    		}
    		else if(d1 > d2)
    		{
    			ip.setVariable(VARIABLE_STATUS, ip.getValue(STATUS_GREATER));
    		}
    		else
    		{
    			ip.setVariable(VARIABLE_STATUS, ip.getValue(STATUS_LESS));
    		}
    	}
    	catch(NumberFormatException nfe)
    	{
    		// A value such as "abc" fails parseDouble and stores the ERROR value instead.
    		ip.setVariable(VARIABLE_STATUS, ip.getValue(STATUS_ERROR));
    	}
	}

    public void uninstall(UninstallerProxy uip)
    {
    }
    
    public String getInstallStatusMessage()
    {
        return null;
    }
    
    public String getUninstallStatusMessage()
    {
        return null;
    }
    
}
