/*
 * Exercises the messages screen against the test server, whose stored message records are read
 * through server.getStore().snapshot("messages"). The first test keeps one screen instance and
 * reads, forwards, replies and writes. Each send goes through send, which counts the stored
 * records, taps send and confirms, then waits for exactly one more record and the success text.
 * message then finds the new record by its subject. The other tests check the load order of a
 * saved list and that an opened message survives recreating a screen started with the shortcut
 * extra.
 */
package garvovex.salud.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Date;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.MensajesActivity;
import garvovex.salud.clases.Message;
import garvovex.salud.clases.Messages;
import garvovex.salud.utils.UtilsSesion;

/** Messages received and sent, read, forward, reply, new message, and the shortcut mode. */
public class MessagesTest extends ScreenTest {
    @Test
    public void readForwardReplyWriteAndShortcut() throws Exception {
        Activity home = loginAsPatient();
        home.findViewById(R.id.frameMensajes).performClick();
        Activity msgs = next();
        assertEquals(MensajesActivity.class, msgs.getClass());
        RecyclerView received = msgs.findViewById(R.id.listViewRecibidos);
        // The received list fills after the screen starts, so the test waits until it holds
        // exactly the fixture's two messages.
        waitFor("received list", () -> received.getAdapter() != null && received.getAdapter().getItemCount() == 2);
        // The sent list is read without waiting, after the received list has settled, and starts
        // with one message.
        assertEquals(1, ((RecyclerView) msgs.findViewById(R.id.listViewEnviadosRec)).getAdapter().getItemCount());

        // the unread welcome message opens and is marked read on the server; it is forwarded
        row(received, R.id.txtAsunto, "Bienvenida").performClick();
        // Lets the detail view of the tapped message open before its sender is read.
        idle(1000);
        assertEquals("Marta López Gil", text(msgs, R.id.txtEmisorNombre));
        // dateRead starts as JSON null, which is not a primitive, and turns into a value once the
        // screen reports the message as read.
        waitFor("message read on the server", () -> message("Bienvenida").get("dateRead").isJsonPrimitive());
        shadowOf(msgs).clickMenuItem(R.id.action_forward_message);
        idle(1000);
        // Forwarding fills the subject with the original subject behind an "RE: " prefix.
        assertEquals("RE: Bienvenida", text(msgs, R.id.txtAsunto));
        chooseReceiver(msgs, "Pablo Ruiz Vega");
        send(msgs);
        // The forwarded record must go to the user id of the receiver chosen in the dialog, 11
        // here.
        assertEquals(11, message("RE: Bienvenida").get("receiverUserId").getAsInt());

        // the doctor's reply is answered
        ((TabHost) msgs.findViewById(R.id.tabhost)).setCurrentTab(0);
        // Tab 0 brings back the received list, since forwarding left the screen on another view.
        row(msgs.findViewById(R.id.listViewRecibidos), R.id.txtAsunto, "RE: Duda sobre la pauta").performClick();
        idle(1000);
        shadowOf(msgs).clickMenuItem(R.id.action_reply_message);
        idle(1000);
        ((TextView) msgs.findViewById(R.id.txtContenido)).setText("Gracias");
        send(msgs);
        // Replying adds another "RE: " to the subject. The reply goes to user 10, who sent the
        // answered message, and its parentId is 802.
        JsonObject reply = message("RE: RE: Duda sobre la pauta");
        assertEquals(10, reply.get("receiverUserId").getAsInt());
        assertEquals(802, reply.get("parentId").getAsInt());

        // a new message to a chosen receiver and subject; an empty one is told and not sent
        shadowOf(msgs).clickMenuItem(R.id.action_new_message);
        idle(1000);
        chooseReceiver(msgs, "Marta López Gil");
        Spinner subject = msgs.findViewById(R.id.spinnerSubject);
        // Five subjects must load before one is chosen. Position 3 is then stored as
        // messageSubjectId 3 below.
        waitFor("subjects", () -> subject.getAdapter() != null && subject.getAdapter().getCount() == 5);
        subject.setSelection(3);
        // This first send has no subject and no content.
        int stored = server.getStore().snapshot("messages").size();
        // The menu is tapped directly, not through send, because an empty message gets no
        // confirmation dialog and no new record, and send would wait for both.
        shadowOf(msgs).clickMenuItem(R.id.action_send);
        idle(500);
        assertTrue(shown(msgs, app.getString(R.string.mensaje_vacio)));
        // The store still holds the same number of records, so nothing went out.
        assertEquals(stored, server.getStore().snapshot("messages").size());
        ((TextView) msgs.findViewById(R.id.txtAsunto)).setText("Cambio de cita");
        ((TextView) msgs.findViewById(R.id.txtContenido)).setText("¿Puedo ir el martes?");
        send(msgs);
        // The subject chosen by position in the spinner reaches the server as its id.
        assertEquals(3, message("Cambio de cita").get("messageSubjectId").getAsInt());

        // the sent list now holds them
        RecyclerView sent = msgs.findViewById(R.id.listViewEnviadosRec);
        // Four sent messages: the one the fixture started with plus the forward, the reply and the
        // new one sent here (1 + 3).
        waitFor("sent list", () -> sent.getAdapter() != null && sent.getAdapter().getItemCount() == 4);
        // row throws when no row shows this subject, so the call itself is the check.
        row(sent, R.id.txtAsunto, "Cambio de cita");
        screenshot(msgs, "messages-sent");

        // shortcut mode: the launcher starts the shortcut the menu published; the list opens at once; going back closes it
        Intent shortcut = null;
        // The shortcut is found by its id among the dynamic shortcuts the app published; the
        // intent of the last match is kept.
        for (ShortcutInfo si : app.getSystemService(ShortcutManager.class).getDynamicShortcuts())
            if ("atajo_mensajes".equals(si.getId())) shortcut = si.getIntent();
        assertNotNull("messages shortcut", shortcut);
        // The activity is built straight from the shortcut's intent, as the launcher would start
        // it, rather than through next().
        Activity fromShortcut = Robolectric.buildActivity(MensajesActivity.class, shortcut).setup().get();
        RecyclerView list = fromShortcut.findViewById(R.id.listViewRecibidos);
        waitFor("list from the shortcut", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // In shortcut mode the up button finishes the screen instead of leaving it open.
        shadowOf(fromShortcut).clickMenuItem(android.R.id.home);
        assertTrue(fromShortcut.isFinishing());
    }

    /** A saved list of many received messages, some with no send date, loads newest first with the undated ones last. */
    @Test
    public void savedMessagesWithoutSendDateLoad() {
        // i % 6 == 0 leaves 6 of the 32 messages (0, 6, 12, 18, 24, 30) without a send date. The
        // rest get day i * 7 % 32, so i = 1 is day 7 and i = 5 is day 3. Because 7 and 32 share no
        // factor, no two messages get the same day.
        Messages saved = new Messages();
        for (int i = 0; i < 32; i++) {
            Message m = new Message();
            m.setId((long) i);
            if (i % 6 != 0) m.setDateSend(new Date(86_400_000L * (i * 7 % 32)));
            saved.getListaMensajesRecibidos().add(m);
        }
        // The user folder is created before saving, since the save is asserted to succeed.
        new File(UtilsSesion.SDcardPathGarvovexUser).mkdirs();
        assertTrue(saved.saveObject("mensajes"));
        List<Message> loaded = new Messages().loadObject(app, "mensajes").getListaMensajesRecibidos();
        assertEquals(32, loaded.size());
        // Each adjacent pair must hold either an undated later message, or two dated ones with the
        // earlier at least as new. Once an undated message appears, every later one must be
        // undated as well.
        for (int i = 1; i < loaded.size(); i++) {
            Date newer = loaded.get(i - 1).getDateSend(), older = loaded.get(i).getDateSend();
            assertTrue("message " + i, older == null || newer != null && !newer.before(older));
        }
    }

    @Test
    public void aMessageOpenedFromTheShortcutStaysOpenWhenTheScreenIsBuiltAgain() throws Exception {
        // The login only sets up the session. The screen is built directly with the shortcut extra
        // rather than opened from home.
        loginAsPatient();
        Intent shortcut = new Intent(app, MensajesActivity.class).putExtra("atajo_mensajes", true);
        ActivityController<MensajesActivity> screen = Robolectric.buildActivity(MensajesActivity.class, shortcut).setup();
        RecyclerView received = screen.get().findViewById(R.id.listViewRecibidos);
        waitFor("received list", () -> received.getAdapter() != null && received.getAdapter().getItemCount() == 2);
        row(received, R.id.txtAsunto, "Bienvenida").performClick();
        idle(1000);
        assertEquals("Marta López Gil", text(screen.get(), R.id.txtEmisorNombre));

        // The phone is turned: the screen is built again from its saved state and still shows the message
        screen.recreate();
        // recreate rebuilds the activity from its saved state, so screen.get() now returns the new
        // instance.
        idle(1000);
        assertEquals("Marta López Gil", text(screen.get(), R.id.txtEmisorNombre));
    }

    /** Picks the receiver with that name in the receivers' multiple choice dialog. */
    private void chooseReceiver(Activity a, String name) {
        // Waits for more than one contact entry before opening the receivers' dialog.
        Spinner to = a.findViewById(R.id.spinner_Destinatarios);
        waitFor("contacts", () -> to.getAdapter() != null && to.getAdapter().getCount() > 1);
        to.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListView lv = d.getListView();
        // Walks the dialog's items until one reads exactly the name; if none does, getItem runs
        // past the end and throws.
        int i = 0;
        while (!name.equals(String.valueOf(lv.getAdapter().getItem(i)))) i++;
        // Clicking the item ticks it in the multiple-choice list, and the positive button confirms
        // the choice.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
    }

    /** Taps "send" and confirms; waits until the server holds one more message and the screen tells it. */
    private void send(Activity a) {
        int stored = server.getStore().snapshot("messages").size();
        shadowOf(a).clickMenuItem(R.id.action_send);
        idle(200);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends only at exactly one more stored record than before the tap.
        waitFor("message sent", () -> server.getStore().snapshot("messages").size() == stored + 1);
        // The success text is looked up among the shown views, a snackbar included.
        waitFor("message sent told", () -> shown(a, app.getString(R.string.mensaje_enviado_OK)));
        idle(500); // the list comes back
    }

    /**
     * Returns the first stored record whose issue equals the subject. With none, it fails and
     * prints the whole store, to show what was sent.
     */
    private JsonObject message(String issue) {
        for (com.google.gson.JsonElement m : server.getStore().snapshot("messages")) {
            if (issue.equals(m.getAsJsonObject().get("issue").getAsString())) return m.getAsJsonObject();
        }
        throw new AssertionError("no message " + issue + " on the server: " + server.getStore().snapshot("messages"));
    }
}
