/*
 * Lists the maps of one repository folder and finds a map by name. getMaps keeps the list and
 * reads it again through the retrieve only when there is none yet, when a reload is asked for, or
 * when the folder's last-modified date is later than the one seen at the last read. getMap
 * searches that list, so any lookup may cause a fresh read.
 */
package com.qualara.vis.graphboard.map;

import com.qualara.pes.SimpleRetrieve;
import com.qualara.pes.util.VisualizationType;
import com.qualara.repository.client.application.Repository;
import com.qualara.repository.client.application.RepositoryFileVersion;
import com.qualara.repository.client.application.RepositoryFolder;
import com.qualara.repository.client.application.RepositoryServerException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;

/**
 * The maps of a repository folder; the list is read again when the folder's last-modified date
 * moves forward.
 */
class RemoteMapFactory extends MapFactory {

    private final RepositoryFolder folder;
    private final SimpleRetrieve retrieve;
    /**
     * The folder date at the last successful read; it is null until then, and the first call never
     * compares against it because the empty list already forces the read.
     */
    private Date lastModified;
    private String selectedFileName;

    RemoteMapFactory(Repository repository, String repositoryKey, String skey, String selectedFileName)
            throws RepositoryServerException {
        folder = repository.getFolder(repositoryKey);
        retrieve = new SimpleRetrieve(skey, VisualizationType.MAP);
        this.selectedFileName = selectedFileName;
    }

    void setSelectedFileName(String fileName) {
        selectedFileName = fileName;
    }

    public String getSelectedMapName() {
        return selectedFileName == null ? null : MapInfo.removeExtension(selectedFileName);
    }

    public URI getMap(String name) throws VisualizationMapException {
        for (MapInfo info : getMaps()) {
            // Both sides are compared without their extension, so a name given with or without one
            // finds the same map.
            if (info.getMapName().equals(MapInfo.removeExtension(name))) {
                return info.getMapFile().toURI();
            }
        }
        throw new VisualizationMapException(name, null);
    }

    public synchronized MapInfo[] getMaps() throws VisualizationMapException {
        Date modified = folder.getLastModifiedDate();
        if (maps == null || reloadMapsAnyway() || modified.after(lastModified)) {
            try {
                maps = new ArrayList<MapInfo>();
                for (Object version : retrieve.retrieveSimple(folder)) {
                    maps.add(new MapInfo(((RepositoryFileVersion) version).getFileObject()));
                }
            } catch (RepositoryServerException e) {
                // Dropping the list makes the next call try the read again instead of returning a
                // partial list.
                maps = null;
                throw new VisualizationMapException(folder.toString(), e);
            }
            lastModified = modified;
            forceReload(false);
        }
        // The caller gets a new array, so changing it leaves the kept list alone.
        return maps.toArray(new MapInfo[maps.size()]);
    }
}
