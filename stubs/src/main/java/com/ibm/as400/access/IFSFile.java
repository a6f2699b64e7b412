// Stand-in for the AS/400 toolbox's IFS file: an IFS path maps to the same path under a local
// folder (setting as400.ifs, default <tmp>/as400-ifs).
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

public class IFSFile {
    /**
     * The system is only handed on to the children listFiles makes, and every operation here works
     * on the local folder, unlike the toolbox class, which reaches IFS files through the server
     * connection.
     */
    private final AS400 system;
    private final String path;

    public IFSFile(AS400 system, String path) { this.system = system; this.path = path; }

    private static File local(String path) {
        return new File(System.getProperty("as400.ifs", System.getProperty("java.io.tmpdir") + "/as400-ifs"), path);
    }

    public boolean exists() throws IOException { return local(path).exists(); }
    public boolean isDirectory() throws IOException { return local(path).isDirectory(); }
    public boolean delete() throws IOException { return local(path).delete(); }
    public boolean mkdirs() throws IOException { return local(path).mkdirs(); }

    public IFSFile[] listFiles() throws IOException {
        String[] names = local(path).list();
        if (names == null) throw new IOException("not a directory: " + path);
        IFSFile[] files = new IFSFile[names.length];
        for (int i = 0; i < names.length; i++) files[i] = new IFSFile(system, path + "/" + names[i]);
        return files;
    }

    /** Copies this file, or this directory with all it holds, to the IFS path target. */
    public boolean copyTo(String target) throws IOException {
        Path from = local(path).toPath(), to = local(target).toPath();
        if (!Files.exists(from)) throw new IOException("no such IFS file: " + path);
        Files.createDirectories(to.getParent());
        try (Stream<Path> all = Files.walk(from)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return true;
    }
}
