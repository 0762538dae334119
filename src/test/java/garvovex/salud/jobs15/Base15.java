package garvovex.salud.jobs15;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import org.junit.Before;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import garvovex.salud.AppTest;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.utils.GlobalVariables;

/**
 * Base of the J24-J28 tests: each test is a new process, so the storage paths and the open database
 * that the app computes once per process are computed again for this test's data folder, and
 * Retrofit picks the platform of a phone (answers on the main thread).
 */
public abstract class Base15 extends AppTest {

    /** The framework's own TabHost (Robolectric's shadow adds no tab views; the messages screen reads them). */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
        @Implements(TabHost.TabSpec.class)
        public static class Spec {
        }
    }

    /** What the activity started for a result last; taken off the program's started activities too. */
    protected Intent startedForResult(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf((android.app.Application) app).getNextStartedActivity();
        return intent;
    }

    @Before
    public void newProcess() throws Exception {
        GlobalVariables.SDcardPath = app.getFilesDir().toString();
        GlobalVariables.SDcardPathGarvovex = GlobalVariables.SDcardPath + "/Garvovex_v" + GlobalVariables.versionApp_SDlocal + "/";
        GlobalVariables.SDcardPathGarvovexUser = GlobalVariables.SDcardPathGarvovex + "user/";
        GlobalVariables.SDcardPathAttachtments = GlobalVariables.SDcardPath + "/garvovex_media/";
        ReflectionHelpers.setStaticField(DatabaseHandler.class, "sqliteGarvovexDB", null);
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
