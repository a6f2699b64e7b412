package com.qualara.util.repository;

/**
 * Interface for the plug-in component that will perform the maintenance action
 * on the resource.
 */
public interface ResourceMaintenanceParticipant {

    /**
     * Performs the maintenance action on the given resource.
     * @param resourceId unique identifier for resource.
     */
    public void execute(long resourceId);

}
