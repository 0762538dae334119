package garvovex.salud.background;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * IntentService as the system runs it: the intents of one service class are handled one after
 * another on that class's worker thread. (AppTest builds a new service object for each started
 * intent, and each object has its own worker, so two intents of one class would run side by side.)
 */
@Implements(IntentService.class)
public class SerialIntentService extends org.robolectric.shadows.ShadowIntentService {
    private static final Map<Class<?>, Handler> WORKERS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, AtomicInteger> PENDING = new ConcurrentHashMap<>();

    @RealObject
    private IntentService real;

    @Implementation
    protected void onStart(Intent intent, int startId) {
        Class<?> cls = real.getClass();
        Handler worker = WORKERS.computeIfAbsent(cls, c -> {
            HandlerThread t = new HandlerThread("IntentService[" + c.getSimpleName() + "]");
            t.start();
            return new Handler(t.getLooper());
        });
        AtomicInteger pending = PENDING.computeIfAbsent(cls, c -> new AtomicInteger());
        pending.incrementAndGet();
        worker.post(() -> {
            try {
                ReflectionHelpers.callInstanceMethod(real, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
                real.stopSelf(startId);
            } finally {
                pending.decrementAndGet();
            }
        });
    }

    /** True when no intent of the service class waits or runs. */
    static boolean idle(Class<? extends IntentService> cls) {
        AtomicInteger pending = PENDING.get(cls);
        return pending == null || pending.get() == 0;
    }

    @Resetter
    public static void reset() {
        // The test is over: the work of its services stops (their sleeps and waits end).
        for (Handler h : WORKERS.values()) {
            h.getLooper().quit();
            h.getLooper().getThread().interrupt();
        }
        WORKERS.clear();
        PENDING.clear();
    }
}
