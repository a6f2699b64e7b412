package com.qualara.install.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Class RunPackageManager installs the package files found in the package
 * directory through the command line Package Manager tool.
 */
public class RunPackageManager extends CustomCodeAction {
   private static final String PACKAGEMAN_CLASS = "com.qualara.setup.packagemanager.cli.CLIPlatformPackageTool";
   private static final String FILES_CLASS = "com.qualara.setup.deploy.Files";
   private static final String INST_KEY = "INSTALL_DIR_KEY";
   public static final String VAR_DEST_DIR = "$DESTINATION_DIRECTORY$";
   public static final String VARIABLE_RPM_STATUS = "VAR_RPM_STATUS";
   public static final String VARIABLE_RPM_USER = "$VAR_RPM_USER$";
   public static final String VARIABLE_RPM_PASSWORD = "$VARIABLE_RPM_PASSWORD$";
   public static final String VARIABLE_RPM_PACKAGEDIR = "$VARIABLE_RPM_PACKAGEDIR$";
   public static final String MESSAGE_RPM_KEY = "RPM_MESSAGE";

   private static String retVal;
   private static String user;
   private static String password;
   private static String instloc;
   private static String packageDir;

   /**
    * Implements abstract method install() in CustomCodeAction super class.
    * 
    * @param ip
    *           an InstallerProxy used to run the Package Manager tool
    *           unattended.
    */
   @Override
   public void install(InstallerProxy ip) {
      ip.setProgressStatusText(ip.getValue(MESSAGE_RPM_KEY));

      user = getUserId(ip.substitute(VARIABLE_RPM_USER));
      password = ip.substitute(VARIABLE_RPM_PASSWORD);
      instloc = ip.substitute(VAR_DEST_DIR);
      packageDir = ip.substitute(VARIABLE_RPM_PACKAGEDIR);

      System.out.println("user is: " + user);
      System.out.println("instloc is: " + instloc);

      File f = new File(instloc + "/setup"); // look for setup directory
      if (f.exists() && f.isDirectory()) {
         ClassLoader cache_cl = Thread.currentThread()
               .getContextClassLoader();
         try {
            // Fails with an exception unless both setup/lib and setup/resources exist, landing in
            // the BAD_URLS branch below.
            URL[] urls = getDirListings(instloc);
            URLClassLoader classloader = new URLClassLoader(urls);

            // The context loader is swapped so the loaded tool finds its resources; the finally
            // block restores the cached one on every path.
            Thread.currentThread().setContextClassLoader(classloader);
            Class files = classloader.loadClass(FILES_CLASS);
            Field instKey = files.getField(INST_KEY);
            // Static field, so the Class object passed as target is ignored by Field.get.
            String keyVal = (String) instKey.get(files);
            System.setProperty(keyVal, instloc);

            Class pacman = classloader.loadClass(PACKAGEMAN_CLASS);
            pacman.newInstance();

            // Null when the package directory is missing, and new String(null) below then throws,
            // which is reported as BAD_URLS.
            String packages = createPackageList(instloc);

            Method exe = null;
            Method methods[] = pacman.getMethods();
            for (int j = 0; j < methods.length; j++) {
               // The first public method whose name starts with "execute" wins; order from
               // getMethods is unspecified, so a second such method makes the choice
               // unpredictable.
               if (methods[j].getName().startsWith("execute")) {
                  exe = methods[j];
                  break;
               }
            }

            if (exe == null)
               throw new Exception("execute method not found!");
            Object arglist[] = new Object[3];
            arglist[0] = new String(user);
            arglist[1] = new String(password);
            arglist[2] = new String(packages);
            // Expects a (String, String, String) method returning Integer; any other signature
            // throws and ends in BAD_URLS.
            Integer retobj = (Integer) exe.invoke(pacman.newInstance(),
                  arglist);
            retVal = evaluateStatus(retobj.intValue()); // map the return code
                                                        // to a status name
            ip.setVariable(VARIABLE_RPM_STATUS, retVal);

            System.out.println("retVal is: *" + retVal + "*");
         } catch (MalformedURLException mue) {
            mue.printStackTrace();
            retVal = "BAD_URLS";
            setRetVal(ip, retVal);
         } catch (Exception e) {
            // Every failure, not only URL problems, is reported as BAD_URLS.
            e.printStackTrace();
            retVal = "BAD_URLS";
            setRetVal(ip, retVal);
         } finally {
            Thread.currentThread().setContextClassLoader(cache_cl);
         }
      } else {
         retVal = "BAD_PATH";
         System.out.println(this.getClass().getName()
               + "was unable to find the directory" + instloc + "/setup");
         ip.setVariable(VARIABLE_RPM_STATUS, "ERROR");
         // Error code 97 is passed to the installer's error service along with the log
         // description.
         CustomError err = (CustomError) ip.getService(CustomError.class);
         err.appendError("Directory not existed error", 97);
         err.setLogDescription("Diretory 'setup' was unable to find under "
               + instloc);
      }
   }

   public void setRetVal(InstallerProxy ip, String retVal) {
      ip.setVariable(VARIABLE_RPM_STATUS, retVal);
   }

   /*
    * Create a String of package files' names that are installed on entered
    * directory
    * 
    */
   private String createPackageList(String path) {
      // Relative to the destination directory; a package directory of "pkgs" under "/opt/app"
      // gives "/opt/app/pkgs".
      File dir = new File(path + "/" + packageDir);

      if (dir.exists() && dir.isDirectory()) {
         File[] packages = dir.listFiles();

         StringBuffer buffer = new StringBuffer();
         buffer.append("install");
         for (int i = 0; i < packages.length; i++) {
            if (packages[i].getName().endsWith(".package")) {
               // Each path is wrapped in single quotes, e.g. "install '/opt/app/pkgs/a.package'
               // '/opt/app/pkgs/b.package'"; with no matches the result is just "install".
               buffer.append(" '" + packages[i].getAbsolutePath() + "'");
            }
         }

         return buffer.toString();
      } else {
         System.out.println("No Packages found!");
      }
      return null;
   }

   /*
    * Based on the return code from the Package Manager tool, return a string
    * naming the outcome, used to generate the error message for the
    * installer. Status List: "AUTH_FAILED" in case of a wrong User/Password,
    * "ERROR" in case of an invalid package format or unexpected failure,
    * "WARNINGS", "SUCCESS", "PROC_EXIT" if the child process terminated
    * abnormally.
    */
   private String evaluateStatus(int rc) {
      switch (rc) {
      case 0:
         return "SUCCESS";
      case 1:
         return "WARNINGS";
      case -2:
         return "AUTH_FAILED";
      case -1:
         return "ERROR";
      case -99:
         return "PROC_EXIT";
         // default return "ERROR", stands for an unexpected failure.
      default:
         return "ERROR";
      }
   }

   /***************************************************************************
    * This is an adapted version of function getDirListings() from the
    * RunSetupTool class that also adds the resources directory.
    * 
    * @param path
    *           the installation directory.
    * @return the URLs of the setup libraries and resources.
    * @throws Exception
    **************************************************************************/

   private URL[] getDirListings(String path) throws MalformedURLException,
         Exception {

      URL[] urls = null;
      int i = 0;

      // try to open a File flow on this directory
      try {
         File libDir = new File(path + "/setup/lib");
         // The ant directory is not checked, so listFiles returns null when it is missing and the
         // length read below throws.
         File antDir = new File(path + "/setup/ant/lib");
         File resDir = new File(path + "/setup/resources");
         if ((!libDir.exists()) || (!resDir.exists())) {
            throw new Exception("ERROR: Directory does not exist.");
         }
         if ((!libDir.isDirectory()) || !resDir.isDirectory()) {
            throw new Exception("ERROR: Path is not a directory.");
         }

         File[] files = libDir.listFiles(); // this can throw a
         // SecurityException
         File[] antfiles = antDir.listFiles(); // added to get ant files on
         // the classpath
         urls = new URL[files.length + antfiles.length + 1]; // add 1 to
         // allow for
         // resources
         // dir
         for (i = 0; i < files.length; i++) {
            URL thisURL = files[i].toURL(); // this can throw a
            // MalformedURLException
            urls[i] = thisURL;
         }
         for (int j = 0; j < antfiles.length; j++) {
            URL thisURL = antfiles[j].toURL(); // this can throw a
            // MalformedURLException
            urls[i] = thisURL;
            // i continues from the end of the lib entries so ant URLs follow them without gaps.
            i++;
         }
         // now add the resources directory to the mix
         URL thisURL = resDir.toURL(); // this can throw a MalformedURLException
         urls[i] = thisURL;
      } catch (MalformedURLException URLe) {
         throw new Exception("ERROR: Problem interpreting file set.");
      } catch (Exception e) {
         throw e;
      }

      return urls;
   }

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
    * getUserId removes the surrounding '"' double quotes from the provided
    * userId.
    * 
    * @param rawInput -
    *           entered from IA Wizard screen as is.
    * @return - a revised String with the surrounding '"' chars removed.
    */

   private String getUserId(String rawInput) {
      if (haveDoubleQuote(rawInput)) {
         return rawInput.substring(1, rawInput.length() - 1);
      } else {
         return rawInput;
      }
   }

   /**
    * haveDoubleQuote judges whether or not the first and last char of entered
    * userId is '"' char.
    * 
    * @param userId -
    *           entered from IA Wizard screen. Not a null pointer.
    * @return - true if two '"' chars are detected or false.
    */

   private boolean haveDoubleQuote(String userId) {
      // A single '"' satisfies both tests and is stripped to an empty string; an empty input
      // throws from charAt.
      return (((userId.indexOf('\"') == 0) && ('\"' == userId.charAt(userId
            .length() - 1))) ? true : false);
   }
}
