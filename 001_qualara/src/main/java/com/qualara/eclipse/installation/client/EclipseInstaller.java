package com.qualara.eclipse.installation.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Stand-in for the Eclipse plug-in installation client (it drives the Eclipse platform, which is
 * not here): copies each plug-in (file or folder) of the source folder into the target folder,
 * telling the listener the progress and each failure.
 */
public class EclipseInstaller {
    private final File source, target;
    private final IProgressListener listener;

    public EclipseInstaller(File source, File target, IProgressListener listener) {
        this.source = source;
        this.target = target;
        this.listener = listener;
    }

    /**
     * The listener always gets beginInstallation first and endInstallation last, even when nothing
     * could be copied.
     */
    public void execute() {
        listener.beginInstallation();
        File[] plugins = source.listFiles();
        // listFiles gives null when the source is not a readable folder; that is reported as error
        // 1 and the run goes on with no plug-ins.
        if (plugins == null) {
            listener.error(1, "no plug-in folder " + source);
            plugins = new File[0];
        }
        for (int i = 0; i < plugins.length; i++) {
            // Percent before each plug-in: with 4 plug-ins it goes 0, 25, 50, 75, then 100 at
            // "Done".
            listener.progress("Installing " + plugins[i].getName(), 100 * i / plugins.length);
            try {
                copy(plugins[i].toPath(), target.toPath().resolve(plugins[i].getName()));
            } catch (IOException e) {
                listener.error(2, "cannot install " + plugins[i].getName());
                listener.log(e.getMessage(), e);
            }
        }
        listener.progress("Done", 100);
        listener.endInstallation();
    }

    private static void copy(Path from, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        // Files.walk gives each folder before its contents, so target folders exist before their
        // files are copied. The stream is closed because it holds directories open.
        try (Stream<Path> all = Files.walk(from)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                // The source itself gives an empty relative path, so t is the target. A single
                // file is therefore copied straight to the target path.
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
