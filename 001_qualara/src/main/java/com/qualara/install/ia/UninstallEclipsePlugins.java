/*
 * During uninstall, loads an uninstall application class through the thread's context class
 * loader. It calls that class's execute method with the install directory and an XML file name,
 * then turns the returned code into a status variable. Both inputs are checked first; the XML file
 * must be readable under the uninstall subfolder. log and error share a static writer to
 * uninstall.log in the install directory, and error also shows a dialog. Any reflection or I/O
 * failure sets ERROR_EXCEPTION. install does nothing.
 */
package com.qualara.install.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JOptionPane;

/**
 * <code>UninstallEclipsePlugins.java</code>
 * Uninstall Eclipse Plugins
 *
 * Expected results:  
 * returns 0 for multiple uninstall
 * returns 1 for generic error
 * returns 2 for delete splash screen
 */

public class UninstallEclipsePlugins extends CustomCodeAction {
	
	/**
	 * Installer references resolved with uip.substitute when uninstall starts.
	 */
	final private static String VARIABLE_INSTDIR = "$DESTINATION_DIRECTORY$";
	final private static String VARIABLE_XMLFILE = "$VAR_UEP_XMLFILE$";
	/**
	 * Plain variable name that every path of uninstall sets.
	 */
	final private static String VARIABLE_STATUS = "VAR_UEP_STATUS";
	
	// Status choices
	final private static String ERROR_PARAMETERS = "ERROR_PARAMETERS";
	final private static String ERROR_EXCEPTION = "ERROR_EXCEPTION";
	final private static String STATUS_FAIL = "FAILED";
	final private static String STATUS_EXIT = "EXIT";
	final private static String STATUS_DELETE = "DELETE";
	final private static String LOGFILE = "uninstall.log";
			
	final private static String UNINSTALL_CLASS = "com.qualara.eclipse.uninstallation.application.UninstallApplication";
	
	/**
	 * These codes must match the integers returned by execute.
	 */
	final private static int UNINST_MULTIPLE = 0; // multiple products are still installed
	final private static int UNINST_ERROR = 1; // an error occured during processing
	final private static int UNINST_DELETE = 2; // delete splash screen
	
	private String instDir = null;
	private String xmlFile = null;
	private String status = STATUS_EXIT;
	/**
	 * Static and shared by log and error. It stays null until createLog succeeds, so earlier
	 * messages go only to standard output.
	 */
	private static FileWriter uninstalllog = null;
	
	static String sep = System.getProperty("line.separator");
	
	public void install(InstallerProxy ip) { }

	public void uninstall(UninstallerProxy uip) {

        instDir = uip.substitute(VARIABLE_INSTDIR);
        xmlFile = uip.substitute(VARIABLE_XMLFILE);
	
		// The inputs are checked before the log file opens, so these errors appear only on
		// standard output and in a dialog.
		if (!verifyInstDir(instDir)) {
			error("InstallDir is invalid!");
			uip.setVariable(VARIABLE_STATUS, ERROR_PARAMETERS);
			return;
		}
		// The existence check uses instDir/uninstall/xmlFile, but execute receives xmlFile as
		// given.
		if (!verifyXMLFile(instDir + "/uninstall/" + xmlFile)) {
			error("XMLFile is invalid!");
			uip.setVariable(VARIABLE_STATUS, ERROR_PARAMETERS);
			return;
		}
		
		createLog(instDir);
		
		log("instDir=" + instDir);
		log("xmlFile=" + xmlFile);
	
		try {
			log("Creating classloader");
		
			// The class is resolved through the context class loader rather than this class's own
			// loader.
			ClassLoader classloader = Thread.currentThread().getContextClassLoader();
		
			Class uninstall = classloader.loadClass(UNINSTALL_CLASS);
		
			// newInstance needs an accessible no-argument constructor; otherwise it throws
			// InstantiationException or IllegalAccessException, handled below.
			Object instance = uninstall.newInstance();
		
			Method execute = null;
			Method getLogs = null;
		
			log("Attaching to methods.");
			
			// getMethods includes inherited public methods. Names are matched ignoring case, and
			// for overloads the last match wins. The break only fires on a later method whose name
			// matches neither.
			Method[] methods = uninstall.getMethods();
			for (int i = 0; i < methods.length; i++) {
				String thisMethod = methods[i].getName().trim();
			
				if (thisMethod.equalsIgnoreCase("execute")) {
					execute = methods[i];
				}
				else if (thisMethod.equalsIgnoreCase("getLogs")) {
					getLogs = methods[i];
				}
				else if ((execute != null) & (getLogs != null)) {
					// found them all.
					break;
				}
			}
		
			// A missing method becomes a NoSuchMethodException, which the catch below turns into
			// ERROR_EXCEPTION.
			if (execute == null)
				throw new NoSuchMethodException("execute");
		
			if (getLogs == null)
				throw new NoSuchMethodException("getLogs");
		
			// execute is invoked with exactly two String arguments: the install directory and the
			// XML file name.
			Object[] arglist = new Object[2];
		
			arglist[0] = new String(instDir);
			arglist[1] = new String(xmlFile);
		
			log("Calling execute.");
		
			// The result is cast to Integer. 2 gives DELETE, 0 gives EXIT, and 1 or any other
			// value gives FAILED.
			Integer retobj = (Integer) execute.invoke(instance, arglist);
			log("Return value=" + retobj.intValue());
		
			if (retobj.intValue() == UNINST_DELETE)
				uip.setVariable(VARIABLE_STATUS, STATUS_DELETE);
			else if (retobj.intValue() == UNINST_MULTIPLE)
				uip.setVariable(VARIABLE_STATUS, STATUS_EXIT);
			else if (retobj.intValue() == UNINST_ERROR)
				uip.setVariable(VARIABLE_STATUS, STATUS_FAIL);
			else
				uip.setVariable(VARIABLE_STATUS, STATUS_FAIL);
				
			// getLogs takes no arguments; its text is copied into the log.
			String logInfo = (String) getLogs.invoke(instance);
			log(logInfo);
		
			log("Normal exit");
			
			// The log file is flushed and closed only on this normal path.
			if (uninstalllog != null) {
				uninstalllog.flush();
				uninstalllog.close();
			}
		
		}
		catch (ClassNotFoundException cnfe) {
			error("ClassNotFoundException");
			cnfe.printStackTrace(System.out);
			uip.setVariable(VARIABLE_STATUS, ERROR_EXCEPTION);
		}
		catch (NoSuchMethodException nsme) {
			error("NoSuchMethodException");
			nsme.printStackTrace(System.out);
			uip.setVariable(VARIABLE_STATUS, ERROR_EXCEPTION);
		}
		catch (InvocationTargetException ite) {
			error("InvocationTargetException");
			ite.printStackTrace(System.out);
			uip.setVariable(VARIABLE_STATUS, ERROR_EXCEPTION);
		}
		catch (IllegalAccessException iae) {
			error("IllegalAccessException");
			iae.printStackTrace(System.out);
			uip.setVariable(VARIABLE_STATUS, ERROR_EXCEPTION);
		}
		catch (InstantiationException ie) {
			error("InstantiationException");
			ie.printStackTrace(System.out);
			uip.setVariable(VARIABLE_STATUS, ERROR_EXCEPTION);
		}
		catch (IOException ioe) {
			error("IOException");
			ioe.printStackTrace(System.out);
			uip.setVariable(VARIABLE_STATUS, ERROR_EXCEPTION);
		}
	}
	
	
	public String getInstallStatusMessage() {
	
		return null;
	}

	public String getUninstallStatusMessage() {
	
		return null;
	}
	
	/**
	 * Each line goes to standard output and, when the file is open, to the log. It is flushed
	 * right away, so lines written before a failure remain.
	 */
	private static void log(String s) {
		System.out.println("UninstallEclipsePlugins INFO: " + s);
		try {
			if (uninstalllog != null) {
				uninstalllog.write(s + sep);
				uninstalllog.flush();
			}
		}
		catch (Throwable t) { /* failures writing the log file are ignored */ }
	}

	private static void error(String s) {
		System.out.println("UninstallEclipsePlugins ERROR: " + s);
		try {
			if (uninstalllog != null) {
				uninstalllog.write(s + sep);
				uninstalllog.flush();
			}
		}
		catch (Throwable t) { /* failures writing the log file are ignored */ }
		
		// The dialog has no parent window and blocks until it is dismissed.
		JOptionPane.showMessageDialog(null, "UninstallEclipsePlugins ERROR: " + s);
	}

	private boolean verifyXMLFile(String file) {
	
		if (file == null)
			return false;
	
		File f = new File(file);
	
		if (!f.exists() || !f.canRead())
			return false;
	
		return true;
	}


	/**
	 * Fails for null, for a missing path, or for a path that is a plain file.
	 */
	private boolean verifyInstDir(String file) {
	
		if (file == null)
			return false;

		File f = new File(file);
	
		if (!f.exists() || !f.isDirectory())
			return false;

		return true;
	}
	
	private void createLog(String instdir) {
		try{
			// FileWriter replaces any earlier uninstall.log. If opening fails, the writer stays
			// null and logging goes only to standard output.
			uninstalllog = new FileWriter(instdir + "/" + LOGFILE);	
		}
		catch (IOException ioe) {
			ioe.printStackTrace(System.out);

		}
	}
}
