package garvovex.salud.background;

import static org.junit.Assert.fail;

import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import garvovex.salud.AppTest;

/**
 * Base of the background tests. Each test class names its own instrumented package, so it runs in a
 * sandbox of its own: a fresh app process, without the singletons, request stack, database path
 * and bus listeners an earlier test class left in a shared class loader. IntentServices run one
 * intent at a time per class, as on a device.
 */
@Config(shadows = SerialIntentService.class)
public abstract class BackgroundTest extends AppTest {

    /** Like waitFor, letting 100 ms pass between checks, for what waits on the app's own timers (4 s per scheduling) and the network. */
    protected void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            idle(100);
        }
    }
}
