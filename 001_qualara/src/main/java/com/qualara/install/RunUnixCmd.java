/*
 * Runs a command from the wizard by writing it into a short bash script in a start directory and
 * then executing that script. execute resolves the executable, arguments, start directory and
 * status message, calls createScript, pauses, then calls callScript. It records the outcome in
 * retVal: ERROR_CRTBAT if the script could not be written, ERROR_CALLBAT if it could not be
 * started or the wait was interrupted, otherwise SUCCESS.
 */
package com.qualara.install;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RunUnixCmd extends AsynchronousWizardAction {

    private static final String SHELLSCRIPT = "TEMP.sh";
    private static final String ERROR_CRTBAT = "ERROR_CRTBAT";
    private static final String ERROR_CALLBAT = "ERROR_CALLBAT";
    private static final String ERROR_DLTBAT = "ERROR_DLTBAT";

    private String executable;
    private String args;
    private String startDir;
    private String message;
    /**
     * Null until execute runs. Afterwards it holds one of SUCCESS, ERROR_CRTBAT or ERROR_CALLBAT.
     */
    private String retVal;

    public void build( WizardBuilderSupport wbs ) {

        super.build( wbs );
    }

    public void execute( WizardBeanEvent wbe ) {

        getState().setStatusDescription( resolveString(message) );
        String resolvedEXE = resolveString( executable );
        String resolvedARGS = resolveString( args );
        String resolvedDIR = resolveString( startDir );

        //Create shell script.
        System.out.println("INFO: Creating shell script.");

        if ( !createScript( resolvedEXE, resolvedARGS, resolvedDIR ) ){

            System.out.println("ERROR: Unable to shell script file.");
            retVal = ERROR_CRTBAT;
            return;
        }

        try{
            // Waits up to 5 seconds on the event's monitor before running the script. A notify or
            // an interrupt only ends the pause sooner, and the interrupt is swallowed.
            synchronized ( wbe ) {
                wbe.wait(5000);
            }
        }

        catch( InterruptedException ie ) {}

        System.out.println("INFO: Calling shell script.");

        // callScript gets only the directory and rebuilds the script path from it, so both steps
        // must be given the same resolved value.
        if ( !callScript( resolvedDIR ) ){

            System.out.println("ERROR: Calling shell script failed.");
            retVal = ERROR_CALLBAT;
            return;
        }

        System.out.println("INFO: Return from shell script.");

        retVal = "SUCCESS";
    }

    private boolean createScript( String executable,
                                  String args,
                                  String dir ) {

        // The script name is fixed, so every run uses the same path and replaces what a previous
        // run left there.
        File batfile = new File( dir+"/"+SHELLSCRIPT );

        try{

            if ( !batfile.exists() ){

                //it should not exist but just in case.
                batfile.createNewFile();
            }
        }

        catch ( java.io.IOException ioe ){

            System.out.println("ERROR: Could not create bat file!");
            ioe.printStackTrace( System.out );
            return false;
        }

        // Reached whether the file was just created or already existed. A file that cannot be
        // written fails here without an exception.
        if ( batfile.exists() && batfile.canWrite() ){

            String sep = System.getProperty( "line.separator" );
            StringBuffer buffer = new StringBuffer();
            // Example: executable "ls", args "-l" and dir "/opt/app" give the lines pushd
            // "/opt/app", ls -l>> "/opt/app/exec.log", popd. Only the command's standard output is
            // appended to exec.log, and the executable and arguments are inserted as written, with
            // no quoting.
            buffer.append( "pushd \""+dir+"\""+sep);
            buffer.append( executable+" "+args+">> \""+dir+"/exec.log\""+sep);
            buffer.append( "popd "+sep );

            try{

                // Opening the stream truncates any earlier content. The bytes use the platform
                // default charset and the line separator of the running platform.
                FileOutputStream fos = new FileOutputStream( batfile );

                fos.write( buffer.toString().getBytes() );
                fos.flush();
                fos.close();
                return true;
            }

            catch ( java.io.FileNotFoundException fnfe ){

                fnfe.printStackTrace( System.out );
                return false;
            }

            catch ( java.io.IOException ioe ){

                ioe.printStackTrace( System.out );
                return false;
            }
        }

        else{

            System.out.println("ERROR: Could not create bat file!");
            return false;
        }
    }

    /**
     * Returns true once the script has been started and has finished, whatever its exit code,
     * which is only printed. False means bash could not be started or the wait was interrupted.
     */
    private boolean callScript( String dir ){

        String command = new String( dir+"/"+SHELLSCRIPT );
        System.out.println( "Running "+dir+"/"+SHELLSCRIPT );

        try{

            System.out.println("INFO: starting process");
            // The script has no "#!" line and is not made executable, so bash runs it.
            // The output is discarded, so a child that writes much cannot fill its pipe and block.
            Process p = new ProcessBuilder( "/bin/bash", command ).redirectErrorStream( true )
                    .redirectOutput( ProcessBuilder.Redirect.DISCARD ).start();
            try{
                // Closing stdin means a script that reads input sees end of file instead of
                // waiting.
                p.getOutputStream().close();
            }
            catch ( IOException closeEx ) {}
            System.out.println("INFO: waiting for completion");
            p.waitFor();
            System.out.println("INFO: process finished");

            System.out.println( "Process returned "+p.exitValue() );
        }

        catch ( java.io.IOException ioe ){

            ioe.printStackTrace( System.out );
            return false;
        }

        catch ( InterruptedException ie ){

            ie.printStackTrace( System.out );
            return false;
        }

        return true;
    }

    private boolean deleteScript( String dir ){

        return true;
    }

    public String getArgs() {

        return args;
    }

    public void setArgs( String args ) {

        this.args=args;
    }

    public String getExecutable() {

        return executable;
    }

    public void setExecutable( String executable ) {

        this.executable=executable;
    }

    public String getMessage() {

        return message;
    }

    public void setMessage( String message ) {

        this.message=message;
    }

    public String getStartDir() {

        return startDir;
    }

    public void setStartDir( String startDir ){

        this.startDir=startDir;
    }

    public String getRetVal() {

        return retVal;
    }
}
