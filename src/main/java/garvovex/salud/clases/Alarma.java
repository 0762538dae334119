package garvovex.salud.clases;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.Date;

import garvovex.salud.utils.UtilsParsers;

/**
 * Alarm data carried as intent extras. write(Intent) and Alarma(Bundle) must use the same keys and
 * types, or fields come back as defaults.
 */
public class Alarma implements Serializable {

    private static final long serialVersionUID = 1L;

    private final static String BUNDLE_ALARAM = "alarma:Alarma";
    private final static String BUNDLE_TIPO = "alarma:Tipo";
    private final static String BUNDLE_NOMBRE = "alarma:Nombre";
    private final static String BUNDLE_FECHA = "alarma:Fecha";
    private final static String BUNDLE_HORA = "alarma:Hora";
    private final static String BUNDLE_HORA_H = "alarma:hora_h";
    private final static String BUNDLE_HORA_M = "alarma:hora_m";
    private final static String BUNDLE_AUTOC = "alarma:Autocontrol";
    /**
     * This key's prefix differs from the others. Both sides use the constant, so changing the
     * string would stop alarms already written with it from being read back.
     */
    private final static String BUNDLE_IDHORA = "alaram:idHora";
    private final static String BUNDLE_TOMA = "alarma:Toma";
    private final static String BUNDLE_IDTOMA = "alarma:idToma";
    private final static String BUNDLE_DOSIS = "alarma:Dosis";
    private final static String BUNDLE_FARMA = "alarma:Farmaco";
    private final static String BUNDLE_RECOM = "alarma:Recomendaciones";
    private final static String BUNDLE_PAUTA = "alarma:Pauta";
    private final static String BUNDLE_TRATAMIENTO = "alarma:Tratamiento";

    private int idAlarma;
    private String nombreAlarma;
    private Date fechaProgramada;
    /**
     * Selects the service in AlarmBroadcastReceiver: 0 nocturnal, 1 autocontrol, 3
     * event/appointment, and 2, 4, 5 and 6 medication.
     */
    private int idTipoEvento;
    private Toma toma;
    private int idPauta;
    private int idAutocontrol;
    private String recomendaciones;
    private String idFarmaco;
    /** Treatment of the event (treatments v4 register a take by treatment and hour). */
    private int idTratamiento;

    /**
     * This constructor always creates a Toma, while the Bundle constructor leaves it null when the
     * toma flag is false.
     */
    public Alarma(){
        toma=new Toma();
    }

    /**
     * Constructor usado por los recibidores de alarma.
     *
     * @param bundle Extras con los datos de la alarma, tal como los escribe
     *               {@link #write(Intent)}.
     */
    public Alarma(Bundle bundle) {
        // Missing keys read as Bundle defaults: 0, false or null.
        idAlarma=bundle.getInt(BUNDLE_ALARAM);
        nombreAlarma=bundle.getString(BUNDLE_NOMBRE);
        // A stored 0, written for a null date, comes back as new Date(0) rather than null.
        fechaProgramada=new Date(bundle.getLong(BUNDLE_FECHA));
        idTipoEvento=bundle.getInt(BUNDLE_TIPO);
        idPauta=bundle.getInt(BUNDLE_PAUTA);
        idAutocontrol=bundle.getInt(BUNDLE_AUTOC);

        // Toma and Hora are rebuilt only when their presence flags are true, mirroring write().
        if(bundle.getBoolean(BUNDLE_TOMA)){
            toma=new Toma();
            toma.setDosis(bundle.getFloat(BUNDLE_DOSIS));
            if(bundle.getBoolean(BUNDLE_HORA)){
                Hora hora = new Hora();
                hora.setHoras(bundle.getInt(BUNDLE_HORA_H));
                hora.setMinutos(bundle.getInt(BUNDLE_HORA_M));
                toma.setHora(hora);
            }
            // The id was written from getIdHoraInt(), so it is read back as an int.
            toma.setIdHora(bundle.getInt(BUNDLE_IDHORA));
            toma.setIdToma(bundle.getInt(BUNDLE_IDTOMA));
        }
        recomendaciones=bundle.getString(BUNDLE_RECOM);
        idFarmaco=bundle.getString(BUNDLE_FARMA);
        idTratamiento=bundle.getInt(BUNDLE_TRATAMIENTO);
    }

    /**
     * Añade los datos de la alarma como extras del intent.
     *
     * @param intent El intent que contendrá los extras.
     */
    public void write(Intent intent) {
        intent.putExtra(BUNDLE_ALARAM, idAlarma);
        intent.putExtra(BUNDLE_NOMBRE, nombreAlarma);
        // A null date is stored as 0, which cannot be told apart from the epoch when read.
        intent.putExtra(BUNDLE_FECHA, fechaProgramada == null ? 0 : fechaProgramada.getTime());
        intent.putExtra(BUNDLE_TIPO, idTipoEvento);
        intent.putExtra(BUNDLE_PAUTA, idPauta);
        intent.putExtra(BUNDLE_AUTOC, idAutocontrol);
        // Presence flags let the reader tell a null Toma or Hora apart from zero values.
        intent.putExtra(BUNDLE_TOMA,  toma != null);
        if(toma != null) {
            intent.putExtra(BUNDLE_DOSIS, toma.getDosis());
            intent.putExtra(BUNDLE_HORA, toma.getHora() != null);
            if(toma.getHora()!=null) {
                intent.putExtra(BUNDLE_HORA_H, toma.getHora().getHoras());
                intent.putExtra(BUNDLE_HORA_M, toma.getHora().getMinutos());
            }
            intent.putExtra(BUNDLE_IDHORA, toma.getIdHoraInt());
            intent.putExtra(BUNDLE_IDTOMA, toma.getIdToma());
        }
        intent.putExtra(BUNDLE_RECOM, recomendaciones);
        intent.putExtra(BUNDLE_FARMA, idFarmaco);
        intent.putExtra(BUNDLE_TRATAMIENTO, idTratamiento);
    }

    /**
     * Retorna el id de una alarma.
     * @return idAlarma - el id de la alarma
     */
    public int getIdAlarma() {
        return idAlarma;
    }

    /**
     * Establece el id de la alarma.
     * @param idAlarma - id de la alarma
     */
    public void setIdAlarma(int idAlarma) {
        this.idAlarma = idAlarma;
    }

    /**
     * Establece el id de la alarma.
     * @param idAlarma - id de la alarma
     */
    public void setIdAlarma(String idAlarma) {
        // Null or empty text becomes -1. Other non-numeric text throws NumberFormatException from
        // parseInt.
        if (idAlarma==null || idAlarma.equals("")){
            this.idAlarma = -1;
        } else {
            this.idAlarma = Integer.parseInt(idAlarma);
        }
    }

    /**
     * Retorna el nombre de la alarma.
     * @return nombreAlarma - nombre de la alarma
     */
    public String getNombreAlarma() {
        return nombreAlarma;
    }

    /**
     * Establece el nombre de la alarma.
     * @param nombreAlarma - nombre de la alarma
     */
    public void setNombreAlarma(String nombreAlarma) {
        this.nombreAlarma = nombreAlarma;
    }

    /**
     * Retorna la fecha de la toma programada.
     * @return fechaProgramada - fecha de la toma
     */
    public Date getFechaProgramada() {
        return fechaProgramada;
    }

    /**
     * Establece la fecha de la toma programada.
     * @param fechaProgramada - fecha de la toma
     */
    public void setFechaProgramada(Date fechaProgramada) {
        this.fechaProgramada = fechaProgramada;
    }

    /**
     * Retorna el id del tipo evento de la alarma.
     * @return idTipoEvento - id del tipo de evento
     */
    public int getIdTipoEvento() {
        return idTipoEvento;
    }

    /**
     * Establece el id del tipo de evento de la alarma.
     * @param idTipoEvento - id del tipo de evento
     */
    public void setIdTipoEvento(int idTipoEvento) {
        this.idTipoEvento = idTipoEvento;
    }

    /**
     * Establece el id del tipo de evento de la alarma.
     * @param idTipoEvento - id del tipo de evento
     */
    public void setIdTipoEvento(String idTipoEvento) {
        this.idTipoEvento = UtilsParsers.parseInteger(idTipoEvento);
    }

    /**
     * Retorna el id de la pauta a la que pertenece la alarma.
     * @return idPauta - id de la pauta
     */
    public int getIdPauta() {
        return idPauta;
    }

    /**
     * Establece el id de la pauta de la que pertenece la alarma.
     * @param idPauta - id de la pauta.
     */
    public void setIdPauta(int idPauta) {
        this.idPauta = idPauta;
    }

    /**
     * Establece el id de la pauta de la que pertenece la alarma.
     * @param idPauta - id de la pauta.
     */
    public void setIdPauta(String idPauta) {
        this.idPauta = UtilsParsers.parseInteger(idPauta);
    }

    /**
     * Retorna el id del autocontrol al que pertenece la alarma.
     * @return idAutocontrol - id de autocontrol
     */
    public int getIdAutocontrol() {
        return idAutocontrol;
    }

    /**
     * Establece el id del autocontrol al que pertenece la alarma.
     * @param idAutocontrol - id de autocontrol
     */
    public void setIdAutocontrol(int idAutocontrol) {
        this.idAutocontrol = idAutocontrol;
    }

    /**
     * Establece el id del autocontrol al que pertenece la alarma.
     * @param idAutocontrol - id de autocontrol
     */
    public void setIdAutocontrol(String idAutocontrol) {
        this.idAutocontrol = UtilsParsers.parseInteger(idAutocontrol);
    }

    /**
     * Retorna la toma de la alarma.
     * @return toma - toma de la alarma
     */
    public Toma getToma() {
        return toma;
    }

    /**
     * Establece la toma de la alarma.
     * @param toma - toma de la alarma
     */
    public void setToma(Toma toma) {
        this.toma = toma;
    }

    /**
     * Retorna las recomendaciones.
     * @return recomendaciones - recomendaciones de la alarma
     */
    public String getRecomendaciones() {
        return recomendaciones;
    }

    /**
     * Establece las recomendaciones.
     * @param recomendaciones - recomendaciones de la alarma
     */
    public void setRecomendaciones(String recomendaciones) {
        this.recomendaciones = recomendaciones;
    }

    /**
     * Retorna el id del farmaco al que pertenece la alarma.
     * @return idFarmaco - id del farmaco
     */
    public String getIdFarmaco() {
        return idFarmaco;
    }

    /**
     * Establece el id del farmaco al que pertenece la alarma.
     * @param idFarmaco - id del farmaco
     */
    public void setIdFarmaco(String idFarmaco) {
        this.idFarmaco = idFarmaco;
    }

    public int getIdTratamiento() {
        return idTratamiento;
    }

    public void setIdTratamiento(int idTratamiento) {
        this.idTratamiento = idTratamiento;
    }
}
