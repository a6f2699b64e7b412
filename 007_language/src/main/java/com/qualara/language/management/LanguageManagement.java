package com.qualara.language.management;

import com.qualara.util.jmx.MBeanServerManagementFactory;

import java.lang.management.ManagementFactory;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.management.MBeanServer;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

/**
 * NAME LanguageManagement
 *
 * DESCRIPTION Management Utilities
 *
 **/
public class LanguageManagement {
  private LanguageManagement() {
  }

  /**
   * Add Listeners for Local Level MBean Notification events.
   *
   * @param inListener Notification Listener to add
   * @return ObjectName ObjectName that Listener registered against
   *
   */
  public static ObjectName addLocalListener(NotificationListener inListener) {
    // The local MBean lives in the JVM's platform MBean server.
    return addListener(
            ManagementFactory.getPlatformMBeanServer(),
            inListener,
            true);
  }

  /**
   * Add Listeners for Distributed Level MBean Notification events.
   *
   * @param inListener Notification Listener to add
   * @return ObjectName ObjectName that Listener registered against
   *
   */
  public static ObjectName addDistributedListener(NotificationListener inListener) {
    return addListener(
            MBeanServerManagementFactory.getMBeanServer(),
            inListener,
            false);
  }

  /**
   * Add Listeners for MBean Notification events.
   *
   * @param inMBeanServer MBean Server
   * @param inListener    Notification Listener to add
   * @param inLocal       true for the local MBean, false for the distributed one
   * @return ObjectName ObjectName that Listener registered against
   *
   */
  private static ObjectName addListener(MBeanServer inMBeanServer, NotificationListener inListener, boolean inLocal) {
    // Stays null if lookup, registration or listener setup fails, and callers then get null back.
    ObjectName objectName = null;
    ObjectInstance objectInstance = null;

    // Locks on the factory class, which both add and remove use, so two callers cannot each
    // register a manager under the same name.
    synchronized (MBeanServerManagementFactory.class) {
      try {
        ObjectName objectNameQuery = inLocal ? LanguageManager.OBJECT_NAME_QUERY_LOCAL : LanguageManager.OBJECT_NAME_QUERY_DISTRIBUTED;
        // The query names end in ",*", so a manager already registered under the fixed name is
        // reused and not registered again.
        Set set = inMBeanServer.queryMBeans(objectNameQuery, null);
        if (set.size() > 0) {
          objectInstance = (ObjectInstance) set.iterator().next();
        } else {
          ObjectName registerName = inLocal ? LanguageManager.OBJECT_NAME_LOCAL : LanguageManager.OBJECT_NAME_DISTRIBUTED;
          // The scope flag decides which notification types and source names this manager sends.
          LanguageManager languageManager = new LanguageManager(inLocal);
          objectInstance = inMBeanServer.registerMBean(languageManager, registerName);
        }
        objectName = objectInstance.getObjectName();
        inMBeanServer.addNotificationListener(objectName, inListener, null, null);
      } catch (Throwable inThrowable) {
        inThrowable.printStackTrace();
        System.out.println("Cannot initialize management services for language");
      }
    }
    return (objectName);
  }

  /**
   * Broadcast invocation to local MBeans.
   *
   * @param inObjectQuery Object Query
   * @param inOperation   Operation Name
   * @param inParams      Parameters
   * @param inSignature   Signature
   * @throws Exception exception
   */
  public static void invokeLocal(ObjectName inObjectQuery, String inOperation, Object[] inParams, String[] inSignature) throws Exception {
    // Invokes every local manager matching the query; with no match it does nothing.
    MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
    Set set = mBeanServer.queryMBeans(inObjectQuery, null);
    for (Object obj : set) {
      ObjectInstance objectInstance = (ObjectInstance) obj;
      ObjectName objectName = objectInstance.getObjectName();
      mBeanServer.invoke(objectName, inOperation, inParams, inSignature);
    }
  }

  /**
   * Remove Local Listeners for MBean Notification events.
   *
   * @param inObjectName ObjectName that Listener had registered against
   * @param inListener   Notification Listener to remove
   */
  public static void removeLocalListener(ObjectName inObjectName, NotificationListener inListener) {
    removeListener(
            ManagementFactory.getPlatformMBeanServer(),
            inObjectName,
            inListener);
  }

  /**
   * Remove Distributed Listeners for MBean Notification events.
   *
   * @param inObjectName ObjectName that Listener had registered against
   * @param inListener   Notification Listener to remove
   */
  public static void removeDistributedListener(ObjectName inObjectName, NotificationListener inListener) {
    removeListener(
            MBeanServerManagementFactory.getMBeanServer(),
            inObjectName,
            inListener);
  }

  /**
   * Remove Listeners for MBean Notification events.
   *
   * @param inMBeanServer MBean Server
   * @param inObjectName  ObjectName that Listener had registered against
   * @param inListener    Notification Listener to remove
   */
  private static void removeListener(MBeanServer inMBeanServer, ObjectName inObjectName, NotificationListener inListener) {
    synchronized (MBeanServerManagementFactory.class) {
      try {
        // Removal is skipped when the MBean is no longer registered, so it will not throw for that
        // case.
        Set set = inMBeanServer.queryMBeans(inObjectName, null);
        if (set.size() > 0) {
          inMBeanServer.removeNotificationListener(inObjectName, inListener);
        }
      } catch (Throwable inThrowable) {
        inThrowable.printStackTrace();
        System.out.println("Cannot unregister management services for configuration");
      }
    }
  }

  /** Local Executor. */
  private static final Executor LOCAL_EXECUTOR = Executors.newSingleThreadExecutor();

  /**
   * Broadcast invalidation for specified type locally.
   *
   * @param inMessageType Message Type
   */
  public static void broadcastLocalInvalidation(final String inMessageType) {
    broadcastLocal(
            LanguageManager.INVALIDATE,
            new Object[]{inMessageType},
            new String[]{String.class.getName()});
  }

  /**
   * Broadcast debug for specified type locally.
   *
   * @param inMessageType Message Type
   * @param inDebugMode   Debug mode
   */
  public static void broadcastLocalDebug(final String inMessageType, final String inDebugMode) {
    broadcastLocal(
            LanguageManager.DEBUG,
            new Object[]{inMessageType, inDebugMode},
            new String[]{String.class.getName(), String.class.getName()});
  }

  /**
   * Broadcast enable cache for specified type locally.
   *
   * @param inMessageType Message Type
   * @param inEnableCache Enable Caching
   */
  public static void broadcastLocalEnableCache(final String inMessageType, final Boolean inEnableCache) {
    broadcastLocal(
            LanguageManager.ENABLE_CACHE,
            new Object[]{inMessageType, inEnableCache},
            new String[]{String.class.getName(), Boolean.class.getName()});
  }

  /**
   * Broadcast refresh for specified type locally.
   *
   * @param inMessageType Message Type
   */
  public static void broadcastLocalRefresh(final String inMessageType) {
    broadcastLocal(
            LanguageManager.REFRESH,
            new Object[]{inMessageType},
            new String[]{String.class.getName()});
  }

  /**
   * Broadcast method invocation.
   *
   * @param inOperationName Operation Name
   * @param inParams        Parameter Values
   * @param inSignature     Parameter Types
   */
  private static void broadcastLocal(final String inOperationName, final Object[] inParams, final String[] inSignature) {
    LOCAL_EXECUTOR.execute(new Runnable() {
      public void run() {
        try {
          // Sets the worker thread's context class loader to this class's loader before the MBean
          // call.
          Thread.currentThread().setContextClassLoader(LanguageManagement.class.getClassLoader());
          LanguageManagement.invokeLocal(
                  LanguageManager.OBJECT_NAME_QUERY_LOCAL,
                  inOperationName,
                  inParams,
                  inSignature);
        } catch (Throwable t) {
          // Errors are only printed; the caller has already returned and cannot see them.
          t.printStackTrace();
          System.out.println("Unexpected error received broadcasting local language " + inOperationName);
        }
      }
    });
  }
}
