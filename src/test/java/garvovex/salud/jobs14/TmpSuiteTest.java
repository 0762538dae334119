package garvovex.salud.jobs14;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({ShortcutTest.class, RemindersTest.class, PushTest.class, OfflineQueueTest.class})
public class TmpSuiteTest {
}
