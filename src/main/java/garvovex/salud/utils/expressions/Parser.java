/*
 * Turns a formula into a tree of Expr lambdas by recursive descent, with one method per grammar
 * level that calls the next higher-precedence level for its operands. All methods share the cursor
 * pos over text: each one consumes what it recognises and leaves pos just after it, so skipSpaces
 * and accept must run in the order shown. Parsing happens once, in parse. Evaluation happens
 * later, every time value() is called on the returned tree. Errors carry the cursor position,
 * which several methods first move back to the start of the offending name or number.
 */
package garvovex.salud.utils.expressions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Evaluator of the calculated values of the forms (trigger symbol CALC), once Disparador has put
 * each "#id@" reference's value in its place. For example "70/((175/100)^2)" gives 22.857...
 *
 * Grammar, from lowest to highest precedence:
 * <pre>
 * expression := comparison
 * comparison := sum [ ("=" | "==" | "&lt;&gt;" | "!=" | "&lt;" | "&lt;=" | "&gt;" | "&gt;=") sum ]   (1 true, 0 false)
 * sum        := term { ("+" | "-") term }
 * term       := unary { ("*" | "/" | "%") unary }
 * unary      := ("-" | "+") unary | power
 * power      := primary [ "^" unary ]                                            (right to left)
 * primary    := number | constant | function "(" expression { "," expression } ")" | "(" expression ")"
 * </pre>
 * Numbers use "." as decimal separator and may carry an exponent ("1.5e3"). Constants are pi and
 * e. Functions: abs, sqrt, exp, log (natural), log10, sin, cos, tan, asin, acos, atan, round,
 * floor, ceil, pow(x,y), min(x,...), max(x,...) and if(condition, then, else), whose condition
 * holds when it is not 0. Names ignore case. Arithmetic follows Java doubles, so 1/0 gives
 * Infinity and 0/0 NaN.
 */
public class Parser {

    /**
     * A parsed expression. value() evaluates it each time it is called.
     */
    public interface Expr {
        /**
         * Recomputes the result from the captured subexpressions on each call, so one tree can be
         * evaluated many times.
         */
        double value();
    }

    /**
     * Source text, which is only read; pos is the single cursor into it that every parse method
     * advances. A Parser is created for one parse call only.
     */
    private final String text;
    private int pos;

    private Parser(String text) {
        this.text = text;
        this.pos = 0;
    }

    /**
     * Parses the whole text. Empty text, an unknown name, an unbalanced parenthesis or anything
     * left over (such as an unresolved "#id@" reference) throws SyntaxException.
     */
    public static Expr parse(String text) throws SyntaxException {
        // Null text is reported at position 0 of an empty expression; empty text fails later in
        // parsePrimary with "Unexpected end of expression".
        if (text == null) {
            throw new SyntaxException("Empty expression", "", 0);
        }
        Parser parser = new Parser(text);
        Expr expr = parser.parseComparison();
        parser.skipSpaces();
        // Leftover text means the grammar stopped early: "1 2" reads 1 and stops at '2', and
        // "1<2<3" stops at the second '<' because only one comparison is read.
        if (parser.pos < text.length()) {
            throw parser.error("Unexpected '" + text.charAt(parser.pos) + "'");
        }
        return expr;
    }

    private Expr parseComparison() throws SyntaxException {
        Expr left = parseSum();
        skipSpaces();
        String op = null;
        // Two-character operators are tried before their one-character prefixes; otherwise "<="
        // would match "<" and leave "=" to fail as leftover text.
        for (String candidate : new String[]{"==", "<>", "!=", "<=", ">=", "=", "<", ">"}) {
            if (text.startsWith(candidate, pos)) {
                op = candidate;
                break;
            }
        }
        // Comparisons do not chain, because at most one operator is read per level; a chain needs
        // parentheses, as in "(1<2)<3".
        if (op == null) {
            return left;
        }
        pos += op.length();
        Expr right = parseSum();
        switch (op) {
            case "=":
            case "==":
                // Uses exact double equality, so "0/0=0/0" gives 0, since NaN equals nothing.
                return () -> left.value() == right.value() ? 1 : 0;
            case "<>":
            case "!=":
                return () -> left.value() != right.value() ? 1 : 0;
            case "<":
                return () -> left.value() < right.value() ? 1 : 0;
            case "<=":
                return () -> left.value() <= right.value() ? 1 : 0;
            case ">":
                return () -> left.value() > right.value() ? 1 : 0;
            default:
                return () -> left.value() >= right.value() ? 1 : 0;
        }
    }

    /**
     * Left-associative loop: each new operator wraps the tree built so far, so "10-3-2" is
     * (10-3)-2 = 5.
     */
    private Expr parseSum() throws SyntaxException {
        Expr result = parseTerm();
        while (true) {
            skipSpaces();
            if (accept('+')) {
                // These copies are needed because lambdas capture only effectively final
                // variables, while result changes on every round.
                Expr left = result, right = parseTerm();
                result = () -> left.value() + right.value();
            } else if (accept('-')) {
                Expr left = result, right = parseTerm();
                result = () -> left.value() - right.value();
            } else {
                return result;
            }
        }
    }

    private Expr parseTerm() throws SyntaxException {
        Expr result = parseUnary();
        while (true) {
            skipSpaces();
            if (accept('*')) {
                Expr left = result, right = parseUnary();
                result = () -> left.value() * right.value();
            } else if (accept('/')) {
                Expr left = result, right = parseUnary();
                result = () -> left.value() / right.value();
            } else if (accept('%')) {
                Expr left = result, right = parseUnary();
                // '%' is Java's remainder, which takes the sign of the left operand: -7 % 3 gives
                // -1.
                result = () -> left.value() % right.value();
            } else {
                return result;
            }
        }
    }

    /**
     * Unary minus sits below power, so "-2^2" reads as -(2^2) = -4. Signs may repeat: "--3" gives
     * 3.
     */
    private Expr parseUnary() throws SyntaxException {
        skipSpaces();
        if (accept('-')) {
            Expr operand = parseUnary();
            return () -> -operand.value();
        }
        // Unary plus adds no node to the tree.
        if (accept('+')) {
            return parseUnary();
        }
        return parsePower();
    }

    private Expr parsePower() throws SyntaxException {
        Expr base = parsePrimary();
        skipSpaces();
        if (accept('^')) {
            // The exponent may itself be negated or raised: 2^-1 and 2^3^2 (= 2^9).
            Expr exponent = parseUnary();
            return () -> Math.pow(base.value(), exponent.value());
        }
        return base;
    }

    private Expr parsePrimary() throws SyntaxException {
        skipSpaces();
        if (pos >= text.length()) {
            throw error("Unexpected end of expression");
        }
        char c = text.charAt(pos);
        // Parentheses restart at the comparison level, so a comparison can sit inside a larger
        // sum, as in "(a>b)*10".
        if (c == '(') {
            pos++;
            Expr inner = parseComparison();
            expect(')');
            return inner;
        }
        // A leading '.' also starts a number, so ".5" is read as 0.5.
        if (Character.isDigit(c) || c == '.') {
            return parseNumber();
        }
        if (Character.isLetter(c)) {
            return parseName();
        }
        throw error("Unexpected '" + c + "'");
    }

    private Expr parseNumber() throws SyntaxException {
        int start = pos;
        // Digits and dots are gathered greedily, so a literal with two dots such as "1.2.3" fails
        // in parseDouble below.
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            pos++;
        }
        // An exponent is taken only when digits follow the 'e', with an optional sign: "1.5e3" is
        // 1500, while in "2e" the 'e' is left unread and parse rejects it as leftover text.
        if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
            int mark = pos;
            pos++;
            if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
                pos++;
            }
            if (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                    pos++;
                }
            } else {
                // An "e" not followed by digits is not part of the number.
                pos = mark;
            }
        }
        String literal = text.substring(start, pos);
        try {
            double value = Double.parseDouble(literal);
            return () -> value;
        } catch (NumberFormatException e) {
            // Moves back so the error points at the start of the literal.
            pos = start;
            throw error("Bad number '" + literal + "'");
        }
    }

    private Expr parseName() throws SyntaxException {
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
            pos++;
        }
        // Lower-cased with Locale.ROOT so that matching does not depend on the device language;
        // "SQRT" and "Sqrt" both become "sqrt".
        String name = text.substring(start, pos).toLowerCase(Locale.ROOT);
        skipSpaces();
        // Spaces may come between a name and its '('. Without '(' the name must be a constant, so
        // "pi()" is looked up as a function and fails as unknown.
        if (!accept('(')) {
            switch (name) {
                case "pi":
                    return () -> Math.PI;
                case "e":
                    return () -> Math.E;
                default:
                    pos = start;
                    throw error("Unknown name '" + name + "'");
            }
        }

        List<Expr> args = new ArrayList<>();
        skipSpaces();
        // Empty parentheses give zero arguments, which every known function then rejects, either
        // through checkArgs or through the min/max check.
        if (!accept(')')) {
            do {
                // Each argument is a full comparison, so "if(x>=18, 1, 0)" works.
                args.add(parseComparison());
                skipSpaces();
            } while (accept(','));
            expect(')');
        }
        return function(name, args, start);
    }

    private Expr function(String name, List<Expr> args, int start) throws SyntaxException {
        int count = args.size();
        // a and b are read before the switch; checkArgs guarantees that they are non-null in each
        // case that uses them.
        Expr a = count > 0 ? args.get(0) : null;
        Expr b = count > 1 ? args.get(1) : null;
        switch (name) {
            case "abs": checkArgs(name, count, 1, start); return () -> Math.abs(a.value());
            case "sqrt": checkArgs(name, count, 1, start); return () -> Math.sqrt(a.value());
            case "exp": checkArgs(name, count, 1, start); return () -> Math.exp(a.value());
            case "log": checkArgs(name, count, 1, start); return () -> Math.log(a.value());
            case "log10": checkArgs(name, count, 1, start); return () -> Math.log10(a.value());
            case "sin": checkArgs(name, count, 1, start); return () -> Math.sin(a.value());
            case "cos": checkArgs(name, count, 1, start); return () -> Math.cos(a.value());
            case "tan": checkArgs(name, count, 1, start); return () -> Math.tan(a.value());
            case "asin": checkArgs(name, count, 1, start); return () -> Math.asin(a.value());
            case "acos": checkArgs(name, count, 1, start); return () -> Math.acos(a.value());
            case "atan": checkArgs(name, count, 1, start); return () -> Math.atan(a.value());
            // Math.round rounds halves up, so round(2.5) is 3 and round(-2.5) is -2. Its long
            // result is turned back into a double.
            case "round": checkArgs(name, count, 1, start); return () -> (double) Math.round(a.value());
            case "floor": checkArgs(name, count, 1, start); return () -> Math.floor(a.value());
            case "ceil": checkArgs(name, count, 1, start); return () -> Math.ceil(a.value());
            case "pow": checkArgs(name, count, 2, start); return () -> Math.pow(a.value(), b.value());
            case "if":
                checkArgs(name, count, 3, start);
                Expr c = args.get(2);
                // Only the chosen branch is evaluated on each call.
                return () -> a.value() != 0 ? b.value() : c.value();
            case "min":
            case "max":
                if (count == 0) {
                    pos = start;
                    throw error(name + " needs at least one argument");
                }
                boolean isMin = name.equals("min");
                // Every argument is evaluated on each call. With a single argument, min and max
                // return it unchanged.
                return () -> {
                    double result = args.get(0).value();
                    for (int i = 1; i < args.size(); i++) {
                        double v = args.get(i).value();
                        result = isMin ? Math.min(result, v) : Math.max(result, v);
                    }
                    return result;
                };
            default:
                // Moves back to the name so the error position points at the function name, not
                // past its closing parenthesis.
                pos = start;
                throw error("Unknown function '" + name + "'");
        }
    }

    /**
     * Requires an exact count, and moves pos back to the name for the same reason as for unknown
     * functions.
     */
    private void checkArgs(String name, int count, int expected, int start) throws SyntaxException {
        if (count != expected) {
            pos = start;
            throw error(name + " needs " + expected + " argument(s), got " + count);
        }
    }

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    /**
     * Does not skip spaces; callers run skipSpaces first wherever whitespace is allowed.
     */
    private boolean accept(char c) {
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    /**
     * Unlike accept, this skips spaces first and throws when the character is missing, such as the
     * ')' of "(1+2".
     */
    private void expect(char c) throws SyntaxException {
        skipSpaces();
        if (!accept(c)) {
            throw error("Expected '" + c + "'");
        }
    }

    /**
     * Builds the exception at the current cursor; callers that want another position set pos
     * before calling.
     */
    private SyntaxException error(String message) {
        return new SyntaxException(message, text, pos);
    }
}
