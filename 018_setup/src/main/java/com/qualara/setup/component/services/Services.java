package com.qualara.setup.component.services;

import com.qualara.rdm.connection.ConnectionException;
import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.rdm.connection.ConnectionProvider;
import com.qualara.rdm.connection.internal.ConnectionProviderJNDI;
import com.qualara.setup.component.services.internal.PluginManagerServicesDAO;
import com.qualara.setup.component.services.internal.SpsslicGlobal;
import com.qualara.setup.component.services.internal.VersionInfoBeanFactory;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Provides services to assist plugin hosted component writers in obtaining
 * necessary information to complete their tasks.
 * 
 * <p>
 * This class currently provides the following services:
 * <li> The file system directory where a given component is installed.
 * <li> access to the version information "bean" for the application.
 * <p>
 * The following example illustrates how to use this helper object and obtain
 * component directories.
 * 
 * <pre>
 *   ...
 *   File plugin_directory = Services.getComponentDirectory(getGUID());
 *   ...
 * </pre>
 * 
 * <p>
 * Note that the Services object keeps a static Map of all installed components
 * and their directories.
 * 
 */

public class Services {
    
    /**
     * Returns the directory in which the component resides.
     * <p>
     * Providing an invalid guid for fetching the directory produces
     * <code>null</code>.
     * 
     * @param guid
     *            the guid of the desired component.
     * @return a directory as <code>File</code>.
     */
    public static File getComponentDirectory(String guid) {
        // The map is loaded lazily on first use, and an unknown guid returns null.
        ensureDirMap();
        File file = s_dirMap.get(guid);
        if (file != null) {
            // The directory is created on demand each time a known guid is looked up.
            file.mkdirs();
        }
        return file;
    }
    
    
    /**
     * Returns the platform directory below the install directory, creating it
     * if needed.
     * 
     * @return a File representing the directory
     */
    public static File getPlatformDirectory() {
        File file = new File(PluginManagerServicesDAO.getInstallDir(),
                "platform");
        file.mkdirs();
        return file;
    }
    
    
    /**
     * Returns the version information for this plugin host.
     * 
     * @return <code>VersionInfoBean</code>
     */
    public static VersionInfoBean getVersionInfo() {
        ensureVersionInfoBean();
        return s_versionInfoBean;
    }
    
    
    /**
     * Synchronized so that concurrent first calls create the bean only once.
     */
    private static synchronized void ensureVersionInfoBean() {
        if (s_versionInfoBean == null) {
            s_versionInfoBean = VersionInfoBeanFactory.create();
        }
    }
    
    
    /**
     * The DAO is queried outside the lock, so two threads may both load the map; the later
     * assignment wins, and both hold equal data.
     */
    private static void ensureDirMap() {
        if (s_dirMap == null) {
            
            PluginManagerServicesDAO pluginManagerServicesDAO = new PluginManagerServicesDAO();
            Map<String, File> componentDirectoryMap = pluginManagerServicesDAO
                    .getComponentDirectoryMap();
            
            synchronized (Services.class) {
                s_dirMap = componentDirectoryMap;
            }
        }
    }
    
    
    /**
     * Clears the internal directory map and the cached version information.
     * The map is automatically filled when calling getComponentDirectory().
     * 
     */
    public static void clearCache() {
        // Clearing is not synchronized; the next lookup reloads both values.
        s_dirMap = null;
        s_versionInfoBean = null;
    }
    
    
    /**
     * Unit test method for adding a guid->directory mapping, so that tests can
     * avoid using a Plugin Manager backend.
     * 
     * @param guid
     * @param directory
     */
    public static void unitTestAddDirectory(String guid, File directory) {
        // Lets tests seed the map without a backend; once the map exists, ensureDirMap will not
        // replace it.
        if (s_dirMap == null) {
            s_dirMap = new HashMap<String, File>();
        }
        s_dirMap.put(guid, directory);
    }
    
    
    /**
     * Return licensing information for the specified plugin. Returns
     * <code>Boolean.TRUE</code> when not running in a participating host.
     * 
     * @param guid
     *            The guid of the plugin to be checked.
     * @return The plugin's license status.
     */
    public static Boolean isLicensed(String guid) {
        if (!isParticipating()) {
            return Boolean.TRUE;
        }
        return SpsslicGlobal.isLicensed(guid);
    }
    
    
    /**
     * Return true if the specified plugin is licensed or if unlicensed plugins
     * are allowed.
     * @param guid The guid of the plugin to be checked.
     * @return The status of the plugin's license.
     */
    public static boolean isLicenseOK(String guid) {
        if (!isParticipating()) {
            return true;    // not running in a participating host
        }
        return SpsslicGlobal.isLicenseOK(guid);
    }
    
    
    /**
     * Return true if there is a valid license for any plugin.
     * 
     * @return The status of the aggregate licensing.
     */
    public static boolean anyLicense() {
        if (!isParticipating()) {
            return true;    // not running in a participating host
        }
        return SpsslicGlobal.anyLicense();
    }
    
    
    /**
     * The plugin runs in a participating host only if the connection provider
     * is a JNDI provider.
     * 
     * @return the participating status
     */
    private static boolean isParticipating() {
        // A failure to get a provider counts as not participating, so the license checks then
        // pass.
        try {
            ConnectionProvider connectionProvider = ConnectionFactory
                    .getConnectionProvider(null);
            return connectionProvider instanceof ConnectionProviderJNDI;
        } catch (ConnectionException e) {
            return false;
        }
    }
    
    
    /**
     * Returns the version that has been installed for the component.
     * 
     * @param guid
     *            the guid of the desired component.
     * 
     * @return the version number of the component that has been installed, or
     *         <code>null</code> if no version information was found.
     */
    public static String getVersion(String guid) {
        PluginManagerServicesDAO pluginManagerServicesDAO = new PluginManagerServicesDAO();
        PluginManagerServicesDAO.VersionInfo versionInfo = pluginManagerServicesDAO.getVersion(guid);
        if (versionInfo != null) {
            return versionInfo.getVersion();
        }
        return null;
    }
    
    
    static private Map<String, File> s_dirMap = null;
    static private VersionInfoBean s_versionInfoBean = null;
    
    private static Logger s_logger = Logger
            .getLogger(Services.class);
    /**
     * Loaders are cached by plugin, directory and delegation mode; the get and put pair is not
     * atomic, so two loaders may be built and the last one kept.
     */
    private static Map<String, ClassLoader> s_loaders = Collections
            .synchronizedMap(new HashMap<String, ClassLoader>());

    
    /**
     * Get a cached ClassLoader specific to the claimed directory belonging to
     * the plugin.
     * <p>
     * Passing in a parentLast value of false is identical to calling the 2
     * argument variant of this method. Unless the plugin is the shared library
     * plugin, the parent of the resulting ClassLoader is the context loader
     * for the shared library directory.
     * 
     * @param pluginId
     *            The GUID associated with the plugin.
     * @param claimedDirectory
     *            The relative path name (without slashes) of the directory to
     *            be used to create the ClassLoader. E.g. __lib.
     * @param parentLast
     *            If true, a non-delegating <code>ContextClassLoader</code> is
     *            created, otherwise a <code>URLClassLoader</code>.
     * @return A ClassLoader which searches the claimed directory, or the
     *         parent ClassLoader if the directory contains no files.
     */
    public static ClassLoader getContextClassLoader(String pluginId, 
            String claimedDirectory, boolean parentLast) {
        // The key joins the parts with '$', so "g", "__lib" and true give "g$__lib$true".
        String key = getClassLoaderKey(pluginId, claimedDirectory, parentLast);
        ClassLoader classLoader = s_loaders.get(key);
        if (classLoader == null) {
            classLoader = createContextClassLoader(pluginId, claimedDirectory,
                    parentLast, getParentClassLoader(pluginId, parentLast));
            s_loaders.put(key, classLoader);
        }
        return classLoader;
    }
    
    
    /**
     * Get a ClassLoader specific to the claimed directory belonging to the
     * plugin.
     * 
     * @param pluginId
     *            The GUID associated with the plugin.
     * @param claimedDirectory
     *            The relative path name (without slashes) of the directory to
     *            be used to create the ClassLoader. E.g. __lib.
     * @return A ClassLoader which searches the claimed directory, or the
     *         parent ClassLoader if the directory contains no files.
     */
    public static ClassLoader getContextClassLoader(String pluginId, 
            String claimedDirectory) {
        return getContextClassLoader(pluginId, claimedDirectory, false);
    }
    
    
    /**
     * Get the ClassLoader which serves as the parent: the ClassLoader of this
     * class for the shared lib plugin, otherwise the shared lib ClassLoader.
     * 
     * @param pluginId
     *            The GUID associated with the caller.
     * @param parentLast
     *            the parent last flag used for the shared lib ClassLoader
     * @return The ClassLoader to be used as the parent.
     */
    private static ClassLoader getParentClassLoader(String pluginId, 
            boolean parentLast) {
        ClassLoader classLoader = Services.class.getClassLoader();
        // Every plugin other than the shared lib plugin gets the shared lib loader as its parent,
        // with the same parentLast mode; the check ignores case in the guid.
        if (!pluginId.equalsIgnoreCase(SharedLibClassLoader.SHARED_LIB_GUID)) {
            classLoader = getContextClassLoader(
                    SharedLibClassLoader.SHARED_LIB_GUID, 
                    SharedLibClassLoader.SHARED_LIB_DIRECTORY, parentLast);
        }
        return classLoader;
    }
   
    
    /**
     * Returns the hashlookup key for the given parameters.
     * 
     * @param pluginId the plugin ID
     * @param claimedDirectory the claimed directory
     * @param parentLast the parent last flag
     * @return the key for the classloader hashtable
     */
    private static String getClassLoaderKey(String pluginId, 
            String claimedDirectory, boolean parentLast) {
        StringBuilder stringBuffer = new StringBuilder(pluginId);
        stringBuffer.append('$');
        stringBuffer.append(claimedDirectory);
        stringBuffer.append('$');
        stringBuffer.append(parentLast);
        return stringBuffer.toString();
    }
    
    
    /**
     * Create a ClassLoader specific to the claimed directory belonging to the
     * plugin.
     * 
     * @param pluginId
     *            The GUID associated with the plugin.
     * @param claimedDirectory
     *            The relative path name (without slashes) of the directory to
     *            be used to create the ClassLoader. E.g. __lib.
     * @param parentLast
     *            If true, a non-delegating <code>ContextClassLoader</code> is
     *            created, otherwise a <code>URLClassLoader</code>.
     * @param inParentClassLoader
     *            the parent ClassLoader
     * @return A ClassLoader which searches the files in the claimed directory,
     *         or the parent ClassLoader if there are none or an error occurs.
     */
    private static ClassLoader createContextClassLoader(String pluginId,
            String claimedDirectory, boolean parentLast,
            ClassLoader inParentClassLoader) {
        ClassLoader classLoader = inParentClassLoader;
        try {
            File componentDirectory = getComponentDirectory(pluginId);
            File libDirectory = new File(componentDirectory, claimedDirectory);
            // A missing claimed directory falls back to the parent loader rather than creating an
            // empty loader.
            if (!(libDirectory.exists() && libDirectory.isDirectory())) {
                return classLoader;
            }
            
            // Open the directory and add all file objects references to an
            // array.
            File[] files = libDirectory.listFiles();
            List<File> array = new ArrayList<File>();
            for (int fileIndex = 0; fileIndex < files.length; fileIndex++) {
                File file = files[fileIndex];
                if (file.isFile()) {
                    array.add(file);
                }
            }
            
            // Subdirectories are ignored, so a directory that holds only folders also falls back
            // to the parent.
            if (array.size() <= 0) {
                return classLoader;
            }
            
            File[] jars = array.toArray(new File[array.size()]);
            URL[] urls = new URL[jars.length];
            
            // Build a URL for each jar file in the claimed directory.
            for (int jarIndex = 0; jarIndex < jars.length; jarIndex++) {
                File jar = jars[jarIndex];
                try {
                    // A URL that fails here leaves a null entry in the array.
                    urls[jarIndex] = jar.toURI().toURL();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            
            if (parentLast) {
                // Delegation is the inverse of parentLast, so these loaders search their own jars
                // before the parent.
                classLoader = new ContextClassLoader(urls, inParentClassLoader,
                        !parentLast, pluginId, claimedDirectory);
            } else {
                classLoader = new URLClassLoader(urls, inParentClassLoader);
            }
        } catch (Exception e) {
            // Any failure is logged and the parent loader is returned in place of a new one.
            s_logger.error(e);
        }
        return classLoader;
    }
}
