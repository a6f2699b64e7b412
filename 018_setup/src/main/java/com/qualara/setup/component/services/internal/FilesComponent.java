package com.qualara.setup.component.services.internal;

/**
 * Directory names relative to the install base directory.
 */
public interface FilesComponent {
    /**
     * Name of the "components" directory under the installdir where individual components are
     * stored.
     */
    String CLIENT_DIRECTORY = "components";

    /**
     * Name of the "platform" directory under the installdir.
     */
    String PLATFORM_DIRECTORY = "platform";
}
