/*
 * Caches map factories for a repository location or a local map directory, and manages the default
 * map and map key kept in graphboard preferences. The two static getters look in a weak cache
 * first and create a RemoteMapFactory or FileSystemMapFactory on a miss; both are synchronized on
 * the class. getDefaultMap reads the stored default lazily. When it is absent or unknown to
 * MapFileRegistry, it falls back to the first map from getMaps and stores that map and its first
 * attribute. Local and remote factories keep separate preference entries, chosen by isLocal.
 */
package com.qualara.vis.graphboard.map;

import com.qualara.repository.client.application.Repository;
import com.qualara.repository.client.application.RepositoryServerException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationIOException;
import com.qualara.vis.graphboard.util.GraphboardPreferences;
import com.qualara.vis.mapio.MapFile;
import com.qualara.vis.mapio.MapFileRegistry;
import com.qualara.vis.mapio.MapLayer;
import com.qualara.vis.util.Pair;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The factory for loading map info. Created factories are cached
 * so that they can be reused.
 *
 */
public abstract class MapFactory {

	/**
	 * Preference names; the remote forms add a -remote suffix so local and remote defaults stay
	 * apart.
	 */
	private static String DEFAULT_MAP_FILE = "map-default-file"+"\t";
	 
	private static String DEFAULT_MAP_KEY = "map-default-attribute";
	
	private static String DEFAULT_MAP_FILE_REMOTE = "map-default-file"+"\t"+"-remote";
	 
	private static String DEFAULT_MAP_KEY_REMOTE = "map-default-attribute"+"-remote";
	public static final String MAP_EXTENSION = ".smz";

	/**
	 * WeakHashMap entries can be dropped once a key is no longer strongly reachable, after which
	 * the next lookup builds a new factory.
	 */
	private static final Map<Object, MapFactory> built=new WeakHashMap<Object, MapFactory>();
	
	public static synchronized MapFactory getRepositoryInstance(Repository pesServer, String identifier,
    		String to, String originalFileName) throws RepositoryServerException
    {
		// The key combines the repository with identifier and to joined by a hyphen; identifier
		// maps with to 2 gives maps-2.
		Pair<Repository, String> key= new Pair<Repository, String>(pesServer, identifier+"-"+to);
		MapFactory found=built.get(key);
		
		if(found != null) {
			((RemoteMapFactory)found).setSelectedFileName(originalFileName);
			return found;
		}
		RemoteMapFactory ans=new RemoteMapFactory(pesServer, identifier, to, originalFileName);

		built.put(key, ans);
		return ans;
	}
	
	public static synchronized MapFactory getLocalDirectoryInstance(File mapDirectory)
	throws VisualizationException {
		try {
			// The canonical path makes different spellings of one directory share a factory. Its
			// IOException is rethrown as VisualizationIOException.
			String key= "File-"+mapDirectory.getCanonicalPath();
			MapFactory found=built.get(key);

			if (found != null)	return found;
			
			FileSystemMapFactory ans=new FileSystemMapFactory(mapDirectory);
			
			built.put(key, ans);
			
			return ans;
		} catch(IOException e) {
			throw new VisualizationIOException(e);
		}
	}
	
	public abstract URI getMap(String name) throws VisualizationException;
	
	public String getSelectedMapName()
	{
		// The base class has no selected map, so it returns null.
		return null;
	}


	protected ArrayList<MapInfo> maps;

	private boolean reloadMapsAnyway;
	
	/**
	 * Package-private switch read back through reloadMapsAnyway().
	 */
	void forceReload(boolean forceReload) {
		reloadMapsAnyway = forceReload;
	}
	
	private String defaultMap;
	
	public String getDefaultMap(){
		if( defaultMap == null){
			// Kept once found, until setDefaultMap clears it.
			defaultMap = GraphboardPreferences.getString(isLocal() ? DEFAULT_MAP_FILE : DEFAULT_MAP_FILE_REMOTE, null);
			try {
				//null default map or can't find default map we use the first map as default
				if(defaultMap == null || !MapFileRegistry.getInstance().exists(defaultMap)){
					MapInfo[] mi = getMaps();
					if(mi == null || mi.length <= 0){
						return null;
					}
					String newDefaultMap = mi[0].getMapFile().toURI().toString();
					// setDefaultMap resets defaultMap to null, so the chosen URI is assigned again
					// afterwards.
					setDefaultMap(newDefaultMap);
					setDefaultMapKey(getMapKey(newDefaultMap));
					defaultMap = newDefaultMap;
				}
			} catch (VisualizationMapException e) {
				// On failure the cache stays null, so the next call tries again.
				defaultMap = null;
			}
		}
		return defaultMap;
	}
	
	private String getMapKey(String mapURI) {
		try {
			MapFile mapFile = MapFileRegistry.getInstance().get(mapURI);
			// Uses the first layer name and that layer's first attribute; a layer with attributes
			// NAME, CODE yields NAME. A VisualizationException yields null.
			MapLayer layer = mapFile.getLayer(mapFile.getLayerNames().iterator().next());
			List<String> attrs = layer.getAttributeNames();
			return attrs == null? null : attrs.get(0);
		} catch (VisualizationException e) {
			return null;
		}
	}
	
	public String getDefaultMapKey(){
		return GraphboardPreferences.getString(isLocal() ? DEFAULT_MAP_KEY : DEFAULT_MAP_KEY_REMOTE, null);
	}
	
	public void setDefaultMap(String map){
		GraphboardPreferences.setString(isLocal() ? DEFAULT_MAP_FILE : DEFAULT_MAP_FILE_REMOTE, map);
		// Clearing the cache makes the next getDefaultMap reread and recheck the preference.
		defaultMap = null;
	}
	
	public void setDefaultMapKey(String key){
		GraphboardPreferences.setString(isLocal() ? DEFAULT_MAP_KEY : DEFAULT_MAP_KEY_REMOTE, key);
	}
	
	private boolean isLocal(){
		// Only FileSystemMapFactory instances count as local, so they use the keys without the
		// -remote suffix.
		return this instanceof FileSystemMapFactory? true : false;
	}
	
	/**
	 * Tells whether maps should be reloaded.
	 * @return reloadMapsAnyway true if maps should be reloaded
	 */
	boolean reloadMapsAnyway()
	{
		return reloadMapsAnyway;
	}
	
	/**
	 * @return MapInfo array
	 */
	public abstract MapInfo[] getMaps() throws VisualizationMapException;
}
