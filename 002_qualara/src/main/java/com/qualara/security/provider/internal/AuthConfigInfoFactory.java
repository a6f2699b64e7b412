/*
 * Builds an AuthConfigInfo from a file or an open stream. The stream is read to its end, decoded
 * as UTF-8 and closed. The result carries the given file name, that text as content, and enabled
 * set to false.
 */
package com.qualara.security.provider.internal;

import com.qualara.util.StreamHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AuthConfigInfoFactory {
    private AuthConfigInfoFactory() {
    }

    public static AuthConfigInfo getAuthConfigInfo(File inFile)
            throws IOException {
        // Only the file's name, not its directory path, becomes the file name; the stream opened
        // here is closed by getContent.
        return getAuthConfigInfo(inFile.getName(), new FileInputStream(inFile));
    }

    public static AuthConfigInfo getAuthConfigInfo(String inFileName,
            InputStream inInputStream) throws IOException {
        String content = getContent(inInputStream);
        AuthConfigInfo authConfig = new AuthConfigInfo();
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
            // The stream is closed even when copying or decoding fails, and any error from close
            // is ignored.
            if (inInputStream != null)
                try {
                    inInputStream.close();
                } catch (Throwable th) {
                    // Ignore
                }
        }
    }
}
