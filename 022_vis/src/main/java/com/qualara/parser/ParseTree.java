package com.qualara.parser;

/**
 * A parsed assignment "variable = expression": the position of the variable assigned and the tree
 * of the expression.
 */
public class ParseTree {

    /** Kinds of expression nodes. */
    enum Kind { CONSTANT, VARIABLE, NEGATE, NOT, BINARY, CALL }

    /** One node of an expression. */
    static final class Node {
        final Kind kind;
        /** The value of a CONSTANT node. */
        final Object value;
        /** The variable position of a VARIABLE node. */
        final int index;
        /** The operator of a BINARY node, the name of a CALL node. */
        final String operator;
        /**
         * The function of a CALL node, resolved at parse time. A later addFunction under the same
         * name leaves an already parsed tree unchanged.
         */
        final Function function;
        /**
         * NEGATE and NOT have one child, BINARY has left then right, CALL has one child per
         * argument, and CONSTANT and VARIABLE have none.
         */
        final Node[] children;

        Node(Kind kind, Object value, int index, String operator, Function function, Node... children) {
            this.kind = kind;
            this.value = value;
            this.index = index;
            this.operator = operator;
            this.function = function;
            this.children = children;
        }
    }

    /**
     * The position of the assigned variable among the syntax's variable names. Executer writes the
     * result there.
     */
    private final int target;
    private final Node root;

    ParseTree(int target, Node root) {
        this.target = target;
        this.root = root;
    }

    int getTarget() {
        return target;
    }

    Node getRoot() {
        return root;
    }
}
