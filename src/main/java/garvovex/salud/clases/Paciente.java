/*
 * Holds one patient's identity, contact, health-centre and guardian data, together with a linked
 * User, a Patologias list and a Contactos object, and stores the whole object graph with Java
 * serialization in a file under UtilsSesion.SDcardPathGarvovexUser. The setters for name,
 * surnames, phones, email and sex also copy the new value into the linked User when one is set.
 * That sync covers only calls made after setUser, because setUser copies nothing across.
 * saveObject writes the file that loadObject later reads back. loadObject returns a fresh default
 * Paciente instead of failing. Several int fields also have String setters that parse through
 * UtilsParsers.
 */
package garvovex.salud.clases;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.utils.UtilsSesion;

public class Paciente implements  Serializable {

    /**
     * Must match between the copy that wrote a file and the one reading it. If it changes, earlier
     * saved files fail to deserialize, and loadObject then returns a blank Paciente.
     */
    private static final long serialVersionUID = 6L;
    private static final String TAG = "Paciente";

    private String codigoPostal;
    private String comunidadAutonoma;
    private String provincia;
    private String centroSaludMedica;
    private String centroSaludPrimario;
    private String otroCentro;
    private String pharmacyOfficePhone;

    /**
     * Boxed Double, so it stays null until setAdherence is called; callers that unbox it need a
     * null check.
     */
    private Double adherence;

    private String dni;
    private String direccion;
    private String email;
    private String etnia;
    private String numeroHistoria;
    private String poblacion;
    private String tarjetaSanitaria;
    private String telefono;
    private String telefonoMovil;


    private String tutorApellido1;
    private String tutorApellido2;
    private String tutorDni;
    private String tutorPhone;
    private String tutorMobile;
    private String tutorEmail;
    private String tutorVinculo;

    private int idPaciente;
    private int idSexo;
    private int idUsuario;
    private int tutorIdVinculo;

    /**
     * Boxed Boolean that is null until set, so unboxing it before conditions were accepted or
     * rejected throws NullPointerException.
     */
    private Boolean aceptarCondiciones;

    private Date fechaNacimiento;
    /**
     * Unlike contactos, this field is not created by the constructor and stays null until
     * setPatologias is called.
     */
    private Patologias patologias;

    /**
     * When non-null, the name, surname, phone, email and sex setters forward their values here. It
     * is also serialized with the patient, so its class must be serializable or saveObject returns
     * false.
     */
    private User user;

    private String apellido1;
    private String apellido2;
    private String nombre;
    private String tutorNombre;


    private Contactos contactos;

    /**
     * Birth date defaults to the moment of construction, and contactos starts as an empty object
     * so getContactos is non-null for new instances; patologias and user remain null.
     */
    public Paciente () {
        this.fechaNacimiento = Calendar.getInstance().getTime();
        this.contactos = new Contactos();
    }


    /**
     * Overwrites fileName in the session directory with this serialized object and returns true
     * only when writeObject and both closes succeed; any failure is logged and yields false. The
     * directory must already exist, because this method does not create it as
     * Patologias.saveObject does; otherwise opening the stream throws.
     */
    public boolean saveObject(String fileName) {

        File miarch = new File(UtilsSesion.SDcardPathGarvovexUser, fileName);

        FileOutputStream fos = null;
        ObjectOutputStream os = null;

        // Becomes true only after writeObject returns, so it decides below whether the file is
        // kept or deleted.
        boolean batch = false;
        try {
            fos = new FileOutputStream(miarch);
            os = new ObjectOutputStream(fos);
            os.writeObject(this);
            batch = true;
        } catch (Exception e) {
            Log.e(TAG, "NO se ha podido guardar los datos del paciente de la store.");
        } finally {
            try {
                // The object stream is closed first so its buffered bytes are flushed into fos
                // before fos is closed.
                if (os != null) {
                    os.close();
                }
                if (fos != null) {
                    fos.close();
                }
                // Remove the partially written file
                if (!batch) miarch.delete();
            } catch (Exception ex) {
                Log.e(TAG, "NO se ha podido guardar los datos del paciente de la store.");
                // A failure while closing reports false even when writeObject had already
                // completed.
                batch = false;
            }
        }

        return batch;
    }

    /**
     * Reads a new Paciente from fileName and returns it without changing this instance, so callers
     * must use the returned object. A missing file, unreadable data or a class mismatch all give a
     * default Paciente, never null.
     */
    public Paciente loadObject(Context context, String fileName) {

        Paciente temp;

        File miarch = new File(UtilsSesion.SDcardPathGarvovexUser, fileName);

        FileInputStream fis = null;
        ObjectInputStream is = null;

        try {
            fis = new FileInputStream(miarch);
            is = new ObjectInputStream(fis);
            // If the file holds an object of another class, the ClassCastException is caught above
            // and a default Paciente is returned.
            temp = (Paciente) is.readObject();
        } catch (Exception e) {
            Log.e(TAG, "NO se ha podido cargar los datos del paciente de la store.");
            temp = new Paciente();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception ex) {
                Log.e(TAG, "NO se ha podido cargar los datos del paciente de la store.");
                // An error while closing discards a successfully read object and replaces it with
                // a blank one.
                temp = new Paciente();
            }
        }

        return temp;
    }

    public int getIdPaciente() {
        return idPaciente;
    }

    public void setIdPaciente(int idPaciente) {
        this.idPaciente = idPaciente;
    }
    /**
     * Parsing is delegated to UtilsParsers.parseInteger, so what an unparsable string yields
     * depends on that helper.
     */
    public void setIdPaciente(String idPaciente) {
        this.idPaciente = UtilsParsers.parseInteger(idPaciente);
    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = UtilsParsers.parseInteger(idUsuario);
    }

    /**
     * Joins the non-null parts in the order name, first surname, second surname, with a space
     * after each of the first two. For example, "Ana", "Ruiz" and null give "Ana Ruiz " with a
     * trailing space, and all null gives "".
     */
    public String getNombreCompleto () {

        StringBuilder nombreCompleto = new StringBuilder("");

        if (nombre != null) {
            nombreCompleto.append(nombre)
                    .append(" ");
        }

        if (apellido1 != null) {
            nombreCompleto.append(apellido1)
                    .append(" ");
        }

        if (apellido2 != null) {
            nombreCompleto.append(apellido2);
        }

        return nombreCompleto.toString();
    }

    public Boolean getAceptarCondiciones() {
        return aceptarCondiciones;
    }

    public void setAceptarCondiciones(Boolean aceptarCondiciones) {
        this.aceptarCondiciones = aceptarCondiciones;
    }

    public String getNombre() {
        return nombre;
    }

    /**
     * Also copies the name into the linked User; if no User is set yet, only the local field
     * changes, and a later setUser does not copy it.
     */
    public void setNombre(String nombre) {
        this.nombre = nombre;
        if (this.user != null)
        this.user.setName(nombre);
    }

    public String getApellido1() {
        return apellido1;
    }

    public void setApellido1(String apellido1) {
        this.apellido1 = apellido1;
        if (this.user != null)
        this.user.setSurname1(apellido1);
    }

    public String getApellido2() {
        return apellido2;
    }

    public void setApellido2(String apellido2) {
        this.apellido2 = apellido2;
        if (this.user != null)
        this.user.setSurname2(apellido2);
    }

    public int getIdSexo() {
        return idSexo;
    }

    public void setIdSexo(int idSexo) {
        this.idSexo = idSexo;
        // Creates a Sex on the User when it has none, then stores the id widened to long; for
        // example, 2 becomes 2L.
        if (this.user != null) {
            if (this.user.getSex() == null)
                this.user.setSex(new Sex());
            this.user.getSex().setId((long)idSexo);
        }
    }

    public void setIdSexo(String idSexo) {
        // Routed through setIdSexo(int) so the User's Sex is updated too.
        setIdSexo(UtilsParsers.parseInteger(idSexo));
    }

    public Date getFechaNacimiento() {
        return fechaNacimiento;
    }

    public void setFechaNacimiento(Date fechaNacimiento) {
        // Stores the caller's Date reference; Date is mutable, so later changes the caller makes
        // to that object also change this patient's birth date.
        this.fechaNacimiento = fechaNacimiento;
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public String getNumeroHistoria() {
        return numeroHistoria;
    }

    public void setNumeroHistoria(String numeroHistoria) {
        this.numeroHistoria = numeroHistoria;
    }

    public String getTarjetaSanitaria() {
        return tarjetaSanitaria;
    }

    public void setTarjetaSanitaria(String tarjetaSanitaria) {
        this.tarjetaSanitaria = tarjetaSanitaria;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public void setCodigoPostal(String codigoPostal) {
        this.codigoPostal = codigoPostal;
    }

    public String getPoblacion() {
        return poblacion;
    }

    public void setPoblacion(String poblacion) {
        this.poblacion = poblacion;
    }

    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
        if (this.user != null)
        this.user.setPhone(telefono);
    }

    public String getTelefonoMovil() {
        return telefonoMovil;
    }

    public void setTelefonoMovil(String telefonoMovil) {
        this.telefonoMovil = telefonoMovil;
        if (this.user != null)
        this.user.setMobile(telefonoMovil);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        if (this.user != null)
        this.user.setEmail(email);
    }

    public String getTutorNombre() {
        return tutorNombre;
    }

    public void setTutorNombre(String tutorNombre) {
        this.tutorNombre = tutorNombre;
    }

    public String getTutorApellido1() {
        return tutorApellido1;
    }

    public void setTutorApellido1(String tutorApellido1) {
        this.tutorApellido1 = tutorApellido1;
    }

    public String getTutorApellido2() {
        return tutorApellido2;
    }

    public void setTutorApellido2(String tutorApellido2) {
        this.tutorApellido2 = tutorApellido2;
    }

    public int getTutorIdVinculo() {
        return tutorIdVinculo;
    }

    public void setTutorIdVinculo(int tutorIdVinculo) {
        this.tutorIdVinculo = tutorIdVinculo;
    }
    public void setTutorIdVinculo(String tutorIdVinculo) {
        // Same parsing path as setIdPaciente(String); the result for bad input depends on
        // UtilsParsers.parseInteger.
        this.tutorIdVinculo  = UtilsParsers.parseInteger(tutorIdVinculo);
    }

    public Contactos getContactos() {
        return contactos;
    }

    public void setContactos(Contactos contactos) {
        // Accepts null, in which case getContactos returns null instead of the constructor's empty
        // object.
        this.contactos = contactos;
    }

    public String getTutorDni() {
        return tutorDni;
    }

    public void setTutorDni(String tutorDni) {
        this.tutorDni = tutorDni;
    }

    public Patologias getPatologias() {
        return patologias;
    }

    public void setPatologias(Patologias patologias) {
        this.patologias = patologias;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        // Only stores the reference; values already set on this patient are not pushed into the
        // User, so sync begins with the next setter call.
        this.user = user;
    }

    public Double getAdherence() {
        return adherence;
    }

    public void setAdherence(Double adherence) {
        this.adherence = adherence;
    }

    public String getTutorEmail() {
        return tutorEmail;
    }

    public void setTutorEmail(String tutorEmail) {
        this.tutorEmail = tutorEmail;
    }

    public String getTutorPhone() {
        return tutorPhone;
    }

    public void setTutorPhone(String tutorPhone) {
        this.tutorPhone = tutorPhone;
    }

    public String getTutorMobile() {
        return tutorMobile;
    }

    public void setTutorMobile(String tutorMobile) {
        this.tutorMobile = tutorMobile;
    }

    public String getTutorVinculo() {
        return tutorVinculo;
    }

    public void setTutorVinculo(String tutorVinculo) {
        this.tutorVinculo = tutorVinculo;
    }

    public String getCentroSaludMedica() {
        return centroSaludMedica;
    }

    public void setCentroSaludMedica(String centroSaludMedica) {
        this.centroSaludMedica = centroSaludMedica;
    }

    public String getCentroSaludPrimario() {
        return centroSaludPrimario;
    }

    public void setCentroSaludPrimario(String centroSaludPrimario) {
        this.centroSaludPrimario = centroSaludPrimario;
    }

    public String getEtnia() {
        return etnia;
    }

    public void setEtnia(String etnia) {
        this.etnia = etnia;
    }

    public String getOtroCentro() {
        return otroCentro;
    }

    public void setOtroCentro(String otroCentro) {
        this.otroCentro = otroCentro;
    }

    public String getComunidadAutonoma() {
        return comunidadAutonoma;
    }

    public void setComunidadAutonoma(String comunidadAutonoma) {
        this.comunidadAutonoma = comunidadAutonoma;
    }

    public String getPharmacyOfficePhone() {
        return pharmacyOfficePhone;
    }

    public void setPharmacyOfficePhone(String pharmacyOfficePhone) {
        this.pharmacyOfficePhone = pharmacyOfficePhone;
    }
}
