/*
 * MBean that turns each invalidate call into a JMX notification of type TYPE_INVALIDATE_LOCAL,
 * with the caller's type string as user data, for every listener added through
 * ConfigurationManagement.
 */
package com.qualara.configsys.management;

import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

/**
 * The MBean through which configuration invalidations reach the listeners of this JVM.
 */
public class ConfigurationManager extends NotificationBroadcasterSupport implements ConfigurationManagerMBean
{
    public static final String TYPE_INVALIDATE_LOCAL = "com.qualara.configsys.management.invalidate.local";
    public static final String INVALIDATE = "invalidate";
    public static final ObjectName OBJECT_NAME_LOCAL;

    static {
        try {
            OBJECT_NAME_LOCAL = new ObjectName("com.qualara.configsys:service=ConfigurationServiceLocal");
        } catch (MalformedObjectNameException e) {
            // The ObjectName constructor throws a checked exception, so a bad name fails class
            // loading instead of leaving the field unset.
            throw new ExceptionInInitializerError(e);
        }
    }

    private long m_sequence;

    /**
     * Synchronized so that each notification gets its own sequence number: the first is 1, the
     * next 2, with no repeats.
     */
    public synchronized void invalidate(String inType)
    {
        Notification notification = new Notification(TYPE_INVALIDATE_LOCAL, OBJECT_NAME_LOCAL, ++m_sequence, "Configuration invalidated");
        notification.setUserData(inType);
        sendNotification(notification);
    }
}
