package com.qualara.util.jmx;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;

/**
 * Gives the MBean server on which the services announce cache invalidations. With no
 * distributed server in this installation, it is the platform MBean server of this JVM.
 */
public class MBeanServerManagementFactory
{
    public static MBeanServer getMBeanServer()
    {
        // The same server on every call within this JVM.
        return ManagementFactory.getPlatformMBeanServer();
    }
}
