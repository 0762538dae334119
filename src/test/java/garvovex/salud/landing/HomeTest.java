package garvovex.salud.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;

import garvovex.salud.BuildConfig;
import garvovex.salud.R;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.activities.MensajesActivity;
import garvovex.salud.adapters.HomeAdapter;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.fragments.AsmaPrincipalFragment;
import garvovex.salud.fragments.RegistroTomaFragment;
import garvovex.salud.fragments.crisis.CrisisListFragment;
import garvovex.salud.managers.CrisisManager;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;

/** The home, its tiles and what the login's preload fills in; the asthma home. */
public class HomeTest extends LandingTest {
    @After
    public void defaultTarget() {
        GlobalVariables.appTarget = BuildConfig.appTarget;
    }

    @Test
    public void tilesOpenMessagesCalendarAndSelfControl() throws Exception {
        Activity home = loginAsPatient();
        // The preload filled the tiles and today's list: one unread message (server seed), the day's tasks.
        TextView messagesCount = home.findViewById(R.id.lblMensajesCount);
        await("the unread messages", () -> "1".equals(messagesCount.getText().toString()));
        RecyclerView day = home.findViewById(R.id.recyclerDias);
        TextView tasksCount = home.findViewById(R.id.lblTareasCount);
        await("today's list and its count", () -> day.getAdapter().getItemCount() > 0
                && (day.getAdapter().getItemCount() <= 9 ? "" + day.getAdapter().getItemCount() : "9+").equals(tasksCount.getText().toString()));

        // Once the self-controls have arrived, the pager shows their values and the tile opens the
        // first one, exercise.
        android.view.View selfControl = home.findViewById(R.id.frameAutocontrol);
        androidx.viewpager.widget.ViewPager pager = home.findViewById(R.id.pagerHome);
        await("the self-control tile and pager", () -> selfControl.isEnabled() && pager.getAdapter() != null);
        selfControl.performClick();
        idle(1000);
        Fragment content = ((BaseActivity) home).getMContent();
        assertEquals("ejercicio", ((Autocontrol) content.getArguments().getSerializable("Autocontrol")).getInternalName());
        home.onBackPressed();
        idle(1000);
        home.findViewById(R.id.frameTareas).performClick();
        assertEquals(CalendarioActivity.class, startedActivity());
        home.findViewById(R.id.frameMensajes).performClick();
        assertEquals(MensajesActivity.class, startedActivity());
    }

    @Test
    public void asthmaHome() {
        GlobalVariables.appTarget = AppTarget.ASMA;
        Activity home = loginAsPatient();
        // The asthma preload brings the crisis registers.
        await("the crisis list", () -> CrisisManager.getInstance().getCrisisList() != null);
        // A take of today's list, then back: the asthma home.
        RecyclerView day = home.findViewById(R.id.recyclerDias);
        await("a take in today's list", () -> firstTake(day) >= 0);
        int take = firstTake(day);
        day.scrollToPosition(take);
        idle(300);
        day.findViewHolderForAdapterPosition(take).itemView.findViewById(R.id.base).performClick();
        idle(1000);
        assertEquals(RegistroTomaFragment.class, ((BaseActivity) home).getMContent().getClass());
        home.onBackPressed();
        idle(1000);
        assertEquals(AsmaPrincipalFragment.class, ((BaseActivity) home).getMContent().getClass());
        home.findViewById(R.id.btnEvolutivos).performClick();
        idle(1000);
        assertEquals(CrisisListFragment.class, ((BaseActivity) home).getMContent().getClass());
    }

    @Test
    public void rowsRollOutToTheListsWidth() {
        Activity home = loginAsPatient();
        RecyclerView day = home.findViewById(R.id.recyclerDias);
        // The list may be filled again while the preload goes on: the row is looked up once it is laid out.
        await("a take's row in today's list", () -> {
            if (firstTake(day) < 0) return false;
            day.scrollToPosition(firstTake(day));
            return day.findViewHolderForAdapterPosition(firstTake(day)) != null;
        });
        day.findViewHolderForAdapterPosition(firstTake(day)).itemView.performClick();
        idle(1000);
        // Back from the take the home is built again and its rows roll out anew, each widening to the list's width
        // (its last step before it ends comes within a tenth of it): the widest a row gets on the way.
        int[] widest = {0};
        home.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            android.view.View shown = ((BaseActivity) home).getMContent().getView();
            RecyclerView list = shown == null ? null : shown.findViewById(R.id.recyclerDias);
            for (int i = 0; list != null && i < list.getChildCount(); i++)
                widest[0] = Math.max(widest[0], list.getChildAt(i).getLayoutParams().width);
        });
        home.onBackPressed();
        idle(3000);
        int width = home.findViewById(R.id.recyclerDias).getWidth();
        assertTrue("widest " + widest[0] + " of " + width, widest[0] > 0.9 * width && widest[0] <= width);
    }

    private static int firstTake(RecyclerView day) {
        java.util.List<garvovex.salud.clases.Evento> list = ((HomeAdapter) day.getAdapter()).getItemList();
        for (int i = 0; i < list.size(); i++) if (list.get(i).getIdTipoEvento() == 2) return i;
        return -1;
    }
}
