package com.qualara.er.util;

import com.qualara.er.ERConstants;
import com.qualara.er.exception.ERException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
* Manages the session cache
*/
public class ERCacheUtil implements ERConstants {
	/** Copyright information */
	static final String COPYRIGHT = "Copyright SPSS Inc. 2006"; //$NON-NLS-1$

	/* Instance of ERCacheUtil */

	private static ERCacheUtil c_cache;

	/* Logger instance */

	private static ERLogger c_logger = new ERLogger("ERCacheUtil");

	/**
	 * ERCacheUtil constructor
	 * 
	 * 
	 */

	private ERCacheUtil() {
		// Private so that instances come only from getInstance().
		super();
	}

	/**
	 * This function gives the static instance of the ERCacheUtil class
	 * 
	 * @return Instance of ERCacheUtil is returned
	 */

	public static synchronized ERCacheUtil getInstance() {

		// Lazily created; getInstance is synchronized so concurrent first calls still create only
		// one instance.
		if (c_cache == null) {
			c_cache = new ERCacheUtil();
		}

		return c_cache;
	}

	/**
	 * Adds an object to the cache with the specified key.
	 * 
	 * <p>
	 * The session is created if it does not exist yet.
	 * </p>
	 * 
	 * @param inRequest
	 *            Incoming HTTP request.
	 * @param inResponse
	 *            Incoming HTTP response.
	 * @param inKey
	 *            Name/key of the object in session.
	 * @param inObj
	 *            Object which needs to be cached
	 * 
	 * @throws ERException
	 * 
	 */

	public void addObjectToCache(HttpServletRequest inRequest,
			HttpServletResponse inResponse, String inKey, Object inObj)
			throws ERException {
		/* Getting session object */

		HttpSession session = inRequest.getSession();

		/* Getting data map object from session */

		Map erDataMap = (Map) session.getAttribute("erDataMap");

		/* If data map is null creating new hash map */

		if (erDataMap == null) {
			// All cache entries live in this one map under the session attribute "erDataMap".
			// getSession() above creates the session if needed, so adding never fails for lack of
			// a session.
			erDataMap = new HashMap();

			/* setting data map in session */

			session.setAttribute("erDataMap", erDataMap);
		}

		/*
		 * Adding the object to data map/cache.
		 */

		erDataMap.put(inKey, inObj);
	}

	/**
	 * This function will add the object in the cache for ER Extensions
	 * respectively
	 * 
	 * 
	 * @param inRequest
	 *            HttpServletRequest object contains necessary data.
	 * @param inResponse
	 *            HttpServletResponse object contains necessary data.
	 * @param inKey
	 *            it contains key value
	 * @param inObj
	 *            it contains object to be added in the cache
	 * 
	 * @throws ERException
	 */

	public void addERExtensionObjectToCache(HttpServletRequest inRequest,
			HttpServletResponse inResponse, String inKey, Object inObj)
			throws ERException {
		/* Adding object to contains and prefix the string 'ERExtension' */

		addObjectToCache(inRequest, inResponse, "ERExtension" + inKey, inObj);

		/* list to contain ER Extension keys */

		List ERExtensionKeyList;

		// The list under "ERExtensionSssionKeys" holds the keys without the "ERExtension" prefix,
		// while the objects are stored under the prefixed key. The list is changed in place and
		// stored again only when it is new or has grown, so each key appears once.
		ERExtensionKeyList = (List) getObjectFromCache(inRequest, inResponse,
				"ERExtensionSssionKeys");

		/* If ER Extension key is null add the key */

		if (ERExtensionKeyList == null) {

			/* creating a array list object */

			ERExtensionKeyList = new ArrayList();

			/* adding the key to array list */

			ERExtensionKeyList.add(inKey);

			/*
			 * adding the ERExtension key and value to cache for each
			 * registered ER-Extension
			 */

			addObjectToCache(inRequest, inResponse, "ERExtensionSssionKeys",
					ERExtensionKeyList);

		}

		/* if ER Extension key is present add the key */

		else {

			/* if ER Extension key is not present add the key and value */

			if (!ERExtensionKeyList.contains(inKey)) {

				/* adding the key to list */

				ERExtensionKeyList.add(inKey);

				/*
				 * adding the key and value to the cache for each registered
				 * ER-Extensions
				 */

				addObjectToCache(inRequest, inResponse,
						"ERExtensionSssionKeys", ERExtensionKeyList);
			}
		}

	}

	/**
	 * Returns an object in cache with the specified key.
	 * 
	 * <p>
	 * This object will be returned only if is found with the given name/key. If
	 * the session is invalid, an exception is tossed.
	 * </p>
	 * 
	 * @param inRequest
	 *            Incoming HTTP request.
	 * @param inResponse
	 *            Incoming HTTP response.
	 * @param inKey
	 *            Name/key of the object in session.
	 * 
	 * @return Object found in cache with the specified name.
	 * 
	 * @throws ERException
	 *             If the session is not valid.
	 * 
	 */

	public Object getObjectFromCache(HttpServletRequest inRequest,
			HttpServletResponse inResponse, String inKey) throws ERException {

		// getSession(false) never creates a session. A missing session throws, but a missing data
		// map only means nothing was cached yet, so null is returned.
		HttpSession session = inRequest.getSession(false);

		/* variable to hold data from cache */

		Object obj = null;

		/* if session is not valid throw an exception */

		if (session == null) {

			throw new ERException(("session is not valid"));
		}

		/* Getting data from from session attribute */

		Map erDataMap = (Map) session.getAttribute("erDataMap");

		/*
		 * If the data map is null, the caller is assuming the object is not in
		 * the cache. so return null.
		 */

		if (erDataMap == null) {
			return null;
		}

		/* Getting data form data map from key */

		obj = erDataMap.get(inKey);

		return obj;
	}

	/**
	 * This function returns the cached object related to ER Extensions
	 * 
	 * 
	 * @param inRequest
	 *            HttpServletRequest object contains necessary data.
	 * @param inResponse
	 *            HttpServletResponse object contains necessary data.
	 * @param inKey
	 *            contains key value for the operation
	 * 
	 * @return Object passed in the cache will be returned back
	 * @throws ERException
	 */

	public Object getERExtensionObjectfromCache(HttpServletRequest inRequest,
			HttpServletResponse inResponse, String inKey) throws ERException {

		/* Getting data from cache related to the ER Extension */

		return getObjectFromCache(inRequest, inResponse, "ERExtension"
				+ inKey);
	}

	/**
	 * This function returns all objects related to all ER Extensions
	 * 
	 * 
	 * @param inRequest
	 *            HttpServletRequest object contains necessary data.
	 * @param inResponse
	 *            HttpServletResponse object contains necessary data.
	 * 
	 * @return All cached objects related to ER Extensions will be returned
	 * @throws ERException
	 */

	private Map getERExtensionObjectsfromCache(HttpServletRequest inRequest,
			HttpServletResponse inResponse) throws ERException {

		/* Map to hold ER Extension key and value */

		Map map = new HashMap();

		/* Getting session object */

		HttpSession session = inRequest.getSession(false);

		/* if session is invalid throws an exception */

		if (session == null) {

			// Unlike getObjectFromCache, a missing data map is an error here rather than an empty
			// result.
			throw new ERException(("session is not valid"));
		}

		/*
		 * Getting data map from session object
		 */

		Map erDataMap = (Map) session.getAttribute("erDataMap");

		/* if data map is null throw an exception with a message */

		if (erDataMap == null) {

			c_logger.logDebug("Session in null");

			throw new ERException(("Session is null"));
		}

		/* List to contains ER Extension keys */

		List ERExtensionKeysList;

		/* Getting ER Extension keys list from cache */

		ERExtensionKeysList = (List) erDataMap.get("ERExtensionSssionKeys");

		/*
		 * if ER Extension keys list are present stores objects for
		 * corresponding keys
		 */

		if (ERExtensionKeysList != null) {

			/*
			 * Iterating through all keys and creates a map with all cache
			 * objects for corresponding ER extensions
			 */

			for (Iterator it = ERExtensionKeysList.iterator(); it.hasNext();) {

				/* Getting key value from the list */

				String key = (String) it.next();

				/* Getting object for corresponding keys */

				Object obj = getObjectFromCache(inRequest, inResponse,
						"ERExtension" + key);

				/* adding key and value in the map */

				map.put(key, obj);
			}
		}

		// Keys are the unprefixed extension keys; a key still listed whose object is gone maps to
		// null.
		return map;
	}

	/**
	 * This function returns all objects related to all ER Extensions
	 * 
	 * 
	 * @param inRequest
	 *            HttpServletRequest object contains necessary data.
	 * @param inResponse
	 *            HttpServletResponse object contains necessary data.
	 * 
	 * @return All cached objects related to ER Extensions will be returned
	 * @throws ERException
	 */

	public Map getAllERExtensionObjectsFromCache(HttpServletRequest inRequest,
			HttpServletResponse inResponse) throws ERException {

		/* Getting all objects related to ER Extensions */

		return getERExtensionObjectsfromCache(inRequest, inResponse);
	}

	/**
	 * Removes an object in cache with the specified key.
	 * 
	 * <p>
	 * This operation has no effect if the object with the given key is not
	 * found in the cache.
	 * </p>
	 * 
	 * @param inRequest
	 *            Incoming HTTP request.
	 * @param inResponse
	 *            Incoming HTTP response.
	 * @param inKey
	 *            Name/key of the object in session.
	 * 
	 */

	public void removeObjectFromCache(HttpServletRequest inRequest,
			HttpServletResponse inResponse, String inKey) throws ERException {
		/* Getting session object */

		HttpSession session = inRequest.getSession(false);

		/* if session is not valid then throws an exception */

		if (session == null) {

			// Removal requires both an existing session and an existing data map; either missing
			// throws ERException.
			throw new ERException(("session is not valid"));
		}

		/* Getting data map from session */

		Map erDataMap = (Map) session.getAttribute("erDataMap");

		/* If the data map is null, throw an exception. */

		if (erDataMap == null) {

			c_logger.logDebug("session is null");

			throw new ERException(("session is null"));
		}

		/* Otherwise, remove the specified key. */

		erDataMap.remove(inKey);
	}

	/**
	 * This function will remove the objects from the cache respectively
	 * 
	 * 
	 * @param inRequest
	 *            HttpServletRequest object contains necessary data.
	 * @param inResponse
	 *            HttpServletResponse object contains necessary data.
	 * @param inKey
	 *            contains key value data
	 * @throws ERException
	 */

	public void removeERExtensionObjectFromCache(HttpServletRequest inRequest,
			HttpServletResponse inResponse, String inKey) throws ERException {

		/* Removing the object related to ER Extension */

		removeObjectFromCache(inRequest, inResponse, "ERExtension" + inKey);

		/* List to contain ER Extension keys */

		List ERExtensionKeyList;

		ERExtensionKeyList = (List) getObjectFromCache(inRequest, inResponse,
				"ERExtensionSssionKeys");

		/* If list is not null remove the key from the list */

		if (ERExtensionKeyList != null) {

			// The list is the same object held in the session's data map, so removing from it in
			// place updates the cache without storing it again.
			ERExtensionKeyList.remove(inKey);
		}

	}

	/**
	 * Gets all messages from cache and clears them there.
	 * 
	 * @param inRequest
	 *            Incoming HTTP request.
	 * @param inResponse
	 *            Incoming HTTP response.
	 * 
	 * @return Map containing all messages from cache.
	 */

	public Map getAllMessages(HttpServletRequest inRequest,
			HttpServletResponse inResponse) throws ERException {
		/* Getting messages from cache */

		Map erMessagesMap = (Map) getObjectFromCache(inRequest, inResponse,
				"erMessagesMap");

		// The messages are copied out before the cached map is cleared, so the caller gets them
		// once and the emptied map stays in the session.
		Map erDummyMessagesMap = new HashMap();

		if (erMessagesMap != null) {

			erDummyMessagesMap.putAll(erMessagesMap);

			erMessagesMap.clear();
		}

		return erDummyMessagesMap;
	}

	/**
	 * Gets messages from cache for the given set of UIDs/names.
	 * 
	 * <p>
	 * This function lookups up the names supplied in the incoming
	 * <code>inUids</code> array and return their respective entries in that
	 * index. If any item in the <code>inUids</code> array does not exist, the
	 * entry at that index is set to an empty string.
	 * </p>
	 * 
	 * 
	 * @param inRequest
	 *            Incoming HTTP request.
	 * @param inResponse
	 *            Incoming HTTP response.
	 * @param inUids
	 *            Array of UIDs/names to search the cache for.
	 * 
	 * @return String array containing the messages from cache. Entry is empty if
	 *         not found in cache.
	 */

	public String[] getMessages(HttpServletRequest inRequest,
			HttpServletResponse inResponse, String[] inUids) throws ERException {

		/* String array for result messages */

		String[] messages = null;

		/* Getting messages map from cache */

		Map erMessagesMap = (Map) getObjectFromCache(inRequest, inResponse,
				"erMessagesMap");

		/* Getting already existing resource manager */

		ResourceManager resourceManager = ResourceManager.getInstance();

		/* if map exists and uid is supplied get messages */

		if (erMessagesMap != null && (inUids != null && inUids.length > 0)) {

			// The result stays null when there is no message map or inUids is null or empty;
			// otherwise it has one entry per UID, "" for any not found.
			messages = new String[inUids.length];

			/* iterate thru uids and get message for a specific UID */

			for (int i = 0; i < inUids.length; i++) {

				/* setting the message to empty */

				String message = "";

				/* If map contains uid set messages for that uid */

				if (erMessagesMap.containsKey(inUids[i])) {

					/* getting messages for a uid */

					message = (String) erMessagesMap.get(inUids[i]);

					/*
					 * getting messages from resource file if message is not set
					 * in the cache
					 */

					if (message == null || message != null
							&& message.equals("")) {

						/* Getting localed error message from resource manager */

						message = resourceManager.getLocalizedErrorMessage(
								inUids[i], inRequest.getLocale());
					}

					/* Removing the messages from cache */

					erMessagesMap.remove(inUids[i]);
				}

				// Each found UID is removed from the cache, so a message is returned at most once.
				// Null or empty cached text falls back to the localized resource message for that
				// UID.
				messages[i] = message;
			}
		}

		return messages;
	}

	/**
	 * Adds message to the cache.
	 * 
	 * <p>
	 * The purpose of this method is to add just a message to the cache without
	 * setting the associated text. When you place message in cache using this
	 * method, the underlying localized text can later be retrieved
	 * using the
	 * {@link ERCacheUtil#getMessages(HttpServletRequest, HttpServletResponse, String[])}
	 * call.
	 * </p>
	 * 
	 * @param inRequest
	 *            Incoming HTTP request.
	 * @param inResponse
	 *            Incoming HTTP response.
	 * @param inResult
	 *            Message ID
	 * 
	 * @throws ERException
	 *             If the session is not valid.
	 */

	public void addMessage(HttpServletRequest inRequest,
			HttpServletResponse  inResponse, String inResult) throws ERException {

		/* Getting message map from cache */

		Map erMessagesMap = (Map) getObjectFromCache(inRequest, inResponse,
				"erMessagesMap");

		/* if map is null, instantiate the hash map */

		if (erMessagesMap == null) {

			// The message is stored with null text; getMessages later resolves the text through
			// the resource manager.
			erMessagesMap = new HashMap();
		}

		/*
		 * insert the message
		 */

		erMessagesMap.put(inResult, null);

		/* Adding messages to cache */

		addObjectToCache(inRequest, inResponse, "erMessagesMap",
				erMessagesMap);
	}

	/**
	 * Adds message to the cache with its localized text
	 * 
	 * @param inRequest
	 *            Incoming HTTP request.
	 * @param inResponse
	 *            Incoming HTTP response.
	 * @param inResult
	 *            Message ID to be added to cache.
	 * @param inLocalizedMessage
	 *            Localized text of the message.
	 * 
	 */

	public void addMessage(HttpServletRequest inRequest,
			HttpServletResponse inResponse, String inResult,
			String inLocalizedMessage) throws ERException {

		/* Getting messages map from cache */

		Map erMessagesMap = (Map) getObjectFromCache(inRequest, inResponse,
				"erMessagesMap");

		/* For map is null instantiate it */

		if (erMessagesMap == null) {

			// A new map must be stored back into the cache below, or the message would be lost.
			erMessagesMap = new HashMap();
		}

		/*
		 * insert the message
		 */

		erMessagesMap.put(inResult, inLocalizedMessage);

		/*
		 * Add the map back to the cache.
		 */

		addObjectToCache(inRequest, inResponse, "erMessagesMap",
				erMessagesMap);
	}

	/**
	 * Checks if there are any messages in the cache.
	 * 
	 * @param inRequest
	 *            Incoming HTTP request.
	 * 
	 * @return True if messages exist, false otherwise.
	 */

	public boolean areMessagesPresent(HttpServletRequest inRequest)
			throws ERException {

		/*
		 * If session is invalid, return false.
		 */

		HttpSession session = inRequest.getSession(false);

		if (session == null) {
			// A missing session means no messages rather than an error, unlike getObjectFromCache.
			return false;
		}

		/* Getting data map from session */

		Map erDataMap = (Map) session.getAttribute("erDataMap");

		/* If data map is not set return false */

		if (erDataMap == null) {
			return false;
		}

		/* Getting message map from data map */

		Map erMessagesMap = (Map) erDataMap.get("erMessagesMap");

		/* if messages are present in the session return true else return false */

		return erMessagesMap != null && !erMessagesMap.isEmpty();
	}

	/**
	 * Returns true if the specified UID exists in the cache, or false
	 * otherwise.
	 * 
	 * @param inRequest
	 *            Incoming HTTP request.
	 * @param inMessage
	 *            The message to check for.
	 * 
	 * @return true if message exists in the cache, or false otherwise.
	 */

	public boolean isMessagePresent(HttpServletRequest inRequest,
			String inMessage) throws ERException {

		/* Getting session object */

		HttpSession session = inRequest.getSession(false);

		/* If session is null return false else retrieve messages from cache */

		if (session == null) {
			return false;
		}

		/* Getting data map from session */

		Map erDataMap = (Map) session.getAttribute("erDataMap");

		/* If data map is null return false else retrieve messages from cache */

		if (erDataMap == null) {
			return false;
		}

		/* Getting err messages map from cache */

		Map erMessagesMap = (Map) erDataMap.get("erMessagesMap");

		// The test is on the key, so a message added without text (null value) also reports
		// true here.
		if (erMessagesMap != null && !erMessagesMap.isEmpty()) {

			/*
			 * Check if the current UID exists in the cache or not
			 */

			if (erMessagesMap.containsKey(inMessage)) {

				/*
				 * Message exists!
				 */

				return true;
			}
		}

		/*
		 * When we get here, we know the message is not in the cache.
		 */

		return false;
	}
}
