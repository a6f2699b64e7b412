package com.qualara.language.exception;

import com.qualara.util.LocalizeableException;

/**
 * An exception whose message is the text of "prefix + code name" in the user's language.
 */
public abstract class DynalangException extends LocalizeableException
{
    /**
     * Every constructor passes straight to LocalizeableException; this class adds no state.
     */
    public DynalangException(String stringKeyPrefix, int code)
    {
        super(stringKeyPrefix, code);
    }

    public DynalangException(String stringKeyPrefix, int code, Throwable cause)
    {
        super(stringKeyPrefix, code, cause);
    }

    public DynalangException(String stringKeyPrefix, int code, String[] params, Throwable cause)
    {
        super(stringKeyPrefix, code, params, cause);
    }
}
