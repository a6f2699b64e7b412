package com.qualara.security.core;

import java.util.Collections;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Conductor allows senders to send a simple notice to the security layer notifying that a dataupdate of that type has taken place.
 * <p>
 * Each key has a serial number that increases every time the key is nudged, and listeners
 * registered for that key are notified of the new serial number.
 * <p>
 * If you simply want to know that there has been an update please compare the values returned by get().
 * 
 */
public class Conductor
{

	/**
	 * The values that Conductor maintains for each locus.
	 */
	private static Map s_values = Collections.synchronizedMap (new HashMap());

	/**
	 * Get the value of changes of this locus
	 * 
	 * @param key
	 *            the locus to look for
	 * @return the serial number
	 * 
	 */
	public static long get(String key){
		Item item = (Item) s_values.get(key);
		if ( item == null ){
		    // A key that was never nudged reports 0, while a created Item starts at 1 and a first
		    // nudge makes it 2, so any nudge changes the value.
		    return 0;
		}
		return item.getSerialNumber();
	}
    
	/**
	 * This method will update the serial number for this type
	 * 
	 * @param key
	 *            key to look for
	 * @param source
	 *            source to use in event
	 */
	public static void nudge(String key, Object source)
	{
        // getItem is synchronized so that concurrent first nudges share one Item and no count is
        // lost.
        Item item = getItem(key);
        item.nudgeSerialNumber(source);
	}

    public static void addListener(String key, ConductorListener conductorListener){
        getItem(key).addListener(conductorListener);
    }

    public static void removeListener(String key, ConductorListener conductorListener){
        getItem(key).removeListener(conductorListener);
    }

    /**
     * @param key
     * @return the item for this key, created if not yet known
     */
    private static synchronized Item getItem(String key){
        // First check for the wrapper
        Item item = (Item) s_values.get(key);
        if ( item == null ){
            // If we have not seen this item before then we can lazy create it
            item = new Item(key);
            s_values.put(key, item);
        }
    	return item;
    }
    
    /**
     * The purpose of this class is to collect up all the listeners for a particular locus/key/item
     * 
     *
     */
    static class Item
    {
        /**
         * The bump number, unless we have more than 2^64 updates for this item, assume always increases. 
         */
        private long m_serialNumber = 1;
        /**
         * A list of the conductor listeners that will be notified once bump has happened.
         */
        private Vector m_listeners = new Vector();
        
        /**
         * Name of item we are tracking to a locus
         */
        private String m_key;
        
        /**
         * Constructor must be passed a key val
         * @param key
         */
        public Item(String key){
            m_key = key;
        }
        public long getSerialNumber()
        {
            return m_serialNumber; 
        }
        /**
         * Method to add a: conductorlistener to the listeners 
         * @param conductorListener
         */
        public void addListener(ConductorListener conductorListener){
            m_listeners.add(conductorListener);
        }
        /**
         * Method to remove this conductor listener, now that this app doesn't use it any more
         * @param conductorListener
         */
        public void removeListener(ConductorListener conductorListener){
            m_listeners.remove(conductorListener);
        }
        /**
         * Access to key val
         * @return the key
         */
        public String getKey(){
            return m_key;
        }

        /**
         * Increases the serial number and notifies the listeners of the new value.
         * @param source source to use in the event
         */
        public void nudgeSerialNumber(Object source){
            long newSerialNumber;
            synchronized(this){
                // Only the increment is locked. Listeners run outside the lock, so two concurrent
                // nudges may deliver their events in either order.
                newSerialNumber = ++m_serialNumber;
            }
            ConductorEvent event = new ConductorEvent(source, newSerialNumber);
            // fire the event to every registered conductor listener
            Object[] listeners = m_listeners.toArray();
            // The listeners are copied once before the loop, so removing a listener during the
            // firing does not disturb this round of notifications.
            int nListeners = listeners.length;
            for ( int iListener=0; iListener < nListeners; iListener++){
                ConductorListener conductorListener = (ConductorListener) listeners[iListener];
                conductorListener.serialNumberChange(event);
            }
            
        }
    }
    /**
     * Class to give es as an event to the Conductor object
     * 
     *
     */
    public static class ConductorEvent extends EventObject
    {
    	/**
    	 * The serial number carried by this event.
    	 */
    	private final long m_serialNumber;
    	/**
    	 * 
    	 * @param source
    	 * @param serialNumber
    	 */
    	public ConductorEvent (Object source, long serialNumber){
    		super(source);
    		m_serialNumber = serialNumber;
    	}
    	/**
    	 * Gets the serial number.
    	 * @return the serial number
    	 */
    	public final long getSerialNumber(){
    		return m_serialNumber; 
    	}
    }
    /**
     * Interface for wrapper class to impl
     * 
     *
     */
	public interface ConductorListener extends EventListener
	{
	    public void serialNumberChange(ConductorEvent conductorEvent);
	}

    /**
     * Used by the unit test to reset all the stored items.
     */
	static void unitTestReset()
    {
		s_values = Collections.synchronizedMap (new HashMap());    
    }
}
