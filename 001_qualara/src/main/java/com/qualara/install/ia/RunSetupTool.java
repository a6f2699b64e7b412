/*
 * Builds a class loader over the jars under the destination's setup directory, stores the install
 * directory in a system property whose name is read from a loaded class, and then calls the wizard
 * class's main method by reflection. install drives this sequence, and getDirListings supplies the
 * classpath from setup/lib and setup/ant/lib. The outcome is written to the status variable:
 * SUCCESS once main returns, or ERRORS if any Throwable is raised along the way.
 */
package com.qualara.install.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class RunSetupTool extends CustomCodeAction {
   private static final String ISAT_CLASS = "com.qualara.setup.isat.ui.WizardLauncherSplash";
   private static final String FILES_CLASS = "com.qualara.setup.deploy.Files";
   private static final String INST_KEY = "INSTALL_DIR_KEY";
   private static final String VARIABLE_RSTLAUNCH_STATUS = "VAR_RSTLAUNCH_STATUS";
   private static final String VARIABLE_DESTINATION_DIR = "$DESTINATION_DIRECTORY$";
   private static final String MESSAGE_RSTLAUNCH = "RSTLAUNCH_MESSAGE";
   private String resolvedInstLoc;

   @Override
   public void install(InstallerProxy ip) {
      ip.setProgressStatusText(ip.getValue(MESSAGE_RSTLAUNCH));

      // Get necessary info
      resolvedInstLoc = ip.substitute(VARIABLE_DESTINATION_DIR);

      try {
         // The trimmed path builds the classpath, but the untrimmed value is the one stored in the
         // system property below.
         URL[] urls = getDirListings(resolvedInstLoc.trim());
         URLClassLoader classLoader = new URLClassLoader(urls);

         System.out.println("About to get classloader");
         Class files = classLoader.loadClass(FILES_CLASS);
         Field instKey = files.getField(INST_KEY);
         // The field is read as static, so the Class argument is ignored; the value obtained is
         // the name of the property to set.
         String keyVal = (String) instKey.get(files);
         System.out.println("setting property " + keyVal + "to "
               + resolvedInstLoc);
         System.setProperty(keyVal, resolvedInstLoc);

         // get main class
         Class wiz = classLoader.loadClass(ISAT_CLASS);
         // The instance is discarded; this step only runs the no-argument constructor, and any
         // failure here goes to the Exception handler below.
         wiz.newInstance();

         // get the main method
         Method main = null;
         Method methods[] = wiz.getMethods();
         for (int j = 0; j < methods.length; j++) {
            // getMethods returns public methods in no fixed order, so the first name starting with
            // main wins.
            if (methods[j].getName().startsWith("main")) {
               main = methods[j];
               break;
            }
         }
         if (main == null)
            throw new Exception("main method not found!");

         // construct the argument list
         Object arglist[] = new Object[1];
         System.out.println("Attempting to run Setup in Swing mode.");
         // main receives one argument, a String array holding a single empty string, so its
         // args.length is 1.
         arglist[0] = new String[] { "" };

         // invoke main()
         System.out.println("About to invoke main");
         main.invoke(wiz, arglist);
         System.out.println("Normal exit");
         ip.setVariable(VARIABLE_RSTLAUNCH_STATUS, "SUCCESS");
      } catch (Exception e) {
         e.printStackTrace();
         // An exception thrown inside main arrives wrapped in InvocationTargetException, so its
         // cause is the wizard's own error.
         System.out.println(e.getCause());
         System.out.println(e.getMessage());
         ip.setVariable(VARIABLE_RSTLAUNCH_STATUS, "ERRORS");
      } catch (Throwable t) {
         t.printStackTrace();
         ip.setVariable(VARIABLE_RSTLAUNCH_STATUS, "ERRORS");
      }
   }

   // nothing to do on uninstall
   @Override
   public void uninstall(UninstallerProxy uip) {

   }

   @Override
   public String getInstallStatusMessage() {
      return "Running the Setup class!!!";
   }

   @Override
   public String getUninstallStatusMessage() {
      return null;
   }

   /**
    * getDirListings Return the URLs of the setup library and ant library
    * files under the specified path
    * 
    * @param path
    * @return java.net.URL[]
    */
   public URL[] getDirListings(String path) throws Exception {

      URL[] urls = null;
      int i = 0;

      // try to open a File flow on this directory
      try {
         File dir = new File(path + "/setup/lib");
         File antDir = new File(path + "/setup/ant/lib"); // ant libraries
         // Both directories must exist, otherwise no URLs are built and install reports ERRORS.
         if ((!dir.exists()) || (!antDir.exists())) {
            throw new Exception("ERROR: Directory does not exist.");
         }
         if ((!dir.isDirectory()) || !antDir.isDirectory()) {
            throw new Exception("ERROR: Path is not a directory.");
         }

         File[] files = dir.listFiles(); // this can throw a
                                         // SecurityException
         File[] antfiles = antDir.listFiles(); // added to get ant files on
                                               // the classpath
         urls = new URL[files.length + antfiles.length];
         for (i = 0; i < files.length; i++) {
            URL thisURL = files[i].toURL(); // this can throw a
                                            // MalformedURLException
            urls[i] = thisURL;
         }
         for (int j = 0; j < antfiles.length; j++) {
            URL thisURL = antfiles[j].toURL(); // this can throw a
                                               // MalformedURLException
            urls[i] = thisURL;
            i++;
         }
      } catch (MalformedURLException URLe) {
         throw new Exception("ERROR: Problem interpreting file set.");
      } catch (Exception e) {
         // The MalformedURLException handler is matched first, so only other exceptions are
         // rethrown unchanged.
         throw e;
      }

      return urls;

   }

}
