/*
 * Loads classes and resources for one plugin from a set of URLs, with a switch that decides
 * whether the parent loader is asked before or after those URLs. loadClass first checks classes
 * this loader has already defined, then searches parent and local URLs in the chosen order.
 * getResource follows the same order without the cache step. When getParent() is null, the system
 * class loader stands in as the parent. The plugin ID and directory are used only in toString.
 */
package com.qualara.setup.component.services;

import java.net.URL;
import java.net.URLClassLoader;

import org.apache.log4j.Logger;

public class ContextClassLoader extends URLClassLoader
{
    private static Logger s_logger = Logger.getLogger(ContextClassLoader.class);

    private String i_pluginID;
    private String i_claimedDirectory;

    /**
     * True means the parent is asked first; false means the local URLs are searched first.
     */
    private boolean i_delegate;
    private ClassLoader i_parent;
    private ClassLoader i_system;

    public ContextClassLoader(URL[] inUrls, ClassLoader inParent,
            String inPluginID, String inClaimedDirectory)
    {
        // Defaults to parent-first delegation.
        this(inUrls, inParent, true, inPluginID, inClaimedDirectory);
    }

    public ContextClassLoader(URL[] inUrls, ClassLoader inParent, boolean inDelegate,
            String inPluginID, String inClaimedDirectory)
    {
        super(inUrls, inParent);

        i_delegate = true;
        i_delegate = inDelegate;
        i_pluginID = inPluginID;
        i_claimedDirectory = inClaimedDirectory;

        // The parent and system loaders are stored once at construction; each lookup uses
        // i_parent, or i_system when it is null.
        i_parent = getParent();
        i_system = getSystemClassLoader();
    }

    @Override
    public URL getResource(String inName)
    {
        boolean debug = s_logger.isDebugEnabled();
        if (debug) s_logger.debug("getResource(" + inName + ")");

        URL url = null;
        // Example: a loader built with a null parent asks the system class loader here.
        ClassLoader parent = i_parent != null ? i_parent : i_system;

        // Parent-first: a resource the parent can see hides a local one with the same name.
        if (i_delegate == true)
        {
            url = parent.getResource(inName);

            if (url != null)
            {
                if (debug) s_logger.debug("(1) returning resource (" + inName + ") from parent loader: " + parent);
                return url;
            }
        }

        // If not found, try to load it from our local repositories
        url = findResource(inName);

        if (url != null)
        {
            if (debug) s_logger.debug("(2) returning resource (" + inName + ") from local loader");
            return url;
        }

        // Parent-last: the parent is asked only after the local URLs had nothing.
        if (i_delegate == false)
        {
            url = parent.getResource(inName);

            if (url != null)
            {
                if (debug) s_logger.debug("(3) returning resource (" + inName + ") from parent loader: " + parent);
                return url;
            }
        }

        // Reached only when neither the parent nor the local URLs had the resource.
        return null;
    }

    /**
     * Synchronized so that two threads asking for the same name cannot both reach findClass and
     * try to define the class twice.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected synchronized Class<?> loadClass(String inName, boolean inResolve)
            throws ClassNotFoundException
    {
        boolean debug = s_logger.isDebugEnabled();
        if (debug) s_logger.debug("loadClass(" + inName + ", " + inResolve + ")");

        // findLoadedClass returns a class this loader has already defined, so repeat calls skip
        // every search.
        Class c = findLoadedClass(inName);

        if (c != null)
        {
            if (inResolve == true)
            {
                resolveClass(c);
            }

            if (debug) s_logger.debug("(1) returning class (" + inName + ") from cache");
            return c;
        }

        ClassLoader parent = (i_parent != null) ? i_parent : i_system;

        if (i_delegate == true)
        {
            c = internalLoadClass(parent, inName, inResolve);

            if (c != null)
            {
                if (debug) s_logger.debug("(2) returning class (" + inName + ") from parent loader: " + parent);
                return c;
            }
        }

        try
        {
            // findClass searches only this loader's URLs and throws ClassNotFoundException if the
            // class is absent, which sends control to the catch block.
            c = findClass(inName);

            if (inResolve == true)
            {
                resolveClass(c);
            }

            if (debug) s_logger.debug("(3) returning class (" + inName + ") from local loader");
            return c;
        }
        catch (ClassNotFoundException e)
        {
            // In parent-first mode the parent has already failed by this point, so it is not asked
            // again.
            if (i_delegate == false)
            {
                c = internalLoadClass(parent, inName, inResolve);

                if (c != null)
                {
                    if (debug) s_logger.debug("(4) returning class (" + inName + ") from parent loader: " + parent);
                    return c;
                }
            }

            // A new exception carrying only the name is thrown; the local search's exception is
            // not attached as its cause.
            throw new ClassNotFoundException(inName);
        }
    }

    /**
     * Returns null in place of throwing, so loadClass can fall through to the next source; only
     * ClassNotFoundException is caught, so errors such as NoClassDefFoundError still propagate.
     */
    private Class internalLoadClass(ClassLoader inLoader, String inName, boolean inResolve)
    {
        try
        {
            Class c = inLoader.loadClass(inName);
            if (c == null)
            {
                return null;
            }

            if (inResolve == true)
            {
                resolveClass(c);
            }

            return c;
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("ContextClassLoader: ");

        sb.append(i_pluginID);
        sb.append("\r\n");

        sb.append("   dir: ");
        sb.append(i_claimedDirectory);
        sb.append("\r\n");

        sb.append("  mode: parent ");
        // Prints "parent first" or "parent last", matching the delegation switch.
        sb.append(i_delegate ? "first" : "last");
        sb.append("\r\n");

        sb.append("  jars:");
        sb.append("\r\n");

        URL[] urls = super.getURLs();
        if (urls != null)
        {
            for (URL url : urls)
            {
                sb.append("    ");
                sb.append(url);
                sb.append("\r\n");
            }
        }

        if( i_parent != null ) {
            sb.append("\r\n");
            sb.append("Parent Classloader:\r\n");
            // If the parent is also a ContextClassLoader, its text is nested below this one, so
            // the output shows the whole chain.
            sb.append(i_parent.toString());
            sb.append("\r\n");
        }
    
        return sb.toString();
    }
}
