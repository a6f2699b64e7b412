package com.qualara.eclipse.installation.client;

/**
 * Told by EclipseInstaller how a plug-in installation goes.
 */
public interface IProgressListener {
    /**
     * EclipseInstaller calls begin, then progress and errors, then end.
     */
    void beginInstallation();
    void endInstallation();
    /**
     * EclipseInstaller uses code 1 for a missing source folder and 2 for a failed plug-in.
     */
    void error(int code, String message);
    void log(String message, Throwable throwable);
    void progress(String step, int percent);
}
