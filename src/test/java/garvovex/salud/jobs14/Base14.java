package garvovex.salud.jobs14;

import static org.junit.Assert.fail;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import garvovex.salud.AppTest;
import garvovex.salud.net.NetService;
import garvovex.salud.net.stack.RequestStackBase;
import garvovex.salud.services.ScheduleAlarms;

/**
 * Base of the jobs14 tests: each test is a fresh app process, so the request stack, the network
 * dispatcher (bound to an earlier test's files) and the scheduler's flags that an earlier test class
 * left in the shared class loader start anew; IntentServices run one intent at a time per class, as
 * on a device.
 */
@Config(shadows = SerialIntentService.class)
public abstract class Base14 extends AppTest {
    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(RequestStackBase.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(NetService.class, "dispatcher", null);
        ScheduleAlarms.running.set(false);
        ScheduleAlarms.timeout.set(4000);
    }

    /** Like waitFor, with a longer limit for what waits on the app's own timers (4 s per scheduling) and the network. */
    protected void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            idle(100);
        }
    }
}
