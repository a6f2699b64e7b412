/*
 * Wizard action that chooses which data file ends up as bin/echoid.dat under the install location.
 * It first moves echoid_100.dat into place, then runs echoid.exe with -c while capturing its
 * output to two log files in the user's home. It then checks that output for the FAILING_ECHO_ID
 * line. If that line is found, or the output can't be read, or isVista reports an OS version of 6
 * or higher, echoid_4.dat replaces the target; otherwise echoid_4.dat is deleted. All file work
 * goes through the wizard's file service held in fs, and both logs are deleted at the end.
 */
package com.qualara.install;

import com.installshield.util.ProcessExec;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;

import java.io.File;

public class SetLockSelector extends WizardAction {

    private FileService fs=null;
    /**
     * These path fields hold placeholder expressions; execute overwrites each one with its
     * resolveString result.
     */
    private String echoIDSourceFile = "$P(files1.absoluteInstallLocation)/bin/echoid_100.dat";
    private String echoIDTargetFile = "$P(files1.absoluteInstallLocation)/bin/echoid.dat";
    private String echoidExe="$P(files1.absoluteInstallLocation)/bin/echoid.exe";

    private String stdoutDestination = "";
    private String stderrDestination = "";

    /**
     * Compared with whole trimmed lines of the captured output, not searched for as a substring.
     */
    private String FAILING_ECHO_ID = "Locking Code 1 :   0-0";
    private String echoIDFourDatFile = "$P(files1.absoluteInstallLocation)/bin/echoid_4.dat";

    public void setEchoidExe(String echoidExe){
        this.echoidExe = echoidExe;
    }

    public String getEchoidExe(){
        return this.echoidExe;
    }

    public void setEchoIDSourceFile( String echoIDSourceFile ){
        this.echoIDSourceFile = echoIDSourceFile;
    }

    public String getEchoIDSourceFile(){
        return this.echoIDSourceFile;
    }


    public void setEchoIDTargetFile( String echoIDTargetFile ){
        this.echoIDTargetFile = echoIDTargetFile;
    }

    public String getEchoIDTargetFile(){
        return this.echoIDTargetFile;
    }

    public void setStdoutDestination( String stdoutDestination ){
        this.stdoutDestination = stdoutDestination;
    }

    public String getStdoutDestination(){
        return this.stdoutDestination;
    }

    public void setStderrDestination( String stderrDestination ){
        this.stderrDestination = stderrDestination;
    }

    public String getStderrDestination(){
        return this.stderrDestination;
    }

    public void execute( WizardBeanEvent evt )
    {
        echoidExe = resolveString( echoidExe );


        echoIDSourceFile= resolveString( echoIDSourceFile );
        echoIDTargetFile = resolveString( echoIDTargetFile );
        echoIDFourDatFile = resolveString( echoIDFourDatFile );

        String userHome = System.getProperty("user.home");
        System.out.println( "Writing to " + userHome + File.separator + "spssout.log" );

        String stdoutLog = userHome + File.separator + "echoid.log";
        String stderrLog = userHome + File.separator + "echoiderr.log";


        // The log paths must be set before executeEchoID, which hands them to ProcessExec, and
        // before the search and cleanup that read and delete the same files.
        setStdoutDestination( stdoutLog );
        setStderrDestination( stderrLog );



        try {
            // If this lookup throws, the first rename is skipped and fs stays null, so each later
            // file call fails inside its own catch and only prints.
            fs = (FileService) getService("fileService");
            renameEchoIDDat();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        executeEchoID( echoidExe );

        // A read error also counts as a match, so the replacement branch is taken whenever the
        // output can't be checked.
        if ( textExistInFile( FAILING_ECHO_ID, getStdoutDestination() ) )
        {
            deleteFile( echoIDTargetFile );
            renameFile( echoIDFourDatFile, echoIDTargetFile );
        } else {
            if ( !isVista() )
            {
                deleteFile( echoIDFourDatFile );
            } else {
                deleteFile( echoIDTargetFile );
                renameFile( echoIDFourDatFile, echoIDTargetFile );
            }
        }
        cleanup();


    }

    public void build(WizardBuilderSupport builder) {
    }

    public void executeEchoID( String echoID ){
        ProcessExec e = null;
        String args[] = { "-c" };

        System.out.println("Executing " + echoID );
        try {
            ProcessExec prExec = new ProcessExec(echoID, args, getStdoutDestination(), getStderrDestination() );
            prExec.executeProcess();
        } catch (Exception ex1) {
            System.out.println( ex1.toString() );
        }
    }


    public void renameEchoIDDat(){
        renameFile( echoIDSourceFile, echoIDTargetFile );
    }

    /**
     * Errors are printed and swallowed, so execute carries on when a move fails; execute deletes
     * the target before each rename onto it.
     */
    public void renameFile( String sourceFile, String targetFile ) {

        try {
            System.out.println("Renaming file " + sourceFile + " to " + targetFile );
            fs.moveFile( sourceFile, targetFile, true );
        } catch (Exception fileEx) {
            System.out.println( fileEx.toString() );
        };
    }

    public void deleteFile( String file ) {
        try {
            System.out.println( "Deleting " + file);
            fs.deleteFile( file );
        } catch (Exception fileEx1) {
            System.out.println( fileEx1.toString() );
        };
    }

    public void cleanup(){
        deleteFile( getStdoutDestination() );
        deleteFile( getStderrDestination() );
    }


    /**
     * Returns true if any line of the file equals text exactly after trimming, e.g. a line '
     * Locking Code 1 :   0-0 ' matches FAILING_ECHO_ID. Any exception while reading, such as a
     * missing log, also yields true.
     */
    public boolean textExistInFile( String text, String file ){
        boolean textExist = false;
        boolean errorOccured = false;
        try {
            String fileContent[] = fs.readAsciiFile( file );

            System.out.println("Length: " + fileContent.length );

            System.out.println( "Text: " + text );
            for ( int i=0; i < (fileContent.length); i++)
            {

                String lineContent = fileContent[i];
                System.out.println("line: " + lineContent.trim() );
                if ( lineContent.trim().equals(text) ) {
                    textExist = true;
                }
            }
        }
        catch (Exception fileEx2) {
            System.out.println( fileEx2.toString() );
            textExist = true;
        }
        System.out.println( "Text exist " + textExist);

        return textExist;

    }

    /**
     * Parses os.version as a float and compares it with 6: '6.1' gives 6.1 and true, while '5.1'
     * gives false.
     */
    public boolean isVista(){
        boolean vista=false;
        String OsVersionString = System.getProperty( "os.version" );
        float osVersion = (new Float( OsVersionString)).floatValue();
        System.out.println("OS version is " + osVersion);

        if (osVersion >= 6 ){
            vista=true;
            System.out.println("Is Vista " + vista);
        }
        return vista;

    }



}
