package com.qualara.parser;

/**
 * Thrown when an expression cannot be evaluated with the values given, or a setting of the syntax
 * is invalid.
 */
public class ExecException extends Exception {

    /**
     * The message names the value or the setting that failed, such as "Not a number: 'x'".
     */
    public ExecException(String message) {
        super(message);
    }
}
