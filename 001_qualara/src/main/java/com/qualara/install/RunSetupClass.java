/*
 * Loads a setup program from the jars under the install location and runs it inside the wizard's
 * own process. execute resolves the install path and builds a class loader over every entry in
 * setup/lib and setup/ant/lib, using getDirListings. It reads a property key from a constant of
 * one loaded class and sets a system property to the install path. It then finds a main method on
 * a second loaded class and calls it, with an argument chosen by whether the wizard shows an AWT
 * UI or runs in console mode. Failures are only printed, and no status value is kept.
 */
package com.qualara.install;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class RunSetupClass extends AsynchronousWizardAction {

    private final static String ISAT_CLASS = "com.qualara.setup.isat.ui.WizardLauncherSplash";
    private final static String FILES_CLASS = "com.qualara.setup.deploy.Files";
    private final static String INST_KEY = "INSTALL_DIR_KEY";

    /**
     * Install directory as a wizard expression. The directory scan uses the resolved and trimmed
     * value, but the system property gets the resolved value untrimmed.
     */
    private String instLocation;
    private String message;

    public void build( WizardBuilderSupport wbs ) {

        super.build( wbs );
    }

    public void execute( WizardBeanEvent wbe ) {

        getState().setStatusDescription( resolveString(message) );
        String resolvedInstLoc = resolveString( instLocation );

        try{
            // URLs from setup/lib come before those from setup/ant/lib, so a class present in both
            // is loaded from setup/lib.
            URL[] urls = getDirListings( resolvedInstLoc.trim() );
            URLClassLoader classLoader = new URLClassLoader( urls );

            System.out.println("About to get classloader");
            Class files = classLoader.loadClass( FILES_CLASS );

            // getField finds only a public field. The value is read with the Class object as
            // target, which succeeds only if the field is static.
            Field instKey = files.getField( INST_KEY );
            String keyVal = (String)instKey.get( files );

            System.out.println( "setting property "+keyVal+
                                "to "+resolvedInstLoc );
            // Set before the launcher class is loaded and its main is invoked, so the value is
            // already in place when that code runs.
            System.setProperty( keyVal, resolvedInstLoc );

            Class wiz = classLoader.loadClass( ISAT_CLASS );

            wiz.newInstance();
            Method main = null;

            Method[] methods = wiz.getMethods();

            // Takes the first public method, inherited ones included, whose name begins with main,
            // in the order getMethods returns them.
            for ( int j=0; j < methods.length; j++ ) {

                if ( methods[j].getName().startsWith("main") ) {

                    main = methods[j];
                    break;
                }
            }

            if ( main == null )
                throw new Exception( "main method not found!" );

            // The String[] is wrapped as the single element of an Object[], so invoke passes it as
            // one argument and does not spread it as varargs. In console mode, for example, main
            // receives {"-console"}.
            Object[] arglist = new Object[1];

            WizardUI ui = getWizard().getUI();

            if ( ui instanceof AWTWizardUI ) {

                System.out.println("Attempting to run Setup in Swing mode.");
                arglist[0] = new String[] {""};
            }
            else {

                System.out.println("Attempting to run Setup in console mode.");
                arglist[0] = new String[] {"-console"};
            }

            System.out.println("About to invoke main");
            // For a static method the target object is ignored, so passing the Class is accepted.
            // The call blocks this action until main returns.
            main.invoke( wiz, arglist );

            System.out.println("Normal exit");
        }

        catch ( Exception e ) {

            e.printStackTrace();
            // When main itself throws, invoke wraps that exception in InvocationTargetException,
            // so the cause printed here is the setup program's own exception.
            System.out.println( e.getCause() );
            System.out.println( e.getMessage() );
        }

        catch ( Throwable t ){

            // Throwables that are not Exceptions end up here. As with exceptions, they are printed
            // and execute returns normally.
            t.printStackTrace();
        }
    }

    /**
     * Returns a file URL for every entry of path/setup/lib, followed by every entry of
     * path/setup/ant/lib. Subdirectories are included because listFiles is not filtered. Both
     * directories must exist and be directories, or an Exception is thrown. Example: 3 entries in
     * lib and 2 in ant/lib give an array of 5, with indices 0-2 from lib and 3-4 from ant/lib.
     */
    public URL[] getDirListings( String path ) throws Exception {

        URL[] urls = null;
        int i = 0;

        try {

            //get listings of both the setup lib and ant lib
            File dir = new File( path+"/setup/lib" );
            File antDir = new File( path+"/setup/ant/lib" );

            if ( !dir.exists() || !antDir.exists() ){

                throw new Exception( "ERROR: Directory does not exist." );
            }

            if ( !dir.isDirectory() || !antDir.isDirectory() ){

                throw new Exception( "ERROR: Path is not a directory." );
            }

            File[] files = dir.listFiles();
            File[] antfiles = antDir.listFiles();
            urls = new URL[files.length+antfiles.length];

            for ( i = 0; i < files.length; i++ ) {

                URL thisURL;
                thisURL = files[i].toURL();
                urls[i] = thisURL;
            }

            // i carries on from where the first loop stopped, so the ant entries fill the slots
            // after the lib entries.
            for ( int j = 0; j < antfiles.length; j++ ) {

                URL thisURL;
                thisURL = antfiles[j].toURL();
                urls[i] = thisURL;
                i++;
            }

            return urls;
        }

        catch ( MalformedURLException URLe ) {

            // A bad file URL is rethrown as a plain Exception, while any other exception passes
            // through unchanged.
            throw new Exception( "ERROR: Problem interpreting file set." );
        }

        catch ( Exception e ) {

            throw e;
        }
    }

    public String getInstLocation() {

        return instLocation;
    }

    public void setInstLocation( String instLocation ) {

        this.instLocation = instLocation;
    }

    public String getMessage() {

        return message;
    }

    public void setMessage( String message ) {

        this.message = message;
    }
}
