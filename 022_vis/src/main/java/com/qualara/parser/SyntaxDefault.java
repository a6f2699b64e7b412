/*
 * Fills the Syntax with the standard functions in its constructor, each an anonymous Function
 * registered by name. The one-argument math functions share one loop whose closure captures the
 * name and dispatches through unary on every call; min, max, sum and mean likewise share
 * aggregate. Numeric arguments pass through number, which turns null into NaN, a Boolean into 1 or
 * 0 and text into its parsed value, and throws ExecException naming the function otherwise; concat
 * and substr turn arguments into text through text. A later addFunction under the same name,
 * compared without case, replaces the standard function.
 */
package com.qualara.parser;

/**
 * The standard syntax: arithmetic functions (abs, sqrt, exp, ln, lg10, log10, sin, cos, tan, arsin,
 * arcos, artan, rnd, trunc, floor, ceil, mod, min, max, sum, mean) and text functions (length, lower,
 * upper, concat, substr). Callers add their own functions to it.
 */
public class SyntaxDefault extends Syntax {

    public SyntaxDefault() {
        for (final String name : new String[] {"abs", "sqrt", "exp", "ln", "lg10", "log10", "sin", "cos", "tan",
                "arsin", "arcos", "artan", "rnd", "trunc", "floor", "ceil"}) {
            // Function(1, 1) makes the parser reject any other argument count; the final loop
            // variable is captured, so each instance keeps its own name.
            addFunction(name, new Function(1, 1) {
                public Object compute(Object[] parms, Data dataHandler, Syntax sx) throws ExecException {
                    return unary(name, number(parms[0], name));
                }
            });
        }
        addFunction("mod", new Function(2, 2) {
            public Object compute(Object[] parms, Data dataHandler, Syntax sx) throws ExecException {
                double a = number(parms[0], "mod");
                double b = number(parms[1], "mod");
                // The remainder takes the sign of b: mod(-7, 3) is -7 - 3 * floor(-2.33) = 2, and
                // mod(7, -3) is -2; with b = 0 the result is NaN.
                return a - b * Math.floor(a / b);
            }
        });
        for (final String name : new String[] {"min", "max", "sum", "mean"}) {
            // A maximum of -1 allows any number of arguments, at least one.
            addFunction(name, new Function(1, -1) {
                public Object compute(Object[] parms, Data dataHandler, Syntax sx) throws ExecException {
                    return aggregate(name, parms);
                }
            });
        }
        addFunction("length", new Function(1, 1) {
            public Object compute(Object[] parms, Data dataHandler, Syntax sx) {
                // Counts the characters of toString(), not of text(), so a whole number keeps its
                // ".0": length(12) sees "12.0" and gives 4; null gives NaN.
                return parms[0] == null ? Double.NaN : (double) parms[0].toString().length();
            }
        });
        addFunction("lower", new Function(1, 1) {
            public Object compute(Object[] parms, Data dataHandler, Syntax sx) {
                // Case is changed by the syntax's locale; null stays null.
                return parms[0] == null ? null : parms[0].toString().toLowerCase(sx.getLocale());
            }
        });
        addFunction("upper", new Function(1, 1) {
            public Object compute(Object[] parms, Data dataHandler, Syntax sx) {
                return parms[0] == null ? null : parms[0].toString().toUpperCase(sx.getLocale());
            }
        });
        addFunction("concat", new Function(1, -1) {
            public Object compute(Object[] parms, Data dataHandler, Syntax sx) {
                StringBuilder sb = new StringBuilder();
                for (Object p : parms) {
                    // null adds nothing and whole numbers lose ".0": concat("a", 3, null) gives
                    // "a3".
                    sb.append(text(p));
                }
                return sb.toString();
            }
        });
        addFunction("substr", new Function(2, 3) {
            public Object compute(Object[] parms, Data dataHandler, Syntax sx) throws ExecException {
                String s = text(parms[0]);
                // positions count from 1
                int start = Math.max(0, (int) number(parms[1], "substr") - 1);
                // Without a count, the slice runs to the end of the text.
                int end = parms.length == 3 ? start + (int) number(parms[2], "substr") : s.length();
                // substr("hello", 2, 3) gives start 1 and end 4, so "ell"; a start past the end or
                // a negative count gives "".
                return start >= s.length() ? "" : s.substring(start, Math.min(Math.max(end, start), s.length()));
            }
        });
    }

    private static double unary(String name, double x) {
        // "lg10" and "log10" have no case of their own and reach the default, log10.
        switch (name) {
        case "abs": return Math.abs(x);
        case "sqrt": return Math.sqrt(x);
        case "exp": return Math.exp(x);
        case "ln": return Math.log(x);
        case "sin": return Math.sin(x);
        case "cos": return Math.cos(x);
        case "tan": return Math.tan(x);
        case "arsin": return Math.asin(x);
        case "arcos": return Math.acos(x);
        case "artan": return Math.atan(x);
        // Halves round up: rnd(2.5) is 3 and rnd(-2.5) is -2.
        case "rnd": return Math.floor(x + 0.5);
        // Cuts toward zero: trunc(-2.7) is -2.
        case "trunc": return x < 0 ? Math.ceil(x) : Math.floor(x);
        case "floor": return Math.floor(x);
        case "ceil": return Math.ceil(x);
        default: return Math.log10(x);
        }
    }

    /** Min, max, sum or mean of the valid (non-NaN) arguments; NaN when there is none. */
    private static double aggregate(String name, Object[] parms) throws ExecException {
        // NaN is the starting value, so when no argument is valid, as in min(null), the result is
        // NaN.
        double result = Double.NaN;
        int count = 0;
        for (Object p : parms) {
            double v = number(p, name);
            if (Double.isNaN(v)) {
                continue;
            }
            // The first valid value replaces the NaN start; after it, sum and mean add, so mean(1,
            // null, 3) adds 1 and 3 over a count of 2 and gives 2.
            if (count++ == 0) {
                result = v;
            } else if (name.equals("min")) {
                result = Math.min(result, v);
            } else if (name.equals("max")) {
                result = Math.max(result, v);
            } else {
                result += v;
            }
        }
        return name.equals("mean") && count > 0 ? result / count : result;
    }

    private static double number(Object value, String function) throws ExecException {
        // A null argument counts as missing (NaN), which aggregate skips.
        if (value == null) {
            return Double.NaN;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        try {
            // Other values, text above all, are parsed after trimming, so " 4 " gives 4.
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new ExecException(function + ": not a number: '" + value + "'");
        }
    }

    private static String text(Object value) {
        // A finite whole Double is printed as a long, so 3.0 gives "3"; NaN fails the rint test
        // and prints "NaN".
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value) && !((Double) value).isInfinite()) {
            return String.valueOf(((Double) value).longValue());
        }
        // null becomes the empty text.
        return value == null ? "" : value.toString();
    }
}
