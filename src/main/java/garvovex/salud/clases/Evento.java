/*
 * Serializable data model for one scheduled agenda event, holding idFarmaco, idTratamiento,
 * idPauta and idAutocontrol references along with the schedule, validation state and attachments.
 * Setters that take a String convert it through UtilsParsers, and marking an event as taken also
 * marks it validated. equals and hashCode rest on the id fields only, and clone goes through
 * UtilsSerializable. The display helpers read the icon and dose text from TracingManager,
 * TratamientosV4Manager, DatabaseHandler and App's context.
 */
package garvovex.salud.clases;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.application.App;
import garvovex.salud.clases.treatments.TreatmentsV4;
import garvovex.salud.copagenda.clases.Pinchazo;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.managers.TratamientosV4Manager;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.utils.UtilsSerializable;
import garvovex.salud.utils.UtilsString;

public class Evento implements Serializable {

    /**
     * Must change whenever the serialized field set changes incompatibly, or objects stored
     * earlier will fail to deserialize.
     */
    private static final long serialVersionUID = 6L;
    private int idEvento;
    private String idFarmaco;
    private String nombre;
    private int idTipoEvento;
    /**
     * The constructor sets this to the current time, while fechaValidacion starts as null.
     */
    private Calendar fechaProgramada;
    private Calendar fechaValidacion;
    private int idPauta;
    private Toma toma;
    /**
     * Both setTomado overloads also force this to true.
     */
    private boolean validado;
    private boolean tomado;
    private String observaciones;
    private String recomendaciones;
    private int avisoAlarma;
    private boolean moduloPinchazos;
    private int idMotivo;
    private int idTratamiento;
    private int idAutocontrol;
    private boolean tomaContinua;
    private int idEventType;
    private String autocontrolInternalName;
    /**
     * Because the field is transient, Java serialization leaves it out.
     */
    private transient Object mTag;
    private String displayTemplate;
    private List<Archivo> archivos;
    private Pinchazo pichazo;
    private boolean alreadyDone;
    
    public boolean isAlreadyDone() {
        return alreadyDone;
    }

    public void setAlreadyDone(boolean alreadyDone) {
        this.alreadyDone = alreadyDone;
    }

    /**
     * Starts with the current time, an empty Toma and an empty attachment list, so getToma and
     * getArchivos return non-null values until they are replaced.
     */
    public Evento() {
        fechaProgramada = Calendar.getInstance();
        toma = new Toma();
        setArchivos(new ArrayList<Archivo>());
    }

    public int getIdEvento() {
        return idEvento;
    }

    public void setIdEvento(int pIdEvento) {
        idEvento = pIdEvento;
    }

    /**
     * The String form is converted by UtilsParsers.parseInteger, which decides how bad input is
     * handled.
     */
    public void setIdEvento(String pIdEvento) {
        idEvento = UtilsParsers.parseInteger(pIdEvento);
    }

    public String getIdFarmaco() {
        return idFarmaco;
    }

    public void setIdFarmaco(String pIdFarmaco) {
        idFarmaco = pIdFarmaco;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String pNombre) {
        nombre = pNombre;
    }

    public int getIdTipoEvento() {
        return idTipoEvento;
    }

    public void setIdTipoEvento(int pIdTipoEvento) {
        idTipoEvento = pIdTipoEvento;
    }

    public void setIdTipoEvento(String pTipoEvento) {
        idTipoEvento = UtilsParsers.parseInteger(pTipoEvento);
    }

    public Calendar getFechaProgramada() {
        return fechaProgramada;
    }

    public void setFechaProgramada(Calendar pFechaProgramada) {
        fechaProgramada = pFechaProgramada;
    }

    public Calendar getFechaValidacion() {
        return fechaValidacion;
    }

    public void setFechaValidacion(Calendar pFechaValidacion) {
        fechaValidacion = pFechaValidacion;
    }

    public int getIdPauta() {
        return idPauta;
    }

    public void setIdPauta(int pIdPauta) {
        idPauta = pIdPauta;
    }

    public void setIdPauta(String pIdPauta) {
        idPauta = UtilsParsers.parseInteger(pIdPauta);
    }

    public Toma getToma() {
        return toma;
    }

    public void setToma(Toma pToma) {
        toma = pToma;
    }

    public boolean isValidado() {
        return validado;
    }

    public void setValidado(boolean pValidado) {
        Log.d("setValidado", "" + pValidado);
        validado = pValidado;
    }

    public void setValidado(String pValidado) {
        Log.d("setValidado", "" + pValidado);
        validado = UtilsParsers.parseBoolean(pValidado);
    }

    public boolean isTomado() {
        return tomado;
    }

    /**
     * Taken and not taken both count as a validated event, so validado becomes true whatever
     * pTomado is.
     */
    public void setTomado(boolean pTomado) {
        Log.d("setTomado", "" + pTomado);
        validado = true;
        tomado = pTomado;
    }

    public void setTomado(String pTomado) {
        Log.d("setTomado", "" + pTomado);
        validado = true;
        tomado = UtilsParsers.parseBoolean(pTomado);
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String pObservaciones) {
        observaciones = pObservaciones;
    }

    public String getRecomendaciones() {
        return recomendaciones;
    }

    public void setRecomendaciones(String pRecomendaciones) {
        recomendaciones = pRecomendaciones;
    }

    public int getAvisoAlarma() {
        return avisoAlarma;
    }

    public void setAvisoAlarma(int pAvisoAlarma) {
        avisoAlarma = pAvisoAlarma;
    }

    public boolean isModuloPinchazos() {
        return moduloPinchazos;
    }

    public void setModuloPinchazos(boolean moduloPinchazos) {
        this.moduloPinchazos = moduloPinchazos;
    }

    public int getIdMotivo() {
        return idMotivo;
    }

    public void setIdMotivo(int pIdMotivo) {
        idMotivo = pIdMotivo;
    }

    public int getIdAutocontrol() {
        return idAutocontrol;
    }

    public void setIdAutocontrol(int idAutocontrol) {
        this.idAutocontrol = idAutocontrol;
    }

    public Pinchazo getPichazo() {
        return pichazo;
    }

    public void setPichazo(Pinchazo pichazo) {
        this.pichazo = pichazo;
    }

    public String getAutocontrolInternalName() {
        return autocontrolInternalName;
    }

    public void setAutocontrolInternalName(String autocontrolInternalName) {
        this.autocontrolInternalName = autocontrolInternalName;
    }

    public int getIdEventType() {
        return idEventType;
    }

    public void setIdEventType(int idEventType) {
        this.idEventType = idEventType;
    }

    public List<Archivo> getArchivos() {
        return archivos;
    }

    public void setArchivos(List<Archivo> pArchivos) {
        archivos = pArchivos;
    }

    public boolean isTomaContinua() {
        return tomaContinua;
    }

    public void setTomaContinua(boolean tomaContinua) {
        this.tomaContinua = tomaContinua;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public String getDisplayTemplate() {
        return displayTemplate;
    }

    public void setDisplayTemplate(String displayTemplate) {
        this.displayTemplate = displayTemplate;
    }

    /**
     * Hands the copy to UtilsSerializable instead of Object.clone.
     */
    @Override
    public Evento clone() {
        UtilsSerializable<Evento> cloner = new UtilsSerializable<Evento>();
        return cloner.clone(this);
    }

    public int getIdTratamiento() {
        return idTratamiento;
    }

    public void setIdTratamiento(int idTratamiento) {
        this.idTratamiento = idTratamiento;
    }

    @Override
    public String toString() {
        // Builds JSON-like text from the display fields only. Values are inserted without
        // escaping, and null fields show as "null" in quotes, except a null Toma, which is written
        // bare.
        StringBuilder builder = new StringBuilder("{");

        // Nombre
        builder.append("\"Nombre\":\"");
        builder.append(this.getNombre());
        builder.append("\",\"Toma\":");

        // Toma
        builder.append(this.getToma() == null ? "null,"
                : "{\"Hora\":\"" + this.getToma().getHora() + "\",\"DosisString\":\"" + this
                        .getToma().getDosisString() + "\"},");

        // ToStringGeneral
        builder.append("\"IdFarmaco\":\"");
        builder.append(this.getIdFarmaco());
        builder.append("\",\"AutocontrolInternalName\":\"");
        builder.append(this.getAutocontrolInternalName());
        builder.append("\",\"Observaciones\":\"");
        builder.append(this.getObservaciones());
        builder.append("\",\"Recomendaciones\":\"");
        builder.append(this.getRecomendaciones());
        builder.append("\"}");

        return builder.toString();
    }

    /**
     * Null-safe static form of isDraggable: true only for a non-continuous event that has a Toma
     * and an idTipoEvento of 2 or 5.
     */
    public static boolean isDraggable(Evento pEvento) {
        boolean result = false;
        if (pEvento != null && !pEvento.isTomaContinua()
                && pEvento.getToma() != null && Arrays.asList(
                        new Integer[] {
                                2, 5
                        }).contains(pEvento.getIdTipoEvento()))
            result = true;

        return result;
    }

    /**
     * Same test as the static overload, without the null check on the event itself.
     */
    public boolean isDraggable() {
        boolean result = false;
        if (!this.isTomaContinua()
                && this.getToma() != null && Arrays.asList(
                        new Integer[] {
                                2, 5
                        }).contains(this.getIdTipoEvento()))
            result = true;

        return result;
    }

    // Icono correspondiente al tipo de evento
    public int getTipoEventoIcon() {
        int idTipoEvento = getIdTipoEvento();
        // The private-event icon stays for any type other than 1, 2 and 7.
        int logoLarge = R.drawable.evento_privado_blanco;

        switch (idTipoEvento) {
            case 2:
                logoLarge = R.drawable.tratamiento_icon_home;
                break;
            case 1:
                // For type 1, the icon from the internal name is replaced by the icon of the first
                // autocontrol with the same id in TracingManager's list, and a result of
                // test_blanco is swapped for autocontrol_home_icon.
                logoLarge = UtilsAutocontroles.getLogoAutocontrol(getAutocontrolInternalName(),
                        "");
                for (Autocontrol autocontrol : TracingManager.getInstance()
                        .getAutocontroles().getListaAutocontroles()) {
                    if (autocontrol.getIdAutocontrol() == getIdAutocontrol()) {
                        logoLarge = UtilsAutocontroles.getLogoAutocontrol(
                                autocontrol.getInternalName(), autocontrol.getIconName());
                        break;
                    }
                }
                if (logoLarge == R.drawable.test_blanco)
                    logoLarge = R.drawable.autocontrol_home_icon;
                break;
            case 7:
                logoLarge = R.drawable.autocontrol_logo_home_tabaquismo;
                break;
            default:
                break;
        }
        return logoLarge;
    }
    
    /**
     * Returns null when there is no Toma or dose text; otherwise it formats "dose unit" into
     * R.string.dosis_toma, so dose "2" and unit "mg" give "2 mg".
     */
    public String getDosisString() {
        if (getToma() == null || getToma().getDosisString() == null) {
            return null;
        }
        
        String idTipoUnidadContenido;
        Context context = App.getContext();
        // With the treatmentsV4 preference on and idTipoEvento 2, the unit comes from
        // TratamientosV4Manager; otherwise it comes from the database, and no unit is added when
        // the drug isn't found, which leaves a trailing space.
        boolean treatmentsV4 = context.getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE).getBoolean("treatmentsV4", false);
        idTipoUnidadContenido = getToma().getDosisString() + " ";

        if (treatmentsV4 && (getIdTipoEvento() == 2)) {
            TreatmentsV4 treatmentsV4Manager = TratamientosV4Manager.getInstance()
                    .getTreatments();
            Farmaco farmaco = new Farmaco();
            farmaco.setIdFarmaco(getIdFarmaco());
            // The probe Farmaco passed to find carries only idFarmaco.
            idTipoUnidadContenido += treatmentsV4Manager.find(farmaco).getDrug().getUnidadContenido();
        } else {
            DatabaseHandler database = new DatabaseHandler(context);
            Farmaco farmaco = database.getFarmacoById(getIdFarmaco());
            idTipoUnidadContenido += farmaco != null ? farmaco.getUnidadContenido() : "";
        }

        return context.getString(R.string.dosis_toma,
                idTipoUnidadContenido);
    }


    /**
     * Two events are equal when every int id and idFarmaco match; other fields such as dates and
     * state are ignored.
     */
    @Override
    public boolean equals(Object o) {

        boolean result = false;

        if (o instanceof Evento) {
            Evento evento = (Evento) o;
            result = evento.getIdEvento() == this.getIdEvento()
                    && evento.getIdTipoEvento() == this.getIdTipoEvento()
                    && UtilsString.equal(evento.getIdFarmaco(), this.getIdFarmaco())
                    && evento.getIdTratamiento() == this.getIdTratamiento()
                    && evento.getIdPauta() == this.getIdPauta()
                    && evento.getIdAutocontrol() == this.getIdAutocontrol();
        }

        return result;
    }

    /**
     * Combines the int ids with the usual 31 multiplier. idFarmaco is left out, which still agrees
     * with equals because equal events share these ids.
     */
    @Override
    public int hashCode() {
        int result = getIdEvento();
        result = 31 * result + getIdTipoEvento();
        result = 31 * result + getIdTratamiento();
        result = 31 * result + getIdPauta();
        result = 31 * result + getIdAutocontrol();
        return result;
    }
}
