package com.qualara.vis.mapio;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationIOException;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.GuardedBy;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.ThreadSafe;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A registry of map files.<br>
 * 
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Visualization Designer\r\n\r\n\u00a9 Copyright Example Corp. 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
@ThreadSafe
public final class MapFileRegistry {

    private File mapFileDirectory;
    
	private static final MapFileRegistry INSTANCE = new MapFileRegistry();

	/**
	 * Soft references let unused MapFiles be collected under memory pressure; a cleared reference
	 * is replaced by a new, unread instance on the next get.
	 */
	@GuardedBy("this")
	private final Map<URI, SoftReference<MapFile>> cache = new HashMap<URI, SoftReference<MapFile>>();

	private MapFileRegistry() {
	}

	/**
	 * return the only instance of this class.
	 */
	public static MapFileRegistry getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Not synchronized and the field is not volatile, so a change may not be seen by threads
	 * calling the synchronized methods.
	 */
	public void setMapDirectory(File mapFileDirectory) {
	    this.mapFileDirectory = mapFileDirectory;
	}
	
	public synchronized boolean exists(String mapFile) {
	    if (mapFile == null) {
	        return false;
	    }
	    // A bare name resolves inside the map directory with ".smz" appended; for example "world"
	    // becomes "<dir>/world.smz".
	    File file = isLocalFile(mapFile) ? (new File(mapFileDirectory, mapFile + ".smz")) : new File(mapFile);
	    return file.exists();
	}
	
	/**
	 * Get a specified map file. 
	 * 
	 * @param mapFile the specifier of the map file.
	 *
	 * @return An instance of {@link MapFile} representing this map
	 * file.
	 * 
	 * @throws VisualizationIOException if a problem occurs opening
	 * the map file for reading.
	 * @throws BadParameterException if the specified
	 * <code>mapFile</code> does not identify a map file.
	 */
	public synchronized MapFile get(String mapFile) throws VisualizationIOException, BadParameterException {

		Log.entering(mapFile);
		// never returns null;
		MapFile cachedMapFile = null;
	    String rawFileName = mapFile;
	    // Names already ending in ".smz" or starting with "xibmsmz" are used as given instead of
	    // being placed in the map directory.
	    if (isLocalFile(mapFile)) {
	        rawFileName = (new File(mapFileDirectory, mapFile + ".smz")).getAbsolutePath();  //$NON-NLS-1$
	    }
		URI mapFileURI = toURI(rawFileName);
		SoftReference<MapFile> ref = cache.get(mapFileURI);
		if (ref != null) {
			cachedMapFile = ref.get();
		}
		if (cachedMapFile == null) {
			// The cached MapFile keeps the caller's original string as its name, not the resolved
			// path.
			cachedMapFile = new MapFile(mapFileURI, mapFile);
			cache.put(mapFileURI, new SoftReference<MapFile>(cachedMapFile));
		}
		Log.exiting(cachedMapFile);
		return cachedMapFile;
	}

	/**
	 * False whenever no map directory has been set, so every name is then used as a path or URI.
	 */
	private boolean isLocalFile(String mapFile) {
		return mapFileDirectory != null && mapFile != null && 
				!mapFile.trim().toLowerCase().endsWith(".smz") && !mapFile.startsWith("xibmsmz"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Invalidates the cached map file identified by
	 * <code>mapFile</code> and removes it from the cache.
	 * 
	 * @param mapFile the specifier of the map file.
	 */
	public synchronized void invalidate(String mapFile) {
		Log.entering(mapFile);
		try {
			// As in get, a bare name is resolved inside the map directory with ".smz" appended.
			String rawFileName = mapFile;
			if (isLocalFile(mapFile)) {
				rawFileName = (new File(mapFileDirectory, mapFile + ".smz")).getAbsolutePath();  //$NON-NLS-1$
			}
			URI mapFileURI = toURI(rawFileName);
			SoftReference<MapFile> softRef = cache.get(mapFileURI);
			if (softRef != null) {
				MapFile f = softRef.get();
				if (f != null) {
					f.invalidate();
					cache.remove(mapFileURI);
				}
			}
		} catch( BadParameterException ignore ) {
		}
		Log.exiting();
	}

	/**
	 * @param mapFile the specifier of the map file.
	 * 
	 * @return the URI of the resource referenced by specified map
	 * file.
	 * @throws BadParameterException if the map file does not refer to
	 * a resource, or if the resource is not of a supported type.
	 */
	private static URI toURI(final String mapFile) throws BadParameterException {
		try {
			Log.entering(mapFile);
			if( mapFile == null ) {
				throw new BadParameterException("mapFile", null);	//$NON-NLS-1$
			}
			// First treat as a local file.
			URI mapFileURI = null;
			File f = new File(mapFile);
			// A readable local path wins over URI parsing, so a file name that also parses as a
			// URI is taken as a file.
			if( f.canRead() ) {
				mapFileURI = f.toURI();
			}
			else {
				System.getProperty("user.dir"); //$NON-NLS-1$
				
				// See if we can construct a URI from this string.
				try {
					mapFileURI = new URI(mapFile);
				} catch (URISyntaxException e) {
					throw new BadParameterException("mapFile", mapFile);	//$NON-NLS-1$
				}
			}
			URL mapFileURL;
			try {
				mapFileURL = mapFileURI.toURL();
				// Only file, xibmsmz and spsscr URLs are accepted; any other scheme, or a relative
				// URI that toURL rejects, becomes BadParameterException.
				if (!(mapFileURL.getProtocol().equals("file") ||		//$NON-NLS-1$
						mapFileURL.getProtocol().equals("xibmsmz") ||	//$NON-NLS-1$
						mapFileURL.getProtocol().equals("spsscr"))) {	//$NON-NLS-1$
					throw new BadParameterException("source", mapFile);	//$NON-NLS-1$
				}
				mapFileURI = mapFileURL.toURI();
				Log.exiting(mapFileURI);
				return mapFileURI;
			} catch( MalformedURLException e1 ) { // Bogus URL
				throw new BadParameterException("source", mapFile, null, e1);	//$NON-NLS-1$
			} catch (URISyntaxException e2) {
				throw new BadParameterException("source", mapFile, null, e2);	//$NON-NLS-1$
			} catch (IllegalArgumentException e3) {
				throw new BadParameterException("source", mapFile, null, e3);	//$NON-NLS-1$
			}			
		} catch( BadParameterException e ) {
			Log.throwing(e);
			throw e;
		}
	}

	@Override
	public synchronized String toString() {
		return cache.toString();
	}
}
