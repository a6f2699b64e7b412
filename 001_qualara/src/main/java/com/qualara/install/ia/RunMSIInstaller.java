package com.qualara.install.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class RunMSIInstaller runs an MSI package silently through a generated
 * batch file in the destination directory.
 */
public class RunMSIInstaller extends CustomCodeAction {
   private static final String VARIABLE_DESTDIR = "$DESTINATION_DIRECTORY$";
   private static final String VARIABLE_STATUS = "VAR_MSI_STATUS";
   private static final String VARIABLE_ERROR_DESC = "$VAR_ERROR_DESC$";
   private static final String VARIABLE_MSIFILE = "$VAR_MSI_MSIFILE$";
   private static final String MESSAGE_KEY = "MSI_MESSAGE";

   private String msiFile;
   private String destDirectory;

   @Override
   public void install(InstallerProxy ip) {
      ip.setProgressStatusText(ip.getValue(MESSAGE_KEY));

      msiFile = ip.substitute(VARIABLE_MSIFILE);
      destDirectory = ip.substitute(VARIABLE_DESTDIR);

      // any spaces in the paths are handled by quoting them
      String command = new String("call \"" + msiFile +
                                  "\" /qb! ALLUSERS=1 TARGETDIR=\"" +
                                  destDirectory + "\"");

      // The directory is concatenated directly, so VAR_MSI destination must already end with a
      // path separator or the batch file lands beside it under a joined name.
      File bat = new File(destDirectory + "runMSI.bat");
      
      try {
         // A directory of the same name is not removed here, so the FileOutputStream below then
         // fails and the missing-file error is reported.
         if (!bat.exists() || bat.isDirectory()) {
            bat.createNewFile();
         }

         // finally, write the script data to the file
         FileOutputStream fis = new FileOutputStream(bat);
         // Uses the platform default charset, so non-ASCII characters in either path are written
         // in that encoding.
         fis.write(command.getBytes());
         fis.flush();
         fis.close();
      }
      catch (FileNotFoundException fnfe) {
         ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
         ip.setVariable(VARIABLE_ERROR_DESC, 
                        ip.getValue("MSI_ERROR_MISSING"));
         fnfe.printStackTrace(System.out);
         return;
      }
      catch (IOException ioe) {
         ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
         ip.setVariable(VARIABLE_ERROR_DESC,
                        ip.getValue("MSI_ERROR_CREATE"));
         ioe.printStackTrace(System.out);
         return;
      }

      try {
         // Passed as a single argument so exec does not split a destination directory containing
         // spaces.
         command = new String(destDirectory + "runMSI.bat");
         Process p = Runtime.getRuntime().exec(new String[] { command });
         
         // Waits for the batch file; a nonzero exit code is reported as a failure.
         int exitCode = p.waitFor();
         if (exitCode != 0) {
            ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
            ip.setVariable(VARIABLE_ERROR_DESC,
                           ip.getValue("MSI_ERROR_FAILED"));
            return;
         }
         ip.setVariable(VARIABLE_STATUS, "SUCCESS");
      }
      catch (IOException ioe) {
         ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
         ip.setVariable(VARIABLE_ERROR_DESC, 
                        ip.getValue("MSI_ERROR_FAILED"));
         ioe.printStackTrace(System.out);
      }
      catch (InterruptedException ie) {
         ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
         ip.setVariable(VARIABLE_ERROR_DESC, 
                        ip.getValue("MSI_ERROR_INTERUPT"));
         ie.printStackTrace(System.out);
      }
   }

   // nothing to do on uninstall
   @Override
   public void uninstall(UninstallerProxy uip) {
   }

   @Override
   public String getInstallStatusMessage() {
      return null;
   }
   
   @Override
   public String getUninstallStatusMessage() {
      return null;
   }
}
