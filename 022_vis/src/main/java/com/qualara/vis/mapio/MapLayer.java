package com.qualara.vis.mapio;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationIOException;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.GuardedBy;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.OrderedMap;
import com.qualara.vis.util.ThreadSafe;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * This class represents a map layer. It retrieves the information for
 * an individual layer in a map file, and provides methods for
 * retrieving the layer attributes and features.
 * 
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Visualization Designer\r\n\r\n\u00a9 Copyright Example Corp. 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
@ThreadSafe
public class MapLayer {


    @GuardedBy("this")
    private final String name;
    @GuardedBy("this")
    private final URI uri;
    @GuardedBy("this")
    private final List<MapFeature> features = new LinkedList<MapFeature>();

    @GuardedBy("this")
    private final List<String> attributeNames = new LinkedList<String>();

    @GuardedBy("this")
    private boolean isRead;
    @GuardedBy("this")
    private boolean invalid;

    @GuardedBy("this")
    private MapLayerType type;
    
    private final int numberOfFeatures;
    
    @GuardedBy("this")
    private final Map<String, List<String>> sampleKeyValues = new HashMap<String, List<String>>();
    
    /**
     * The maximum number of sample values kept per attribute.
     */
    private static final int SAMPLE_LIMIT = 5;
    
    /**
     * Creates a representation of the map layer with the specified name.
     * 
     * @param name the name of the layer.
     * @param uri the URI of the map file.
     * @param attributeNameList the attribute names of the map.
     */
    private MapLayer(String name, URI uri, List<String> attributeNameList, MapLayerType type, int numberOfFeatures) {
        Log.entering(name, uri, attributeNameList);
        this.name = name;
        this.attributeNames.addAll(attributeNameList);
        this.uri = uri;
        this.type = type;
        this.numberOfFeatures = numberOfFeatures;
        Log.exiting();
    }

    /**
     * Returns the name of the map layer.
     * 
     * @return the name of the map layer.
     * 
     */
    public synchronized String getName() throws VisualizationException {
        if (invalid) {
            throw new VisualizationIOException(null);
        }
        return name;
    }

    /**
     * Returns the number of features in the map layer.
     * 
     * @return the number of features in the map layer.
     * 
     */
    public synchronized int getNumberOfFeatures() throws VisualizationException {
    	if (invalid) {
    		throw new VisualizationIOException(null);
    	}
    	return numberOfFeatures;
    }
    
    /**
     * Returns the key names associated with this map layer.
     * 
     * @return an immutable list of the key names.
     * 
     * @throws VisualizationException if there is an exception reading the
     * layer.
     */
    public synchronized List<String> getAttributeNames() throws VisualizationException {
        if (invalid) {
            throw new VisualizationIOException(null);
        }
        return Collections.unmodifiableList(attributeNames);
    }

    /**
     * Get all the values of an attribute for the features in this
     * layer.
     * 
     * @param keyName the name of the map attribute whose values you
     *                wish to retrieve, for example, 'state/province'.
     * 
     * @return the list of all the values of the attribute.
     * 
     * @throws VisualizationException if there is an exception reading the
     * layer.
     */
    public synchronized List<String> getKeyValues(String keyName) throws VisualizationException {
        Log.entering(keyName);
        // The attribute check runs before the invalid check, so an unknown key is reported even on
        // an invalidated layer.
        if (!attributeNames.contains(keyName)) {
            throw new MapKeyNotFoundException(uri.toString(), name, keyName);
        }
        if (invalid) {
            throw new VisualizationIOException(null);
        }
        read();
        List<String> keyValuesList = new LinkedList<String>();
        for (MapFeature feature : features) {
            keyValuesList.add(feature.getAttribute(keyName));
        }
        Log.exiting(keyValuesList);
        return keyValuesList;
    }
    
    /**
     * Get the sample values of an attribute for the features in this
     * layer.
     * 
     * @param keyName the name of the map attribute whose values you
     *                wish to retrieve, for example, 'state/province'.
     * 
     * @return a list of string containing the first few values of this
     *     attribute.
     */
    public synchronized List<String> getSampleKeyValues(String keyName) throws VisualizationException {
    	// Filled only for the layer that MapFile.read sampled; returns null for other layers or
    	// unknown names and ignores the invalid flag.
    	return sampleKeyValues.get(keyName);
    }

    /**
     * Get the features associated with the specified attribute values.
     * 
     * @param keyName the name of the map range whose values you wish
     *                to retrieve, for example, 'state/province'.
     * @param values the values to retrieve the features for.
     *
     * @return an ordered map from each of the specified values to the
     * features having that value.
     *
     * @throws VisualizationException if there is an exception reading the
     * layer.
     */
    public synchronized OrderedMap<String, List<MapFeature>> getFeatures(String keyName, List<String> values) throws VisualizationException {
        Log.entering(keyName, values);
        if (!attributeNames.contains(keyName)) {
            throw new MapKeyNotFoundException(uri.toString(), name, keyName);
        }
        if (invalid) {
            throw new VisualizationIOException(null);
        }
        read();
        OrderedMap<String, List<MapFeature>> map = new OrderedMap<String, List<MapFeature>>();

        for (String value : values) {
            map.put(value, new LinkedList<MapFeature>());
        }
        int keyIndex = attributeNames.indexOf(keyName);
        if (keyIndex >= 0) {
            for (MapFeature feature : features) {
                String indexValue = feature.getAttribute(keyName);
                // Values missing from the layer keep an empty list, and map order follows the
                // caller's list.
                if (values.contains(indexValue)) { 
                    List<MapFeature> additionFeatureList = map.get(indexValue);
                    additionFeatureList.add(feature);
                }
            }
        }
        Log.exiting(map);
        return map;
    }
    
    /**
     * Get the features associated with all the values a map
     * attribute.
     * 
     * @param keyName the name of the map range whose values you wish
     *                to retrieve, for example, 'state/province'.
     *
     * @return An ordered map with the key being an attribute value
     * and the value being a list of features with the same key.
     *
     * @throws VisualizationException if there is an exception reading the
     * layer.
     */
    public synchronized OrderedMap<String, List<MapFeature>> getAllFeatures(String keyName) throws VisualizationException {
        Log.entering(keyName);
        if (!attributeNames.contains(keyName)) {
            throw new MapKeyNotFoundException(uri.toString(), name, keyName);
        }
        if (invalid) {
            throw new VisualizationIOException(null);
        }
        read();
        OrderedMap<String, List<MapFeature>> map = new OrderedMap<String, List<MapFeature>>();
        int keyIndex = attributeNames.indexOf(keyName);
        if (keyIndex >= 0) {
            for (MapFeature geometry : features) {
                String indexValue = geometry.getAttribute(keyName);
                // Map order follows the first time each value appears among the features.
                List<MapFeature> featureList = map.get(indexValue);
                if( featureList == null ) {
                    featureList = new LinkedList<MapFeature>();
                    map.put(indexValue, featureList);
                }
                featureList.add(geometry);
            }
        }
        Log.exiting(map);
        return map;
    }

	/**
	 * Reads the whole file again to load only this layer's features; the header and all layer
	 * descriptors come first and must be consumed to find the feature offset.
	 */
	private synchronized void read() throws VisualizationIOException {
        Log.entering();
		try {
			if (isRead) {
				return;
			}
			InputStream inputStream = uri.toURL().openStream();
			GZIPInputStream gzInputStream = new GZIPInputStream(inputStream, 2000);
			MapInputStream source = null;

			try {
				source = new MapInputStream(gzInputStream);
				Header header = Header.read(source);
				double version = header.getVersion();
				int nbrLayers = header.getNumberOfLayers();
				int nbrNeededFeatures = 0; // number of features in our own layer
				int nbrSkippedFeatures = 0; // total number of features in all the layers before our own layer
				boolean needed = false;
				for (int i=0; i<nbrLayers; i++) {
					MapLayer layer = MapLayer.readMapLayer(source, version, uri);
					String layerNameString = layer.getName();
	                int nbrLayerFeatures = layer.getNumberOfFeatures();
					// Features are stored layer by layer in descriptor order, so only layers
					// before the matching one add to the skip count. Example: layers with 10, 4
					// and 7 features, reading the second, skips 10 and reads 4.
					if (layerNameString.equals(name)) { 
						nbrNeededFeatures = nbrLayerFeatures;
						needed = true;
					}
					else if (!needed) {
						nbrSkippedFeatures += nbrLayerFeatures;
					}
				}
				MapFeature.skip(source, nbrSkippedFeatures, (float)version);
				features.clear();
		    	for (int i=0; i<nbrNeededFeatures; i++) {
		    		// Each feature starts with a string that is discarded before the feature body
		    		// is decoded.
		    		source.skipString();
		    		MapFeature feature = MapFeature.read(source, (float)version, attributeNames);
		    		features.add(feature);
		    	}
		        // Left false when a VisualizationException is thrown, so the next call retries
		        // from the start of the file.
		        isRead = true;

			} catch (VisualizationException e) {
				throw new IOException(e);
			} finally {
				if(source != null) {
					source.close();
				}
			}
		} catch (IOException e) {
			VisualizationIOException ve = new VisualizationIOException(e);
			Log.throwing(ve);
			throw ve;
		}
		// With no features gv stays 0 and the layer is typed
		// POLYGON. Files at version 1.4 or later usually already supply the type.
		if (type == null) {
		    int gv = 0;
		    for (MapFeature feature : features) {
		        gv = Math.max(gv, feature.getMaxGeometryVertices());
		    }
	    	// The largest vertex count of any feature decides: 1 means point, 2 means line,
	    	// anything else polygon.
	    	if (gv == 1) {
	    		type = MapLayerType.POINT; 
	    	}
	    	else if (gv == 2) {
	    		type = MapLayerType.LINE;
	    	}
	    	else {
	    		type = MapLayerType.POLYGON;
	    	}
		}
        Log.exiting();
	}
	
	/**
	 * Expects the stream to be positioned at this layer's first feature. Keeps up to SAMPLE_LIMIT
	 * values per attribute, paired to names by position.
	 */
	synchronized void readSamples(MapInputStream source, double version) throws IOException {
		for (int j=0; j<numberOfFeatures && j < SAMPLE_LIMIT; j++) {
			source.skipString();
    		// These fixed byte counts must match the feature record layout; a wrong count
    		// desynchronises every later read.
    		source.skipBytes(16);
			String[] stringValues = source.readStringArray();
			for (int i=0; i<stringValues.length; i++) {
			    // Throws IndexOutOfBoundsException if a feature carries more values than the layer
			    // has attribute names.
			    String attributeName = attributeNames.get(i);
	            List<String> sample = sampleKeyValues.get(attributeName);
	            if (sample == null) {
	                sample = new ArrayList<String>(SAMPLE_LIMIT+1);
	                sampleKeyValues.put(attributeName, sample);
	            }
	            sample.add(stringValues[i]);
			}
			MapFeature.skipFeatureCoordinates(source);
			// Version 1.2 and later files have a longer feature trailer: 17 bytes instead of 9.
			if (version >= MapFile.VERSION2) {
				source.skipBytes(17);
			}
			else {
				source.skipBytes(9);
			}
		}
        // Each list gets a trailing ellipsis when values were cut off, so a list can hold
        // SAMPLE_LIMIT + 1 entries, matching the initial capacity.
        if (numberOfFeatures > SAMPLE_LIMIT) {
    		String elipses = "\u2026"; //$NON-NLS-1$
        	for (List<String> sample : sampleKeyValues.values()) {
        		sample.add(elipses);
        	}
        }
	}

	/**
	 * Reads one layer descriptor; the field order here must follow the file format exactly,
	 * including fields that are read and discarded.
	 */
	static MapLayer readMapLayer(MapInputStream source, double version, URI uri) throws IOException {
        String layerStotage = source.readUTF();
        if (!"_map__layer_".equals(layerStotage)) { //$NON-NLS-1$
        	throw new IOException( "MapStreamReader file has bad format." );  //$NON-NLS-1$
        }
        source.readInt();
        source.readInt();
        source.readBoolean();
        String layerNameString = source.readString();
		MapLayerType layerType = null;
		// Only version 1.4 and later files store a layer type; older ones leave it null so read()
		// derives it from geometry.
		if (version >= MapFile.VERSION4) {
	        String layerTypeString = source.readString();
	        layerType = getMapLayerType(layerTypeString);
		}
        String[] attributeNameArray = source.readStringArray();
        source.readUTF();
        int nbrFeatures = source.readInt();
        return new MapLayer(layerNameString, uri, Arrays.asList(attributeNameArray), layerType, nbrFeatures);
	}
	
	/**
	 * Unknown strings map to null, which makes the type get derived from the features later.
	 */
	public static MapLayerType getMapLayerType(String layerTypeString) {
		if (layerTypeString == null) {
			return null;
		}
		MapLayerType result = null;
		if (layerTypeString.equals("polygon")) { //$NON-NLS-1$
			result = MapLayerType.POLYGON;
		} else if (layerTypeString.equals("path")) { //$NON-NLS-1$
			result = MapLayerType.LINE;
		} else if (layerTypeString.equals("point")) { //$NON-NLS-1$
			result = MapLayerType.POINT;
		} else if (layerTypeString.equals("multipoint")) { //$NON-NLS-1$
			result = MapLayerType.MULTIPOINT;
		}
		return result;
	}

	/**
	 * Returns the {@link MapLayerType type} of this layer. If the map
	 * file does not store it, it is derived from the layer data.
	 * 
	 * @return the {@link MapLayerType type} of this layer
	 * @throws VisualizationIOException if an error occurs reading the
	 * layer.
	 */
	public synchronized MapLayerType getType() throws VisualizationIOException {
		if (type == null) {
			read();
		}
		return type;
	}
	
	/**
	 * Invalidates this layer.
	 */
    synchronized void invalidate() {
	    Log.entering();
	    invalid = true;
	    Log.exiting();
	}

}
