package garvovex.salud.utils.expressions;

/**
 * Thrown by Parser.parse when the text is not a well-formed expression. getPosition tells the
 * character index where reading stopped.
 */
public class SyntaxException extends Exception {

    private static final long serialVersionUID = 1L;
    private final String expression;
    private final int position;

    public SyntaxException(String message, String expression, int position) {
        super(message + " at position " + position + " in \"" + expression + "\"");
        this.expression = expression;
        this.position = position;
    }

    public String getExpression() {
        return expression;
    }

    public int getPosition() {
        return position;
    }
}
