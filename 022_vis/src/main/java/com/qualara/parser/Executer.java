package com.qualara.parser;

/**
 * Evaluates a parsed assignment. Numbers are Doubles (NaN for missing), text is String, truth values
 * are Boolean; in arithmetic a truth value counts 1 or 0 and text that reads as a number counts as
 * that number. Comparisons are numeric when both sides read as numbers, else textual.
 */
public class Executer {

    private final ParseTree tree;
    private final Syntax syntax;

    public Executer(ParseTree tree, Syntax syntax) {
        this.tree = tree;
        this.syntax = syntax;
    }

    /**
     * @param values the values of the syntax's variables, in the order of their names
     * @return a copy of the values with the assigned variable set to the expression's value
     * @throws ExecException when a value cannot be used as the expression needs
     */
    public Object[] run(Object[] values) throws ExecException {
        // The clone leaves the caller's array unchanged. Only the returned array carries the
        // assignment.
        Object[] result = values.clone();
        Data data = new Data(syntax.getVariableNames(), result);
        // The expression is evaluated before the set, so "x = x + 1" reads the old value of x.
        data.set(tree.getTarget(), evaluate(tree.getRoot(), data));
        return result;
    }

    private Object evaluate(ParseTree.Node node, Data data) throws ExecException {
        switch (node.kind) {
        case CONSTANT:
            return node.value;
        case VARIABLE:
            return data.get(node.index);
        case NEGATE:
            // A missing (null) operand becomes NaN through number, so its negation is NaN, not an
            // error.
            return -number(evaluate(node.children[0], data));
        case NOT:
            return !truth(evaluate(node.children[0], data));
        case CALL:
            Object[] arguments = new Object[node.children.length];
            for (int i = 0; i < arguments.length; i++) {
                Object value = evaluate(node.children[i], data);
                // Every numeric argument arrives as Double, as Function promises, whatever Number
                // type the node produced.
                arguments[i] = value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : value;
            }
            return node.function.compute(arguments, data, syntax);
        default:
            return binary(node.operator, node.children[0], node.children[1], data);
        }
    }

    private Object binary(String op, ParseTree.Node leftNode, ParseTree.Node rightNode, Data data) throws ExecException {
        Object left = evaluate(leftNode, data);
        // Short-circuit: "&" stops at a false left side and "|" at a true one. The right side is
        // then never evaluated, so its errors cannot arise. The result is always a Boolean.
        if (op.equals("&") || op.equals("|")) {
            boolean l = truth(left);
            if (op.equals("&") ? !l : l) {
                return l;
            }
            return truth(evaluate(rightNode, data));
        }
        Object right = evaluate(rightNode, data);
        switch (op) {
        case "+":
            // Text is joined only when a String side does not read as a number: "2" + 3 gives 5.0,
            // but "a" + 3 gives "a3.0".
            if ((left instanceof String && asNumber(left) == null) || (right instanceof String && asNumber(right) == null)) {
                return String.valueOf(left) + right;
            }
            return number(left) + number(right);
        case "-":
            return number(left) - number(right);
        case "*":
            return number(left) * number(right);
        case "/":
            // Division by zero throws nothing. It gives an infinity, or NaN for 0 / 0.
            return number(left) / number(right);
        case "^":
            return Math.pow(number(left), number(right));
        default:
            return compare(op, left, right);
        }
    }

    private static Boolean compare(String op, Object left, Object right) {
        Double l = asNumber(left);
        Double r = asNumber(right);
        int c;
        if (l != null && r != null) {
            // With a NaN side every comparison is false, except "<>" when exactly one side is NaN.
            // Two NaNs make both "=" and "<>" false.
            if (l.isNaN() || r.isNaN()) {
                return op.equals("<>") && !(l.isNaN() && r.isNaN());
            }
            c = Double.compare(l, r);
        } else if (left == null || right == null) {
            // With a null side and no number on both sides, only "=" and "<>" can be true, by
            // identity. So null = null is true and null <> "a" is true.
            return op.equals("=") ? left == right : op.equals("<>") && left != right;
        } else {
            // Textual order compares UTF-16 code units and is case-sensitive, so "B" sorts before
            // "a".
            c = left.toString().compareTo(right.toString());
        }
        switch (op) {
        case "=":
            return c == 0;
        case "<>":
            return c != 0;
        case "<":
            return c < 0;
        case "<=":
            return c <= 0;
        case ">":
            return c > 0;
        default:
            // Of the operators the Parser produces, only ">=" reaches here.
            return c >= 0;
        }
    }

    /** @return the value as a number; null when it is none */
    private static Double asNumber(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1.0 : 0.0;
        }
        if (value instanceof String) {
            try {
                // Surrounding blanks are ignored, so " 2 " reads as 2. Double.valueOf also accepts
                // "NaN" and "Infinity".
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static double number(Object value) throws ExecException {
        if (value == null) {
            // A missing value counts as NaN rather than failing.
            return Double.NaN;
        }
        Double d = asNumber(value);
        if (d == null) {
            throw new ExecException("Not a number: '" + value + "'");
        }
        return d;
    }

    private static boolean truth(Object value) throws ExecException {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        double d = number(value);
        // NaN and 0 are false and any other number is true. Text that reads as no number throws.
        return !Double.isNaN(d) && d != 0;
    }
}
