/*
 * Holds the data of one injection: which drug, pattern and dose it belongs to, the scheduled date,
 * the session number, the body point used, the zones to skip, and whether the user has validated
 * it. It is Serializable so that Pinchazos can store lists of it in a file. The String setters
 * turn stored text into field values through UtilsParsers, and only the first constructor fills in
 * the ids.
 */
package garvovex.salud.copagenda.clases;

import android.os.Parcel;

import java.io.Serializable;
import java.util.Date;

import garvovex.salud.copagenda.utils.UtilsPinchazos;
import garvovex.salud.utils.UtilsParsers;

/*
Clase que define las necesidades de un pinchazo:

- Por qué farmaco, pauta y toma se pincha
- Cuándo se realiza
- En qué sesión
- Zona corporal donde se realiza, por cada sesión
- Zonas corporales a saltar
 */
public class Pinchazo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String idFarmaco;
    private int idPauta;
    private int idToma;
    private Date fechaProgramada;
    private int sesion;
    private int puntoPinchado;
    private char[] zonasSaltadas;
    private boolean validadoUsuario;

    /**
     * Only this constructor sets the drug, pattern and dose ids. The zone array is stored as
     * given, not copied.
     */
    public Pinchazo(String idFarmaco, int idPauta, int idToma, Date fechaProgramada, int sesionActual,
                    int puntoPinchado, char[] zonasSaltadas, boolean validadoUsuario){
        this.idFarmaco = idFarmaco;
        this.idPauta = idPauta;
        this.idToma = idToma;
        this.fechaProgramada = fechaProgramada;
        this.sesion = sesionActual;
        this.puntoPinchado = puntoPinchado;
        this.zonasSaltadas = zonasSaltadas;
        setValidadoUsuario(validadoUsuario);
    }

    /**
     * Builds an injection without ids: idFarmaco stays null, idPauta and idToma stay 0, and
     * validadoUsuario is false by default.
     */
    public Pinchazo(Date fechaProgramada, int sesionActual, int puntoPinchado, char[] zonasSaltadas){
        this.fechaProgramada = fechaProgramada;
        this.sesion = sesionActual;
        this.puntoPinchado = puntoPinchado;
        this.zonasSaltadas = zonasSaltadas;
    }

    /**
     * Same as the Date version, but first parses the date text with
     * UtilsPinchazos.fechaYYYYMMDDaDate.
     */
    public Pinchazo(String fecha, int sesionActual, int puntoPinchado, char[] zonasSaltadas){
        this.fechaProgramada = UtilsPinchazos.fechaYYYYMMDDaDate(fecha);
        this.sesion = sesionActual;
        this.puntoPinchado = puntoPinchado;
        this.zonasSaltadas = zonasSaltadas;
    }

    public Pinchazo(){
        valoresDefecto();
    }

    /**
     * Reads nothing from the parcel and gives the same defaults as the no-argument constructor.
     */
    public Pinchazo(Parcel parcel){
        valoresDefecto ();
    }

    /**
     * Session and point become 0, and the skipped zones become an empty array rather than null.
     * The date and the ids are left null or 0.
     */
    private void valoresDefecto(){
        this.sesion = 0;
        this.puntoPinchado = 0;
        this.zonasSaltadas = new char[0];
        setValidadoUsuario(false);
    }

    public String getIdFarmaco() {
        return idFarmaco;
    }

    public void setIdFarmaco(String idFarmaco) {
        this.idFarmaco = idFarmaco;
    }

    public int getIdPauta() {
        return idPauta;
    }

    public void setIdPauta(int idPauta) {
        this.idPauta = idPauta;
    }

    public void setIdPauta(String idPauta) {
        this.idPauta = UtilsParsers.parseInteger(idPauta);
    }

    public int getIdToma() {
        return idToma;
    }

    public void setIdToma(int idToma) {
        this.idToma = idToma;
    }

    public void setIdToma(String idToma) {
        this.idToma = UtilsParsers.parseInteger(idToma);
    }

    public Date getFechaProgramada() {
        return fechaProgramada;
    }

    public void setFechaProgramada(Date fechaProgramada) {
        this.fechaProgramada = fechaProgramada;
    }

    public int getSesion() {
        return sesion;
    }

    public void setSesion(int sesion) {
        this.sesion = sesion;
    }

    public void setSesion(String sesionActual) {
        this.sesion = UtilsParsers.parseInteger(sesionActual);
    }

    public int getPuntoPinchado() {
        return puntoPinchado;
    }

    public void setPuntoPinchado(int puntoPinchado) {
        this.puntoPinchado = puntoPinchado;
    }

    public void setPuntoPinchado(String puntoPinchado) {
        this.puntoPinchado = UtilsParsers.parseInteger(puntoPinchado);
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it alter this injection.
     */
    public char[] getZonasSaltadas() {
        return zonasSaltadas;
    }

    public void setZonasSaltadas(char[] zonasSaltadas) {
        this.zonasSaltadas = zonasSaltadas;
    }

    /**
     * Converts the text into a char array through UtilsParsers, passing a comma as the separator.
     */
    public void setZonasSaltadas(String zonas) {
        this.zonasSaltadas = UtilsParsers.castingStringToCharArray(zonas, ",");
    }

    public boolean isValidadoUsuario() {
        return validadoUsuario;
    }

    public void setValidadoUsuario(boolean validadoUsuario) {
        this.validadoUsuario = validadoUsuario;
    }

    public void setValidadoUsuario(String validadoUsuario) {
        // The text is expected to be a number: it is parsed to an integer first, and
        // castingIntToBoolean then turns that integer into the flag.
        this.validadoUsuario = UtilsParsers.castingIntToBoolean(UtilsParsers.parseInteger(validadoUsuario));
    }
}
