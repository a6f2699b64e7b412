package com.qualara.util.diraccess;

/**
 * A file or folder of a stream manager could not be listed, opened or created.
 */
public class StreamManagerException extends Exception
{
    public StreamManagerException(String message)
    {
        super(message);
    }

    public StreamManagerException(String message, Throwable cause)
    {
        // Keeps the underlying I/O failure as the cause.
        super(message, cause);
    }
}
