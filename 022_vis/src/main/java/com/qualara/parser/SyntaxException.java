package com.qualara.parser;

/**
 * Thrown when an expression cannot be parsed: a bad token, an unknown name or a wrong number of
 * arguments to a function.
 */
public class SyntaxException extends Exception {

    /**
     * Thrown by Parser. The message quotes the offending token or name, or gives the character's
     * position.
     */
    public SyntaxException(String message) {
        super(message);
    }
}
