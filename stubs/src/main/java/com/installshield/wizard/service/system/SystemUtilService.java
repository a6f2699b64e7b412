// Stand-in for the installer's system utility service (installer engine): deletes a folder when
// this program exits.
package com.installshield.wizard.service.system;

import com.installshield.wizard.service.ServiceException;
import java.io.File;

public class SystemUtilService {
    public void deleteDirectoryOnExit(String dir, boolean recurse) throws ServiceException {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(new File(dir), recurse)));
    }

    private static void delete(File f, boolean recurse) {
        File[] children = f.listFiles();
        if (recurse && children != null) for (File c : children) delete(c, true);
        f.delete();
    }
}
