/*
 * Checks Disparador.cumpleCondicion and the expression Parser without any screen. trigger() builds
 * a rule from a symbol and up to two operands. holds() evaluates that rule on one or more values
 * of a given type through three callbacks: a lookup reading the values map, a writer recording
 * into written, and a range query that always answers registers "2" and "3". Tests put entries in
 * values before they refer to them as "#id".
 */
package garvovex.salud.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import garvovex.salud.clases.Disparador;
import garvovex.salud.utils.expressions.Parser;
import garvovex.salud.utils.expressions.SyntaxException;

/** The rules the server-defined forms rest on: trigger conditions and calculated values (app's expression parser). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TriggerRulesTest {
    /**
     * Variable id to current value; an id missing here yields an empty array, which is how "#99"
     * ends up with no value.
     */
    private final Map<Integer, String> values = new HashMap<>();
    /**
     * What each CALC trigger wrote per target id; a failed calculation still stores its key, with
     * a null value.
     */
    private final Map<Integer, String> written = new HashMap<>();
    private final Date now = new Date();

    private Disparador trigger(String symbol, String value1, String value2) {
        Disparador d = new Disparador();
        d.setSimbolo(Disparador.Simbolo.toSimbolo(symbol));
        d.setValor1(value1);
        d.setValor2(value2);
        return d;
    }

    private boolean holds(Disparador d, String type, String... value) {
        // The range callback ignores its id and window and always returns 2 and 3, which is why
        // "+>" adds 5.
        return d.cumpleCondicion(type, 1, value, now, id -> values.containsKey(id) ? new String[]{values.get(id)} : new String[0],
                (id, v) -> {
                    written.put(id, v);
                    return true;
                }, (id, from, to) -> new String[]{"2", "3"});
    }

    @Test
    public void conditions() {
        assertTrue(holds(trigger("=", "1", null), "BOOLEAN", "1"));
        assertFalse(holds(trigger("=", "1", null), "BOOLEAN", "0"));
        assertTrue(holds(trigger("<>", "1", null), "BOOLEAN", "0"));
        assertTrue(holds(trigger(">", "42", null), "FLOAT", "42.5"));
        assertFalse(holds(trigger(">", "42", null), "FLOAT", "38.5"));
        assertTrue("numbers, not text: 9 < 10", holds(trigger("<", "10", null), "INTEGER", "9"));
        assertTrue("any of the values", holds(trigger("=", "4432", null), "SPINNER_MULTI", "4431", "4432"));
        assertTrue(holds(trigger("<=", "08:30", null), "TIME", "08:30"));
        values.put(10, "3");
        // "#10" resolves to 3, so the bounds are 3..8: 3 lies inside, 9 does not, and "][" holds
        // for 9.
        assertTrue("bounds by reference, inclusive", holds(trigger("[]", "#10", "8"), "INTEGER", "3"));
        assertFalse(holds(trigger("[]", "#10", "8"), "INTEGER", "9"));
        assertTrue(holds(trigger("][", "#10", "8"), "INTEGER", "9"));
        values.put(11, "7");
        // "1;#11;9" resolves to 1, 7 and 9, so 7 is in the list and 5 is not.
        assertTrue(holds(trigger("IN", "1;#11;9", null), "INTEGER", "7"));
        assertTrue(holds(trigger("NIN", "1;#11;9", null), "INTEGER", "5"));
        assertTrue(holds(trigger("ALW", null, null), "STRING", ""));
        // "+>" adds the registers of the window (2 + 3) to the value: 5 + 1 > 5.
        assertTrue(holds(trigger("+>", "5", null), "INTEGER", "1"));
        // 1 + 5 = 6, which is not greater than 6.
        assertFalse(holds(trigger("+>", "6", null), "INTEGER", "1"));
        assertFalse("unknown symbol never holds", holds(trigger("HR>", "1", null), "INTEGER", "5"));
    }

    @Test
    public void calculatedValues() throws Exception {
        values.put(434, "7");
        // "#434@" reads 7; 7 * 60 = 420, written to variable 450 as "420.0".
        assertTrue(holds(trigger("CALC", "#434@*60", "#450"), "INTEGER", "7"));
        assertEquals("420.0", written.get(450));

        values.put(1, "70");
        values.put(2, "175");
        // 70 / (175 / 100)^2 = 70 / 3.0625 ≈ 22.86, rounded to 23.
        holds(trigger("CALC", "round(#1@/((#2@/100)^2))", "#3"), "FLOAT", "70");
        assertEquals("23.0", written.get(3));
        // if(70 > 65, 1, 0) gives 1 and max(2, -175, 4) gives 4, so the sum is 5.
        holds(trigger("CALC", "if(#1@ > 65, 1, 0) + max(2, -#2@, 4)", "#4"), "FLOAT", "70");
        assertEquals("5.0", written.get(4));
        // ^ binds right to left: 3^0 = 1, 2^1 = 2, 2 * -2 = -4, and -4 - 6 = -10.
        assertEquals("2^(3^0) * -2 - 6", -10.0, Parser.parse("2 ^ 3 ^ 0 * -2 - 6").value(), 0);

        // A syntax error (or a reference with no value) writes no number.
        holds(trigger("CALC", "#434@*", "#5"), "INTEGER", "7");
        assertTrue(written.containsKey(5));
        assertNull(written.get(5));
        holds(trigger("CALC", "#99@+1", "#6"), "INTEGER", "7");
        assertNull(written.get(6));
        try {
            Parser.parse("2*(3+1");
            fail("unbalanced parenthesis parsed");
        } catch (SyntaxException e) {
            // The position is 6, the length of "2*(3+1", where the missing closing parenthesis was
            // expected.
            assertEquals(6, e.getPosition());
        }
    }
}
