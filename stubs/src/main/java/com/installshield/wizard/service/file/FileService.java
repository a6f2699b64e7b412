// Stand-in for the InstallShield-style file service (installer engine): works on this machine's files.
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class FileService {
    public void copyFile(String source, String target, boolean overwrite) throws ServiceException {
        try {
            Path t = Path.of(target);
            if (t.getParent() != null) Files.createDirectories(t.getParent());
            if (overwrite) Files.copy(Path.of(source), t, StandardCopyOption.REPLACE_EXISTING);
            else Files.copy(Path.of(source), t);
        } catch (IOException e) { throw new ServiceException(2, e.toString()); }
    }

    public void moveFile(String source, String target, boolean overwrite) throws ServiceException {
        try {
            if (overwrite) Files.move(Path.of(source), Path.of(target), StandardCopyOption.REPLACE_EXISTING);
            else Files.move(Path.of(source), Path.of(target));
        } catch (IOException e) { throw new ServiceException(2, e.toString()); }
    }

    public void deleteFile(String file) throws ServiceException {
        File f = new File(file);
        if (f.exists() && !f.delete()) throw new ServiceException(2, "cannot delete " + file);
    }

    public String[] readAsciiFile(String file) throws ServiceException {
        try { return Files.readAllLines(Path.of(file), Charset.defaultCharset()).toArray(new String[0]); }
        catch (IOException e) { throw new ServiceException(2, e.toString()); }
    }
}
