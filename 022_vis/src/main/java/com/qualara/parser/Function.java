package com.qualara.parser;

/**
 * A function that expressions can call by the name it is added under in a {@link Syntax}. Numeric
 * arguments arrive as Double, text as String, truth values as Boolean.
 */
public abstract class Function {

    /**
     * Parser checks both limits when it builds a CALL node, so compute only ever gets a count
     * within them.
     */
    private final int minArguments;
    private final int maxArguments;

    /**
     * @param minArguments the fewest arguments the function takes
     * @param maxArguments the most arguments it takes (-1: no limit)
     */
    protected Function(int minArguments, int maxArguments) {
        this.minArguments = minArguments;
        this.maxArguments = maxArguments;
    }

    /**
     * @param parms the evaluated arguments
     * @param dataHandler the values of the variables in the current evaluation
     * @param sx the syntax the expression was parsed with (locale, base date)
     * @return the function's value
     */
    public abstract Object compute(Object[] parms, Data dataHandler, Syntax sx) throws ExecException;

    boolean acceptsArgumentCount(int count) {
        // For example, (1, -1) accepts one or more arguments and (2, 3) accepts two or three.
        return count >= minArguments && (maxArguments < 0 || count <= maxArguments);
    }
}
