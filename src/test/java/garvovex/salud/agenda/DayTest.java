package garvovex.salud.agenda;

import garvovex.salud.AppTest;

/** Base of the agenda tests: the patient at the home with the day listed. */
public abstract class DayTest extends AppTest {
    /** Logs the patient in and waits until the home lists the day. */
    protected android.app.Activity homeOfPatient() {
        android.app.Activity home = loginAsPatient();
        waitFor("the home's day", () -> !DaySteps.all(DaySteps.decor(home), garvovex.salud.R.id.base).isEmpty());
        return home;
    }
}
