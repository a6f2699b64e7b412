/*
 * Moves auth config files between a directory on disk and the store reached through AuthConfigDAO,
 * and switches their enabled status there. download writes a stored config into a file of the same
 * name in the given directory. upload accepts only files whose names match
 * ProviderConfiguration.AUTH_FILE_PATTERN, then updates or inserts them by name. enable and
 * disable send a status-only update keyed by file name. I/O failures in download and upload are
 * logged, not thrown, so callers get no sign that they failed.
 */
package com.qualara.security.provider;

import com.qualara.security.provider.internal.AuthConfigInfo;
import com.qualara.security.provider.internal.AuthConfigInfoFactory;
import com.qualara.security.provider.internal.dao.AuthConfigDAO;
import com.qualara.security.provider.internal.dao.SecurityDAOFactory;
import com.qualara.util.StreamHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

/**
 * Utility for transferring and enabling stored auth config files
 */
public class ProviderUtil
{

    /**
     * Failures in download and upload end up here instead of reaching the caller.
     */
    private static final Logger s_logger = Logger.getLogger(ProviderUtil.class);

    /**
     * The private constructor keeps the class usable only through its static methods.
     */
    private ProviderUtil()
    {
        // no instances
    }

    public static void download(String inFileName, File inDirectory)
    {
        try
        {
            AuthConfigDAO dao = SecurityDAOFactory.getAuthConfigDAO();

            // A name that is not stored is logged at info level, and no file is created.
            if (dao.exists(inFileName))
            {
                AuthConfigInfo authConfig = dao.get(inFileName);

                // The file keeps the stored name inside inDirectory, and FileOutputStream replaces
                // any existing file of that name.
                File destination = new File(inDirectory, inFileName);

                copy(authConfig.getContentInputStream(), new FileOutputStream(destination));
            }
            else
            {
                s_logger.info("Could not find auth config for " + inFileName);
            }
        }
        catch (FileNotFoundException fnfe)
        {
            s_logger.error("Error creating auth config", fnfe);
        }
        catch (IOException ioe)
        {
            s_logger.error("Error creating auth config", ioe);
        }
    }

    public static void upload(File inFile)
    {
        try
        {
            String fileName = inFile.getName();
            // matches() needs the whole file name to fit the pattern, not just a part of it.
            Matcher matcher = ProviderConfiguration.AUTH_FILE_PATTERN.matcher(fileName);

            if (matcher.matches())
            {
                AuthConfigDAO dao = SecurityDAOFactory.getAuthConfigDAO();
                AuthConfigInfo authConfig = AuthConfigInfoFactory.getAuthConfigInfo(inFile);

                // An existing entry has its content updated; otherwise a new entry is inserted, so
                // uploading the same name twice does not add a second record.
                if (dao.exists(authConfig.getFileName()))
                {
                    dao.updateContent(authConfig);
                }
                else
                {
                    dao.insert(authConfig);
                }
            }
            else
            {
                s_logger.info("Upload denied for non-authConfig file.");
            }
        }
        catch (IOException e)
        {
            s_logger.error("Error creating auth config", e);
        }
    }

    /**
     * Unlike download and upload, nothing is caught here, so runtime errors from the DAO reach the
     * caller.
     */
    public static void enable(String inFileName)
    {
        AuthConfigDAO dao = SecurityDAOFactory.getAuthConfigDAO();
        // Only the file name and enabled flag are set, because only the status is sent through
        // updateStatus.
        AuthConfigInfo authConfig = new AuthConfigInfo();

        authConfig.setFileName(inFileName);
        authConfig.setEnabled(true);

        dao.updateStatus(authConfig);
    }

    public static void disable(String inFileName)
    {
        AuthConfigDAO dao = SecurityDAOFactory.getAuthConfigDAO();
        AuthConfigInfo authConfig = new AuthConfigInfo();

        authConfig.setFileName(inFileName);
        authConfig.setEnabled(false);

        dao.updateStatus(authConfig);
    }

    private static void copy(InputStream inInputStream, OutputStream inOutputStream) throws IOException
    {
        try
        {
            // StreamHelpers.copy takes the output stream first and the input stream second.
            StreamHelpers.copy(inOutputStream, inInputStream);
        }
        finally
        {
            // The finally block closes both streams whether or not the copy throws.
            close(inInputStream);
            close(inOutputStream);
        }
    }

    /**
     * Skips null and swallows any Throwable, so a failed close cannot stop the other stream from
     * closing or hide the copy's exception.
     */
    private static void close(InputStream inInputStream)
    {
        if (inInputStream != null)
        {
            try
            {
                inInputStream.close();
            }
            catch (Throwable t)
            {

            }
        }
    }

    private static void close(OutputStream inOutputStream)
    {
        if (inOutputStream != null)
        {
            try
            {
                inOutputStream.close();
            }
            catch (Throwable t)
            {

            }
        }
    }
}
