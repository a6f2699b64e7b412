/*
 * JMX dynamic MBean that turns operations on message types (invalidate, debug, enable cache,
 * refresh) into notifications for registered listeners. invoke dispatches by operation name to the
 * matching method. Each method builds a notification whose type and source depend on whether the
 * instance is local or distributed, and sends it through NotificationBroadcasterSupport.
 * LanguageManagement finds an instance through the wildcard query names or registers one under the
 * plain name, then adds listeners; its broadcast helpers reach invoke on a single background
 * thread. getMBeanInfo advertises operations, constructors and notification types, but no
 * attributes.
 */
package com.qualara.language.management;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class LanguageManager extends NotificationBroadcasterSupport implements LanguageManagerMBean, DynamicMBean
{
    /**
     * Used as both the class name and the description in the constructor and MBean info.
     */
    private static final String CLASS_NAME = LanguageManager.class.getName();
    public static final String TYPE_DESCRIPTION                  = "com.qualara.language.management";
    public static final String TYPE_INVALIDATE_DISTRIBUTED       = "com.qualara.language.management.invalidate.distributed";
    public static final String TYPE_INVALIDATE_LOCAL             = "com.qualara.language.management.invalidate.local";
    public static final String TYPE_DEBUG_DISTRIBUTED            = "com.qualara.language.management.debug.distributed";
    public static final String TYPE_DEBUG_LOCAL                  = "com.qualara.language.management.debug.local";
    public static final String TYPE_ENABLE_CACHE_DISTRIBUTED     = "com.qualara.language.management.enable.cache.distributed";
    public static final String TYPE_ENABLE_CACHE_LOCAL           = "com.qualara.language.management.enable.cache.local";
    public static final String TYPE_REFRESH_LOCAL                = "com.qualara.language.management.refresh.local";
    /**
     * Operation names: invoke dispatches on these strings and getOperationInfo advertises them, so
     * both must keep using the same constants.
     */
    public static final String INVALIDATE                        = "invalidate";
    public static final String DEBUG                             = "debug";
    public static final String ENABLE_CACHE                      = "enableCache";
    public static final String REFRESH                           = "refresh";
    public static final String OPERATION_TYPE_LOCAL_TO_LOCAL           = "localToLocal";
    public static final String OPERATION_TYPE_LOCAL_TO_DISTRIBUTED     = "localToDistributed";
    public static final String OPERATION_TYPE_DISTRIBUTED_TO_LOCAL     = "distributedToLocal";
    public static ObjectName OBJECT_NAME_DISTRIBUTED;
    public static ObjectName OBJECT_NAME_QUERY_DISTRIBUTED;
    public static ObjectName OBJECT_NAME_LOCAL;
    public static ObjectName OBJECT_NAME_QUERY_LOCAL;
    /**
     * Each query name adds ",*" to the property list, so it matches any name that has those keys,
     * even with extra properties. LanguageManagement uses the query to find an existing instance
     * before it registers a new one under the plain name.
     */
    static
    {
        try
        {
            OBJECT_NAME_DISTRIBUTED = new ObjectName("com.qualara:service=LanguageServiceDistributed,type=LanguageManager,provider=SPSS");
            OBJECT_NAME_QUERY_DISTRIBUTED = new ObjectName("com.qualara:service=LanguageServiceDistributed,type=LanguageManager,provider=SPSS,*");
            OBJECT_NAME_LOCAL = new ObjectName("com.qualara:service=LanguageServiceLocal,type=LanguageManager,provider=SPSS");
            OBJECT_NAME_QUERY_LOCAL = new ObjectName("com.qualara:service=LanguageServiceLocal,type=LanguageManager,provider=SPSS,*");
        }
        catch (MalformedObjectNameException inThrowable)
        {
            // really can't get here, because what we create are all well formed.
        }
    }

    /**
     * Create a local instance of my self.
     */
    public LanguageManager()
    {
    }
    /**
     * Create a managable instance of myself.
     * @param inLocal true if my self is local, otherwise false.
     */
    public LanguageManager(boolean inLocal)
    {
        // The no-argument constructor leaves i_local at its default of true, so only this
        // constructor can build a distributed instance.
        i_local = inLocal;
    }
    /**
     * Invalidate.
     * @see LanguageManagerMBean#invalidate(String)
     */
    public void invalidate(String inType)
    {
        // The source is the fixed name for this instance's scope. The sequence number starts at 0
        // and goes up by one for every notification this instance sends, whatever its kind.
        Notification notification=new Notification(
                i_local ? TYPE_INVALIDATE_LOCAL : TYPE_INVALIDATE_DISTRIBUTED,
                i_local ? OBJECT_NAME_LOCAL : OBJECT_NAME_DISTRIBUTED,
                i_sequenceNumber++);
        // Listeners receive the type as the user data, as a bare String.
        notification.setUserData(inType);
        sendNotification(notification);
    }
    /**
     * Debug.
     * @see LanguageManagerMBean#debug(String,String)
     */
    public void debug(String inType, String inDebugMode)
    {
        // Stored first, so a later refresh can resend the last debug mode.
        i_debug = inDebugMode;
        Notification notification = new Notification(
                i_local ? TYPE_DEBUG_LOCAL : TYPE_DEBUG_DISTRIBUTED,
                i_local ? OBJECT_NAME_LOCAL : OBJECT_NAME_DISTRIBUTED,
                i_sequenceNumber++);
        // The user data is a two-element String array: the type, then the mode.
        notification.setUserData(new String[] { inType, inDebugMode });
        sendNotification(notification);
    }
    /**
     * Enable Caching.
     * @see LanguageManagerMBean#enableCache(String, Boolean)
     */
    public void enableCache(String inType, Boolean inEnableCache)
    {
        // Kept for refresh; it stays true until this method is first called.
        i_enableCache = inEnableCache;
        Notification notification = new Notification(
                i_local ? TYPE_ENABLE_CACHE_LOCAL : TYPE_ENABLE_CACHE_DISTRIBUTED,
                i_local ? OBJECT_NAME_LOCAL : OBJECT_NAME_DISTRIBUTED,
                i_sequenceNumber++);
        notification.setUserData(new Object[] { inType, inEnableCache });
        sendNotification(notification);
    }
    /**
     * Refresh caching.
     * @see LanguageManagerMBean#refresh(String)
     */
    public void refresh(String inType)
    {
        // Sends two notifications, a debug one and then an enable-cache one, both for the given
        // type and carrying the stored values. Before any debug call, the mode sent is null and
        // caching is true.
        debug(inType, i_debug);
        enableCache(inType, i_enableCache);
    }
    /** {@inheritDoc} **/
    public Object getAttribute(String attributeName) throws AttributeNotFoundException, MBeanException, ReflectionException
    {
        // No attributes are exposed, so every name is reported as not found.
        throw new AttributeNotFoundException(attributeName);
    }
    /** {@inheritDoc} **/
    public void setAttribute(Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException
    {
        throw new AttributeNotFoundException();
    }
    /** {@inheritDoc} **/
    public AttributeList getAttributes(String[] attributes)
    {
        // Returns an empty list for any requested names instead of throwing.
        return new AttributeList();
    }
    /** {@inheritDoc} **/
    public AttributeList setAttributes(AttributeList attributes)
    {
        // Returns the given list unchanged; nothing is stored.
        return attributes;
    }
    /** {@inheritDoc} **/
    public Object invoke(String actionName, Object[] params, String[] signature) throws MBeanException, ReflectionException
    {
        // signature is not read. params must follow the layout in getOperationInfo, or the casts
        // and indexes fail with ClassCastException or ArrayIndexOutOfBoundsException.
        if (INVALIDATE.equals(actionName))
        {
            invalidate((String)params[0]);
        }
        else if (DEBUG.equals(actionName))
        {
            debug((String)params[0], (String)params[1]);
        }
        else if (ENABLE_CACHE.equals(actionName))
        {
            enableCache((String)params[0], (Boolean)params[1]);
        }
        else if (REFRESH.equals(actionName))
        {
            refresh((String)params[0]);
        }
        else
        {
            // Any other name is rejected; the known operations are void, so invoke returns null
            // for them.
            throw new UnsupportedOperationException();
        }
        return null;
    }
    /** {@inheritDoc} **/
    public MBeanInfo getMBeanInfo()
    {
        String className = CLASS_NAME;
        String description = CLASS_NAME;
        // MBeanInfo treats a null attribute array as no attributes, which matches getAttribute.
        MBeanAttributeInfo[] attributeArray = null;
        MBeanConstructorInfo[] constructorArray = getConstructorInfo();
        MBeanOperationInfo[] operationArray = getOperationInfo();
        MBeanNotificationInfo[] notificationArray = getNotificationInfo();
        return new MBeanInfo(className, description, attributeArray, constructorArray, operationArray, notificationArray);
    }
    /**
     * Get Operation Info.
     * @return Operation Info.
     */
    @SuppressWarnings("boxing")
    private MBeanOperationInfo[] getOperationInfo()
    {
        // Every operation reports a return type of "void" and UNKNOWN impact.
        String type = Void.TYPE.getName(); // void
        int impact = MBeanOperationInfo.UNKNOWN;
        // The parameter types here, String and the boxed Boolean, are the signatures that callers
        // such as LanguageManagement pass to invoke.
        return new MBeanOperationInfo[]
        {
            new MBeanOperationInfo(INVALIDATE, INVALIDATE, new MBeanParameterInfo[] { new MBeanParameterInfo("inType", String.class.getName(), "Type of Invalidation"),                 },                        type, impact),
            new MBeanOperationInfo(DEBUG     , DEBUG     , new MBeanParameterInfo[] { new MBeanParameterInfo("inType", String.class.getName(), "Type of Debug"        ),
                                                                                     new MBeanParameterInfo("inDebugMode", String.class.getName(), "Mode of Debug" ),      }, type, impact),
            new MBeanOperationInfo(ENABLE_CACHE, ENABLE_CACHE, new MBeanParameterInfo[] { new MBeanParameterInfo("inType", String.class.getName(), "Type of Cache Enable"   ),
                                                                                     new MBeanParameterInfo("inEnableCache", Boolean.class.getName(), "Cache Enabled"      ),      }, type, impact),
            new MBeanOperationInfo(REFRESH   , REFRESH   , new MBeanParameterInfo[] { new MBeanParameterInfo("inType", String.class.getName(), "Type of Refresh"   ),                                                                                   }, type, impact),
        };
    }
    /**
     * Get Constructor Info.
     * @return Constructor Info.
     */
    private MBeanConstructorInfo[] getConstructorInfo()
    {
        String className = CLASS_NAME;
        String description = CLASS_NAME;
        // Describes the constructor that takes the boolean scope; the entry with null parameters
        // stands for the no-argument constructor.
        MBeanParameterInfo[] parameters =
        {
            new MBeanParameterInfo("inLocal", Boolean.TYPE.getName(), "MBean Scope"), // boolean
        };
        return new MBeanConstructorInfo[]
        {
            new MBeanConstructorInfo(className, description, null),
            new MBeanConstructorInfo(className, description, parameters),
        };
    }

    @Override
    public MBeanNotificationInfo[] getNotificationInfo()
    {
        // One entry lists all seven notification types under the plain Notification class, with
        // TYPE_DESCRIPTION as its text.
        return new MBeanNotificationInfo[]
        {
            new MBeanNotificationInfo(
            new String[]
            {
                TYPE_INVALIDATE_LOCAL,
                TYPE_INVALIDATE_DISTRIBUTED,
                TYPE_DEBUG_LOCAL,
                TYPE_DEBUG_DISTRIBUTED,
                TYPE_ENABLE_CACHE_LOCAL,
                TYPE_ENABLE_CACHE_DISTRIBUTED,
                TYPE_REFRESH_LOCAL,
            },
            Notification.class.getName(),
            TYPE_DESCRIPTION),
        };
    }
    /**
     * Counter kept per instance, so local and distributed instances number their notifications
     * separately.
     */
    private long i_sequenceNumber = 0;
    /**
     * true unless the boolean constructor was given false; it picks the type and source of every
     * notification.
     */
    private boolean i_local = true;
    private String i_debug = null;
    private Boolean i_enableCache = true;
}
