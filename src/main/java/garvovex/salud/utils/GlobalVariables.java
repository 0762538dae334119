/*
 * Holds the app's shared constants and a few mutable static settings. These cover web service
 * hosts, endpoint and parameter names, SQLite table and column names, preference, Bundle, Intent
 * and cache keys, push codes, and the identifiers of self-monitoring variables and symptoms. Most
 * members are compile-time constants. The rest are computed once during class initialization, from
 * BuildConfig.appTarget and from the directories of the context that ContextManager returns.
 * Static fields initialize in textual order, so each derived path reads only fields declared above
 * it. Fields that are not final can be reassigned later, but values already built from them are
 * not recomputed.
 */
package garvovex.salud.utils;

import java.io.File;

import garvovex.salud.BuildConfig;
import garvovex.salud.managers.ContextManager;

/**
 * Reading a compile-time constant from another class does not run this class's static initializer,
 * because the value is inlined. Reading any other member does run it. That initializer calls
 * ContextManager.getContext() at least twice and calls equals on BuildConfig.appTarget twice. A
 * context and a non-null target must therefore exist before that first access. If the initializer
 * throws, Java reports ExceptionInInitializerError, and every later use of the class in that
 * process fails with NoClassDefFoundError.
 */
public class GlobalVariables {

    /**
     * Not final, so code can assign another target at run time. calendarV2 and ATAJO_ENABLED are
     * evaluated from it only once, during class initialization. They keep the result they got then
     * even if appTarget changes afterwards.
     */
    public static AppTarget appTarget = BuildConfig.appTarget;
    /**
     * True only when the build target equals AppTarget.TAO at initialization time. The call is
     * appTarget.equals(...) rather than the reverse, so a null BuildConfig.appTarget throws here
     * and aborts class initialization. Being a plain static field, it can also be overwritten
     * later, independently of appTarget.
     */
    public static boolean calendarV2 = appTarget.equals(AppTarget.TAO);
    /**
     * Because this is inlined into every class that reads it when that class is compiled, changing
     * the number requires rebuilding those readers too. Otherwise they keep the old folder number
     * while this class builds paths with the new one.
     */
    public static final int versionApp_SDlocal = 98;
    public static final int versionApp_News = 0;
    public static final boolean agendaTridiaria = false;
    public static int defaultHost = 1;
    public static final String internalBuild = "s24";
    public static String versionApp_Oficial = "3.9.3.2";
    public static boolean isPRODversion = true;
    /*VARIABLE GLOBAL*/
    public static boolean primeraCarga = false;
    /**
     * Holds a bare file name with no directory part. It only points at a real location once joined
     * to one of the directory paths below, for example SDcardPathGarvovex + img_temp.
     */
    public static String img_temp = "tmp_garvovex_image.png";
    /**
     * Evaluated once at class load from the app's internal files directory.
     * java.io.File.toString() returns the path without a trailing separator, which is why the
     * paths built from it add a leading "/". Reassigning this field later does not update
     * SDcardPathGarvovex, SDcardPathGarvovexUser or SDcardPathAttachtments, which already hold
     * strings built from the old value.
     */
    public static String SDcardPath = ContextManager.getContext().getFilesDir().toString();
    /**
     * versionApp_SDlocal is part of the folder name, for example files dir + "/Garvovex_v98/".
     * Raising it moves local storage to a new folder, and files under the old folder are no longer
     * reached through these paths. It is a compile-time constant, so its position relative to this
     * line does not matter.
     */
    public static String SDcardPathGarvovex = SDcardPath + "/Garvovex_v" + versionApp_SDlocal + "/";
    /**
     * SDcardPathGarvovex already ends in "/", so "user/" is appended directly.
     */
    public static String SDcardPathGarvovexUser = SDcardPathGarvovex + "user/";
    /**
     * Sits directly under SDcardPath, outside the versioned Garvovex_v folder. Raising
     * versionApp_SDlocal therefore leaves this attachments path unchanged, unlike
     * SDcardPathGarvovex and ExternalStoragePathGarvovex. It ends in "/", so a file name can be
     * appended without a separator.
     */
    public static String SDcardPathAttachtments = SDcardPath + "/garvovex_media/";
    /* Almacenamiento externo de la app, o el interno si no hay externo */
    public static String ExternalStoragePath = getExternalStoragePath();
    /**
     * Reads ExternalStoragePath by simple name, so Java requires that field to be declared above
     * this line; a reversed order is an illegal forward reference and does not compile. With
     * version 98 the result is ExternalStoragePath + "/Garvovex/Garvovex_v98/garvovex_media/", so
     * this media folder moves whenever versionApp_SDlocal changes. If getExternalStoragePath
     * returned an empty string, the result begins with "/Garvovex/", a path at the filesystem
     * root.
     */
    public static String ExternalStoragePathGarvovex = ExternalStoragePath + "/Garvovex/Garvovex_v" + versionApp_SDlocal + "/garvovex_media/";
    /**
     * By their names these count days: 7 back and 0 ahead. margenRegistroTomaFutura below is a
     * separate value of 30 whose name gives no unit, so it should not be read as days on the
     * strength of these two.
     */
    public static final int validarTomasPasadasDias = 7;
    public static final int validarTomasFuturasDias = 0;
    public static final int margenRegistroTomaFutura = 30;
    public static final int maxSesionExpirationInDays = 30;
    public static final int mensajeria_longitud = 2500;
    /*CAPTURA DE IMAGENES*/
    public static final int ACTION_IMAGE_CAPTURE = 1;
    /*NETWORK*/
    public static final String wsUrl_Host_PROD = "https://prod.service.example/ws_salud_2/";
    /**
     * Each legacy host string ends in "/". Relative endpoint names such as
     * wsUrl_BajarFarmacoImagen, which have no leading slash, are therefore joined by plain
     * concatenation: host path, then endpoint name. Adding a slash on either side would produce a
     * double slash in the request path.
     */
    public static final String wsUrl_Host_DESA = "http://desa.service.example/ws_salud_2/";
    public static final String wsUrl_Host_TEST = "http://test.service.example/ws_salud_2/";
    public static final String wsUrl_Host_DEMO = "http://demo.service.example/ws_salud_2/";
    public static final String wsUrl_BajarFarmacosLocalizadosHistorico = "farmaco_localizados_historico";
    public static final String wsUrl_BajarFarmacoImagen = "bajar_farmaco_imagen";
    public static final String wsUrl_SubirFarmacoImagen = "subir_farmaco_imagen";


    //Keys y WebServices V3

    public static final String wsv3Url_Host_PROD = "https://prod.service.example/";
    /**
     * Every V3 host ends in "/", so relative resource paths join directly. Some hosts carry a port
     * or an extra path segment after the host name. That part becomes a prefix of every URL built
     * from the host, so switching hosts can change the path as well as the server.
     */
    public static final String wsv3Url_Host_PROD_AUNA = "https://partner-two.service.example/";
    public static final String wsv3Url_Host_PRE_LIVE = "https://pre.service.example:8443/";
    public static final String wsv3Url_Host_PRE_LIVE_ICONNECTA = "https://pre.partner-one.example/";
    public static final String wsv3Url_Host_PRE_LIVE_ALIMENTANDO = "https://research.service.example/";
    public static final String wsv3Url_Host_PROD_ALIMENTANDO = "https://research.service.example/";
    public static final String wsv3Url_Host_PROD_PORTUGAL_COVID = "https://www.home-pt.example/";
    public static final String wsv3Url_Host_PROD_COVID = "https://home.service.example/";
    public static final String wsv3Url_Host_TEST = "http://test.service.example/nabeliav3/";
    public static final String wsv3Url_Host_DESA = "https://desa2.service.example/";
    public static final String wsv3Url_Host_DEMO = "http://demo.service.example/nabeliav3/";
    /**
     * The only host constant in this class that is not final. It can therefore be replaced at run
     * time, while every other host is fixed at compile time and inlined into the classes that use
     * it.
     */
    public static String wsv3Url_Host_CUSTOM = "http://172.20.1.26:8080/nabeliav3/";
    /**
     * All three image hosts end in the same image path followed by "/". A trailing segment is
     * appended directly, and switching between these hosts changes only the server part.
     */
    public static final String wsv3UrlImageAEMPS_Host_MAQUETA = "http://maqueta.service.example/drugs/drug/image/";
    public static final String wsv3UrlImageAEMPS_Host_DESA = "http://desa.service.example/drugs/drug/image/";
    public static final String wsv3UrlImageAEMPS_Host_PRO = "https://prod.service.example/drugs/drug/image/";
    public static final String PASS_GET_FARMACO_IMAGE = "FARMACO_IMAGE_PASSWORD_PLACEHOLDER";

    /**
     * Request parameter names. The server reads the string values, not the Java names. Renaming a
     * constant is harmless, but editing its string changes what is sent.
     */
    public static final String wsParametro_Accion = "accion";
    public static final String wsParametro_IdRegistro = "id_registro";
    public static final String wsParametro_IdAutocontrol = "id_autocontrol";
    public static final String wsParametro_IdSintoma = "id_sintoma";
    public static final String wsParametro_IdEvento = "id_evento";
    public static final String wsParametro_IdMensaje = "id_mensaje";
    public static final String wsParametro_IdFarmaco = "id_farmaco";
    public static final String wsParametro_IdPauta = "id_pauta";
    public static final String wsParametro_Fecha = "fecha";
    public static final String wsParametro_FechaInicio = "fecha_inicio";
    public static final String wsParametro_FechaFin = "fecha_fin";
    public static final String wsParametro_Fecha_Interrupcion = "fecha_interrupcion";
    public static final String wsParametro_Observaciones = "observaciones";
    public static final String wsParametro_Titulo = "titulo";
    public static final String wsParametro_Texto = "texto";
    public static final String wsParametro_Estado = "estado";
    public static final String wsParametro_Descripcion = "descripcion";
    public static final String wsParametro_XmlPatologias = "xmlPatologias";
    public static final String wsParametro_XmlDatosPersonales = "xmlDatosPersonales";
    public static final String wsParametro_XmlFarmaco = "xmlFarmaco";
    public static final String wsParametro_XmlAutocontrol = "xmlAutocontrol";
    public static final String wsParametro_XmlTomas = "xmlTomas";
    public static final String wsParametro_XmlRegistro = "xmlRegistro";
    public static final String wsParametro_Albaran = "albaran";
    public static final String wsParametro_Usuario = "usuario";
    public static final String wsParametro_Clave = "clave";
    public static final String wsParametro_Programado = "programado";
    public static final String wsParametro_FCM_Token = "token";
    public static final String wsParametro_FCM_Renovar = "renovar";
    public static final String wsParametro_EsOtroCompuesto = "es_otro_compuesto";
    public static final String wsParametro_NombreCompuesto = "nombre_compuesto";
    public static final String wsParametro_Dispositivo = "dispositivo";
    public static final String wsParametro_Dispositivo_Android = "Android";
    /**
     * Action codes are scoped per service rather than global. "0" means creating a
     * remote-authorization request in one group and inserting a drug in another. "1" appears in
     * three groups and "2" in two. A code only has meaning together with the request it is sent
     * on.
     */
    public static final String wsAccion_CrearSolicitudAutorizacionRemota = "0";
    public static final String wsAccion_EliminarSolicitudAutorizacionRemota = "1";
    public static final String wsAccion_CrearEvento = "1";
    public static final String wsAccion_EliminarEvento = "2";
    public static final String wsAccion_InsertarFarmaco = "0";
    public static final String wsAccion_InsertarPauta = "1";
    public static final String wsAccion_EliminarPauta = "2";
    public static final String wsAccion_EliminarFarmaco = "3";
    /**
     * Values run 1 to 4 with no 0. An int left at its default of 0 therefore matches none of these
     * states.
     */
    public static final int estadoAutorizacionRemota_Gris = 1;
    public static final int estadoAutorizacionRemota_Verde = 2;
    public static final int estadoAutorizacionRemota_Ambar = 3;
    public static final int estadoAutorizacionRemota_Rojo = 4;

    /*DISPENSACION*/
    public static final int DISPENSACION_ESTADO_ENTREGADA = 5;
    /**
     * Dispensation states continue at 5. They do not overlap the remote-authorization states 1 to
     * 4 declared just above.
     */
    public static final int DISPENSACION_ESTADO_NECESITO_MAS_MEDICACION = 6;
    public static final int DISPENSACION_ESTADO_NO_CONTINUAR_TRATAMIENTO = 7;

    /*PETICIONES ENCOLADAS*/
    public static final int PETICION_ENCOLADA_ID_TIPO_0_REGISTRO_SUBIDA = 0;
    public static final int PETICION_ENCOLADA_ID_TIPO_1_PETICION_BAJADA = 1;

    /*BASE DE DATOS*/
    public static final String DB_NAME = "garvovex.db";
    /**
     * Table and column names are persisted in the database file named by DB_NAME. Changing one of
     * these strings after data exists makes queries name a table or column that the existing file
     * does not have, unless the stored schema is migrated to match.
     */
    public static final int DB_VERSION_NUMBER = 1;
    public static final String DB_TABLE_ALARMAS = "alarmas";
    public static final String DB_TABLE_EVENTOS = "eventos";
    public static final String DB_TABLE_FARMACOS_VADEMECUM = "farmacos_vademecum";
    public static final String DB_TABLE_FARMACO_IMAGES = "farmacos_images";
    public static final String DB_TABLE_FARMACO_VIA_ADMINISTRACION = "farmaco_via_administracion";
    public static final String DB_TABLE_PETICIONES_ENCOLADAS = "peticiones_encoladas";
    public static final String DB_TABLE_PINCHAZOS_COPAGENDA = "pinchazos_copagenda";
    public static final String DB_TABLE_VIA_ADMINISTRACION = "via_administracion";
    public static final String DB_COLUMN_ACTUALIZADO = "actualizado";
    public static final String DB_COLUMN_ALLREADY_DONE = "allready_done";
    public static final String DB_COLUMN_CICLO = "ciclo";
    public static final String DB_COLUMN_COMERCIALIZADO = "comercializado";
    public static final String DB_COLUMN_COUNTER = "counter";
    public static final String DB_COLUMN_DOSIS = "dosis";
    public static final String DB_COLUMN_FECHA = "fecha";
    public static final String DB_COLUMN_FECHA_PROGRAMADA = "fecha_programada";
    public static final String DB_COLUMN_HORA = "hora";
    /**
     * "_id" is the column name Android's CursorAdapter requires in any cursor it binds, so this
     * value has to stay as it is for such adapters to work.
     */
    public static final String DB_COLUMN_ID = "_id";
    /**
     * Several column names equal request parameter names, for example id_autocontrol, id_evento,
     * id_farmaco, id_pauta, id_registro, fecha and observaciones. A stored field and a request
     * field can therefore share one string even though they come from different constants.
     */
    public static final String DB_COLUMN_ID_AUTOCONTROL = "id_autocontrol";
    public static final String DB_COLUMN_ID_EVENTO = "id_evento";
    public static final String DB_COLUMN_ID_FARMACO = "id_farmaco";
    public static final String DB_COLUMN_ID_PAUTA = "id_pauta";
    public static final String DB_COLUMN_ID_REGISTRO = "id_registro";
    public static final String DB_COLUMN_ID_TIPO = "id_tipo";
    public static final String DB_COLUMN_ID_TIPO_EVENTO = "id_tipo_evento";
    public static final String DB_COLUMN_ID_TOMA = "id_toma";
    public static final String DB_COLUMN_ID_VIA_ADMINISTRACION = "id_via_administracion";
    public static final String DB_COLUMN_IMAGE = "imagen";
    public static final String DB_COLUMN_IMAGE_FAR = "image_far";
    public static final String DB_COLUMN_IMAGE_MAT = "image_mat";
    public static final String DB_COLUMN_LABORATORIO = "laboratorio";
    public static final String DB_COLUMN_MAS_INFO = "mas_info";
    public static final String DB_COLUMN_NOMBRE = "nombre";
    public static final String DB_COLUMN_NOMBRE_COMERCIAL = "nombre_comercial";
    public static final String DB_COLUMN_OBSERVACIONES = "observaciones";
    public static final String DB_COLUMN_PARAMS = "params";
    public static final String DB_COLUMN_PRINCIPIOS_ACTIVOS = "principios_activos";
    public static final String DB_COLUMN_PUNTO_PINCHADO = "punto_pinchado";
    public static final String DB_COLUMN_RECOMENDACIONES = "recomendaciones";
    public static final String DB_COLUMN_SESION = "sesion";
    public static final String DB_COLUMN_TOMADO = "tomado";
    public static final String DB_COLUMN_UNIDAD_CONTENIDO = "unidad_contenido";
    public static final String DB_COLUMN_URL = "url";
    public static final String DB_COLUMN_VALIDADO = "validado";
    public static final String DB_COLUMN_VALIDADO_USUARIO = "validado_usuario";
    public static final String DB_COLUMN_ZONAS_SALTADAS = "zonas_saltadas";

    // FCM (Firebase Cloud Messaging)
    public static final String FCM_Title = "gcm.notification.title";
    /**
     * FCM_Title and FCM_Body are the extras keys under which Firebase Cloud Messaging exposes a
     * notification message's title and body. FCM_Data_Title and FCM_Data_Body name the same fields
     * when they arrive in the data payload instead.
     */
    public static final String FCM_Body = "gcm.notification.body";
    public static final String FCM_Tag = "google.c.a.c_l";
    public static final String FCM_Message = "message";
    public static final String FCM_Reserved = "reserved";
    public static final String FCM_Badge = "badge";
    //DATA-FCM
    public static final String FCM_Data_Title = "title";
    public static final String FCM_Data_Body = "body";

    // Google Fit
    public static final String GOOGLE_FIT_BLOOD_PRESSURE = "com.google.blood_pressure.summary";
    /**
     * Keys that end in a field name are the data type name, one space, then the field name. For
     * example, GOOGLE_FIT_STEP_COUNT_STEP is GOOGLE_FIT_STEP_COUNT followed by " steps", and
     * GOOGLE_FIT_HEART_RATE_MAX is GOOGLE_FIT_HEART_RATE followed by " max". The space is part of
     * the key, so a key joined any other way does not match these. GOOGLE_FIT_HEART_RATE_BPM is a
     * data type name alone, with no field part.
     */
    public static final String GOOGLE_FIT_CALORIES = "com.google.calories.expended";
    public static final String GOOGLE_FIT_CALORIES_CAL = "com.google.calories.expended calories";
    public static final String GOOGLE_FIT_DIASTOLIC_AVG = "com.google.blood_pressure.summary blood_pressure_diastolic_average";
    public static final String GOOGLE_FIT_DISTANCE = "com.google.distance.delta";
    public static final String GOOGLE_FIT_DISTANCE_DIST = "com.google.distance.delta distance";
    public static final String GOOGLE_FIT_HEART_RATE = "com.google.heart_rate.summary";
    public static final String GOOGLE_FIT_HEART_RATE_AVG = "com.google.heart_rate.summary average";
    public static final String GOOGLE_FIT_HEART_RATE_BPM = "com.google.heart_rate.bpm";
    public static final String GOOGLE_FIT_HEART_RATE_MAX = "com.google.heart_rate.summary max";
    public static final String GOOGLE_FIT_HEART_RATE_MIN = "com.google.heart_rate.summary min";
    public static final String GOOGLE_FIT_STEP_COUNT = "com.google.step_count.delta";
    public static final String GOOGLE_FIT_STEP_COUNT_STEP = "com.google.step_count.delta steps";
    public static final String GOOGLE_FIT_SYSTOLIC_AVG = "com.google.blood_pressure.summary blood_pressure_systolic_average";

    // Origen de la frecuencia cardiaca
    public static final String DATASOURCE_BT_HEART_RATE = "BT_HEART_RATE";
    public static final String DATASOURCE_CAMERA_HEART_RATE = "CAMERA_HEART_RATE";

    // Preferences
    public static final String preferences_GarvovexFile = "Garvovex_Preferences";
    /**
     * Keys within the preferences file named by preferences_GarvovexFile. Saved values are found
     * by these strings. Editing a string, not just the Java name, leaves values already stored
     * under the old key, where nothing reads them any more.
     */
    public static final String preferencesIPHost = "ipHost";
    public static final String preferencesIdHost = "idHost";
    public static final String preferencesIdUser = "idUser";
    public static final String preferencesIdPatient = "idPatient";
    public static final String preferencesIdMedicalCenter = "idMedicalCenter";
    public static final String preferencesSexoPaciente = "sexoPaciente";
    public static final String preferencesNombrePaciente = "nombrePaciente";
    public static final String preferencesApellidosPaciente = "apellidosPaciente";
    public static final String preferencesNombreApellidosPaciente = "nombreApellidosPaciente";
    public static final String preferencesIdProject = "idProject";
    public static final String preferencesVersionAPP = "versionAPP";
    public static final String preferencesAutocontrolPeso_ultimoRegistro = "autocontrolPeso_ultimoRegistro";
    public static final String preferencesEditarDatosPersonales = "slidingMenuEditarDatosPersonales";
    public static final String preferencesSlidingMenuShowTour = "slidingMenuShowTour";
    public static final String preferencesSlidingMenuAutocontrolesPorRealizar = "slidingMenuAutocontrolesRealizar";
    public static final String preferencesSlidingMenuTomasFarmacoPorRealizar = "slidingMenuTomasFarmacoPorRealizar";
    public static final String preferencesSlidingMenuShowMensajes = "slidingMenuShowMensajes";
    public static final String preferencesSlidingMenuShowInfoPendiente = "slidingMenuShowInfoPendiente";
    public static final String preferencesSlidingMenuShowEvolutivo = "slidingMenuShowEvolutivo";
    public static final String preferencesSlidingMenuShowProgreso = "slidingMenuShowProgreso";
    public static final String preferencesSlidingMenuShowDatosClinicos = "slidingMenuShowDatosClinicos";
    public static final String preferencesSlidingMenuShowDatosTutor = "slidingMenuShowDatosTutor";
    public static final String preferencesSlidingMenuShowTratamiento = "slidingMenuShowTratamiento";
    public static final String preferencesSlidingMenuShowCampus = "slidingMenuShowCampus";
    public static final String preferencesSlidingMenuShowConsejos = "slidingMenuShowConsejos";
    public static final String preferencesSlidingMenuShowContactos = "slidingMenuShowContactos";
    public static final String preferencesSlidingMenuShowAgenda = "slidingMenuShowAgenda";
    public static final String preferencesSlidingMenuShowAyuda = "slidingMenuShowAyuda";
    public static final String preferencesSlidingMenuShowAcercaDe = "slidingMenuShowAcercaDe";
    public static final String preferencesSlidingMenuShowDatosPersonales = "slidingMenuShowDatosPersonales";
    public static final String preferencesSlidingMenuShowDatosAsistenciales = "slidingMenuShowDatosAsistenciales";
    public static final String preferencesSlidingMenuShowSplash = "slidingMenuShowSplash";

    public static final String preferencesModifyTracingRegisterDate = "modifiyTracingRegisterDate";
    public static final String preferencesModifyTreatmentRegisterDate = "modifiyTreatmentRegisterDate";

    public static final String preferencesShowTour = "showTour";
    public static final String preferencesShowFabAyuda = "showFabAyuda";
    public static final String preferencesShownNews = "shownNews";
    public static final String preferencesLastAccessDate_inMillis = "lastAccessDate";

    /**
     * Its string "usuario" is the same as wsParametro_Usuario's. The two are used as a preference
     * key and as a request parameter name, which are separate namespaces.
     */
    public static final String preferencesUser = "usuario";
    public static final String preferencesSesionAbierta = "sesionAbierta";
    public static final String preferencesUsesFingerprint = "usesFingerprint";
    public static final String preferencesMasterUrl = "masterUrl";
    public static final String preferencesUrlAndLanguageSelected = "ICOLanguageSelected";
    public static final String preferencesPerfilCuidador = "perfilCuidador";
    public static final String preferencesPerfilPaciente = "perfilPaciente";
    public static final String preferencesGranDia = "granDia";
    public static final String preferencesMensajesNoLeidos = "mensajesNoLeidos";
    public static final String preferencesNoMostrarTutorialCamara = "mostrarTutorialFCCamara";
    public static final String preferencesNotificacionBarraTareas_FechaUltimaNotificacion = "fechaUltimaNotificacion";
    public static final String preferencesDispensacion_CodigoAlbaran = "dispensacionCodigoAlbaran";
    public static final String preferencesWarningBrotesFiles = "warningBrotesFiles";
    public static final String preferencesWarningEventFiles = "warningEventFiles";

    /*MODULOS*/
    public static final String preferencesModuleAutorizacionRemota = "moduleAutorizacionRemota";
    /**
     * These module and feature flags share the same preferences file as the keys above. A new key
     * must not reuse an existing string there, or two settings would read and overwrite the same
     * stored value.
     */
    public static final String preferencesModuleCrisis = "moduleCrisis";
    public static final String preferencesModuleDescompensaciones = "moduleDescompensaciones";
    public static final String preferencesModuleDispensacion = "moduleDispensacion";
    public static final String preferencesModuleMensajeriaBidireccional = "moduleMensajeriaBidireccional";
    public static final String preferencesModulePinchazos = "modulePinchazos";
    public static final String preferencesModuleRecom = "moduleRecom";
    public static final String preferencesModuleTreatmentV4 = "treatmentsV4";
    public static final String preferencesLinkTreatments = "treatmentsV4link";
    public static final String preferencesDevices = "treatmentV4WithDevices";
    public static final String preferencesNoPharma = "treatmentV4WithNoPharma";
    public static final String preferencesOtherCompound = "treatmentV4WithOtherCompound";
    public static final String preferencesVademecum = "treatmentV4WithVademecum";

    /*ENCOLADOS*/
    public static final String preferencesEncolarCrisisPaciente = "encolarCrisisPaciente";
    public static final String preferencesEncolarDatosClinicos = "encolarDatosClinicos";
    public static final String preferencesEncolarDatosPaciente = "encolarDatosPaciente";
    public static final String preferencesEncolarEventos = "encolarEventos";
    public static final String preferencesEncolarMensajes = "encolarMensajes";
    public static final String preferencesEncolarPreferentes = "encolarPreferentes";
    public static final String preferencesEncolarRazones = "encolarRazones";
    public static final String preferencesEncolarSintomasPaciente = "encolarSintomasPaciente";
    public static final String preferencesEncolarSintomasProyecto = "encolarSintomasProyecto";
    public static final String preferencesEncolarTratamientos = "encolarTratamientos";

    /*PREFERENCIAS FIREBASE NOTIFICATIONS*/
    public static final String preferencesFCM_PROPERTY_REG_ID = "registration_id";
    /**
     * The registration entries use the key "appVersion", which differs from
     * preferencesVersionAPP's "versionAPP". The two version values are therefore stored and read
     * separately.
     */
    public static final String preferencesFCM_PROPERTY_APP_VERSION = "appVersion";
    public static final String preferencesFCM_PROPERTY_USER = "user";
    public static final String preferencesFCM_PROPERTY_EXPIRATION_TIME = "onServerExpirationTimeMs";
    /*CASOS MENSAJERIA PUSH NOTIFICATIONS*/
    public static final String push_DWN_MSG = "DWN-MSG";
    /**
     * The codes must be matched by full equality. push_DWN_FA ("DWN-FA") is a prefix of both
     * push_DWN_FA_PT and push_DWN_FA_PR, so a startsWith test would take those two for it.
     */
    public static final String push_DWN_CAL_EV = "DWN-CAL-EV";
    public static final String push_DWN_PIN = "DWN-PIN";
    public static final String push_DWN_DC = "DWN-DC";
    public static final String push_DWN_DP = "DWN-DP";
    public static final String push_DWN_FA_PT = "DWN-FA-PT";
    public static final String push_DWN_FA_PR = "DWN-FA-PR";
    public static final String push_DWN_AC_PT = "DWN-AC-PT";
    public static final String push_DWN_EV = "DWN-EV";
    public static final String push_DWN_CONF = "DWN-CONF";
    public static final String push_DWN_MOT = "DWN-MOT";
    public static final String push_DWN_CRIS = "DWN-CRIS";
    public static final String push_DWN_FA = "DWN-FA";
    public static final String push_DWN_DES_SINT = "DWN-DES-SINT";
    public static final String push_DWN_DES_AB = "DWN-DES-AB";
    /* Opciones de Navegacion */
    public static final String bundle_MENSAJE = "Mensaje";
    /**
     * Keys for Bundle and Intent extras; the sender and the receiver must use the same string.
     * bundle_FECHA and intent_FECHA are both "Fecha", so inside one Bundle they address the same
     * entry.
     */
    public static final String bundle_FROM_HOME = "FromHome";
    public static final String bundle_MENSAJE_FORWARD = "MensajeForward";
    public static final String bundle_MENSAJE_REPLY = "MensajeReply";
    public static final String bundle_EVENTO = "Evento";
    public static final String bundle_FECHA = "Fecha";

    public static final String bundle_FECHA_SELECTORAGENDA = "fechaWidgetSelector";
    public static final String bundle_ES_OTRO_COMPUESTO = "esOtroCompuesto";
    public static final String bundle_ES_NUEVO_FARMACO = "esNuevoFarmaco";
    public static final String bundle_ES_NUEVA_PAUTA = "esNuevaPauta";

    public static final String bundle_ES_INICIO_SESION = "esInicioSesion";
    public static final String bundle_PAGINA = "Pagina";
    public static final String bundle_AUTOCONTROL = "Autocontrol";
    public static final String bundle_AUTOCONTROL_CON_REGISTROS = "autocontrolConRegistros";

    public static final String bundle_FECHA_REGISTRO = "fechaRegistro";
    public static final String bundle_FARMACO = "Farmaco";
    public static final String bundle_PAUTA = "Pauta";
    public static final String bundle_LISTA_FARMACOS = "listaFarmacos";
    public static final String bundle_LISTA_AUTOCONTROLES = "listaAutocontroles";
    public static final String bundle_LISTA_EVENTOS = "listaEventos";
    public static final String bundle_CURRENT_TAB = "currentTab";
    public static final String bundle_READ_ONLY = "bundleReadOnly";

    public static final String bundle_REGISTRO_TOMA = "bundleRegistroToma";
    public static final String bundle_REGISTRO_NO_TOMA = "bubdleRegistroNoToma";
    public static final String bundle_SHOWDIALOG = "showDialog";

    public static final String bundle_AUTOCONTROL_NOMBRE = "AutocontrolNombre";
    public static final String bundle_VARIABLE = "variable";
    public static final String bundle_AUDIO_PATH = "bundleAudioPath";
    public static final String bundle_IMAGE_PATH = "bundleImagePath";
    public static final String bundle_FILE_PATH = "bundleFilePath";
    public static final String bundle_DIA_SELECCIONADO = "diaSeleccionado";
    public static final String bundle_MES_SELECCIONADO = "mesSeleccionado";

    public static final String bundle_REMOVED = "bundleRemoved";

    public static final String bundle_DESCOMPENSACION = "descompensacion";
    public static final String bundle_ES_DESCOMPENSACION_ABIERTA = "esDescompensacionAbierta";
    public static final String bundle_LISTA_DESCOMPENSACIONES_ABIERTAS = "listaDescompensacionesAbiertas";

    public static final String bundle_SESION_ACTUAL = "sesionActual";

    public static final String bundle_POSITION = "position";

    public static final String bundle_COPAGENDA_ZONA = "copagendaZona";
    public static final String bundle_COPAGENDA_ZONA_EXCLUIDA = "copagendaZonaExcluida";
    public static final String bundle_COPAGENDA_ZONA_RECOMENDADA = "copagendaZonaRecomendada";
    public static final String bundle_COPAGENDA_PINCHAZOS = "copagendaPinchazos";
    public static final String bundle_COPAGENDA_VOLVIENDO_DE_DETALLE_ZONA = "copagendaVolviendoDeDetalleZona";
    public static final String bundle_COPAGENDA_ES_HOMBRE = "copagendaEsHombre";
    public static final String bundle_COPAGENDA_PUNTO_PINCHADO = "copagendaPuntoPinchado";
    public static final String bundle_MENSAJE_VISTO = "MensajeVisto";
    public static final String bundle_MENSAJE_TAB_ENVIADOS = "tabMensajeEnviados";
    public static final String bundle_REGISTRA_TOMA_SI_PRECISA = "registraTomaSiPrecisa";

    public static final String intent_FECHA = "Fecha";
    public static final String intent_ALARMA = "Alarma";
    public static final String intent_USER = "user";
    public static final String intent_PUSH_EVENT = "pushEvent";

    // Agenda Cache
    public static final String cacheAgenda = "agenda";

    // Farmacos Cache
    public static final String cacheFarmacosPautas = "farmacosPautas";
    /**
     * Cache entry names. Two constants with the same string would read and overwrite the same
     * cached entry, so a new cache name needs a string not already used in this group.
     */
    public static final String cacheFarmacosPreferentes = "farmacosPreferentes";

    // Mensajes Cache
    public static final String cacheMensajes = "mensajes";

    // Tabla eventos
    public static final String cacheEventos = "eventos";
    /**
     * cacheEventos is "eventos", the same string as DB_TABLE_EVENTOS. Which store a given use
     * refers to therefore follows from the constant chosen, not from the text.
     */
    public static final String cacheEventoTipos = "eventoTipos";

    // Autocontroles
    public static final String cacheAutocontrolObjetivos = "autocontrolObjetivos";
    public static final String cacheAutocontrolPautas = "autocontrolPautas";

    // configuraciones
    public static final String cacheConfiguraciones = "configuraciones";

    // configuraciones mensajes masivos
    public static final String cacheConfiguracionesMensajesMasivos = "mensajes_masivos";

    // Crisis
    public static final String cacheCrisis = "crisis";

    // Descompensaciones
    public static final String cacheDescompensacionesAbiertas = "descompensacionesAbiertas";
    public static final String cacheDescompensacionesSintomas = "descompensacionesSintomas";

    // Paciente
    public static final String cachePaciente = "paciente";

    public static final String cacheTratamientosV4 = "tratamientosV4";
    public static final String cacheTratamientosV4Devices = "tratamientosV4Devices";
    public static final String cacheTratamientosV4NoPharmacologicalTemplate = "tratamientosV4NoPharmaTemplate";

    // CrisisPlantilla
    public static final String cacheCrisisPlantilla = "crisisPlantilla";

    // Patologias
    public static final String cachePatologias = "patologias";

    // Motivos
    public static final String cacheMotivos = "motivos";

    public static final String cacheDatosClinicos = "datosClinicos";

    // Pinchazos
    public static final String copagendaPinchazos = "copagendaPinchazos";
    /**
     * These values equal the bundle_COPAGENDA_* strings declared earlier, for example
     * "copagendaZona". Either constant addresses the same key wherever both are used on one Bundle
     * or store.
     */
    public static final String copagendaPuntoPinchado = "copagendaPuntoPinchado";
    public static final String copagendaZona = "copagendaZona";
    public static final String copagendaZonaExcluida = "copagendaZonaExcluida";
    public static final String copagendaZonaRecomendada = "copagendaZonaRecomendada";
    public static final String copagendaEsHombre = "copagendaEsHombre";

    /*ATAJOS*/
    public static final String ATAJO_AUTOCONTROLES = "atajo_autocontroles";
    public static final String ATAJO_MENSAJES = "atajo_mensajes";
    /**
     * Final but not a compile-time constant, because it depends on appTarget. It is not inlined
     * into other classes and is computed once at initialization. It is false only for the single
     * build target compared here and true for every other one.
     */
    public static final boolean ATAJO_ENABLED = !appTarget.equals(AppTarget.ENSAYO_DANONE);

    //IBDOC
    public static final String IBDOC_PACKAGE = "buhlmann.CalApp";
    /**
     * Both start with ".", the form of a name relative to IBDOC_PACKAGE. Joined after the package
     * string they give a fully qualified class name and a full action string; on their own they
     * are not complete names.
     */
    public static final String IBDOC_START_ACTIVITY = ".LoginActivity";
    public static final String IBDOC_ACTION = ".action.LAUNCH";
    public static final String IBDOC_USERNAME = "device-user@service.example";
    public static final String IBDOC_PASSWORD = "IBDOC_PASSWORD_PLACEHOLDER";
    public static final String IBDOC_API_CLIENT_ID = "IBDOC_API_CLIENT_ID_PLACEHOLDER";
    public static final String IBDOC_API_CLIENT_SECRET = "IBDOC_API_CLIENT_SECRET_PLACEHOLDER";

    /*EVENTO_TIPO GRID ICONOS*/
    public static final int EVENTO_ID_TIPO_0_ALARMA_NOCTURNA = 0;
    /**
     * Values run 0 to 7 and the digit in each name equals its value. 0 is a real type here, so an
     * int left at its default reads as the first type rather than as no type.
     */
    public static final int EVENTO_ID_TIPO_1_AUTOCONTROL = 1;
    public static final int EVENTO_ID_TIPO_2_TOMA = 2;
    public static final int EVENTO_ID_TIPO_3_CITA = 3;
    public static final int EVENTO_ID_TIPO_4_TOMA_POSPUESTA = 4;
    public static final int EVENTO_ID_TIPO_5_OTROS_COMPUESTOS = 5;
    public static final int EVENTO_ID_TIPO_6_OTROS_TRATAMIENTOS = 6;
    public static final int EVENTO_ID_TIPO_7_GRAN_DIA = 7;

    /*DATOS CLINICOS*/
    public static final String DAT_CLINICOS_ID_TIPO_DATO_1_INTEGER = "INTEGER";
    /**
     * Data-type tags are compared as exact uppercase strings. The number in each constant's name
     * is not part of its value. The multiline type's value is "TEXT", not a variant of "STRING".
     */
    public static final String DAT_CLINICOS_ID_TIPO_DATO_2_STRING = "STRING";
    public static final String DAT_CLINICOS_ID_TIPO_DATO_3_BOOLEAN = "BOOLEAN";
    public static final String DAT_CLINICOS_ID_TIPO_DATO_4_FLOAT = "FLOAT";
    public static final String DAT_CLINICOS_ID_TIPO_DATO_5_SPINNER_SINGLE = "SPINNER_SINGLE";
    public static final String DAT_CLINICOS_ID_TIPO_DATO_6_SPINNER_MULTI = "SPINNER_MULTI";
    public static final String DAT_CLINICOS_ID_TIPO_DATO_10_STRING_MULTILINE = "TEXT";
    public static final String DAT_CLINICOS_ID_TIPO_DATO_99_PROBLEMA_ACTIVO = "PROBLEMA_ACTIVO";
    public static final String DAT_CLINICOS_ID_TIPO_DATO_CHECKBOX = "CHECKBOX_GROUP";
    public static final String DAT_CLINICOS_ID_TIPO_DATO_DATE = "DATE";
    public static final String DAT_CLINICOS_ID_TIPO_DATO_SECTION = "SECTION";
    public static final int DAT_CLINICOS_NUM_TIPOS_DATO = 7;

    /*AGENDA*/
    public static final int maxNightTime = 24;
    /**
     * Hours of the day split into three ranges: morning 0 to 12, midday 12 to 18, night 18 to 24.
     * Neighbouring ranges share endpoints, since 12 is both maxMorningTime and minMiddayTime, and
     * 18 is both maxMiddayTime and minNightTime. Whether a boundary hour counts as the earlier or
     * the later range depends on the comparison each caller uses.
     */
    public static final int maxMiddayTime = 18;
    public static final int maxMorningTime = 12;
    public static final int minNightTime = 18;
    public static final int minMiddayTime = 12;
    public static final int minMorningTime = 0;

    /*AGENDA*/
    public static final String dateFormatWidgetAgenda = "dd/MM/yyyy";
    /**
     * The widget format puts the day first with a four-digit year. The server format is a
     * SimpleDateFormat pattern in which the literal T is quoted, SSS gives milliseconds and Z
     * writes the zone offset as sign plus four digits with no colon, such as +0100.
     */
    public static final String dateServerFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /*AUTOCONTROLES*/
    public static final String frecuencia_DIARIO = "diario";
    public static final String frecuencia_SEMANAL = "semanal";
    public static final String frecuencia_INTERVALO = "intervalo";

    /*BROTES*/
    public static final int limit_maxImages = 3;

    /*CALENDAR_V2*/
    public static final int idCal_0_SinEventos = 0;
    /**
     * The values are bit flags: Autocontrol 1, Farmaco 2, Cita 4, GranDia 8, and each combination
     * is the sum of its parts. For example, idCal_2_FarmacoCita is 2 + 4 = 6 and
     * idCal_3_AutocontrolCitaGranDia is 1 + 4 + 8 = 13. The digit after idCal_ counts how many
     * kinds are present; it is not the value, so idCal_1_Farmaco is 2. Combining kinds with
     * bitwise OR gives the matching constant, and 15 means all four.
     */
    public static final int idCal_1_Autocontrol = 1;
    public static final int idCal_1_Farmaco = 2;
    public static final int idCal_2_AutocontrolFarmaco = 3;
    public static final int idCal_1_Cita = 4;
    public static final int idCal_2_AutocontrolCita = 5;
    public static final int idCal_2_FarmacoCita = 6;
    public static final int idCal_3_FarmacoAutocontrolCita = 7;
    public static final int idCal_1_GranDia = 8;
    public static final int idCal_2_AutocontrolGranDia = 9;
    public static final int idCal_2_FarmacoGranDia = 10;
    public static final int idCal_3_FarmacoAutocontrolGranDia = 11;
    public static final int idCal_2_CitaGranDia = 12;
    public static final int idCal_3_AutocontrolCitaGranDia = 13;
    public static final int idCal_3_FarmacoCitaGranDia = 14;
    public static final int idCal_4_FarmacoAutocontrolCitaGranDia = 15;
    /*FIN CALENDAR_V2*/

    /*copagenda*/
    public static final int copagenda_SesionesPorCiclo = 20;

    /**
     * Both sex ids start at 1, so an int left at 0 matches neither value.
     */
    public static final int idIdioma = 1;
    public static final int idSexo_Varon = 1;
    public static final int idSexo_Mujer = 2;

    /*DEPORTES*/
    public static final String deportesGridBicicleta = "bicicleta";
    /**
     * These grid keys are lowercase. The autocontrol_logo_meditacion_* strings for the same
     * activities are capitalized and partly different words, such as "gym" here and "Gimnasio"
     * there. A value from one set does not equal the matching value from the other.
     */
    public static final String deportesGridCaminar = "caminar";
    public static final String deportesGridCorrer = "correr";
    public static final String deportesGridGym = "gym";
    public static final String deportesGridNatacion = "natacion";
    public static final String deportesGridOtros = "otros";

    /*AUTOCONTROLES - VARIABLES*/
    public static final String idAutocontrol_VariableAbsceso = "absceso";
    /**
     * This group mixes int ids and String keys, and some variables have both. Examples are
     * TiempoDedicado (9) with TiempoDedicadoStr, and TipoEjercicio (8) with TipoEjercicioStr, so
     * the constant whose type matches the record being read has to be chosen.
     * CampoTotalIndiceChron and CampoTotalWamsley share the string "resultado_test", so that key
     * alone does not tell which test a value belongs to.
     */
    public static final int idAutocontrol_VariableActitudTerapiaPregunta1 = 42;
    public static final int idAutocontrol_VariableActitudTerapiaPregunta2 = 43;
    public static final int idAutocontrol_VariableActitudTerapiaPregunta3 = 44;
    public static final int idAutocontrol_VariableActitudTerapiaPregunta4 = 45;
    public static final String idAutocontrol_VariableAftas = "aftas";
    public static final int idAutocontrol_VariableAlimentacionCumplimiento = 25;
    public static final String idAutocontrol_VariableArtritis = "artritis";
    public static final String idAutocontrol_VariableAutoValoracionTemblorAdaptado = "autovaloracion";
    public static final String idAutocontrol_VariableCampoTotalIndiceChron = "resultado_test";
    public static final String idAutocontrol_VariableCampoTotalWamsley = "resultado_test";
    public static final String idAutocontrol_VariableCansancio = "cansancio";
    public static final int idAutocontrol_VariableCausaHiperglucemia = 50;
    public static final int idAutocontrol_VariableCausaHipoglucemia = 49;
    public static final int idAutocontrol_VariableCigarrillosDia = 1;
    public static final String idAutocontrol_VariableClaseFuncional = "tipo_clase_funcional";
    public static final String idAutocontrol_VariableComplicaciones = "complicaciones";
    public static final int idAutocontrol_VariableCrisisEpilepticasDuracionEnMinutos = 110;
    public static final String idAutocontrol_VariableCuestionarioSalud = "cuestionario_salud";
    public static final String idAutocontrol_VariableCumplimiento = "cumplimiento";
    public static final int idAutocontrol_VariableCumplimientoFarmacologico = 41;
    public static final String idAutocontrol_VariableDeposicionSangre = "deposiciones_sangre";
    public static final String idAutocontrol_VariableDeposicionUrgente = "deposiciones_urgencia";
    public static final String idAutocontrol_VariableDiarioActividadAdaptado = "diary_activity";
    public static final String idAutocontrol_VariableDiarioTemblorAdaptado = "diary_tremor";
    public static final int idAutocontrol_VariableDistanciaRecorrida = 10;
    public static final String idAutocontrol_VariableDistensionAbdominal = "distension_abdominal";
    public static final String idAutocontrol_VariableDolorAbdominal = "dolor_abdominal";
    public static final String idAutocontrol_VariableDolorArticular = "dolor_articular";
    public static final String idAutocontrol_VariableEritremaNodoso = "eritema_nodoso";
    public static final int idAutocontrol_VariableEstadoGeneral = 22;
    public static final String idAutocontrol_VariableEstadoGeneralSalud = "estado_general_salud";
    public static final String idAutocontrol_VariableEstadoGeneralV3 = "estado_general";
    public static final int idAutocontrol_VariableEstatura = 23;
    public static final String idAutocontrol_VariableEva = "eva";
    public static final String idAutocontrol_VariableEvalPiernasInquietas = "irls";
    public static final String idAutocontrol_VariableFaltaApetito = "falta_apetito";
    public static final int idAutocontrol_VariableFibra = 6;
    public static final String idAutocontrol_VariableFiebre = "fiebre";
    public static final String idAutocontrol_VariableFistula = "fistula";
    public static final String idAutocontrol_VariableFisuraAnal = "fisura_anal";
    public static final int idAutocontrol_VariableFrecuenciaCardiacaMaxima = 11;
    public static final String idAutocontrol_VariableFrecuenciaCardiaca_LatidosPorMinuto = "lpm";
    public static final String idAutocontrol_VariableFrecuenciaEvolutivo = "frecuencia_evolutivo";
    public static final int idAutocontrol_VariableFrutas = 5;
    public static final int idAutocontrol_VariableGlucemia = 48;
    public static final String idAutocontrol_VariableHorasRealizadas = "horas_realizadas";
    public static final String idAutocontrol_VariableICA = "ica";
    public static final String idAutocontrol_VariableICC = "icc";
    public static final String idAutocontrol_VariableIMC = "imc";
    public static final String idAutocontrol_VariableImagenes = "archivo";
    public static final String idAutocontrol_VariableInflamacionOjos = "inflamacion_ojos";
    public static final int idAutocontrol_VariableInstanteMedicion = 46;
    public static final int idAutocontrol_VariableInsulina = 108;
    public static final String idAutocontrol_VariableMasaAbdominalBulto = "masa_abdominal_bulto";
    public static final int idAutocontrol_VariableNumero = 2527;
    public static final String idAutocontrol_VariableNumeroDeposicionDia = "numero_deposiciones_dia";
    public static final String idAutocontrol_VariableNumeroDeposicionNoche = "numero_deposiciones_noche";
    public static final String idAutocontrol_VariableObservaciones = "observaciones";
    public static final int idAutocontrol_VariableObservacionesCrisisEpilepticas = 109;
    public static final int idAutocontrol_VariableObservacionesGlucemia = 51;
    public static final String idAutocontrol_VariablePerdidaPeso = "perdida_peso";
    public static final String idAutocontrol_VariablePerimetroCadera = "perimetro_cadera";
    /**
     * This key contains an accented í, unlike perimetro_cadera. Matching is byte for byte, so the
     * source must be compiled with the encoding it is saved in, or the compiled key changes.
     */
    public static final String idAutocontrol_VariablePerimetroCintura = "perímetro_cintura";
    public static final int idAutocontrol_VariablePescado = 7;
    public static final String idAutocontrol_VariablePeso = "peso";
    public static final int idAutocontrol_VariablePesoIMC = 3;
    public static final String idAutocontrol_VariablePiodermaGangrenoso = "pioderma_gangrenoso";
    public static final String idAutocontrol_VariablePresionDiastolica = "presion_arterial_diastolica";
    public static final String idAutocontrol_VariablePresionSistolica = "presion_arterial_sistolica";
    public static final String idAutocontrol_VariableProblemaPiel = "problemas_piel";
    public static final int idAutocontrol_VariableScoreEjercicioBorg = 12;
    public static final int idAutocontrol_VariableSeleccionarComida = 47;
    public static final String idAutocontrol_VariableSintomasAdaptado = "diary_symptoms";
    public static final int idAutocontrol_VariableSintomasCrisisEpilepticas = 90;
    public static final String idAutocontrol_VariableSintomasExtraintestinales = "sintomas_extraintestinales";
    public static final String idAutocontrol_VariableSintomasIntestinales = "sintomas_intestinales";
    public static final String idAutocontrol_VariableTalla = "talla";
    public static final int idAutocontrol_VariableTiempoDedicado = 9;
    public static final String idAutocontrol_VariableTiempoDedicadoStr = "tiempo_dedicado";
    public static final String idAutocontrol_VariableTieneFiebre = "tiene_fiebre";
    public static final int idAutocontrol_VariableTipoComida = 24;
    public static final int idAutocontrol_VariableTipoEjercicio = 8;
    public static final String idAutocontrol_VariableTipoEjercicioStr = "tipo_ejercicio";
    public static final String idAutocontrol_VariableTotalDeposicionesDia = "total_deposiciones_dia";
    public static final String idAutocontrol_VariableUveitis = "uveitis";
    public static final int idAutocontrol_VariableVerduras = 4;

    /*AUTOCONTROLES - NOMBRES INTERNOS*/
    public static final String autocontrol_internalname_adherencia = "adherencia";
    /**
     * Internal names are matched as exact strings and follow several conventions. Some are
     * capitalized, accented or contain spaces. "Analítica - Diabetes" has spaces around the hyphen
     * while "Analítica-Trasplante" has none. A lookup typed by hand instead of using the constant
     * can easily miss.
     */
    public static final String autocontrol_internalname_alimentacion = "Alimentación";
    public static final String autocontrol_internalname_analitia = "analitica";
    public static final String autocontrol_internalname_analitica_diabetes = "Analítica - Diabetes";
    public static final String autocontrol_internalname_analitica_trasplante = "Analítica-Trasplante";
    public static final String autocontrol_internalname_brotes = "brotes";
    public static final String autocontrol_internalname_buhlmann = "test_buhlmann";
    public static final String autocontrol_internalname_chron = "indice_chron";
    public static final String autocontrol_internalname_clase_funcional = "clase_funcional";
    public static final String autocontrol_internalname_colitis_ulcerosa = "indice_colitis_ulcerosa";
    public static final String autocontrol_internalname_crisis_epilepticas = "Crisis Epilépticas";
    public static final String autocontrol_internalname_custom_visita = "custom_visita";
    public static final String autocontrol_internalname_dieta = "dieta";
    public static final String autocontrol_internalname_efectos_adversos = "efectos_adversos";
    public static final String autocontrol_internalname_efectos_adversos_sec = "efectos_adversos_sec";
    public static final String autocontrol_internalname_ejercicio = "ejercicio";
    public static final String autocontrol_internalname_ejercicio2 = "ejercicio_II";
    public static final String autocontrol_internalname_estado_general = "estado_general";
    public static final String autocontrol_internalname_estatura = "Estatura";
    public static final String autocontrol_internalname_frecuencia_card = "frecuencia_cardiaca";
    public static final String autocontrol_internalname_frecuencia_cardiaca_sec = "frecuencia_cardiaca_sec";
    public static final String autocontrol_internalname_frecuencia_respiratoria_sec = "frecuencia_respiratoria_sec";
    public static final String autocontrol_internalname_frecuencia_saturacion_sec = "saturacion_spo2_sec";
    public static final String autocontrol_internalname_glucemia = "glucemia";
    public static final String autocontrol_internalname_grado = "grado";
    public static final String autocontrol_internalname_malestar_eva = "malestar_eva";
    public static final String autocontrol_internalname_meditacion = "meditacion";
    public static final String autocontrol_internalname_nivel = "nivel";
    public static final String autocontrol_internalname_objetivos = "Objetivos";
    public static final String autocontrol_internalname_otras_pruebas = "Otras Pruebas - Diabetes";
    public static final String autocontrol_internalname_oxigenoterapia_domicia = "oxigenoterapia_domicialiaria";
    public static final String autocontrol_internalname_peso = "Peso";
    public static final String autocontrol_internalname_peso_imc = "peso-imc";
    public static final String autocontrol_internalname_peso_perimetro = "peso_perimetro";
    public static final String autocontrol_internalname_porcentaje = "porcentaje";
    public static final String autocontrol_internalname_presion_arterial = "presion_arterial";
    public static final String autocontrol_internalname_presion_arterial_sec = "presion_arterial_sec";
    public static final String autocontrol_internalname_semana = "semana";
    public static final String autocontrol_internalname_tabaquismo = "Tabaquismo";
    public static final String autocontrol_internalname_temperatura_sec = "temperatura_sec";
    public static final String autocontrol_internalname_terapia_cpap = "terapia_cpap";
    public static final String autocontrol_internalname_terapia_nebulizada = "terapia_nebulizada";
    public static final String autocontrol_internalname_terapia_ventilacion_meca = "terapia_ventilacion_mecanica";
    public static final String autocontrol_internalname_test_actitud_tera = "test_actitud_terapia";
    public static final String autocontrol_internalname_test_cumplimiento_farma = "test_cumplimiento_farmacologico";
    public static final String autocontrol_internalname_video_activehip = "video_activehip";
    public static final String autocontrol_internalname_video_activehip_protesis = "video_activehip_protesis";

    /*AUTOCONTROLES - LOGOS*/
    public static final String autocontrol_logo_dolor = "dolor";
    public static final String autocontrol_logo_imc = "imc";
    public static final String autocontrol_internalname_peso_imc2 = "talla_peso";
    public static final String autocontrol_logo_inr = "inr";
    public static final String autocontrol_logo_sueno = "sueno";
    public static final String autocontrol_logo_vomitos = "vomitos";
    public static final String autocontrol_logo_cact = "act";
    public static final String autocontrol_logo_efectos_secundarios = "sintomas";
    public static final String autocontrol_logo_meditacion_bicicleta = "Bicicleta";
    public static final String autocontrol_logo_meditacion_caminar = "Caminar";
    public static final String autocontrol_logo_meditacion_correr = "Correr";
    public static final String autocontrol_logo_meditacion_gym = "Gimnasio";
    public static final String autocontrol_logo_meditacion_natacion = "Natación";
    public static final String autocontrol_logo_meditacion_otros = "Otros";
    public static final String autocontrol_logo_micciones_deposiciones = "micciones";
    public static final String autocontrol_logo_salidas = "salidas";
    public static final String autocontrol_logo_tabaquismo = "tabaquismo";
    public static final String autocontrol_logo_temperatura = "temperatura";
    public static final String autocontrol_logo_test = "test";
    public static final String autocontrol_logo_toma_biberon = "toma_biberon";
    public static final String autocontrol_logo_toma_materna = "toma_materna";
    public static final String autocontrol_logo_toma_mixta = "toma_mixta";

    /**
     * Many symptoms exist in more than one spelling, camelCase and snake_case. For example,
     * sintomasDolorBrazo is "dolorBrazoOperado" and sintomas_dolor_brazo is "dolor_brazo_operado".
     * Each form is a separate string, so code that must accept a symptom in any form has to test
     * every one of them.
     */
    public static final String sintomas_gusto_y_olfato = "gusto_y_olfato";
    public static final String sintomas_gusto_olfato = "gusto_olfato";
    public static final String sintomas_alteracion_gusto = "alteracion_gusto";
    public static final String sintomas_alteracion_del_gusto = "alteracion_del_gusto";
    public static final String sintomasInfecPulmonares = "infecPulmonares";
    public static final String sintomasNauseas = "nauseas";
    public static final String sintomasVomitos = "vomitos";
    public static final String sintomasDiarrea = "diarrea";
    public static final String sintomas_infec_pulmonares = "infec_pulmonares";
    public static final String sintomas_sequedad_vaginal = "sequedad_vaginal";
    public static final String sintomasMolestiasEstomago = "molestiasEstomago";
    public static final String sintomas_molestias_estomago = "molestias_estomago";
    public static final String sintomasEnrojecimientoFacial = "enrojecimientoFacial";
    public static final String sintomas_enrojecimiento_facial = "enrojecimiento_facial";
    public static final String sintomasCrecimientoPelo = "crecimientoPelo";
    public static final String sintomas_crecimiento_pelo = "crecimiento_pelo";
    public static final String sintomasDolorBrazo = "dolorBrazoOperado";
    public static final String sintomas_dolor_brazo = "dolor_brazo_operado";
    public static final String sintomasTemblores = "temblores";
    /**
     * "estrenimiento" here has a plain n. sintomasEstrenyimiento further down is "estreñimiento"
     * with ñ. They are two different strings and do not compare equal.
     */
    public static final String sintomasEstrenimiento = "estrenimiento";

    /*SINTOMAS CASOS*/
    public static final String sintomasAhogo = "ahogo";
    public static final String sintomasAlopecia = "alopecia";
    public static final String sintomasAnorexia = "anorexia";
    public static final String sintomasCansancio = "cansancio";
    public static final String sintomasConfusion = "confusion";
    public static final String sintomasDolorCabeza = "dolorCabeza";
    /**
     * Headache has four forms across this class: "dolorCabeza", "dolor_cabeza", "dolor_de_cabeza"
     * and "dolorDeCabeza". Loss of consciousness has three: "perdidaDeConsciencia",
     * "perdida_de_consciencia" and "perdida_consciencia". Matching one form does not match the
     * others.
     */
    public static final String sintomas_dolor_cabeza = "dolor_cabeza";
    public static final String sintomasEdema = "edema";
    /**
     * "fiebre" equals idAutocontrol_VariableFiebre, and sintomasCansancio equals
     * idAutocontrol_VariableCansancio. The same text can therefore name a symptom or a
     * self-monitoring variable, depending on where it is used.
     */
    public static final String sintomasFiebre = "fiebre";
    public static final String sintomasHormigueo = "hormigueo";
    public static final String sintomasSensibilidad = "sensibilidad";
    public static final String sintomas_dolor_de_cabeza = "dolor_de_cabeza";
    public static final String sintomas_reacciones_piel = "reacciones_piel";
    public static final String sintomas_herida_abierta = "herida_abierta";
    public static final String sintomasDolorMuscular = "dolorMuscular";
    public static final String sintomas_dolor_muscular = "dolor_muscular";
    public static final String sintomas_piel_radioterapia = "piel_radioterapia";
    public static final String sintomas_piel_sensibilidad = "piel_sensibilidad";
    public static final String sintomas_perdida_de_apetito = "perdida_de_apetito";
    public static final String sintomas_perdida_apetito = "perdida_apetito";
    public static final String sintomasPerdidaDeConsciencia = "perdidaDeConsciencia";
    public static final String sintomas_perdida_de_consciencia = "perdida_de_consciencia";
    public static final String sintomas_perdida_consciencia = "perdida_consciencia";
    public static final String sintomasEsputo = "esputo";
    public static final String sintomasCicatrizacion = "cicatrizacion";
    public static final String sintomasTos = "tos";
    public static final String sintomasAlteracionDelGusto = "alteracionDelGusto";
    public static final String sintomasRash = "rash";
    public static final String sintomasAnsiedad = "ansiedad";
    public static final String sintomasFotosensibilidad = "fotosensibilidad";
    public static final String sintomasMolestiasBoca = "molestiasBoca";
    public static final String sintomas_molestias_boca = "molestias_boca";
    public static final String sintomasJaqueca = "jaqueca";
    public static final String sintomasHiperglucemia = "hiperglucemia";
    public static final String sintomasMareos = "mareos";
    public static final String sintomasDolorDeCabeza = "dolorDeCabeza";
    public static final String sintomasMucositis = "mucositis";
    public static final String sintomasUnas = "unas";
    public static final String sintomasOsteoporosis = "osteoporosis";
    public static final String sintomasFlebitis = "flebitis";
    public static final String sintomasSofocos = "sofocos";
    public static final String sintomasHematoma = "hematoma";
    public static final String sintomasHinchazon = "hinchazon";
    public static final String sintomasSeroma = "seroma";
    public static final String sintomasSangradoNasal = "sangradoNasal";
    public static final String sintomas_sangrado_nasal = "sangrado_nasal";
    public static final String sintomasEncias = "encias";
    public static final String sintomasPiel = "piel";
    public static final String sintomasPielSensibilidad = "pielSensibilidad";
    public static final String sintomasPielRadioterapia = "pielRadioterapia";
    public static final String sintomasEstrenyimiento = "estreñimiento";
    public static final String sintomasPerdidaDeApetito = "perdidaDeApetito";
    public static final String sintomasHipertension = "hipertension";
    public static final String sintomasInsomnio = "insomnio";
    public static final String sintomasHormigueoTemblores = "hormigueoTemblores";
    public static final String sintomas_hormigueo_temblores = "hormigueo_temblores";
    public static final String sintomasOtrasInfecciones = "otrasInfecciones";
    public static final String sintomasEritrodisestesia = "eritrodisestesia";
    public static final String sintomasReaccionesPiel = "reaccionesPiel";
    public static final String sintomasHeridaAbierta = "heridaAbierta";
    public static final String sintomasAlteracionGusto = "alteracionGusto";
    public static final String sintomasPalpitaciones = "palpitaciones";
    public static final String sintomasGustoYOlfato = "gustoYOlfato";
    public static final String sintomasSequedadVaginal = "sequedadVaginal";

    /**
     * Both the camelCase and the snake_case form of "other symptoms" are declared, following the
     * same two-spelling pattern as the symptom strings above.
     */
    public static final String sintomasOtrosSintomas = "otrosSintomas";
    public static final String sintomas_otros_sintomas = "otros_sintomas";
    public static final String sintomas_otras_infecciones = "otras_infecciones";

    /**
     * A preference key, despite being placed after the symptom strings. Its string
     * "contadorEncolados" shares the key space of the other preference keys, so it must differ
     * from them.
     */
    public static final String preferencesContadorLlamadasEncoladas = "contadorEncolados";

    /**
     * Returns the app-specific directory on external storage as a path string. It is private and
     * is called only from the ExternalStoragePath initializer, so it runs once, at class load.
     */
    private static String getExternalStoragePath() {
        // Android's getExternalFilesDir(null) returns null when shared storage is not available,
        // so the internal files directory is used instead. The result is then the same base
        // directory that SDcardPath holds.
        File file = ContextManager.getContext().getExternalFilesDir(null);
        if (file == null) {
            file = ContextManager.getContext().getFilesDir();
        }
        // Guards the toString() call, which would throw NullPointerException if both lookups
        // returned null. In that case the method returns an empty string, and
        // ExternalStoragePathGarvovex starts at "/Garvovex/".
        if (file != null) {
            return file.toString();
        } else {
            return "";
        }
    }
}
