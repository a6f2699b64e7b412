package com.qualara.action.dao;

import com.qualara.action.ActionInfo;
import com.qualara.action.NavItemInfo;
import com.qualara.rdm.connection.util.dao.DAOUtil;
import com.qualara.rdm.connection.util.dao.SQLQuery;
import com.qualara.setup.component.services.Services;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

//
// ActionDAO: Contains all the business specific code.
//
public class ActionDAO {
	/**
	 * Caches are static and filled lazily without synchronisation, so concurrent first calls may
	 * load twice.
	 */
	private static Map<String,ActionInfo>      s_actionCacheMap=null;
	private static Map<String,List<NavItemInfo>>  s_navItemByID =null;
	private static List<NavItemInfo> s_navItemsWithTargetLocus = null;
	/**
	 * Results per URI are kept for the life of the process and are never invalidated.
	 */
	private static Map<String,Collection<String>> s_idsCache = new HashMap<String, Collection<String>>();
	
	
	private static final String GETACTION_SQL =
		"SELECT RESOURCEID, NAME, URL, HELP_ADMIN, HELP_USER, DEFAULT_PERMISSION, PLUGINID, DESCRIPTION FROM SPSSACTION_ACTION";

	
	
	private static final String GET_NAVITEMS_SQL = 
		"SELECT RESOURCEID, NAME, GROUPPING, LOCUS, TARGETLOCUS, ORDERING FROM SPSSACTION_NAV_ITEM";
	
	
	
	/**
	 * Format: 
	 * args[0] = the resource ID, as an SQL literal.
	 */
	private static final String GETNAVIDS_TEMPLATE =
		"SELECT N2.RESOURCEID FROM SPSSACTION_NAV_ITEM N1, SPSSACTION_NAV_ITEM N2 WHERE N1.RESOURCEID = {0} AND N1.TARGETLOCUS = N2.LOCUS";
	
	
	
	/**
	 * Return the action from the cache.
	 * @param resourceID
	 * @return
	 */
	public static ActionInfo getActionInfo( String resourceID ) {
		ensureActionMap();
		
		ActionInfo element = s_actionCacheMap.get( resourceID );
		if ( element != null ) {
			return element;
		}
		
		return null;
	}
	
	
	
	/**
	 * Ensure that the action map has been initalised:
	 */
	private static void ensureActionMap() {
		// Rows are re-queried on every call and put over existing entries, so removed actions stay
		// cached while new ones appear.
		if ( s_actionCacheMap == null ) {
			s_actionCacheMap = new HashMap<String,ActionInfo>();
		}	
		
		try {
			new SQLQuery(GETACTION_SQL) {
				public boolean procResultSet(ResultSet rs, Object x) throws SQLException {
					ActionInfo a = new ActionInfo( rs );
					String pluginID = a.getPluginID();
					// Actions whose plugin has no license are left out of the map and only logged.
					if( Services.isLicenseOK( pluginID ) ) {
						addItem( a );
					} else {
						Logger.getLogger(getClass()).error("No license for: " + a.getResourceID() );
					}
					return true;
				};
			};
		} catch( SQLException eSQL ) {
			eSQL.printStackTrace();
		}
	}
	
	private static void addItem( ActionInfo a ) {
		s_actionCacheMap.put( a.getResourceID(), a );
	}
	
	
	/**
	 * Finds items whose locus is the target locus of the given resource. With no match, or on SQL
	 * failure, the list holds just the given ID.
	 */
	public static Collection getResourceIDsInNavList(String resourceID) {
		final List<String> result = new ArrayList<String>();

		try {
			// The ID is turned into an SQL literal before being placed in the template.
			Object[] args = new Object[]{
				DAOUtil.toLiteral( resourceID )	
			};

			String sql = MessageFormat.format( GETNAVIDS_TEMPLATE, args );

			new SQLQuery<List<String>>(sql, result) {
				public boolean procResultSet(ResultSet rs, List<String> x) throws SQLException {
					x.add( rs.getString(1) );
					return true;
				};
			};

		} catch( SQLException eSQL ) {
			eSQL.printStackTrace();
		}

		// If the size is zero, add the our resource ID:
		if ( result.size() == 0 ) {
			result.add( resourceID );
		}

		return result;
	}
	
	
	
	
	
	/**
	 * Given the URI for this resource, find the corresponding resource IDs. 
	 * 
	 * @param uri
	 * @return
	 */
	public static Collection<String> getResourceIDsForURI( String uri ) {
		// A URI with no matching action returns an empty set, which is not cached, so it is looked
		// up again next time.
		Collection<String> cached = s_idsCache.get( uri );
		if ( cached != null ) {
			return cached;
		}
		
		//
		// Get all the action data:
		ensureActionMap();
		
		Set<String> resourceIDs = new HashSet<String>();		
		Collection<ActionInfo> actionInfos = s_actionCacheMap.values();

		//
		// Run over the HashMap looking for an item that 
		// corresponds to the uri passed in:
		ActionInfo targetActionInfo = null;
		// Only the first action with this URL is used; other actions sharing it are ignored.
		for( ActionInfo actionInfo: actionInfos ) {
			String linkURL = actionInfo.getLinkURL();
			if ( linkURL != null && linkURL.equals( uri ) ) {
				targetActionInfo = actionInfo;
				break;
			}
		}		
		
		if ( targetActionInfo == null )
			return resourceIDs;

		String thisActionResourceID = targetActionInfo.getResourceID();
		resourceIDs.add( thisActionResourceID );
		
		//
		// We now have the resourceID of the action we need, extract our locus value:
		ensureNavItems();
		if ( s_navItemByID == null )
			return resourceIDs;

		// Null when the action has no nav items; addMatchingResourceIDs then adds nothing.
		Collection<NavItemInfo> navItemInfos = s_navItemByID.get( thisActionResourceID );
		
		addMatchingResourceIDs( resourceIDs, navItemInfos );
		
		s_idsCache.put( uri, resourceIDs );
		
		return resourceIDs;
	}
	
	
	/**
	 * Add all the resource IDs that match the collection of locus items:
	 * @param resourceIDs
	 * @param navItemInfos
	 */
	private static void addMatchingResourceIDs(Set<String> resourceIDs, Collection<NavItemInfo> navItemInfos) {
		if( navItemInfos == null )
			return;
		
		for( NavItemInfo navItemInfo: navItemInfos ) {
			String locus = navItemInfo.getLocus();
			if ( locus != null ) {
				// Safe to compare without a null check because this list only holds items with a
				// target locus.
				for( NavItemInfo itemInfo : s_navItemsWithTargetLocus ) {
					String targetLocus = itemInfo.getTargetLocus();
					if ( targetLocus.equals( locus ) ) {
						// A match, add it:
						resourceIDs.add( itemInfo.getResourceID() );
					}
				}
			}
		}
	}
	
	
	
	/**
	 * Ensure that the nav items cache map has been intialised:
	 */
	private static void ensureNavItems() {
		// Loaded once; after an SQL failure it stays null and is retried on the next call.
		if( s_navItemByID == null ) {
			try {
				List<NavItemInfo> navItems = new ArrayList<NavItemInfo>();
				new SQLQuery<List<NavItemInfo>>( GET_NAVITEMS_SQL, navItems ) {
					public boolean procResultSet(ResultSet rs, List<NavItemInfo> ni) throws SQLException {
						ni.add( new NavItemInfo( rs ) );
						return true;
					};
				};

				// Built but never published; only idMap and the target-locus list are kept.
				Map<String,List<NavItemInfo>> locusMap = new HashMap<String,List<NavItemInfo>>();
				Map<String,List<NavItemInfo>> idMap = new HashMap<String,List<NavItemInfo>>();
				List<NavItemInfo> navItemsWithTargetLocus = new ArrayList<NavItemInfo>();

				// Process each item in the list:
				for( NavItemInfo navItemInfo : navItems ) {
					String resourceID = navItemInfo.getResourceID();
					List<NavItemInfo> idItems = idMap.get( resourceID );
					if ( idItems == null ) {
						idItems = new ArrayList<NavItemInfo>();
						idMap.put( resourceID, idItems );
					}
					idItems.add( navItemInfo );

					String locus = navItemInfo.getLocus();
					List<NavItemInfo> locusItems = locusMap.get( locus );
					if ( locusItems == null ) {
						locusItems = new ArrayList<NavItemInfo>();
						locusMap.put( locus, locusItems );
					}
					locusItems.add( navItemInfo );

					String targetLocus = navItemInfo.getTargetLocus();
					if ( targetLocus != null ) {
						navItemsWithTargetLocus.add( navItemInfo );
					}
				}

				// The two maps are done:
				s_navItemByID = idMap;
				s_navItemsWithTargetLocus = navItemsWithTargetLocus;
				
			} catch( SQLException eSQL ) {
				Logger.getLogger(ActionDAO.class).error("getNavItems", eSQL );
			}
		}
	}
	
	
	public static Collection<ActionInfo> getActionInfos() {
		ensureActionMap();
		return s_actionCacheMap.values();
	}
	
	
	/**
	 * May return null if loading the nav items failed.
	 */
	public static Map<String,List<NavItemInfo>> getNavItems() {
		ensureNavItems();
		return s_navItemByID; 
	}
	
	
	public static Map<String,ActionInfo> getActionMap() {
		ensureActionMap();
		return s_actionCacheMap;
	}
	
};
