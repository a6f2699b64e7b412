/*
 * A checked exception that can carry a lookup key next to its cause and caches the message it
 * reports. When it is turned into a string it shows the cause's message, if the cause has one, in
 * place of its own description.
 */
package com.qualara.er.exception;

public class ERException extends Exception
{
    /**
     * Copyright notice.
     */
    static final String COPYRIGHT = "Copyright SPSS Inc. 2006";

    private String i_message;

    private String i_key;

    // Constructor
    public ERException()
    {
        super();
    }

    /**
     * Only this constructor sets the key when the exception is built; the others leave it null
     * until setKey is called.
     */
    public ERException(String key, Throwable cause)
    {
        super(cause);
        i_key = key;
    }
    
    public ERException(String exceptionMessage)
    {
        super(exceptionMessage);
    }

    public ERException(Throwable thowable)
    {
        super(thowable);
    }

    public void printStackTrace()
    {
        super.printStackTrace();
    }

    /**
     * @return Returns the key.
     */
    public String getKey()
    {
        return i_key;
    }

    /**
     * @param key The key to set.
     */
    public void setKey(String key)
    {
        i_key = key;
    }

    public String getMessage()
    {
        // The first call copies the superclass message into i_message, so later calls return that
        // value or whatever setMessage stored since.
        if (i_message == null)
        {
            setMessage(super.getMessage());
        }

        return i_message;

    }

    /**
     * @param message The message to set.
     */
    public void setMessage(String message)
    {
        i_message = message;
    }

    public String toString()
    {
        String objectString=super.toString();
        Throwable cause=this.getCause();
        // Example: given an IOException with the message 'disk full' as its cause, toString
        // returns just 'disk full'; with no cause, or a cause without a message, the usual
        // class-name form is returned.
        if(   cause!=null
           && cause .getMessage()!=null)
        {
            objectString=cause.getMessage();
        }
        return objectString;
    }

}
