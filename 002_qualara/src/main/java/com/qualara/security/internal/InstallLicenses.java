/*
 * Appends license text from a package to files under the licensing directory of the configured
 * install base. Package files whose names end in lservrc, lopts or trial.txt are appended to
 * licensing/lservrc, licensing/lopts and licensing/trial.txt. Every target is opened in append
 * mode, so installing again adds the lines again instead of replacing them. Errors are only
 * logged, and install always returns true. The other lifecycle methods are no-ops.
 */
package com.qualara.security.internal;

import com.qualara.configsys.Configuration;
import com.qualara.setup.component.InstallServiceProvider;
import com.qualara.setup.component.LogEntry;
import com.qualara.setup.component.SetupContext;
import com.qualara.util.diraccess.InputStreamManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class InstallLicenses implements InstallServiceProvider {

    @Override
    public boolean install(InputStreamManager inputStreamManager, String pluginID)
    {
        LogEntry                logEntry = new LogEntry("Licenses");
        BufferedReader          inputReader = null;
        PrintWriter             licensesOutputWriter = null;
        PrintWriter             licenseOptionsOutputWriter = null;
        PrintWriter             licenseTrialOutputWriter = null;

        try
        {
            List                files;

            files = inputStreamManager.listFiles();
            // A package with no files returns before the install base is looked up or the
            // licensing directory is created.
            if (files.size() <= 0) {
                return true;
            }

            String              installDirectory, licensingDirectory;

            installDirectory = Configuration.getPropertyValue("com.qualara.configsys/installBase");
            licensingDirectory = installDirectory + File.separator + "licensing";

            File                licensingDirectoryFile = new File(licensingDirectory);

            // mkdir creates only the last path element, so this succeeds only if the install base
            // directory already exists.
            if ( licensingDirectoryFile.exists() || licensingDirectoryFile.mkdir() )
            {
                String          licenseOptionsFile;

                licenseOptionsFile = licensingDirectory + File.separator + "lopts";
                // The lopts and trial writers stay open for the whole loop, so several matching
                // package files are appended one after another.
                licenseOptionsOutputWriter = new PrintWriter(new FileWriter(licenseOptionsFile, true));

                String          licenseTrialFile;

                licenseTrialFile = licensingDirectory + File.separator + "trial.txt";
                licenseTrialOutputWriter = new PrintWriter(new FileWriter(licenseTrialFile, true));

                Iterator iFiles = files.iterator();
                while (iFiles.hasNext())
                {
                    String      fileName = (String)iFiles.next();

                    // A reader is opened for every listed file, including names that match none of
                    // the three suffixes; those are simply closed unread.
                    inputReader = new BufferedReader(new InputStreamReader(inputStreamManager.getInputStream(fileName)));

                    if (fileName.endsWith("lservrc"))
                    {
                        String  licensesFile;

                        licensesFile = licensingDirectory+File.separator+"lservrc";
                        // The lservrc writer is opened and closed per matching file. It is reset
                        // to null so the finally block does not close it again.
                        licensesOutputWriter = new PrintWriter(new FileWriter(licensesFile, true));

                        appendContents(inputReader, licensesOutputWriter);
                        licensesOutputWriter.close();
                        licensesOutputWriter = null;
                    }
                    else if (fileName.endsWith("lopts"))
                    {
                        appendContents(inputReader, licenseOptionsOutputWriter);
                    }
                    else if (fileName.endsWith("trial.txt"))
                    {
                        appendContents(inputReader, licenseTrialOutputWriter);
                    }

                    inputReader.close();
                    // Clearing the reference keeps the finally block from closing an already
                    // closed reader.
                    inputReader = null;
                }

                licenseOptionsOutputWriter.close();
                licenseOptionsOutputWriter = null;

                licenseTrialOutputWriter.close();
                licenseTrialOutputWriter = null;
            }
            else
            {
                logEntry.error("Could not create licensing directory.");
            }

        } catch (Throwable t) {
            // Any failure, including a missing install base property or an unreadable file, is
            // logged and not rethrown, so the method still returns true.
            logEntry.exception(t);
        } finally {
            // Closes whatever was left open when an exception interrupted the loop.
            if (inputReader != null) try { inputReader.close(); }
                catch (IOException e1) {}
            if (licensesOutputWriter != null) licensesOutputWriter.close();
            if (licenseOptionsOutputWriter != null) licenseOptionsOutputWriter.close();
            if (licenseTrialOutputWriter != null) licenseTrialOutputWriter.close();
        }

        return true;
    }

    private void appendContents(BufferedReader inputReader, PrintWriter outputWriter)
    	throws IOException
    {
        // Copies lines for as long as ready() reports input that can be read without blocking.
        // readLine drops each line terminator and println adds the platform separator, so line
        // endings are rewritten.
        while (inputReader.ready()) {
            String nextLine = inputReader.readLine();
            outputWriter.println(nextLine);
        }
    }

    @Override
    public boolean postInstall() {
        return true;
    }

    @Override
    public boolean uninstall(String pluginID) {
        return true;
    }

    @Override
    public void setSetupContext(SetupContext setupContext) {
    }


}
