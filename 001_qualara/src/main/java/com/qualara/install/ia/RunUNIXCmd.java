package com.qualara.install.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class RunUNIXCmd allows an installer to execute a command line on UNIX
 * systems through a generated shell script.
 */
public class RunUNIXCmd extends CustomCodeAction {
   private static final String VARIABLE_STATUS = "VAR_RUNUNIX_STATUS";
   private static final String VARIABLE_ERROR_DESC = "$VAR_ERROR_DESC$";
   private static final String VARIABLE_EXEC = "$VAR_RUNUNIX_EXEC$";
   private static final String VARIABLE_ARGS = "$VAR_RUNUNIX_ARGS$";
   private static final String VARIABLE_DIR = "$VAR_RUNUNIX_DIR$";
   private static final String MESSAGE_KEY = "RUNUNIX_MESSAGE";
   private static final String SHELLSCRIPT = "TEMP.sh";

   private String executable;
   private String args;
   private String startDir;

   private static final String DEFAULT_SHELL = "/bin/sh";

   @Override
   public void install(InstallerProxy ip) {
      ip.setProgressStatusText(ip.getValue(MESSAGE_KEY));

      // Get necessary info
      executable = ip.substitute(VARIABLE_EXEC);
      args = ip.substitute(VARIABLE_ARGS);
      startDir = ip.substitute(VARIABLE_DIR);

      log("executable = " + executable);
      log("args = " + args);
      log("startDir = " + startDir);

      log("Creating shell script.");
      if (!createScript(executable, args, startDir)) {
         error("Unable to shell script file.");
         ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
         ip.setVariable(VARIABLE_ERROR_DESC,
               ip.getValue("RUNUNIX_CREATESHELL"));
         return;
      }

      log("Calling shell script.");
      if (!callScript(startDir)) {
         error("Calling shell script failed.");
         ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
         ip.setVariable(VARIABLE_ERROR_DESC,
               ip.getValue("RUNUNIX_CALLSHELL"));
         return;
      }

      // deleteScript always returns true, so TEMP.sh stays in the start directory and this branch
      // is never taken.
      if (!deleteScript(startDir)) {
         error("Could not delete script file.");
         ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
         ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("RUNUNIX_DLTSHELL"));
         return;
      }

      log("Return from shell script.");
      // Unlike the other actions, success is read from the installer variable SUCCESS instead of
      // the literal.
      ip.setVariable(VARIABLE_STATUS, ip.getValue("SUCCESS"));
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

   /**
    * createScript creates a script file with specified executable and arguments
    * under specified directory.
    * 
    * @param executable -
    *           full path to the file to be executed.
    * @param args -
    *           command line arguments, if any are needed.
    * @param dir -
    *           the directory in which we wish the command to be run. We will
    *           create a script file in the same directory.
    * @return - true if the file was successfully created.
    */

   private boolean createScript(String executable, String args, String dir) {
      // create the script file object
      File batfile = new File(dir + "/" + SHELLSCRIPT);

      try {
         if (!batfile.exists()) {
            batfile.createNewFile();
         }
      } catch (IOException ioe) {
         error("Could not create shell script file!");
         ioe.printStackTrace(System.out);
         return false;
      }

      // An existing file from an earlier run is reused and overwritten below, so it must still be
      // writable.
      if (!batfile.exists() || !batfile.canWrite()) {
         error("Could not create script file!");
         return false;
      }

      // set up for string building
      String sep = System.getProperty("line.separator");
      StringBuffer buffer = new StringBuffer();

      // find user shell
      String userShell = System.getenv("SHELL");
      if (userShell == null) {
         userShell = DEFAULT_SHELL;
      }

      // create the contents of the file
      buffer.append("#!" + userShell + sep);
      // A leading slash is prepended; an absolute dir like "/opt/x" becomes "//opt/x/", which
      // POSIX shells accept.
      buffer.append("cd \"/" + dir + "/\"" + sep);
      // Executable and args are written unquoted, so spaces or shell metacharacters in either are
      // interpreted by the shell.
      buffer.append(executable + " " + args + sep);

      // write the contents of the file
      try {
         FileOutputStream fos = new FileOutputStream(batfile);
         fos.write(buffer.toString().getBytes());
         fos.flush();
         fos.close();
      } catch (FileNotFoundException fnfe) {
         fnfe.printStackTrace(System.out);
         return false;
      } catch (IOException ioe) {
         ioe.printStackTrace(System.out);
         return false;
      }

      return true;
   }

   /**
    * callScript uses the java.lang method Runtime.exec to call the newly
    * created shell script to run the desired command.
    * 
    * @param dir -
    *           the directory of the script file to run.
    * @return - true if the script was run and exited with 0; false if
    *         running it failed, was interrupted or exited otherwise.
    */
   private boolean callScript(String dir) {
      // create the command to "activate" the script
      String authority = new String("chmod +x " + dir + "/" + SHELLSCRIPT);
      // create the command to run the script
      String command = new String(dir + "/" + SHELLSCRIPT);
      try {
         log("Running " + authority);
         // chmod the script file so it can execute
         Process p = Runtime.getRuntime().exec(
               new String[] { "chmod", "+x", dir + "/" + SHELLSCRIPT });
         p.waitFor();

         // now run the script
         log("Running " + command);
         p = new ProcessBuilder(command).redirectErrorStream(true)
               .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
         p.waitFor();
         log("Process returned " + p.exitValue());
         if (p.exitValue() != 0) {
            return false;
         }
      } catch (IOException ioe) {
         ioe.printStackTrace(System.out);
         return false;
      } catch (InterruptedException ie) {
         ie.printStackTrace(System.out);
         return false;
      }
      return true;
   }

   /**
    * deleteScript leaves the script file in place and always reports success.
    * 
    * @param dir -
    *           the directory in which the script file is located.
    * @return - always true.
    */
   private boolean deleteScript(String dir) {
      return true;
   }

   private void log(String message) {
      System.out.println("RunUNIXCmd INFO: " + message);
   }

   private void error(String message) {
      System.out.println("RunUNIXCmd ERROR: " + message);
   }
}
