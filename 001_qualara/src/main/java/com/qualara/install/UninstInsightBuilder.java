/*
 * Prepares and runs the uninstall step for an install directory. execute shows the resolved
 * message as status text and resolves instDir. When osType equals WINDOWS, ignoring case, it
 * builds a command through createWinCommand and then passes it to runCommand. createWinCommand
 * first writes a batch file into the install directory, then returns that file's path. runCommand
 * starts the file as a process and blocks until it ends.
 */
package com.qualara.install;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.FileOutputStream;
import java.io.IOException;

public class UninstInsightBuilder extends WizardAction

{
	
	/**
	 * Written into the generated batch file together with WIN_UNINST_PARAM, giving the line
	 * "install_wintel.bat -uninstall".
	 */
	private static final String WIN_EXE = "install_wintel.bat";
	private static final String WIN_UNINST_BAT = "runUninst.bat";
	private static final String WIN_UNINST_PARAM="-uninstall";
    private static final String SOL_EXE=""; 
    private static final String OS_WINDOWS="WINDOWS";
    private static final String OS_SOLARIS="SOLARIS";

    private String osType;
    private String instDir;
    private String message;
    private String retVal;
    


    public String getInstDir()
    {
        return instDir;
    }
    public void setInstDir(String instDir)
    {
        this.instDir = instDir;
    }

    public void build(WizardBuilderSupport wbs)
    {
        
        super.build(wbs);
    }

    public void execute(WizardBeanEvent wbe)
    {
        getState().setStatusDescription(resolveString(message));
        String resolvedInstDir=resolveString(instDir);

        String com1="";

        if (osType.equalsIgnoreCase(OS_WINDOWS))
        {
            com1 = createWinCommand(resolvedInstDir);                    
        }
        // Both checks are made independently, so the OS_SOLARIS branch replaces com1 with the
        // result of createSolCommand.
        if (osType.equalsIgnoreCase(OS_SOLARIS))
            com1 = createSolCommand(resolvedInstDir);
 
        runCommand(com1);
    }
        
    private static void runCommand(String command)
    {
        try
        {
            final int BUF_SIZE=1024;
            // pass the path as a single argument so spaces in the install directory are kept
            Process p = Runtime.getRuntime().exec(new String[] {command});
            // waitFor blocks this action until the batch process exits. Any failure to start or
            // wait is only printed.
            p.waitFor();
        }
        catch (Exception e)
        {
                e.printStackTrace();
        }
   
    }
    
    /**
     * Example: "C:/App/Install" becomes "C:\App\Install". The batch file is written there, and the
     * returned command is "C:\App\Install/runUninst.bat".
     */
    private static String createWinCommand(String instDir)
   
    {
        //win32 ------------------
        instDir=replaceAll(instDir, "/", "\\");
        
        // The batch file must exist before the returned path is run.
        createWinBat(instDir);
        StringBuffer command=new StringBuffer();
        command.append(instDir);    //this if for uninstaller
        command.append("/");
        command.append(WIN_UNINST_BAT);
        
        System.out.println("command is "+command.toString());
        return command.toString();
    }

    private static void createWinBat(String instDir)
    {
        try {
            // The false flag truncates any existing runUninst.bat instead of appending to it.
            FileOutputStream out=new FileOutputStream(instDir+"\\"+WIN_UNINST_BAT,false);
 
            StringBuffer command=new StringBuffer();
            
            // The file holds two lines: a pushd into the install directory, then the install
            // script with the uninstall flag.
            command.append("pushd "+ instDir);
            
            command.append("\n");
           
            command.append(WIN_EXE);
            command.append(" ");
            command.append(WIN_UNINST_PARAM);
          
            out.write(command.toString().getBytes());
            out.write('\n');
            out.close();
      
        }
        catch (IOException ioe) {System.out.println("EXCEPTION in createWinBat()");}
    }
    
    
    /**
     * Replaces every occurrence of tgt with rpc recursively. Only text after each match is
     * searched again, so replaced text is never rescanned. For example, "a/b/c" with "/" and "\"
     * becomes "a\b\c".
     */
    private static String replaceAll(String src, String tgt, String rpc)
    {
	
        int index=src.indexOf(tgt);
            
        if(index<0)
        {
            return src;	
        }
        else
        {  
            String first = src.substring(0,index);
            String rest = src.substring(index+tgt.length());
            return first+rpc+replaceAll(rest,tgt,rpc);
        }
    }

    private static String createSolCommand(String instDir)	
	  {
           
           
           return null;
    }
              


    /**
     * A stand-alone entry point that builds and runs the Windows uninstall command for a fixed
     * path.
     */
    public static void main(String[] args)
    {
        String inst ="C:\\Program Files\\SPSSInc/InsightBuilder/Install";
        String com1 = createWinCommand(inst);
        runCommand(com1);
    }

    public boolean isSynchronous()
	  {
            return false;
    }




/**
 * Getter for property message.
 * @return Value of property message.
 */
public String getMessage() {
    return message;
}

/**
 * Setter for property message.
 * @param message New value of property message.
 */
public void setMessage(String message) {
    this.message = message;
}

/**
 * Getter for property osType.
 * @return Value of property osType.
 */
public String getOsType() {
    return osType;
}

/**
 * Setter for property osType.
 * @param osType New value of property osType.
 */
public void setOsType(String osType) {
    this.osType = osType;
}

/**
 * Getter for property retVal.
 * @return Value of property retVal.
 */
public String getRetVal() {
    return retVal;
}

}
