/*
 * Builds an SSOConfigInfo from a file or an open stream. The stream is read to its end, decoded as
 * UTF-8 and closed. The result carries the given file name, that text as content, and enabled set
 * to false.
 */
package com.qualara.security.provider.internal;

import com.qualara.util.StreamHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SSOConfigInfoFactory {
    private SSOConfigInfoFactory() {
    }

    public static SSOConfigInfo getSSOConfigInfo(File inFile)
            throws IOException {
        // Only the file's name, not its path, is kept; the stream opened here is closed by
        // getContent.
        return getSSOConfigInfo(inFile.getName(), new FileInputStream(inFile));
    }

    public static SSOConfigInfo getSSOConfigInfo(String inFileName,
            InputStream inInputStream) throws IOException {
        String content = getContent(inInputStream);
        SSOConfigInfo authConfig = new SSOConfigInfo();
        authConfig.setFileName(inFileName);
        authConfig.setEnabled(false);
        authConfig.setContent(content);
        return authConfig;
    }

    private static String getContent(InputStream inInputStream)
            throws IOException {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            StreamHelpers.copy(outputStream, inInputStream);
            return new String(outputStream.toByteArray(), "UTF-8"); //$NON-NLS-1$
        } finally {
            // Closing happens even when reading fails, and close errors are ignored.
            if (inInputStream != null)
                try {
                    inInputStream.close();
                } catch (Throwable th) {
                    // Ignore
                }
        }
    }
}
