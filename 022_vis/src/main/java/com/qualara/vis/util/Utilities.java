package com.qualara.vis.util;

import com.qualara.pes.util.ControlUtil;
import com.qualara.vis.specification.VisualizationInterruptedException;
import com.qualara.vis.util.task.Progress;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Utilities
{
    public static final char LIST_DELIMITER = ';';
    public static final int SHORT_LABEL_MAX = 6;

    /**
     * Compares the streams byte by byte until the master stream ends. If the slave stream is
     * longer, its next byte differs from -1, so the result is false. Neither stream is closed
     * here.
     */
    public static boolean compareReaderContents(InputStream m_master, InputStream m_slave)
            throws IOException
    {
        int c = 0;
        while (c != -1)
        {
            c = m_master.read();
            if (c != m_slave.read())
            {
                return false;
            }
        }
        return true;
    }


    /**
     * Creates an ImageIcon from a File, returning null in case of error.
     */
    public static ImageIcon createImageIcon(File f)
    {
        // Any IOException yields null, so callers cannot tell a missing file from an unreadable
        // one.
        try
        {
            byte[] b = new byte[(int) f.length()];
            FileInputStream fis = new FileInputStream(f);
            fis.read(b);
            fis.close();
            return new ImageIcon(b);
        }
        catch (IOException e)
        {
            return null;
        }
    }


    /**
     * Read the contents of the given file.
     *
     * @param f the file to read
     */
    public static String readFileContents(File f)
            throws IOException
    {
        StringBuilder sb = new StringBuilder();
        final char[] cbuf = new char[1024];
        int bytesRead;
        // Always decodes as UTF-8, matching writeFileContents, whatever the platform default is.
        Reader is = new InputStreamReader(new FileInputStream(f), "UTF-8");
        do
        {
            bytesRead = is.read(cbuf);
            if (bytesRead > 0)
            {
                sb.append(cbuf, 0, bytesRead);
            }
        }
        while (bytesRead != -1);
        is.close();
        return sb.toString();
    }


    public static void writeFileContents(File f, String s)
            throws IOException
    {
        // "UTF8" is the Java alias for UTF-8. Any existing file is overwritten.
        OutputStreamWriter os = new OutputStreamWriter(new FileOutputStream(f), "UTF8");
        os.write(s);
        os.close();
    }


    /*
     * Recursively delete a directory and its contents.
     */
    private static void deleteNestedDirs(File dir)
    {
        // Children are deleted first, because File.delete does not remove a directory that still
        // has entries.
        File[] list = dir.listFiles();

        for (int i = 0; i < list.length; i++)
        {
            File item = list[i];

            if (item.isDirectory())
            {
                deleteNestedDirs(item);
            }
            item.delete();
        }
        dir.delete();
    }


    /**
     * Convert comma separated, string list to corresponding integer array.
     *
     * @param values comma separated string of integers.
     * @param nValues number of expected values to be parsed from <code>values</code>.
     * @return integer values parsed from <code>values</code>.
     * @exception NumberFormatException if <code>values</code> does not contain expected number of values.
     */
    public static int[] csvToInt(String values, int nValues)
            throws NumberFormatException
    {
        // Reads exactly nValues fields and trims each one. For example, "1, 2,3,4" with nValues 3
        // gives [1, 2, 3]; fields past nValues are ignored.
        int[] result = new int[nValues];

        int ix = 0;
        int ox = 0;
        int v;

        for (int i = 0; i < nValues; i++)
        {
            ix = values.indexOf(',', ox);
            if (ix < 0)
            {
                if (ox > values.length())
                {
                    throw new NumberFormatException("Expected " + nValues + " values: " + values);
                }
                ix = values.length();
            }
            v = Integer.parseInt(values.substring(ox, ix).trim());
            result[i] = v;
            ox = ix + 1;
        }
        return result;
    }


    /**
     * Dump binary InputStream to a byte array.
     * The input stream is not closed by this routine.
     *
     * @param is stream to safely dump into memory.
     * @return byte array containing dump of data in <code>is</code>.
     * @throws IOException if <code>read()</code> methods on <code>is</code> throw exxcepiton.
     */
    public static byte[] toByteArray(InputStream is)
            throws IOException
    {
        // The buffer grows by one 5000-byte block at a time. One new block is always enough,
        // because a single read returns at most 5000 bytes. For example, with i = 4000 and insz =
        // 5000, buffsz goes from 5000 to 10000.
        final int maxBuff = 5000;
        int insz;
        int blocks = 1;
        int buffsz = maxBuff * blocks;

        byte[] buff = new byte[buffsz];

        byte[] data = new byte[maxBuff];
        int i = 0;

        boolean finished = false;

        while (!finished)
        {
            // Read-safe loop ensures buffer is never exceeded.
            if (is.available() != 0)
            {
                // Data is guaranteed to be ready.
                insz = is.read(data);
                finished = insz == -1;
                if (finished)
                {
                    insz = 0;
                }
            }
            else
            {
                // Data not guaranteed for read; do a single get.
                insz = is.read();
                finished = insz == -1;
                data[0] = (byte) insz;
                if (finished)
                {
                    insz = 0;
                }
                else
                {
                    insz = 1;
                }
            }
            if (!finished)
            {
                if ((i + insz) > (buffsz))
                {
                    blocks++;
                    buffsz = maxBuff * blocks;
                    byte[] bff = new byte[buffsz];
                    System.arraycopy(buff, 0, bff, 0, i);
                    buff = bff;
                }
                // This copy won't exceed limit.
                System.arraycopy(data, 0, buff, i, insz);
                i += insz;
            }
        }
        // Finish up.
        byte[] result = new byte[i];
        if (i != 0)
        {
            System.arraycopy(buff, 0, result, 0, i);
        }
        return result;
    }

        
    /**
     * Returns null for a null stream, and also when ImageIO finds no reader for the data. The
     * stream is left open for the caller to close.
     */
    public static Icon createImageIcon(InputStream stream)
            throws IOException
    {
        if (stream == null)
        {
            return null;
        }

        java.awt.image.BufferedImage image = ImageIO.read(stream);
        if (image == null)
        {
            return null;
        }

        return new javax.swing.ImageIcon(image);
    }


    /**
     * Convenience routine to consolidate <code>Progress.setValue()</code>
     * operations.
     */
    public static void progress(Progress p, double percentDone)
    {
        // percentDone must lie between 0 and 1. The log value is rounded using +0.48, but setValue
        // truncates. For example, 0.996 logs 100% but sets 99.
        assert percentDone >= 0 && percentDone <= 1;
        Log.finest("Progress (" + (int) (100 * percentDone + 0.48) + "%)");

        // Long tasks that report progress stop here once their thread is interrupted.
        // isInterrupted leaves the flag set.
        if (Thread.currentThread().isInterrupted())
        {
            throw new VisualizationInterruptedException();
        }

        if (p != null)
        {
            p.setValue((int) (100 * percentDone));
        }
    }


    public static boolean showInfoMessage(Component parent, String msg,
                                          Object[] okOptions)
    {
        InfoMessageDialog dialog =
                new InfoMessageDialog(parent, msg, okOptions);

        ControlUtil.showDialogToFrontCenterOfParent(dialog, true);
        return dialog.isChecked();
    }
}
