/*
 * Turns an assignment text into a ParseTree by recursive descent. tokenize first splits the text
 * into string tokens. run then reads the target name, requires "=", and hands the rest to a chain
 * of methods, one per precedence level, each calling the next tighter one: or, and, not,
 * comparison, additive, multiplicative, unary, power, primary. The token list and the position in
 * it are state shared by all these methods and reset by each run, which is synchronized so that
 * concurrent calls on one instance do not mix them. Variables and functions are resolved against
 * the Syntax while parsing, and the tree holds one spelling per operator.
 */
package com.qualara.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Parses assignments "name = expression" against a {@link Syntax}. Expressions have numbers, text in
 * single or double quotes, variables, function calls name(a, b), parentheses and, from loosest to
 * tightest: or (| || or), and (&amp; &amp;&amp; and), not (~ ! not), comparisons (= == ~= != &lt;&gt; &lt; &lt;= &gt; &gt;=),
 * + -, * /, unary minus, and powers (^ **, right associative).
 */
public final class Parser {

    private final Syntax syntax;
    /**
     * The tokens of the text being parsed; set by run and read through peek, next and accept.
     */
    private List<String> tokens;
    /**
     * Index of the next unread token; a value equal to tokens.size() means the input is used up.
     */
    private int position;

    private Parser(Syntax syntax) {
        this.syntax = syntax;
    }

    /**
     * Each call makes a new parser bound to the given syntax, and the syntax is consulted on every
     * run, so variables and functions added to it later are seen.
     */
    public static Parser getInstance(Syntax syntax) {
        return new Parser(syntax);
    }

    /**
     * @return the parsed assignment
     * @throws SyntaxException when the text is no assignment of a known variable, or uses an unknown
     *         name or function
     */
    public synchronized ParseTree run(String text) throws SyntaxException {
        tokens = tokenize(text);
        position = 0;
        // next throws on an empty token list, so "" fails with "Unexpected end of expression".
        String name = next();
        // The target must match a variable name exactly, case included.
        int target = syntax.indexOfVariable(name);
        if (target < 0) {
            throw new SyntaxException("Unknown variable '" + name + "' assigned");
        }
        // Only the single "=" token is accepted here; in "x == 1" the tokenizer makes "==" one
        // token, so expect fails.
        expect("=");
        ParseTree.Node root = or();
        // Leftover tokens mean the expression ended early, as in "x = a b" or "x = a < b < c",
        // because comparison takes only one operator.
        if (position < tokens.size()) {
            throw new SyntaxException("Unexpected '" + tokens.get(position) + "'");
        }
        return new ParseTree(target, root);
    }

    private ParseTree.Node or() throws SyntaxException {
        ParseTree.Node node = and();
        // Every spelling becomes "|", and repeated operators fold to the left: "a or b || c" gives
        // ((a | b) | c).
        while (accept("|", "||", "or")) {
            node = binary("|", node, and());
        }
        return node;
    }

    private ParseTree.Node and() throws SyntaxException {
        ParseTree.Node node = not();
        // Same fold for "&"; since and sits below or, "a or b and c" parses as a | (b & c).
        while (accept("&", "&&", "and")) {
            node = binary("&", node, not());
        }
        return node;
    }

    private ParseTree.Node not() throws SyntaxException {
        // not binds looser than comparisons, so "not a = b" negates the whole comparison; the
        // recursion handles stacked negations such as "!!x".
        if (accept("~", "!", "not")) {
            return new ParseTree.Node(ParseTree.Kind.NOT, null, -1, null, null, not());
        }
        return comparison();
    }

    private ParseTree.Node comparison() throws SyntaxException {
        ParseTree.Node node = additive();
        String op = peek();
        // At most one comparison operator is taken at this level, so comparisons do not chain;
        // both sides are additive expressions.
        if (op != null && (op.equals("=") || op.equals("==") || op.equals("~=") || op.equals("!=") || op.equals("<>")
                || op.equals("<") || op.equals("<=") || op.equals(">") || op.equals(">="))) {
            position++;
            // "==" becomes "=", and "~=" and "!=" become "<>", so the tree holds only =, <>, <,
            // <=, > and >=.
            String normal = op.equals("==") ? "=" : op.equals("~=") || op.equals("!=") ? "<>" : op;
            node = binary(normal, node, additive());
        }
        return node;
    }

    private ParseTree.Node additive() throws SyntaxException {
        ParseTree.Node node = multiplicative();
        // peek returns null at the end, so equals is called on the literal; the fold is left to
        // right: 8 - 3 - 2 gives (8 - 3) - 2 = 3.
        for (String op = peek(); "+".equals(op) || "-".equals(op); op = peek()) {
            position++;
            node = binary(op, node, multiplicative());
        }
        return node;
    }

    private ParseTree.Node multiplicative() throws SyntaxException {
        ParseTree.Node node = unary();
        // Same left fold for * and /: 8 / 4 / 2 gives (8 / 4) / 2 = 1.
        for (String op = peek(); "*".equals(op) || "/".equals(op); op = peek()) {
            position++;
            node = binary(op, node, unary());
        }
        return node;
    }

    private ParseTree.Node unary() throws SyntaxException {
        // A minus becomes a NEGATE node around a further unary, so "--x" nests two negations;
        // because unary sits above power, -2^2 is -(2^2) = -4.
        if (accept("-")) {
            return new ParseTree.Node(ParseTree.Kind.NEGATE, null, -1, null, null, unary());
        }
        // A unary plus adds no node.
        if (accept("+")) {
            return unary();
        }
        return power();
    }

    private ParseTree.Node power() throws SyntaxException {
        ParseTree.Node node = primary();
        // The right operand is parsed by unary, which comes back to power; that makes powers right
        // associative and allows a signed exponent: 2^3^2 is 2^(3^2) = 512, and 2^-1 is 0.5.
        if (accept("^", "**")) {
            node = binary("^", node, unary());
        }
        return node;
    }

    private ParseTree.Node primary() throws SyntaxException {
        String token = next();
        // tokenize adds only non-empty substrings, so charAt(0) always exists.
        char c = token.charAt(0);
        if (token.equals("(")) {
            // Parentheses restart at the loosest level.
            ParseTree.Node node = or();
            expect(")");
            return node;
        }
        if (c == '\'' || c == '"') {
            // The quotes are stripped; there is no escape, so a text cannot contain its own quote
            // character.
            return new ParseTree.Node(ParseTree.Kind.CONSTANT, token.substring(1, token.length() - 1), -1, null, null);
        }
        // The tokenizer lets a number hold several dots, as in "1.2.3"; Double.valueOf rejects
        // that, and it is reported as a bad number.
        if (Character.isDigit(c) || c == '.') {
            try {
                return new ParseTree.Node(ParseTree.Kind.CONSTANT, Double.valueOf(token), -1, null, null);
            } catch (NumberFormatException e) {
                throw new SyntaxException("Bad number '" + token + "'");
            }
        }
        if (!isNameStart(c)) {
            throw new SyntaxException("Unexpected '" + token + "'");
        }
        // A name directly followed by "(" is a call; the syntax looks function names up without
        // case.
        if (accept("(")) {
            Function function = syntax.getFunction(token);
            if (function == null) {
                throw new SyntaxException("Unknown function '" + token + "'");
            }
            List<ParseTree.Node> arguments = new ArrayList<ParseTree.Node>();
            // "f()" yields zero arguments; otherwise each argument is a full expression, separated
            // by commas.
            if (!accept(")")) {
                do {
                    arguments.add(or());
                } while (accept(","));
                expect(")");
            }
            // The count is checked against the function's limits at parse time, so a tree built
            // here never calls a function with a count outside them.
            if (!function.acceptsArgumentCount(arguments.size())) {
                throw new SyntaxException("Wrong number of arguments to '" + token + "'");
            }
            return new ParseTree.Node(ParseTree.Kind.CALL, null, -1, token, function,
                    arguments.toArray(new ParseTree.Node[arguments.size()]));
        }
        // Variables match with case; true and false, in any case, become constants only when no
        // variable has that name.
        int index = syntax.indexOfVariable(token);
        if (index < 0) {
            String lower = token.toLowerCase(Locale.ENGLISH);
            if (lower.equals("true") || lower.equals("false")) {
                return new ParseTree.Node(ParseTree.Kind.CONSTANT, Boolean.valueOf(lower), -1, null, null);
            }
            throw new SyntaxException("Unknown variable '" + token + "'");
        }
        // The variable's name is kept in the operator field.
        return new ParseTree.Node(ParseTree.Kind.VARIABLE, null, index, token, null);
    }

    private static ParseTree.Node binary(String op, ParseTree.Node left, ParseTree.Node right) {
        return new ParseTree.Node(ParseTree.Kind.BINARY, null, -1, op, null, left, right);
    }

    private String peek() {
        return position < tokens.size() ? tokens.get(position) : null;
    }

    private String next() throws SyntaxException {
        if (position >= tokens.size()) {
            throw new SyntaxException("Unexpected end of expression");
        }
        return tokens.get(position++);
    }

    /** Consumes the next token when it is one of the given ones (words compared without case). */
    private boolean accept(String... options) {
        // At the end of the tokens, peek gives null and nothing is consumed.
        String token = peek();
        if (token == null) {
            return false;
        }
        for (String option : options) {
            // Options starting with a letter are the words or, and, not, compared ignoring case,
            // so "OR" and "And" work; symbol options must match exactly. A variable named like one
            // of these words is taken as the operator wherever that operator may stand.
            boolean word = Character.isLetter(option.charAt(0));
            if (word ? option.equalsIgnoreCase(token) : option.equals(token)) {
                position++;
                return true;
            }
        }
        return false;
    }

    private void expect(String token) throws SyntaxException {
        if (!accept(token)) {
            // The message names the token found instead, or says the text ended.
            throw new SyntaxException("Expected '" + token + "'" + (peek() == null ? " at end" : " before '" + peek() + "'"));
        }
    }

    private static boolean isNameStart(char c) {
        // Besides letters, these characters may start a name; digits and dots may follow, so "a.b"
        // and "x1" are single names.
        return Character.isLetter(c) || c == '_' || c == '$' || c == '#' || c == '@';
    }

    private static boolean isNamePart(char c) {
        return isNameStart(c) || Character.isDigit(c) || c == '.';
    }

    /** Splits the text into numbers, quoted texts, names and operators. */
    static List<String> tokenize(String text) throws SyntaxException {
        List<String> result = new ArrayList<String>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int start = i;
            // Whitespace separates tokens and is dropped.
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            if (c == '\'' || c == '"') {
                // A quoted text runs to the next occurrence of the same quote, so 'a"b' is one
                // token; the reported position is the 0-based index of the opening quote.
                int end = text.indexOf(c, i + 1);
                if (end < 0) {
                    throw new SyntaxException("Unclosed text at " + i);
                }
                i = end + 1;
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < text.length() && Character.isDigit(text.charAt(i + 1)))) {
                while (i < text.length() && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) {
                    i++;
                }
                // An exponent is taken only when a digit follows "e" or its sign: "1e-3" is one
                // token, while in "2ex" the "e" is left over and starts the name "ex".
                if (i < text.length() && (text.charAt(i) == 'e' || text.charAt(i) == 'E')) {
                    int j = i + 1;
                    if (j < text.length() && (text.charAt(j) == '+' || text.charAt(j) == '-')) {
                        j++;
                    }
                    if (j < text.length() && Character.isDigit(text.charAt(j))) {
                        i = j;
                        while (i < text.length() && Character.isDigit(text.charAt(i))) {
                            i++;
                        }
                    }
                }
            } else if (isNameStart(c)) {
                while (i < text.length() && isNamePart(text.charAt(i))) {
                    i++;
                }
            } else {
                // Two-character operators are tried first, so "<=" is not split into "<" and "=";
                // at the last character two is empty and matches none.
                String two = i + 1 < text.length() ? text.substring(i, i + 2) : "";
                if (two.equals("**") || two.equals("==") || two.equals("~=") || two.equals("!=") || two.equals("<>")
                        || two.equals("<=") || two.equals(">=") || two.equals("&&") || two.equals("||")) {
                    i += 2;
                } else if ("+-*/^()=,<>&|~!".indexOf(c) >= 0) {
                    i++;
                } else {
                    // Any other character, such as ";" or a lone ".", stops tokenizing and is
                    // reported with its 0-based index.
                    throw new SyntaxException("Unexpected character '" + c + "' at " + i);
                }
            }
            result.add(text.substring(start, i));
        }
        return result;
    }
}
