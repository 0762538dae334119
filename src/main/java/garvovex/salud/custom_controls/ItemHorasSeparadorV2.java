/*
 * Builds one agenda row for an Evento: it inflates the row layout, fills the subject and dose
 * text, adds an icon picked by the event type id, and then adds any extra views that the
 * ECDefinition list produces. A normal tap opens a fragment picked by type id (Autocontrol entry,
 * dose registration or private event) and hands it to the hosting AgendaActivity or
 * CalendarioActivity. While the selection checkbox is shown, a tap is turned into a long click,
 * which reaches the registered OnLongClickListener. Rows built with sonValidados true get gray
 * text and no click handlers at all.
 */
package garvovex.salud.custom_controls;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.CalendarioActivity;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Evento;
import garvovex.salud.fragments.EventoPrivadoFragment;
import garvovex.salud.fragments.RegistroTomaFragment;
import garvovex.salud.fragments.RegistroTomaV2Fragment;
import garvovex.salud.managers.ContextManager;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.widgets.coolcalendar.classes.ECDefinition;
import garvovex.salud.widgets.coolcalendar.classes.EventoEspecialEstructura;

public class ItemHorasSeparadorV2 {

    /**
     * Row layout that gets the click handlers and the layout transition; getLinearLayout returns
     * it.
     */
    private LinearLayout mView;
    private Evento evento;
    private Context context;
    private TextView txtAsunto;
    private TextView txtHora;
    private TextView txtDosis;
    private CheckBox mCheckBox;
    private boolean sonValidados;
    /**
     * Single icon view, 80x80 pixels, placed first in special_drugs for type ids 1 and 3, and for
     * 2 or 5 only when there is no display template.
     */
    private View auxView;
    /**
     * Holds the type icon followed by the ECDefinition views, in list order.
     */
    private LinearLayout special_drugs;
    private View viewSeparador;

    /**
     * Each definition may inflate one extra view for this event; a null result adds nothing. Must
     * not be null, since getSpecials iterates it in the constructor.
     */
    private ArrayList<ECDefinition> mECDefinitions;

    public Evento getEvento() {
        return evento;
    }

    private OnLongClickListener mOnLongClickListener;

    /**
     * Fired on a long press and also on a plain tap while the checkbox is visible; it receives the
     * row itself.
     */
    public interface OnLongClickListener {
        public void onLongClick(ItemHorasSeparadorV2 itemHorasSeparadorV2);
    }

    public void setOnLongClickListener(OnLongClickListener listener) {
        mOnLongClickListener = listener;
    }

    /**
     * Permite mostrar u ocultar el checkbox para seleccionar elementos.
     */
    public void setCheckboxVisible(boolean checkboxVisible) {
        // The transition is set before the visibility change, so showing the checkbox is animated,
        // while hiding it drops the transition first and happens at once.
        if (checkboxVisible) {
            mView.setLayoutTransition(new LayoutTransition());
        } else {
            mView.setLayoutTransition(null);
        }
        mCheckBox.setVisibility(checkboxVisible ? View.VISIBLE : View.GONE);
        // The dose text follows the checkbox, so the two are shown or gone together.
        txtDosis.setVisibility(mCheckBox.getVisibility());
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    /**
     * Needs an Activity for its LayoutInflater. The parent only supplies layout params during
     * inflation (attachToRoot false), so the caller must add the row itself.
     */
    public ItemHorasSeparadorV2(Activity context, ViewGroup parent, Evento evento, ArrayList<ECDefinition> ecDefinitions, boolean sonValidados) {
        this.context = context;
        this.evento = evento;
        this.sonValidados = sonValidados;
        auxView = new View(context);
        auxView.setLayoutParams(new LinearLayout.LayoutParams(80, 80));
        mECDefinitions = ecDefinitions;
        LayoutInflater inflater = context.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_hora_separador_asunto_v2, parent, false);
        mView = view.findViewById(R.id.linLayout_item_hora_separador_asunto);
        txtAsunto = view.findViewById(R.id.txtAsunto);
        mCheckBox = view.findViewById(R.id.checkBox1);
        txtDosis = view.findViewById(R.id.txtDosis);
        special_drugs = view.findViewById(R.id.special_drugsView);

        if (this.sonValidados) {
            txtAsunto.setTextColor(Color.GRAY);
        }

        txtAsunto.setText(UtilsParsers.capitalizamosPrimeraPalabra(evento.getNombre()));
        // With no toma the dose text is empty; otherwise the dose string is formatted through the
        // dosis_toma resource.
        txtDosis.setText(evento.getToma() == null ? "" : context.getString(R.string.dosis_toma, evento.getToma().getDosisString()));

        // Ids 2 and 5 share a branch that adds the icon only when there is no display template, so
        // template events show only ECDefinition views. Any other id gets no icon.
        switch (evento.getIdTipoEvento()) {
            case 1: // AUTOCONTROLES
                auxView.setBackground(context.getDrawable(UtilsAutocontroles.getLogoAutocontrolFromEvent(this.evento, this.sonValidados)));
                special_drugs.addView(auxView);
                break;
            case 3: // EVENTO
                auxView.setBackground(context.getDrawable(R.drawable.evento_privado));
                special_drugs.addView(auxView);
                break;
            case 2:
            case 5: // PLANTILLAS
                if (UtilsString.empty(evento.getDisplayTemplate())) {
                    auxView.setBackground(context.getDrawable(R.drawable.tratamiento));
                    special_drugs.addView(auxView);
                }
                break;
            default:
                break;
        }
        // Insertamos las variantes de los especiales
        getSpecials(evento, special_drugs, sonValidados);

        // Validated rows get no listeners, so taps do nothing and long presses never reach
        // mOnLongClickListener.
        if (!sonValidados) {
            mView.setOnClickListener(view1 -> {
                // In selection mode a tap goes to the same listener as a long press instead of
                // opening a screen.
                if (mCheckBox.getVisibility() == View.VISIBLE) {
                    mView.performLongClick();
                } else { // La interfaz está en su estado 'normal' (sin checkbox, edición de autocontroles y eso)
                    switch (evento.getIdTipoEvento()) {
                        case 1:
                            registrarAutocontrol();
                            break;
                        case 2:
                        case 5:
                            registrarToma();
                            break;
                        case 3:
                            verEventoCitaSeleccionado();
                            break;
                        default:
                            break;
                    }
                }
            });
            mView.setOnLongClickListener(view1 -> {
                if (mOnLongClickListener != null)
                    mOnLongClickListener.onLongClick(this);
                // Returns true so the long press counts as handled even when no listener is set.
                return true;
            });
        }
    }

    /**
     * Starts from a bare Autocontrol holding the event's id and internal name, then swaps in the
     * stored "autocontrolPautas" entry with the same internal name. The loop does not break, so
     * the last match wins. The fragment gets both objects under "Autocontrol" and "Evento". If no
     * fragment exists for that Autocontrol, nothing happens.
     */
    public void registrarAutocontrol() {
        Fragment nuevoFragmento;
        Autocontrol autocontrol = new Autocontrol();
        autocontrol.setIdAutocontrol(evento.getIdAutocontrol());
        autocontrol.setInternalName(evento.getAutocontrolInternalName());

        Autocontroles autocontroles = new Autocontroles().loadObject(ContextManager.getContext(), "autocontrolPautas");
        // The lookup is skipped when nothing is stored or the event has no internal name, and the
        // bare Autocontrol is used instead.
        if (autocontroles != null && autocontrol.getInternalName() != null) {
            for (int i = 0; i < autocontroles.size(); i++) {
                if (autocontroles.get(i).getInternalName().equals(autocontrol.getInternalName())) {
                    autocontrol = autocontroles.get(i);
                }
            }
        }

        nuevoFragmento = UtilsAutocontroles.selectAutocontrolFragment(autocontrol);
        if (nuevoFragmento == null) { // No hay fragmento para este tipo de autocontrol.
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("Autocontrol", autocontrol);
        args.putSerializable("Evento", evento);
        nuevoFragmento.setArguments(args);
        switchFragment(nuevoFragmento);
    }

    /**
     * When isModuloPinchazos is true, only doses scheduled earlier than now plus 30 minutes open.
     * For example, at 10:00 a 10:20 dose opens, while a 10:45 dose shows no_acceder_toma_futura.
     * In every case that opens, the fragment is RegistroTomaFragment with no display template and
     * RegistroTomaV2Fragment with one.
     */
    public void registrarToma() {
        Fragment nuevoFragmento;
        if (evento.isModuloPinchazos()) {
            Calendar fechaLimite = Calendar.getInstance();
            fechaLimite.add(Calendar.MINUTE, 30);
            // before is strict, so a dose exactly 30 minutes ahead, to the millisecond, is
            // refused.
            if (evento.getFechaProgramada().before(fechaLimite)) {
                if (UtilsString.empty(evento.getDisplayTemplate())) {
                    nuevoFragmento = new RegistroTomaFragment();
                } else {
                    nuevoFragmento = new RegistroTomaV2Fragment();
                }
                Bundle args = new Bundle();
                args.putSerializable("Evento", evento);
                nuevoFragmento.setArguments(args);
                switchFragment(nuevoFragmento);
            } else {
                Toast.toastOrSnack(mView, R.string.no_acceder_toma_futura);
            }
        } else {
            if (UtilsString.empty(evento.getDisplayTemplate())) {
                nuevoFragmento = new RegistroTomaFragment();
            } else {
                nuevoFragmento = new RegistroTomaV2Fragment();
            }
            Bundle args = new Bundle();
            args.putSerializable("Evento", evento);
            nuevoFragmento.setArguments(args);
            switchFragment(nuevoFragmento);
        }
    }


    /**
     * Opens EventoPrivadoFragment with the event under "Evento"; there is no date check.
     */
    public void verEventoCitaSeleccionado() {
        Fragment nuevoFragmento = new EventoPrivadoFragment();
        Bundle args = new Bundle();
        args.putSerializable("Evento", evento);
        nuevoFragmento.setArguments(args);
        switchFragment(nuevoFragmento);
    }

    public LinearLayout getLinearLayout() {
        return mView;
    }

    /**
     * Only AgendaActivity and CalendarioActivity can show the fragment. With any other host
     * activity the fragment is built and then silently dropped.
     */
    private void switchFragment(Fragment nuevoFragmento) {
        if (context == null) {
            return;
        }
        if (context instanceof AgendaActivity) {
            ((AgendaActivity) context).switchContent(nuevoFragmento);
        }
        if (context instanceof CalendarioActivity) {
            ((CalendarioActivity) context).switchContent(nuevoFragmento);
        }
    }

    public void setChecked(boolean isChecked) {
        mCheckBox.setChecked(isChecked);
    }

    /**
     * Each definition gets a fresh EventoEspecialEstructura. The views are collected first and
     * then appended after the type icon, in definition order.
     */
    private void getSpecials(Evento evento, LinearLayout special_drugs, boolean isValidated) {
        ArrayList<View> allViews = new ArrayList<>();
        for (ECDefinition ecDefinition : mECDefinitions) {
            View itemView = ecDefinition.checkAndInflate(getEventsStructure(evento, isValidated), context);
            if (itemView != null) {
                allViews.add(itemView);
            }
        }

        for (int i = 0; i < allViews.size(); i++) {
            special_drugs.addView(allViews.get(i));
        }
    }

    private EventoEspecialEstructura getEventsStructure(Evento evento, boolean isValidated) {
        EventoEspecialEstructura result = new EventoEspecialEstructura();
        result.setEvento(evento);
        // getDimension returns pixels as a float, and the cast truncates, so 40.5 becomes 40.
        result.setAlturaDelContenedor((int) context.getResources().getDimension(R.dimen.agenda_layout_pill_height));
        result.setEstaValidado(isValidated);
        return result;
    }
}
