package com.qualara.security.authentication.internal.vcoord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.NamingManager;

/**
 * The Vcoord class provides a notification function for clustered environments
 * so that all servers created by a particular server can be canged at the same
 * approximate time. It uses JNDI to propagate the change.
 * <p>
 * Any number of listeners can listen to any particular locus. Each locus is
 * mapped to a serialNumber So when data changes a caller can ask the Vcoord to
 * 'nudge' a particular locus. It will then propagate the change. Vcoord does
 * not otherwise detect that data has changed.
 * <p>
 * It is expected that callers call the static method check() so that the
 * listeners will refresh data if it has been changed.
 *
 */
public class Vcoord
{

    /**
     * The last known value of the master record in JNDI. While the master
     * record still matches this value the expensive check of every locus is
     * skipped.
     */
    private static Long m_masterSerialNumber = null;

    
    /**
     * The base that we use for JNDI names. Each one is this base, plus the locus.
     */
    public static final String NAME_BASE = "SPSSVcoordinator";

    /**
     * A static (per JVM) record of whether we can talk to JNDI. If we ever get a Naming exception
     * we know that we cannot and so just go quiet.
     */
    private static boolean s_isJndiAvailable = true;

    
    /**
     * A static record of all listeners (and their locuses).
     */
    private static Map s_listeners = Collections
	    .synchronizedMap(new HashMap());

    
    /**
     * Add the passed listener for the passed locus.
     * 
     * @param locus the locus to discuss and protect
     * @param vcoordListener the listener to notify if something happens.
     */
    public static void addListener(String locus, VcoordListener vcoordListener)
    {
	// The lookup and the put are separate calls, so two threads adding the first listener for a
	// new locus at once can each create a ListenerData, and the later put replaces the earlier
	// one.
	ListenerData listenerData = (ListenerData) s_listeners.get(locus);
	if (listenerData == null) {
	    listenerData = new ListenerData(locus);
	    s_listeners.put(locus, listenerData);
	}
	listenerData.add(vcoordListener);
    }

    /**
     * Remove the passed listener.
     * 
     * @param locus the locus to act for
     * @param vcoordListener the listener to remove
     */
    
    public static void removeListener(String locus,
	    VcoordListener vcoordListener)
    {
	ListenerData listenerData = (ListenerData) s_listeners.get(locus);
	if (listenerData != null) {
	    listenerData.remove(vcoordListener);
	}
    }

    /**
     * Nudge the passed locus. Will send the 'I have nudged' messages to JNDI if
     * supported ...
     * 
     * @param locus
     *            the locus to nudge.
     */
    public static void nudge(String locus)
    {
	ListenerData listenerData = (ListenerData) s_listeners.get(locus);
	// The locus must already have a listener, since nudge dereferences the ListenerData without a
	// null check. Listeners here are fired locally before the new serial number is sent to JNDI.
	Long serialNumber = listenerData.nudge();
	send(locus, serialNumber);
    }

    /* Utility synchronized method to updated JNDI with latest locus and 
     * server addition numbers
     */
    private static synchronized void send(String locus, Long serialNumber)
    {
	String name = getName(locus);
	try {
	    String masterName = getName(null);
	    InitialContext context = getContext();
	    if (context == null) {
		return;
	    }
	    // The master record is bumped only after the locus is rebound. If either name is missing,
	    // this locus is bound but the master is left unchanged, so other servers skip their full
	    // check until the master moves again.
	    try {
		// update this locus
		context.rebind(name, serialNumber);

		// And the root
		Long masterSerialNumber = (Long)context.lookup(masterName);
		// The master counts every nudge sent from any server. For example, a master of 7 becomes
		// 8, and the local copy is set to 8, so this server's next check() skips the full scan.
		masterSerialNumber = new Long(masterSerialNumber.longValue() + 1);
		context.rebind (masterName, masterSerialNumber);
		m_masterSerialNumber = masterSerialNumber;
	    } catch (NameNotFoundException eNNF) {
		     // The name is not found in the context. 
		System.out.println(name + "Name not found add it!" );  //$NON-NLS-1$
		context.bind(name, serialNumber);
	    } 

	} catch (NamingException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Look up a listener serial number for the passed locus in JNDI
     * 
     * @param locus
     *            the locus to look up
     * @return the serial number that is stored for that locus in JNDI or null
     *         if there was any problem finding one.
     */
    private static Long getJNDISerialNumber(String locus)
    {
	String name = getName(locus);
	try {
	    InitialContext initialContext = getContext();
	    if (initialContext == null){
		return null;
	    }

	    try {
	    // Read the serial number stored for this locus
		return (Long) initialContext.lookup(name);


	    } catch (NameNotFoundException eNNF) {
		   // The name is not found in the context. 
		System.out.println(name + "Name not found add it!"); //$NON-NLS-1$
		return null;
	    }

	} catch (NamingException e) {
	    e.printStackTrace();
	}
	return null;
    }

    /**
     * Check whether any locuses have been changed an so cause those listners to
     * be fired.
     * Note: we first check whether the root locus has been fired at all
     * and only run the expensive check of every locus if that is the case.
     */
    public static void check()
    {
	boolean needCheck = true;
	String masterName = getName(null);
	InitialContext initialContext = getContext();

	if (null != initialContext) {
	    try {
	    	// While no master value is known locally, the full scan always runs. A master that is
	    	// missing or unchanged skips the scan; a lookup failure leaves needCheck true.
	    	if (null != m_masterSerialNumber) {
    			Long masterSerialNumber = (Long) initialContext
    				.lookup(masterName);
    			if (null == masterSerialNumber
    				|| masterSerialNumber.equals(m_masterSerialNumber)) {
    			    needCheck = false;
    			    m_masterSerialNumber = masterSerialNumber;
    			}
	    	}
	    } catch (NameNotFoundException eNNF) {
		    // The name is not found in the context. 
	    	System.out.println(masterName + "Name not found add it!"); //$NON-NLS-1$
	    } catch (NamingException e) {
	    	e.printStackTrace();
	    }
	}
	if (needCheck) {   // can do an expensive operation
		checkAll();
	}
    }

    	/**
	 * Check all known locuses and see if they have been changed.
	 */
    private static void checkAll()
    {
	Iterator iListenerDatas = s_listeners.values().iterator();
	while (iListenerDatas.hasNext()) {
	    ListenerData listenerData = (ListenerData) iListenerDatas.next();
	    listenerData.check();
	}
    }

    /**
     * Get an initial context and return it if it works or set the vcoord
     * functionality to going silent if not.
     * 
     * @return an InitialContext or null if not available.
     */
     	
    private static InitialContext getContext() 
    {
	// Once JNDI is marked unavailable, this flag is only set back to true by resetForUnitTests, so
	// every later call returns null and Vcoord stays quiet for the JVM's life.
	if (!NamingManager.hasInitialContextFactoryBuilder()) {
	    s_isJndiAvailable = false;
	}
	try {
	    InitialContext initialContext;

	    if (!s_isJndiAvailable) {
		return null;
	    }
	    
	    initialContext = new InitialContext();
	    /* initialize whether we are using JNDI or not. */
	    initialContext.getEnvironment();
	    return initialContext;
	} catch (NamingException e) {
	    s_isJndiAvailable = false;
	    return null;
	}
    }

    /**
     * Static call to reset all static attributes. METHOD ONLY EXPECTED TO BE
     * CALLED BY JUNIT TESTS
     */
    public static void resetForUnitTests()
    {
	s_isJndiAvailable = true;
	// m_masterSerialNumber is not reset here, so a test can inherit the master value from an
	// earlier test.
	s_listeners = Collections.synchronizedMap(new HashMap());
    }

    /**
     * Internal class to represent listener data.
     */
    
    static class ListenerData
    {
	private Long m_serialNumber = new Long (0);

	private String m_locus;

	private List m_listeners = Collections.synchronizedList(new ArrayList());

	/**
	 * Constructor
	 * 
	 * @param locus
	 *            the locus
	 */
	public ListenerData(String locus)
	{
	    m_locus = locus;
	    m_serialNumber = new Long(0);
	}

	/**
	 * Add a listener to our listeners
	 * 
	 * @param vcoordListener
	 */
	public void add(VcoordListener vcoordListener)
	{
	    m_listeners.add(vcoordListener);
	}

	/**
	 * Remove lsitner.
	 * 
	 * @param vcoordListener
	 */
	public void remove(VcoordListener vcoordListener)
	{
	    m_listeners.remove(vcoordListener);
	}

	/**
	 * Fire nudge on this vcoordinate
	 * 
	 * @return the new serial number
	 */
	public Long nudge()
	{
		// Listeners are fired before the serial number moves on, so the locus passed to them is
		// the one being nudged.
		fire();
	    long serialnumber = m_serialNumber.longValue();
	    // Numbers start at 0 and go 0, 1, 2 for each nudge on this server.
	    m_serialNumber = new Long (++serialnumber);
	    return m_serialNumber;
	}

	/**
	 * Check to see whether this serialnumber of this vcoordinate has diverged
	 * from the passed serial number. If so fire any listeners.
	 * 
	 * @param serialNumber
	 *            the new serial number
	 */
	public void check(Long serialNumber)
	{
	    // A missing JNDI entry counts as serial 0, which matches a locus that has never been
	    // nudged, so nothing fires.
	    if (null == serialNumber) {
		serialNumber = new Long (0);
	    }
	    // Any difference fires the listeners, whether the number went up or down, and the local
	    // number is then adopted.
	    if (!serialNumber.equals(m_serialNumber)) {
		fire();
		m_serialNumber = serialNumber;
	    }
	}

	/**
	 * Check whether this vcoordinate has changed. In JNDI if it has.
	 */
	public void check()
	{
	    Long jndiSerialNumber = getJNDISerialNumber(m_locus);
	    check(jndiSerialNumber);
	}

	/* Utility method to fire the listeners */
	private void fire()
	{
	    Iterator iListeners = m_listeners.iterator();
	    while (iListeners.hasNext()) {
		VcoordListener vcoordListener = (VcoordListener) iListeners
			.next();
		vcoordListener.dataUpdate(m_locus);
	    }
	}
    }

    /**
     * Get the name to be used in the JNDI tree
     * 
     * @param locus
     *            the locus to construct a name for.
     * @return the name.
     */
    private static String getName(String locus)
    {
    if(null == locus){
    	// The master key cannot be produced from a locus unless that locus is literally
    	// "##master##".
    	return NAME_BASE + "##master##"; //$NON-NLS-1$
    }
    return NAME_BASE + locus;
    }

   
}
