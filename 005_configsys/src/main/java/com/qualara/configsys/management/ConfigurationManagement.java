/*
 * Lets code in this JVM hear about and announce configuration invalidations through one MBean on
 * the platform MBean server. addLocalListener registers a ConfigurationManager under
 * OBJECT_NAME_LOCAL on first use and attaches the listener, and the ObjectName it returns is what
 * removeLocalListener takes back. broadcastLocalInvalidation hands a call of the MBean's
 * invalidate operation to one worker thread, and the MBean then notifies every attached listener.
 * Failures are printed, not thrown.
 */
package com.qualara.configsys.management;

import java.lang.management.ManagementFactory;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.management.MBeanServer;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Registers listeners for configuration invalidations on the platform MBean server and sends
 * them, the way language.management.LanguageManagement does for texts.
 */
public class ConfigurationManagement
{
    /** A daemon thread, so a program that sets a value still ends when its main thread does. */
    private static final Executor LOCAL_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        // All broadcasts share this one thread, so invalidations reach the MBean one at a time in
        // the order they were broadcast.
        Thread thread = new Thread(runnable, "configuration invalidation");
        thread.setDaemon(true);
        return thread;
    });

    private ConfigurationManagement()
    {
    }

    public static ObjectName addLocalListener(NotificationListener inListener)
    {
        MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
        // The class lock makes the check and the registration one step; otherwise two threads
        // adding their first listener at once could both try to register, and the second
        // registerMBean would fail.
        synchronized (ConfigurationManagement.class) {
            try {
                ObjectName objectName = ConfigurationManager.OBJECT_NAME_LOCAL;
                if (!mBeanServer.isRegistered(objectName))
                    mBeanServer.registerMBean(new ConfigurationManager(), objectName);
                mBeanServer.addNotificationListener(objectName, inListener, null, null);
                return objectName;
            } catch (Throwable inThrowable) {
                inThrowable.printStackTrace();
                System.out.println("Cannot initialize management services for configuration");
                // Null tells the caller that no listener is attached; removeLocalListener accepts
                // it and does nothing.
                return null;
            }
        }
    }

    public static void removeLocalListener(ObjectName inObjectName, NotificationListener inListener)
    {
        MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
        synchronized (ConfigurationManagement.class) {
            try {
                if (inObjectName != null && mBeanServer.isRegistered(inObjectName))
                    mBeanServer.removeNotificationListener(inObjectName, inListener);
            } catch (Throwable inThrowable) {
                inThrowable.printStackTrace();
                System.out.println("Cannot unregister management services for configuration");
            }
        }
    }

    /** Sends the invalidation on a worker thread, so the caller does not wait for the listeners. */
    public static void broadcastLocalInvalidation(final String inMessageType)
    {
        LOCAL_EXECUTOR.execute(new Runnable() {
            public void run() {
                try {
                    // The operation is called by name with a one-String signature, so it reaches
                    // ConfigurationManager.invalidate; if no listener was ever added, the MBean is
                    // not registered and the call ends in the catch below.
                    ManagementFactory.getPlatformMBeanServer().invoke(ConfigurationManager.OBJECT_NAME_LOCAL,
                            ConfigurationManager.INVALIDATE, new Object[]{inMessageType}, new String[]{String.class.getName()});
                } catch (Throwable t) {
                    t.printStackTrace();
                    System.out.println("Unexpected error received broadcasting local configuration invalidation");
                }
            }
        });
    }
}
