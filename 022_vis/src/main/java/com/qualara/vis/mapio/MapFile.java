package com.qualara.vis.mapio;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationIOException;
import com.qualara.vis.specification.coordinate.MapProjectionType;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.GuardedBy;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.ThreadSafe;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * use this class to read the mapfile format.
 * 
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Visualization Designer\r\n\r\n\u00a9 Copyright Example Corp. 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
@ThreadSafe
public class MapFile {

	private final URI uri;

	@GuardedBy("this")
	private MapProjectionType projection;

	@GuardedBy("this")
	private final Map<String,MapLayer> layers = new LinkedHashMap<String,MapLayer>();

	@GuardedBy("this")
	private boolean isRead;

	@GuardedBy("this")
	private boolean invalid = false;

	private byte[] previewImageBytes;

	private String description;
	
	private String name;

	/**
	 * Format version thresholds compared against the header version; 1.2 changes feature trailer
	 * size and 1.4 adds a stored layer type.
	 */
	static final double VERSION2 = 1.2;
	static final double VERSION4 = 1.4;

	/**
	 * Creates a representation of the specified map file. The
	 * representation may be used to get information about the layers
	 * in the file. To access the features, see {@link MapLayer}.
	 * 
	 * @param uri the URI of the map file.
	 * @param name the name of the map.
	 */
	MapFile(URI uri, String name) {
		this.uri = uri;
        this.name = name;
	}

	/**
	 * Get the name of the map
	 */
	public String getName() {
	    return name;
	}

	/**
	 * Lazily loads the header, layer descriptors and first-layer samples once per instance.
	 * Callers hold this lock already, so reads never overlap.
	 */
	private synchronized void read() throws VisualizationIOException {
		try {
			Log.entering();
			// After invalidate() every accessor that reads fails, even if the data was already
			// loaded.
			if (invalid)
			    throw new VisualizationIOException(null);
			if (isRead) {
			    Log.exiting();
			    return;
			}
			
            InputStream inputStream = uri.toURL().openStream();
			GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream, 2000);
			MapInputStream source = null;
			try {
                source = new MapInputStream(gzipInputStream);
                Header header = Header.read(source);
                double version = header.getVersion();
                int nbrLayers = header.getNumberOfLayers();
                // A header without a projection leaves projection null rather than failing.
                projection = (header.getProjection() == null) ? null : MapProjectionType.get(header.getProjection());
    			previewImageBytes = header.getPreviewImageBytes();
	    		description = header.getDescription();

		    	// The header lists every layer's descriptor before any feature data, so all
		    	// descriptors must be read here even though the first one is dropped from the name
		    	// map.
		    	for (int i=0; i<nbrLayers; i++) {
			    	MapLayer layer = MapLayer.readMapLayer(source, version, uri);
				    // Layer 0 is kept out of the map, so it is never returned by getLayer or
				    // listed by getLayerNames.
				    if (i != 0) {	// skip the first layer
					    layers.put(layer.getName(), layer);
    				}
	    		}
		    	// Skips exactly one feature; the samples read next come from the stream at this
		    	// position, after that skipped feature.
		    	MapFeature.skip(source, 1, (float)version);
			    // Throws NoSuchElementException when the file has only one layer, because that
			    // layer was not added to the map.
			    MapLayer firstLayer = layers.values().iterator().next();
    			firstLayer.readSamples(source, version);
	        	// Set only after every step succeeds; a VisualizationException swallowed below
	        	// leaves isRead false, so the next call re-reads the file.
	        	isRead = true;
			} catch (VisualizationException ignore) {
			} finally {
			    if (source != null) {
			        source.close();
			    }
			}
			Log.exiting();
		} catch (IOException e) {
			VisualizationIOException ve = new VisualizationIOException(e);
			Log.throwing(ve);
			throw ve;
		}
	}

	/**
	 * Returns the description of the map file.
	 * 
	 * @return the description of the map file.
	 * 
	 * @throws VisualizationIOException if an error occurs reading the
	 * map file.
	 */
	public synchronized String getDescription() throws VisualizationIOException {
		read();
		return description;
	}

	/**
	 * Returns the preview of the map file.
	 * 
	 * @return the preview of the map file or <code>null</code> if a
	 * preview is not present in the map file.
	 * 
	 * @throws VisualizationIOException if an error occurs reading the
	 * map file.
	 */
	public synchronized BufferedImage getPreview() throws VisualizationIOException {
		read();
		if (previewImageBytes == null) {
			return null;
		}
		return Header.makePreviewImage(previewImageBytes);
	}

	/**
	 * Returns the projection information for the map file.
	 * 
	 * @return the projection.
	 * 
	 * @throws VisualizationException if an error occurs reading the
	 * map file.
	 */
	public synchronized MapProjectionType getProjection() throws VisualizationException {
		Log.entering();
		read();
		Log.exiting(projection);
		return projection;
	}

	/**
	 * Get the layer corresponding to a given, specific name.
	 * 
	 * @param nameString the specific name of the layer to retrieve,
	 * for example, 'layer1'.
	 * 
	 * @return the layer requested.
	 * 
	 * @throws VisualizationIOException if an error occurs reading the
	 * map file.
	 * @throws LayerNotFoundException if the map file has no layer with
	 * that name.
	 */
	public synchronized MapLayer getLayer(String nameString) throws VisualizationIOException, LayerNotFoundException {
		Log.entering();
		read();
		MapLayer requestedLayer = layers.get(nameString);
		if (requestedLayer == null) {
			throw new LayerNotFoundException(uri.toString(), nameString);
		}
		Log.exiting(requestedLayer);
		return requestedLayer;
	}

	/**
	 * Returns the names of all of the layers in the map file.
	 * 
	 * @return an immutable set containing the names of all of the
	 * layers in the map file.
	 * 
	 * @throws VisualizationException if an error occurs reading the
	 * map file.
	 */
	public synchronized Set<String> getLayerNames() throws VisualizationException {

		Log.entering();
		read();
		// A read-only view over the live key set, not a copy; it reflects the map and must be used
		// under this object's lock to stay consistent.
		Set<String> layerNames = Collections.unmodifiableSet(layers.keySet());
		Log.exiting(layerNames);
		return layerNames;
	}

	/**
	 * Invalidates the information about this map file and all of its
	 * layers.
	 */
	public synchronized void invalidate() {
		Log.entering();
		invalid = true;
		Iterator<MapLayer> it = layers.values().iterator();
		while (it.hasNext()) {
			MapLayer layer = it.next();
			layer.invalidate();
		}
		Log.exiting();
	}

	@Override
	public synchronized String toString() {
		if (invalid) {
			return "[Mapfile uri="+uri+" invalid]"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (!isRead) {
			return "[Mapfile uri="+uri+" not read]"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return "[Mapfile uri="+uri+" projection="+projection+" layers="+layers;   //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Identity is the resolved URI only; two instances for the same file compare equal whatever
	 * their name or read state.
	 */
	@Override
	public boolean equals(Object o) {
	    if (o instanceof MapFile) {
	        MapFile other = (MapFile) o;
	        return uri.equals(other.uri);
	    }
	    return false;
	}
	
	@Override
	public int hashCode() {
	    return uri.hashCode();
	}

}
