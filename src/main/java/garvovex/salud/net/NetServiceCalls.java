/*
 * Turns each network operation of the app into an explicit Intent for NetService. The request
 * class goes under EXTRA_TYPE and its arguments under numbered extra keys, and the private
 * IntentBuild builder creates, fills and starts that Intent. Results come back later over a bus.
 * manageResponse and waitUntilResponse register NetBusListener callbacks that pick out responses
 * by the exact request class, and removeCall drops entries of given classes from the collection
 * that RequestStackBase.all() returns. The nested static classes only group request starters by
 * domain and share no state; they differ only in which request class and which extra slots they
 * fill.
 */
package garvovex.salud.net;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import garvovex.salud.R;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Message;
import garvovex.salud.clases.Pautas;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetFiles;
import garvovex.salud.managers.ContextManager;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.crisis.RequestCrisisPatologyList;
import garvovex.salud.net.request.crisis.RequestCrisisRegistersList;
import garvovex.salud.net.request.crisis.RequestCrisisSave;
import garvovex.salud.net.request.drugs.RequestFarmacoInsertar;
import garvovex.salud.net.request.drugs.RequestFarmacoInterrumpir;
import garvovex.salud.net.request.drugs.RequestFarmacoInterrumpirOtroCompuesto;
import garvovex.salud.net.request.drugs.RequestFarmacoInterrumpirPauta;
import garvovex.salud.net.request.drugs.RequestFarmacoModificar;
import garvovex.salud.net.request.drugs.RequestFarmacoModificarOtherCompound;
import garvovex.salud.net.request.drugs.RequestFarmacoTake;
import garvovex.salud.net.request.drugs.RequestFarmacosPreferentes;
import garvovex.salud.net.request.events.RequestDeletePrivateEvent;
import garvovex.salud.net.request.events.RequestGetEventTypes;
import garvovex.salud.net.request.events.RequestGetOtherCompoundEvent;
import garvovex.salud.net.request.events.RequestGetPatientDrugsEvent;
import garvovex.salud.net.request.events.RequestGetPatientEvent;
import garvovex.salud.net.request.events.RequestGetPatientEventV4;
import garvovex.salud.net.request.events.RequestGetPrivateEvents;
import garvovex.salud.net.request.events.RequestGetTracingsEvent;
import garvovex.salud.net.request.events.RequestInsertPrivateEvent;
import garvovex.salud.net.request.files.RequestFileUpload;
import garvovex.salud.net.request.greatDay.RequestCigarDia;
import garvovex.salud.net.request.greatDay.RequestGreatDay;
import garvovex.salud.net.request.greatDay.RequestNumCigar;
import garvovex.salud.net.request.greatDay.RequestPrecioCigar;
import garvovex.salud.net.request.messaging.RequestMessageAsRead;
import garvovex.salud.net.request.messaging.RequestMessagesGet;
import garvovex.salud.net.request.messaging.RequestMessagesMultiInsert;
import garvovex.salud.net.request.messaging.RequestMessagesUpsert;
import garvovex.salud.net.request.patient.RequestPatientClinicalData;
import garvovex.salud.net.request.patient.RequestPatientConditionsAccept;
import garvovex.salud.net.request.patient.RequestPatientList;
import garvovex.salud.net.request.patient.RequestPatientQuery;
import garvovex.salud.net.request.patient.RequestPatientUpdate;
import garvovex.salud.net.request.project.RequestProjectConfigurationList;
import garvovex.salud.net.request.symptoms.RequestSymptomPatient;
import garvovex.salud.net.request.symptoms.RequestSymptomProject;
import garvovex.salud.net.request.symptoms.RequestSymptomSave;
import garvovex.salud.net.request.tracings.RequestAutocontrolRegisterTracings;
import garvovex.salud.net.request.tracings.RequestAutocontrolTracings;
import garvovex.salud.net.request.tracings.RequestTracingBuhlmannTask;
import garvovex.salud.net.request.tracings.RequestTracingInformation;
import garvovex.salud.net.request.tracings.RequestTracingPatternAdd;
import garvovex.salud.net.request.tracings.RequestTracingPatternInterrupt;
import garvovex.salud.net.request.tracings.RequestTracingPatternsList;
import garvovex.salud.net.request.tracings.RequestTracingsList;
import garvovex.salud.net.request.treatments.RequestAuthorization;
import garvovex.salud.net.request.treatments.RequestAuthorizationDelete;
import garvovex.salud.net.request.treatments.RequestAuthorizationOtherCompound;
import garvovex.salud.net.request.treatments.RequestAuthorizationOtherCompoundDelete;
import garvovex.salud.net.request.treatments.RequestTreatmentReason;
import garvovex.salud.net.request.treatments.RequestTreatmentRegisterAdd;
import garvovex.salud.net.request.treatments.RequestTreatmentsList;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4Devices;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4Request;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4RequestDelete;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4Save;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4SaveInfo;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4Stop;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4StopAssociation;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4StopPattern;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4Validate;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4ValidateForm;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentsV4List;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentsV4NoPharmacologicalList;
import garvovex.salud.net.request.user.RequestUserLegalConditions;
import garvovex.salud.net.request.user.RequestUserLogin;
import garvovex.salud.net.request.user.RequestUserLogout;
import garvovex.salud.net.request.user.RequestUserRememberPassword;
import garvovex.salud.net.request.user.RequestUserUrl;
import garvovex.salud.net.stack.RequestStackBase;
import garvovex.salud.retrofit.RequestSetTokenQuery;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.ws_rest.clases.crisis.CrisisRegistersListREST;
import garvovex.salud.ws_rest.clases.drugs.RemoteAuthorizationREST;
import garvovex.salud.ws_rest.clases.events.EventREST;
import garvovex.salud.ws_rest.clases.messages.ReceiverREST;
import garvovex.salud.ws_rest.clases.patients.PatientREST;
import garvovex.salud.ws_rest.clases.registers.PatternREST;
import garvovex.salud.ws_rest.clases.symptoms.SymptomRegisterREST;
import garvovex.salud.ws_rest.clases.tracings.FilterREST;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterValueREST;
import garvovex.salud.ws_rest.clases.v4treatments.events.PharmacologicalEventREST;
import garvovex.salud.ws_rest.clases.v4treatments.forms.FormRegisterREST;
import garvovex.salud.ws_rest.clases.v4treatments.treatments.TreatmentV4REST;
import garvovex.salud.ws_rest.converters.MessageConverter;

/**
 * Holds only static members and nested types, so callers never create it. Every starter below
 * returns right away after handing an Intent to the platform. The outcome reaches code only
 * through listeners registered with manageResponse or waitUntilResponse, keyed by the same request
 * class that the starter put under EXTRA_TYPE.
 */
public final class NetServiceCalls
{
    /**
     * Key for the request's Class object. A Class is Serializable, so it travels through the
     * Serializable overload. Its value is the only thing that tells one kind of call from another,
     * because many starters reuse the same numbered slots.
     */
    public  static final String EXTRA_TYPE    = "service:extra";
    /**
     * Numbered slot keys shared with the side that reads the Intent. A slot number has no fixed
     * meaning; each request type gives it its own. For example, EXTRA_STRING_1 carries the email
     * in Users.login, the person id in Events.addPrivateEvent and the project id in
     * Crisis.listByPatology. A value is found only under the exact key its reader looks up, so a
     * starter and its request must change their slots together.
     */
    public  static final String EXTRA_BOOL_1   = "service:extra_bool_1";
    public  static final String EXTRA_INT_1   = "service:extra_int_1";
    public  static final String EXTRA_INT_2   = "service:extra_int_2";
    public  static final String EXTRA_INT_3   = "service:extra_int_3";
    public  static final String EXTRA_INT_4   = "service:extra_int_4";
    public  static final String EXTRA_INT_5   = "service:extra_int_5";
    public  static final String EXTRA_INT_6   = "service:extra_int_6";
    public  static final String EXTRA_INT_7   = "service:extra_int_7";
    /**
     * IntentBuild has no float overload, so float arguments written here are boxed to Float and
     * stored through the Serializable overload, not as primitive float extras.
     */
    public  static final String EXTRA_FLOAT_1 = "service:extra_float_1";
    public  static final String EXTRA_STRING_1 = "service_extra_string_1";
    public  static final String EXTRA_STRING_2 = "service_extra_string_2";
    public  static final String EXTRA_STRING_3 = "service_extra_string_3";
    public  static final String EXTRA_STRING_4 = "service_extra_string_4";
    public  static final String EXTRA_STRING_5 = "service_extra_string_5";
    public  static final String EXTRA_STRING_6 = "service_extra_string_6";
    /**
     * Object slots take any Serializable value: Dates, Calendars, REST objects, lists and arrays.
     * An argument compiles against putExtra only because its declared type is Serializable, and
     * every object it holds must serialize as well when the Intent is marshalled.
     */
    public  static final String EXTRA_OBJECT_1 = "service:extra_object_1";
    public  static final String EXTRA_OBJECT_2 = "service:extra_object_2";
    public  static final String EXTRA_OBJECT_3 = "service:extra_object_3";
    public  static final String EXTRA_OBJECT_4 = "service:extra_object_4";
    /**
     * IntentBuild has no long overload, so long arguments (and the ints cast to long in some
     * starters) are boxed to Long and stored through the Serializable overload. Primitive int
     * extras exist only for values passed as int.
     */
    public  static final String EXTRA_LONG_1   = "service:extra_long_1";
    public  static final String EXTRA_LONG_2   = "service:extra_long_2";
    public  static final String EXTRA_LONG_3   = "service:extra_long_3";
    
    
    /**
     * Small fluent builder that wraps one Intent aimed at NetService. Each starter creates one,
     * chains putExtra calls that return the same builder, and ends with startService. Nothing is
     * sent until that last call.
     */
    private static class IntentBuild
    {
        /**
         * Context used both to build the Intent and to start the service. It is also checked in
         * startService to decide whether a failure message can be shown.
         */
        private Context   mContext;
        /**
         * The Intent being filled. Each putExtra call writes into it directly, and a later call
         * with the same key replaces the earlier value.
         */
        private Intent    mIntent;
        
        
        /**
         * Bare builder with no request type yet. Callers using this form must put EXTRA_TYPE
         * themselves, as Users.login and the Patients, GreatDay and Treatment starters do.
         */
        public static IntentBuild create(Context context)
        {
            return new IntentBuild(context);
        }
        
        /**
         * Shortcut that also stores the request class under EXTRA_TYPE. The result is the same as
         * calling create(context) and then putExtra(EXTRA_TYPE, cls).
         */
        public static IntentBuild create(Context context,
                                         Serializable intentClass)
        {
            IntentBuild build = new IntentBuild(context);
            
            // The class object reaches the Serializable overload, since Class implements
            // Serializable.
            build.putExtra(EXTRA_TYPE,
                           intentClass);
            
            return build;
        }
        
        /**
         * Builds the explicit Intent at construction, so the extras added later always go to
         * NetService, whichever screen called.
         */
        public IntentBuild(Context context)
        {
            // A null context is replaced by ContextManager.getContext(), so starters may pass
            // null. In that case the failure toast in startService only appears if that fallback
            // is a BaseActivity.
            mContext = context == null ? ContextManager.getContext() : context;
            
            // Explicit component Intent: the target is fixed to NetService inside this package, so
            // no intent resolution takes place.
            mIntent = new Intent(mContext,
                                 NetService.class);
        }
        
        /**
         * Only primitive overload. Just int arguments land as int extras; long, float and boolean
         * arguments fall through to the Serializable overload as boxed objects.
         */
        public IntentBuild putExtra(String name,
                                    int value)
        {
            mIntent.putExtra(name,
                             value);
            
            return this;
        }
        
        /**
         * Stores any Serializable, including a null reference, under the given key. A later read
         * must use the same key.
         */
        public IntentBuild putExtra(String name,
                                    Serializable value)
        {
            mIntent.putExtra(name,
                             value);
            
            return this;
        }
        
        /**
         * Starts NetService with the built Intent. If the platform refuses, the request is
         * dropped: nothing is queued or retried here. The caller sees at most a toast and gets no
         * bus response for this call.
         */
        public void startService()
        {
            // Intentamos arrancar el servicio
            try
            {
                // On Android 8 and later this call can throw IllegalStateException when the app is
                // not allowed to start background services, which is one reason it is wrapped.
                mContext.startService(mIntent);
            }
            catch (Exception e2)
            {
                // Sacamos un mensaje notificando del fallo en la llamada
                try
                {
                    // A message is shown only when the context is a BaseActivity, because it needs
                    // the content_frame view. Any exception while showing it is swallowed, so a
                    // failed start never propagates to the caller.
                    if (mContext instanceof BaseActivity)
                        Toast.toastOrSnack(((BaseActivity) mContext).findViewById(R.id.content_frame),
                                           R.string.conexion_KO);
                }
                catch (Exception e)
                {
                }
            }
        }
    }
    
    /**
     * Arranca el servicio de red.
     * 
     * @param context Contexto de ejecución
     */
    public static void flush(Context       context)
    {
        // The Intent has no extras at all, so it adds no request. It only gets NetService running
        // to handle whatever it already holds. The context is used as given, with no
        // ContextManager fallback.
        Intent intent = new Intent(context,
                                   NetService.class);
        
        try
        {
            // Failures are ignored without any message, unlike IntentBuild.startService.
            context.startService(intent);
        }
        catch (Exception e2)
        {
            
        }
    }
    
    /**
     * Same effect as flush, but started through WakefulBroadcastReceiver. That call takes a
     * partial wake lock that stays held until the service side calls completeWakefulIntent with
     * this Intent. Intent creation is inside the try here, so any failure is silent.
     */
    public static void flushAndWake(Context       context)
    {
        try
        {
            Intent intent = new Intent(context,
                                       NetService.class);
            
            // Per the library contract, the wake lock is keyed by an extra that
            // startWakefulService adds to this Intent before starting the service.
            WakefulBroadcastReceiver.startWakefulService(context,
                                                         intent);
        }
        catch (Exception e2)
        {
        }
    }
    
    /**
     * Drops every entry whose class equals one of the given request types. Matching uses
     * Class.equals, so subclasses of a listed type are kept. With no arguments, nothing is
     * removed. Removal goes through the iterator of the collection that RequestStackBase.all()
     * returns.
     */
    @SafeVarargs
    public static void removeCall(Class<? extends RequestAbstract<?>>... type)
    {
        // Uses ContextManager's context rather than a caller's context, so this method needs no
        // Context parameter.
        java.util.Collection<RequestAbstract> allRequest = RequestStackBase.getInstance(ContextManager.getContext())
                                                      .all();
        
        Iterator<RequestAbstract> requestIterator = allRequest.iterator();
        
        // Walks every entry once. Each entry is compared against all listed types until the first
        // match.
        while (requestIterator.hasNext())
        {
            RequestAbstract request = requestIterator.next();
            
            // Raw Class is used so the varargs element type can be compared directly with
            // getClass().
            for (Class cls : type)
                if (request.getClass()
                           .equals(cls))
                {
                    // Removal is logged only in non-production builds.
                    if (!GlobalVariables.isPRODversion)
                        System.out.println("Desregistrando " + request);
                    
                    // Removing through the iterator, not the collection, keeps the ongoing
                    // iteration valid.
                    requestIterator.remove();
                    // The entry is already gone. Stopping here avoids a second iterator.remove for
                    // the same entry, which would throw IllegalStateException if a duplicate type
                    // were listed.
                    break;
                }
        }
    }
    
    /**
     * Subscribes a NetListener to responses of one request class. With always false the listener
     * fires once, for the first matching response, and then unregisters itself. With always true
     * it fires for every match. This method gives back no handle, so code holding only the
     * NetListener cannot unregister an always subscription.
     */
    public static void manageResponse(final Class<? extends RequestAbstract<?>> typeListen,
                                      final boolean                             always,
                                      final NetListener                               listener)
    {
        // The second argument to Register is always true for listeners created here. Its meaning
        // is defined by NetService.
        NetService.Register(new NetBusListener()
                            {
                                // Holds this listener instance so the Unregister call below
                                // removes exactly this registration.
                                private NetBusListener mSelf = this;
                                // Taken by the first matching response when always is false: each
                                // response is dispatched on its own thread, so a second one can reach
                                // this listener before the first has unregistered it.
                                private final AtomicBoolean mAttended = new AtomicBoolean();
                                
                                @Override
                                public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> typeResponse,
                                                                   boolean                             sucess,
                                                                   Object                              retorno)
                                {
                                    // Only an exact class match counts, and only the first one for
                                    // a one-time listener. Responses of any other type return false
                                    // and leave the registration in place.
                                    if (typeListen.equals(typeResponse) && (always || !mAttended.getAndSet(true)))
                                    {
                                        // Stays false if onResult throws, so a failing callback
                                        // reports the response as not handled.
                                        boolean result = false;
                                        
                                        try
                                        {
                                            // The caller's callback runs on whatever thread
                                            // delivered the bus event. Its return value becomes
                                            // this listener's result.
                                            result = listener.onResult(sucess,
                                                                       retorno);
                                        }
                                        catch (Exception e)
                                        {
                                            // Exceptions from the caller's code are printed and
                                            // not rethrown, so one broken callback does not break
                                            // dispatch to other listeners.
                                            e.printStackTrace();
                                        }
                                        
                                        // Placed after the try/catch, so a one-time listener is
                                        // unregistered even when its callback threw.
                                        if (!always)
                                            NetService.Unregister(mSelf);
                                        
                                        // The callback's own result is returned for the matching
                                        // response. Every other response type gets false.
                                        return result;
                                    }
                                    
                                    return false;
                                }
                            },
                            true);
    }
    
    /**
     * Callback contract for manageResponse. success and retorno come straight from the bus event,
     * and the return value is passed back to NetService as the handled flag.
     */
    public interface NetListener
    {
        /**
         * Procedimiento llamado cuando finaliza la llamada a la capa de servicio de networking.
         * 
         * @param success Indicador de si la llamada ha ido bien.
         * @param retorno Objeto con los posibles datos que retorne la llamada a la capa del servidor.
         * @return resultado del tratamiento de la respuesta
         */
        public boolean onResult(boolean success,
                                Object  retorno);
    }
    
    /**
     * Shared flag between the bus listener and the polling thread in waitUntilResponse. One
     * instance exists per wait.
     */
    public static class WaitSemaphore
    {
        /**
         * Volatile so that a write made on the delivering thread becomes visible to the polling
         * loop without locks. Without it, the loop could keep reading a stale false.
         */
        public volatile boolean attended = false;
    }
    
    /**
     * Waits with no time limit. A timeout of 0 skips the elapsed-time check in the polling loop,
     * so the wait ends only when a matching response arrives.
     */
    public static void waitUntilResponse(final Class<? extends RequestAbstract<?>> typeListen,
                                         final NetBusListener                      listener)
    {
        waitUntilResponse(typeListen,
                          0,
                          listener);
    }
    
    /**
     * Calls listener exactly once: either with the first response of class typeListen, or with
     * success false and a null result once timeOutMillis passes without one. A timeout of 0 or
     * less means no limit. The caller's thread is never blocked; waiting happens on a new
     * background thread that polls every 50 ms.
     */
    public static void waitUntilResponse(final Class<? extends RequestAbstract<?>> typeListen,
                                         final int                                 timeOutMillis,
                                         final NetBusListener                      listener)
    {
        // One flag per call, so concurrent waits on the same request class do not interfere.
        final WaitSemaphore semaphore = new WaitSemaphore();
        // Taken by whichever path calls the listener first, so it is called only once.
        final AtomicBoolean delivered = new AtomicBoolean();
        // Taken before registering, so the timeout window also covers registration and thread
        // start-up.
        final long          startTime = System.currentTimeMillis();
        
        // Wrapper registered on the bus. It passes on only the first matching response and flags
        // the polling thread.
        final NetBusListener realListener = new NetBusListener()
                                            {
                                                @Override
                                                public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> typeResponse,
                                                                                   boolean                             sucess,
                                                                                   Object                              retorno)
                                                {
                                                    // The compareAndSet makes this path and the timeout
                                                    // path race for a single delivery. Whichever sets
                                                    // delivered first calls listener, and the other
                                                    // backs off.
                                                    if (typeResponse.equals(typeListen) && delivered.compareAndSet(false, true))
                                                    {
                                                        // Lets the polling loop stop at its next 50 ms
                                                        // check.
                                                        semaphore.attended = true;
                                                        
                                                        // The caller's listener runs on the bus delivery
                                                        // thread, not on the polling thread, and its result
                                                        // goes back to NetService.
                                                        return listener.onBusListenerAction(typeListen,
                                                                                            sucess,
                                                                                            retorno);
                                                    }
                                                    
                                                    // Non-matching responses, and repeats after
                                                    // delivery, report not handled.
                                                    return false;
                                                }
                                            };
        
        // Registered before the thread starts, so a response arriving right away is still caught.
        NetService.Register(realListener,
                            true);
        
        // Widened to long for comparison with millisecond times. An int allows at most about 24.8
        // days.
        final long _timeout = timeOutMillis;
        
        // Espera en segundo plano hasta recibir la respuesta o agotar el tiempo
        Runnable r = new Runnable()
                     {
                         @Override
                         public void run()
                         {
                             // Local copy so that it can be reset if the clock jumps back.
                             long _startTime = startTime;
                             
                             // Ends when a response arrives, or by the break on timeout.
                             while (!semaphore.attended)
                             {
                                 // Only a positive timeout is checked, which makes 0 and negative
                                 // values wait forever.
                                 if (_timeout > 0)
                                 {
                                     long currentTime = System.currentTimeMillis();
                                     
                                     // If the wall clock moved back before the start, the start is
                                     // treated as 0. Example: start at 1,000,000 and clock set
                                     // back to 900,000 gives an elapsed time of 900,000, which is
                                     // beyond a 5,000 ms timeout, so the wait ends with a timeout
                                     // instead of running on.
                                     if (currentTime < _startTime)
                                         _startTime = 0;
                                     
                                     // Strictly greater than. With a timeout of 5,000 ms, the loop
                                     // stops at the first check after 5,000 ms have passed, about
                                     // 50 ms later at most.
                                     if (currentTime - _startTime > _timeout)
                                         break;
                                 }
                                 
                                 try
                                 {
                                     // The 50 ms poll interval limits how late the timeout can
                                     // fire. Interrupts are ignored and the loop just continues.
                                     Thread.sleep(50);
                                 }
                                 catch (Exception ie)
                                 {
                                 }
                             }
                             
                             // Unregistered on both exit paths, so no wrapper is left on the bus
                             // after the wait ends.
                             NetService.Unregister(realListener);
                             
                             // Fails when the bus path already delivered, including a response
                             // that arrived after the timeout break but before this check. That
                             // response wins, and no timeout call follows.
                             if (delivered.compareAndSet(false, true))
                                 listener.onBusListenerAction(typeListen,
                                                              false,
                                                              null);
                         }
                     };
        // A plain Thread per wait. It lives until a response or the timeout, which can be
        // indefinite when no limit is given.
        new Thread(r).start();
    }
    
    /**
     * Eventos
     **/
    public final static class Events
    {
        /**
         * Obtencion de listado de eventos relacionados con informe clinico.
         * 
         * @param context
         * @param informeCliniId
         */
        public static void getEventTypes(Context context,
                                         long    informeCliniId)
        {
            // The clinical report id is a long, so it is stored in EXTRA_LONG_1 as a boxed Long.
            IntentBuild.create(context,
                               RequestGetEventTypes.class)
                       .putExtra(EXTRA_LONG_1,
                                 informeCliniId)
                       .startService();
            
        }
    }
    
    /**
     * Usuarios
     **/
    public final static class Users
    {
        /**
         * Inicio de sesion..
         * 
         * @param context
         * @param email
         * @param password
         * @param userType
         * @param userTypeName
         * @param urlPrinc
         * @param urlRemind
         */
        public static void login(Context context,
                                 String  email,
                                 String  password,
                                 String  userType,
                                 String  userTypeName,
                                 String  urlPrinc,
                                 String  urlRemind)
        {
            // Uses the two-step form: EXTRA_TYPE is set explicitly instead of through
            // create(context, cls). The six strings fill EXTRA_STRING_1 to EXTRA_STRING_6 in
            // argument order, with email first and the reminder URL last; any of them may be null.
            IntentBuild.create(context)
                       .putExtra(EXTRA_TYPE,
                                 RequestUserLogin.class)
                       .putExtra(EXTRA_STRING_1,
                                 email)
                       .putExtra(EXTRA_STRING_2,
                                 password)
                       .putExtra(EXTRA_STRING_3,
                                 userType)
                       .putExtra(EXTRA_STRING_4,
                                 userTypeName)
                       .putExtra(EXTRA_STRING_5,
                                 urlPrinc)                                 
                       .putExtra(EXTRA_STRING_6,
                                 urlRemind)
                                 .startService();
        }
        
        public static void getUrl(Context context,
                                  String  email)
        {
            // Only the email travels, in EXTRA_STRING_1, under request type RequestUserUrl.
            IntentBuild.create(context)
                       .putExtra(EXTRA_TYPE,
                                 RequestUserUrl.class)
                     .putExtra(EXTRA_STRING_1,
                               email).startService();
        }
        
        public static void logout(Context context,
                                  String  token,
                                  String  userId,
                                  String  securityKey)
        {
            // Token, user id and security key are passed as strings in EXTRA_STRING_1 to
            // EXTRA_STRING_3, in that order.
            IntentBuild.create(context)
                       .putExtra(EXTRA_TYPE,
                                 RequestUserLogout.class)
                       .putExtra(EXTRA_STRING_1,
                                 token)
                       .putExtra(EXTRA_STRING_2,
                                 userId)
                       .putExtra(EXTRA_STRING_3,
                                 securityKey)
                       .startService();
        }
        
        public static void legalConditions(Context context,
                                           int     userId,
                                           int     projectId)
        {
            // Both ids are ints, so they are stored as primitive int extras in EXTRA_INT_1 and
            // EXTRA_INT_2, not as Longs.
            IntentBuild.create(context,
                               RequestUserLegalConditions.class)
                       .putExtra(EXTRA_INT_1,
                                 userId)
                       .putExtra(EXTRA_INT_2,
                                 projectId)
                       .startService();
        }
        
        /**
         * Peticion de envio mail para restablecer el password.
         * 
         * @param context microsiervicio actual de ejecucion
         * @param email direccion email
         */
        public static void rememberPassword(Context context,
                                            String  email)
        {
            // The email goes in EXTRA_STRING_1. The request type alone sets this call apart from
            // getUrl, which uses the same slot.
            IntentBuild.create(context,
                               RequestUserRememberPassword.class)
                       .putExtra(EXTRA_STRING_1,
                                 email)
                       .startService();
        }
        
        /**
         * Recoge los eventos privados de un paciente dependiendo del informe clinico actual.
         * 
         * @param context microsiervicio actual de ejecucion
         * @param clinicalReportId id del informe clinico en el que estamos
         * @param utcFrom fecha inicio en UTC para la consulta
         * @param utcTo fecha fin en UTC para la consulta
         */
        public static void getPrivateEvents(Context context,
                                            long    clinicalReportId,
                                            String  utcFrom,
                                            String  utcTo)
        {
            // Five event queries (private, other compound, drugs, tracings and patient events)
            // share one layout. The report id goes in EXTRA_LONG_1, the range start in
            // EXTRA_STRING_1 and the range end in EXTRA_STRING_2. The dates travel as
            // already-formatted strings, so their format is set by the caller.
            IntentBuild.create(context,
                               RequestGetPrivateEvents.class)
                       .putExtra(EXTRA_LONG_1,
                                 clinicalReportId)
                       .putExtra(EXTRA_STRING_1,
                                 utcFrom)
                       .putExtra(EXTRA_STRING_2,
                                 utcTo)
                       .startService();
        }
        
        /**
         * Recoge la lista de eventos medicamentosos sin pauta de un paciente, para un informe clinico en concreto.
         * 
         * @param context microsiervicio actual de ejecucion
         * @param clinicalReportId id del informe clinico 
         * @param utcFrom fecha inicio en UTC
         * @param utcTo fecha fin en UTC
         */
        public static void getOtherCompoundEvents(Context context,
                                                  long    clinicalReportId,
                                                  String  utcFrom,
                                                  String  utcTo)
        {
            // Same layout as getPrivateEvents; only the request type,
            // RequestGetOtherCompoundEvent, differs.
            IntentBuild.create(context,
                               RequestGetOtherCompoundEvent.class)
                       .putExtra(EXTRA_LONG_1,
                                 clinicalReportId)
                       .putExtra(EXTRA_STRING_1,
                                 utcFrom)
                       .putExtra(EXTRA_STRING_2,
                                 utcTo)
                       .startService();
        }
        
        /**
         * Recoge los eventos medicamentosos de un paciente dependiendo del informe clinico actual.
         * 
         * @param context microsiervicio actual de ejecucion
         * @param clinicalReportId id del informe clinico en el que estamos
         * @param utcFrom fecha inicio en UTC para la consulta
         * @param utcTo fecha fin en UTC para la consulta
         */
        public static void getPatientDrugsEvents(Context context,
                                                 long    clinicalReportId,
                                                 String  utcFrom,
                                                 String  utcTo)
        {
            // Same layout as getPrivateEvents, under RequestGetPatientDrugsEvent.
            IntentBuild.create(context,
                               RequestGetPatientDrugsEvent.class)
                       .putExtra(EXTRA_LONG_1,
                                 clinicalReportId)
                       .putExtra(EXTRA_STRING_1,
                                 utcFrom)
                       .putExtra(EXTRA_STRING_2,
                                 utcTo)
                       .startService();
        }
        
        /**
         * Recoge los eventos de seguimiento de magnitudes de un paciente, para un informe clinico dado, en un rango de
         * fechas.
         * 
         * @param context microsiervicio actual de ejecucion
         * @param clinicalReportId id del informe clinico en el que estamos
         * @param utcFrom fecha inicio en UTC para la consulta
         * @param utcTo fecha fin en UTC para la consulta
         */
        public static void getTracingsEvents(Context context,
                                             long    clinicalReportId,
                                             String  utcFrom,
                                             String  utcTo)
        {
            // Same layout as getPrivateEvents, under RequestGetTracingsEvent.
            IntentBuild.create(context,
                               RequestGetTracingsEvent.class)
                       .putExtra(EXTRA_LONG_1,
                                 clinicalReportId)
                       .putExtra(EXTRA_STRING_1,
                                 utcFrom)
                       .putExtra(EXTRA_STRING_2,
                                 utcTo)
                       .startService();
        }
        
        /**
         * Registra un nuevo evento privado en el sistema.
         * 
         * @param contexto microservicio actual de ejecucion
         * @param informeClinicoId id del informe clinico en el que se realiza la operacion
         * @param eventTypeCode id del tipo de evento que se está insertando
         * @param eventDataForm objeto tipo evento, con los datos necesarios para el registro: @see {@link EventREST}
         * @param personaId id del paciente para el que se registra el evento
         */
        public static void addPrivateEvent(Context  contexto,
                                           long     informeClinicoId,
                                           long     eventTypeCode,
                                           EventREST eventDataForm,
                                           String   personaId)
        {
            // Two longs fill EXTRA_LONG_1 (report) and EXTRA_LONG_2 (event type). The EventREST
            // goes whole into EXTRA_OBJECT_1, so all of its fields must be serializable. The
            // person id is a string in EXTRA_STRING_1.
            IntentBuild.create(contexto,
                               RequestInsertPrivateEvent.class)
                       .putExtra(EXTRA_LONG_1,
                                 informeClinicoId)
                       .putExtra(EXTRA_LONG_2,
                                 eventTypeCode)
                       .putExtra(EXTRA_OBJECT_1,
                                 eventDataForm)
                       .putExtra(EXTRA_STRING_1,
                                 personaId)
                       .startService();
        }
        
        /**
         * Validacion de evento privado.
         * 
         * @param contexto
         * @param idEvent
         * @param idPatient
         */
        public static void validatePrivateEvent(Context contexto,
                                                long    idEvent,
                                                String  idPatient)
        {
            // Starts request type RequestDeletePrivateEvent, with the event id in EXTRA_LONG_1 and
            // the patient id in EXTRA_STRING_1.
            IntentBuild.create(contexto,
                               RequestDeletePrivateEvent.class)
                       .putExtra(EXTRA_LONG_1,
                                 idEvent)
                       .putExtra(EXTRA_STRING_1,
                                 idPatient)
                       .startService();
        }
        
        /**
         * Obtiene eventos del paciente.
         * 
         * @param contexto
         * @param clinicalReportId id del informe clinico actual del paciente
         * @param from fecha mínima de los eventos a recuperar
         * @param to fecha máxima de los eventos a recuperar
         */
        public static void getPatientEvents(Context contexto,
                                            long    clinicalReportId,
                                            String  from,
                                            String  to)
        {
            // Same long-plus-two-strings layout as the other event queries, under
            // RequestGetPatientEvent.
            IntentBuild.create(contexto,
                               RequestGetPatientEvent.class)
                       .putExtra(EXTRA_LONG_1,
                                 clinicalReportId)
                       .putExtra(EXTRA_STRING_1,
                                 from)
                       .putExtra(EXTRA_STRING_2,
                                 to)
                       .startService();
        }
    }
    
    /**
     * Sintomas.
     **/
    public final static class Symptoms
    {
        /**
         * Obtencion de tipos de sintomas asignados a un paciente.
         * 
         * @param context
         * @param patientId
         */
        public static void getByPatient(Context context,
                                        long    patientId)
        {
            // The patient id is a long and travels as a boxed Long in EXTRA_LONG_1.
            IntentBuild.create(context,
                               RequestSymptomPatient.class)
                       .putExtra(EXTRA_LONG_1,
                                 patientId)
                       .startService();
        }
        
        /**
         * Síntomas definidos a nivel de proyecto (para seleccionar en el momento del registro).
         *  
         * @param context
         * @param configurationId
         */
        public static void getByProject(Context context,
                                        long    configurationId)
        {
            // Conecta con el servidor y conseque el listado de síntomas a nivel de proyecto
            IntentBuild.create(context,
                               RequestSymptomProject.class)
                       .putExtra(EXTRA_LONG_1,
                                 configurationId)
                       .startService();
        }
        
        /** 
         * Inserción de TRegisterSignosYSintoma.
         * 
         * @param context
         * @param longExtra
         * @param informeid
         * @param symtomTTH
         * @param symptom
         * @param personaID
         */
        public static void saveSymptom(Context           context,
                                       long              longExtra,
                                       long              informeid,
                                       long              symtomTTH,
                                       SymptomRegisterREST symptom,
                                       String            personaID)
        {
            // Three longs take EXTRA_LONG_1 to EXTRA_LONG_3 in argument order. The symptom
            // register goes whole into EXTRA_OBJECT_1, and the person id as a string in
            // EXTRA_STRING_1.
            IntentBuild.create(context,
                               RequestSymptomSave.class)
                       .putExtra(EXTRA_LONG_1,
                                 longExtra)
                       .putExtra(EXTRA_LONG_2,
                                 informeid)
                       .putExtra(EXTRA_LONG_3,
                                 symtomTTH)
                       .putExtra(EXTRA_OBJECT_1,
                                 symptom)
                       .putExtra(EXTRA_STRING_1,
                                 personaID)
                       .startService();
        }
    }
    
    /**
     * Pacientes
     **/
    public final static class Patients
    {
        public static void getList(Context context,
                                   int     order,
                                   int     offset,
                                   int     numRegisters)
        {
            // The three paging ints go to EXTRA_INT_1 (order), EXTRA_INT_2 (offset) and
            // EXTRA_INT_3 (count) as primitive ints. How they are read is up to
            // RequestPatientList.
            IntentBuild.create(context)
                       .putExtra(EXTRA_TYPE,
                                 RequestPatientList.class)
                       .putExtra(EXTRA_INT_1,
                                 order)
                       .putExtra(EXTRA_INT_2,
                                 offset)
                       .putExtra(EXTRA_INT_3,
                                 numRegisters)
                       .startService();
            
        }
        
        public static void update(Context context,
                                  PatientREST patient,
                                  String    patientId,
                                  long      idProject,
                                  long      ctClinicalprofile)
        {
            // The patient object is sent whole. The string id goes in EXTRA_STRING_1, and both
            // long ids are boxed into EXTRA_LONG_1 and EXTRA_LONG_2.
            IntentBuild.create(context)
                       .putExtra(EXTRA_TYPE,
                                 RequestPatientUpdate.class)
                       .putExtra(EXTRA_OBJECT_1,
                                 patient)
                       .putExtra(EXTRA_STRING_1,
                                 patientId)
                       .putExtra(EXTRA_LONG_1,
                                 idProject)
                       .putExtra(EXTRA_LONG_2,
                                 ctClinicalprofile)
                        .startService();
        }
        
        /** Obtener datos personales del paciente.**/
        public static void query(Context context,
                                 long personaID)
        {
            // The person id is a long, stored as a Long in EXTRA_LONG_1.
            IntentBuild.create(context,
                               RequestPatientQuery.class)
                        .putExtra(EXTRA_LONG_1,
                                  personaID)
                        .startService();
        }
        
        public static void queryToken(Context context,
                                      String  tokenFCM)
        {
            // RequestSetTokenQuery comes from a different package, but it runs through the same
            // NetService Intent path as every other request. The token string goes in
            // EXTRA_STRING_1.
            IntentBuild.create(context,
                               RequestSetTokenQuery.class)
                        .putExtra(EXTRA_STRING_1,
                                  tokenFCM)
                        .startService();
        }
        
        /** Aceptar condiciones legales.**/
        public static void acceptConditions(Context context,
                                            long    informeId)
        {
            // The report id goes in EXTRA_LONG_1. No user or project id is sent with it.
            IntentBuild.create(context,
                               RequestPatientConditionsAccept.class)
                       .putExtra(EXTRA_LONG_1,
                                 informeId)
                       .startService();
        }
        
        public static void getClinicalData(Context context,
                                    long            idPersona,
                                    long            idProject,
                                    String          idUsuarioLogin,
                                    long            idInformeClini)
        {
            // The order of putExtra calls does not matter, since each value has its own key. Here
            // EXTRA_LONG_3 is written after EXTRA_STRING_1 and still holds the clinical report id.
            IntentBuild.create(context,
                                RequestPatientClinicalData.class)
                        .putExtra(EXTRA_LONG_1,
                                  idPersona)
                        .putExtra(EXTRA_LONG_2,
                                  idProject)
                        .putExtra(EXTRA_STRING_1,
                                  idUsuarioLogin)
                        .putExtra(EXTRA_LONG_3,
                                  idInformeClini)
                        .startService();
        }
    }
    
    /**
     * Proyectos
     **/
    public final static class Project
    {
        /**
         * Recupera el listado de configuraciones posibles para un proyecto.
         * 
         * @param context
         * @param idProyecto
         */
        public static void getConfigurationList(Context context,
                                                int     idProyecto)
        {
            // The project id is an int, stored as a primitive int in EXTRA_INT_1.
            IntentBuild.create(context,
                               RequestProjectConfigurationList.class)
                       .putExtra(EXTRA_INT_1,
                                 idProyecto)
                       .startService();
            
        }
    }

    /**
     * Medicamentos premium.
     **/
    public final static class Drugs
    {
        /** Toma de medicamento premium.**/
        public static void take(Context context,
                                int idCliniReport,
                                Date dtDrug,
                                Date patternBeginDate,
                                Date patternEndDate,
                                float dose,
                                boolean hasPattern,
                                int dmSeleccionadoId,
                                int tipoSeleccionadoId,
                                String idPrescriptor)
        {
            // The boolean becomes an int in EXTRA_INT_3: true gives 1, false gives 0. The two int
            // ids are cast to long so they land as Longs in EXTRA_LONG_1 and EXTRA_LONG_2; without
            // the cast they would go to the int overload and be stored as ints. The dose is boxed
            // to Float, and the three Dates take EXTRA_OBJECT_1 to EXTRA_OBJECT_3.
            IntentBuild.create(context)
                       .putExtra(EXTRA_TYPE,
                                 RequestFarmacoTake.class)
                       .putExtra(EXTRA_INT_1,
                                 idCliniReport)
                       .putExtra(EXTRA_OBJECT_1,
                                 dtDrug)
                       .putExtra(EXTRA_OBJECT_2,
                                 patternBeginDate)
                       .putExtra(EXTRA_OBJECT_3,
                                 patternEndDate)
                       .putExtra(EXTRA_FLOAT_1,
                                 dose)
                       .putExtra(EXTRA_INT_3,
                                 hasPattern ? 1 : 0)
                       .putExtra(EXTRA_LONG_1,
                                 (long)dmSeleccionadoId)
                       .putExtra(EXTRA_LONG_2,
                                 (long)tipoSeleccionadoId)
                       .putExtra(EXTRA_STRING_1,
                                 idPrescriptor)
                        .startService();
        }
        
        public static void getPreferred(Context context,
                                        long    informeClinicoId)
        {
            // The report id goes in EXTRA_LONG_1 as a Long.
            IntentBuild.create(context,
                               RequestFarmacosPreferentes.class)
                       .putExtra(EXTRA_LONG_1,
                                 informeClinicoId)
                       .startService();
        }
    }
    
    /**
     * Crisis.
     */
    public final static class Crisis
    {
        /**
         * Obtiene tipos de crisis
         * <br>
         * @param context
         * @param projectID
         */
        public static void listByPatology(Context context,
                                          String  projectID)
        {
            // The project id travels as a string here, in EXTRA_STRING_1, not as a number.
            IntentBuild.create(context,
                               RequestCrisisPatologyList.class)
                       .putExtra(EXTRA_STRING_1,
                                 projectID)
                       .startService();
        }
        
        /**
         * Iniciamos el registro de crisis para el paciente.
         *  
         * @param context
         * @param idPersona
         */
        public static void listByPatient(Context context,
                                         int     idPersona)
        {
            // The person id is an int, so it is a primitive int in EXTRA_INT_1.
            IntentBuild.create(context,
                               RequestCrisisRegistersList.class)
                       .putExtra(EXTRA_INT_1,
                                 idPersona)
                       .startService();
        }
        
        public static void save(Context             context,
                                CrisisRegistersListREST crisis,
                                int                 idInformeClinico,
                                int                 idUsuario,
                                String              nombreUsuario)
        {
            // The crisis object goes into EXTRA_OBJECT_1, the two int ids into EXTRA_INT_1 and
            // EXTRA_INT_2, and the user name into EXTRA_STRING_1.
            IntentBuild.create(context,
                               RequestCrisisSave.class)
                       .putExtra(EXTRA_OBJECT_1,
                                 crisis)
                       .putExtra(EXTRA_INT_1,
                                 idInformeClinico)
                       .putExtra(EXTRA_INT_2,
                                 idUsuario)
                       .putExtra(EXTRA_STRING_1,
                                 nombreUsuario)
                       .startService();
        }
    }
    
    /**
     * Four starters that set EXTRA_TYPE explicitly. Three of them share one layout: report id in
     * EXTRA_LONG_1, patient id in EXTRA_LONG_2 and person id as a string in EXTRA_STRING_1.
     */
    public final static class GreatDay
    {
        public static void getGreatDay(Context context,
                                       long    informeId)
        {
            // Only the report id is sent, as a Long in EXTRA_LONG_1.
            IntentBuild.create(context)
                       .putExtra(EXTRA_TYPE,
                                 RequestGreatDay.class)
                       .putExtra(EXTRA_LONG_1,
                                 informeId)
                       .startService();
        }
        
        public static void getNumCigar(Context context,
                                       long    informeId,
                                       long    patientId,
                                       String  personaId)
        {
            // Report and patient ids are boxed Longs; the person id is a string.
            IntentBuild.create(context)
                       .putExtra(EXTRA_TYPE,
                                 RequestNumCigar.class)
                       .putExtra(EXTRA_LONG_1,
                                 informeId)
                       .putExtra(EXTRA_LONG_2,
                                 patientId)
                       .putExtra(EXTRA_STRING_1,
                                 personaId)
                       .startService();
        }
        
        public static void getPrecioCigar(Context context,
                                          long    informeId,
                                          long    patientId,
                                          String  personaId)
        {
            // Same layout as getNumCigar, under RequestPrecioCigar.
            IntentBuild.create(context)
                       .putExtra(EXTRA_TYPE,
                                 RequestPrecioCigar.class)
                       .putExtra(EXTRA_LONG_1,
                                 informeId)
                       .putExtra(EXTRA_LONG_2,
                                 patientId)
                       .putExtra(EXTRA_STRING_1,
                                 personaId)
                       .startService();
        }
        
        public static void getCigarDia(Context context,
                                       long    informeId,
                                       long    patientId,
                                       String  personaId)
        {
            // Same layout as getNumCigar, under RequestCigarDia.
            IntentBuild.create(context)
                       .putExtra(EXTRA_TYPE,
                                 RequestCigarDia.class)
                       .putExtra(EXTRA_LONG_1,
                                 informeId)
                       .putExtra(EXTRA_LONG_2,
                                 patientId)
                       .putExtra(EXTRA_STRING_1,
                                 personaId)
                       .startService();
        }
    }
    
    /**
     * Ficheros
     **/
    public final static class Files
    {
        public static void upload(Context context,
                                  long    informeId,
                                  String  idDevice,
                                  String  idPatient)
        {
            // The report id goes in EXTRA_LONG_1. The device and patient ids travel as strings in
            // EXTRA_STRING_1 and EXTRA_STRING_2.
            IntentBuild.create(context,
                               RequestFileUpload.class)
                       .putExtra(EXTRA_LONG_1,
                                 informeId)
                       .putExtra(EXTRA_STRING_1,
                                 idDevice)
                       .putExtra(EXTRA_STRING_2,
                                 idPatient)
                       .startService();
        }
    }
    
    /**
     * Seguimiento
     **/
    public final static class Tracings
    {
        /**
         * Inserción de seguimiento (TB_AD)..
         * 
         * @param context
         * @param functionality
         * @param informeId
         * @param auto
         * @param evento
         * @param startDate
         * @param endDate
         * @param personaId
         */
        public static void register(Context     context,
                                    int         functionality,
                                    long        informeId,
                                    Autocontrol auto,
                                    Evento      evento,
                                    Calendar    startDate,
                                    Calendar    endDate,
                                    String      personaId)
        {
            // The functionality code is a primitive int in EXTRA_INT_1. Autocontrol, Evento and
            // the two Calendar bounds fill EXTRA_OBJECT_1 to EXTRA_OBJECT_4 in that order.
            // Calendar is Serializable, so the dates travel with their time zone.
            IntentBuild.create(context)
                       .putExtra(EXTRA_TYPE,
                                 RequestAutocontrolTracings.class)
                       .putExtra(EXTRA_INT_1,
                                 functionality)
                       .putExtra(EXTRA_LONG_1,
                                 informeId)
                       .putExtra(EXTRA_OBJECT_1,
                                 auto)
                       .putExtra(EXTRA_OBJECT_2,
                                 evento)
                       .putExtra(EXTRA_OBJECT_3,
                                 startDate)
                       .putExtra(EXTRA_OBJECT_4,
                                 endDate)
                       .putExtra(EXTRA_STRING_1,
                                 personaId)
                        .startService();
        }
        
        /**
         * Registro de Seguimiento (TB_AD_AS).
         * 
         * @param context
         * @param informeId
         * @param PersonaId
         * @param body
         * @param evento
         * @param startDate
         * @param endDate
         */
        public static void register(Context                    context,
                                    long                       informeId,
                                    long                       PersonaId,
                                    List<TracingRegisterREST> body,
                                    Evento                     evento,
                                    Calendar                   startDate,
                                    Calendar                   endDate)
        {
            // Si existe una imagen cogeriamos los datos de UtilsSesion y los metemos en el WS
            List<TracingRegisterValueREST> values = new ArrayList<>();
            // Built in step with the value list: values holds the wrapped image ids and valuesId
            // the raw ids, both in the same order.
            List<String> valuesId = new ArrayList<>();
            
            // Reads the shared static UtilsSesion.images. Images collected earlier in the session
            // become part of this register. With no images, both lists stay empty, and the files
            // register, if present, still receives those empty lists.
            for(final String id: UtilsSesion.images)
            {
                // Each id gets its own value object. For two image ids, values ends with two
                // entries and valuesId with the same two ids, in the same order.
                TracingRegisterValueREST value = new TracingRegisterValueREST();
                
                value.setValue(id);
                
                values.add(value);
                valuesId.add(id);
            }
            
            // The caller's register objects are changed in place before the list is sent, so the
            // caller sees the image data on them afterwards.
            for(TracingRegisterREST register: body)
            {
                // A fresh AutocontrolWidgetFiles is created only to read its data type. A register
                // matches when that type equals the register's variable data type name.
                if (new AutocontrolWidgetFiles().getDataType().equals(register.getVariableDataTypeName()))
                {
                    // Both the value objects and the raw ids are set, so the register carries the
                    // images in both forms.
                    register.setValuesInfo(values);
                    register.setValue(valuesId);
                    // Only the first matching register receives the images; any later register
                    // with the same data type is left as it was.
                    break;
                }
            }
            
            // Mandamos los datos del seguimiento
            IntentBuild.create(context,
                               RequestAutocontrolRegisterTracings.class)
                        .putExtra(EXTRA_LONG_1,
                                  informeId)
                        .putExtra(EXTRA_LONG_2,
                                  PersonaId)
                        .putExtra(EXTRA_OBJECT_1,
                                  (Serializable) body)
                        .putExtra(EXTRA_OBJECT_2,
                                  evento)
                        .putExtra(EXTRA_OBJECT_3,
                                  startDate)
                        .putExtra(EXTRA_OBJECT_4,
                                  endDate)
                       .startService();
        }
        
        /**
         * Inicia tarea para calcular los calculos Buhlmann de un informe clinico.
         * 
         * @param context
         * @param informeClinicoId
         * @param configuracionProjecto
         * @param startDate
         * @param endDate
         */
        public static void buhlmannStartTask(Context context,
                                             String  informeClinicoId,
                                             Long    configuracionProjecto,
                                             Date    startDate,
                                             Date    endDate)
        {
            // The report id goes as a string in EXTRA_STRING_1. The project configuration is
            // already a boxed Long and goes into EXTRA_LONG_1 unchanged. The two Dates fill
            // EXTRA_OBJECT_1 and EXTRA_OBJECT_2.
            IntentBuild.create(context,
                               RequestTracingBuhlmannTask.class)
                        .putExtra(EXTRA_STRING_1,
                                  informeClinicoId)
                        .putExtra(EXTRA_LONG_1,
                                  configuracionProjecto)
                        .putExtra(EXTRA_OBJECT_1,
                                  startDate)
                        .putExtra(EXTRA_OBJECT_2,
                                  endDate)
                       .startService();
        }
        
        /**
         * Obtiene el listado de notificaciones / registros de seguimiento de (tracing) autocontroles / magnitudes.
         * 
         * @param context
         * @param informeId
         * @param personaId
         * @param seguimiendoID
         * @param isProposal
         * @param filter <b>opcional</b> filtro con los datos para la busqueda
         */
        public static void list(Context context,
                                long    informeId,
                                String  personaId,
                                long    seguimiendoID,
                                boolean isProposal,
                                FilterREST  filter)
        {
            // The boolean goes through the Serializable overload as a Boolean in EXTRA_BOOL_1, not
            // as a primitive boolean extra. The filter goes in EXTRA_OBJECT_1 and may be null, as
            // its parameter doc says.
            IntentBuild.create(context,
                               RequestTracingsList.class)
                       .putExtra(EXTRA_LONG_1,
                                 informeId)
                       .putExtra(EXTRA_STRING_1,
                                 personaId)
                       .putExtra(EXTRA_LONG_2,
                                 seguimiendoID)
                       .putExtra(EXTRA_BOOL_1,
                                 isProposal)
                       .putExtra(EXTRA_OBJECT_1,
                                 filter)
                        .startService();
        }
        
        /**
         * Lectura del seguimiento de un autocontrol o magnitud - lista de patrones.
         * 
         * @param context
         * @param informeId
         * @param seguimientoId
         */
        public static void patterns(Context context,
                                    long    informeId,
                                    long    seguimientoId)
        {
            // Report id and tracing id take EXTRA_LONG_1 and EXTRA_LONG_2, both as Longs.
            IntentBuild.create(context,
                               RequestTracingPatternsList.class)
                       .putExtra(EXTRA_LONG_1,
                                 informeId)
                       .putExtra(EXTRA_LONG_2,
                                 seguimientoId)
                        .startService();
        }
        
        /**
         * Envío de aceptación o rechazo de patrones de autocontrol.
         * 
         * @param context
         * @param projectId
         * @param informeId
         * @param seguimientoId
         * @param patternList
         * @param personaId
         */
        public static void addPatterns(Context        context,
                                       long           projectId,
                                       long           informeId,
                                       long           seguimientoId,
                                       ArrayList<PatternREST> patternList,
                                       String         personaId)
        {
            // Three longs fill EXTRA_LONG_1 to EXTRA_LONG_3 as project, report and tracing. The
            // ArrayList of patterns is Serializable as a whole and goes in EXTRA_OBJECT_1.
            IntentBuild.create(context,
                               RequestTracingPatternAdd.class)
                        .putExtra(EXTRA_LONG_1,
                                  projectId)
                        .putExtra(EXTRA_LONG_2,
                                  informeId)
                        .putExtra(EXTRA_LONG_3,
                                  seguimientoId)
                        .putExtra(EXTRA_OBJECT_1,
                                  patternList)
                        .putExtra(EXTRA_STRING_1,
                                  personaId)
                       .startService();
        }
        
        /**
         * Interrupción de un patrón.
         * 
         * @param context
         * @param idInforme
         * @param idPatron
         * @param mensaje
         */
        public static void interruptPatterns(Context context,
                                             long    idInforme,
                                             long    idPatron,
                                             String  mensaje)
        {
            // Report and pattern ids take EXTRA_LONG_1 and EXTRA_LONG_2; the free-text message
            // goes in EXTRA_STRING_1.
            IntentBuild.create(context,
                               RequestTracingPatternInterrupt.class)
                        .putExtra(EXTRA_LONG_1,
                                  idInforme)
                        .putExtra(EXTRA_LONG_2,
                                  idPatron)
                        .putExtra(EXTRA_STRING_1, 
                                  mensaje)
                       .startService();
        }
        
        /**
         * Información de seguimiento(tracings).
         * 
         * @param context
         * @param idInformeClinico
         * @param idTraking
         * @param desde
         * @param hasta
         */
        public static void tracingInformation(Context context,
                                              long    idInformeClinico,
                                              long    idTraking,
                                              Date    desde,
                                              Date    hasta)
        {
           
             // Report and tracing ids are Longs; the date range travels as two Date objects in
             // EXTRA_OBJECT_1 and EXTRA_OBJECT_2.
             IntentBuild.create(context,
                                RequestTracingInformation.class)
                        .putExtra(EXTRA_LONG_1,
                                  idInformeClinico)
                        .putExtra(EXTRA_LONG_2,
                                  idTraking)
                        .putExtra(EXTRA_OBJECT_1,
                                  desde)
                        .putExtra(EXTRA_OBJECT_2,
                                  hasta)
                        .startService();
        }
    }
    
    /**
     * Tratamientos: farmacos, otros compuestos y dispositivos.
     */
    public final static class TreatmentsV4
    {
        /**
         * Listado de plantillas de farmaco/otro compuesto
         * para el informe clinico.
         * 
         * @param context
         * @param clinicalReportId
         */
        public static void list(Context context,
                                int     clinicalReportId)
        {
            // The report id is an int here, stored as a primitive int in EXTRA_INT_1. The older
            // event starters use a Long for it.
            IntentBuild.create(context,
                               RequestTreatmentsV4List.class)
                       .putExtra(EXTRA_INT_1,
                                 clinicalReportId)
                        .startService();
        }
        
        /**
         * Obtencion del templeate de tratamiento no farmacologicos.
         * 
         * @param context
         * @param idInformeClinico
         * @param ClinicalPrfileCode
         */
        public static void noPharmacologicalTemplate(Context context,
                                                     int     idInformeClinico,
                                                     String  ClinicalPrfileCode)
        {
            // The report id is an int in EXTRA_INT_1; the profile code is a string in
            // EXTRA_STRING_1.
            IntentBuild.create(context,
                               RequestTreatmentsV4NoPharmacologicalList.class)
                       .putExtra(EXTRA_INT_1,
                                 idInformeClinico)
                       .putExtra(EXTRA_STRING_1,
                                 ClinicalPrfileCode)
                        .startService();
        }
        
        /**
         * Recupera los eventos del paciente.
         *   
         * @param context
         * @param informeClinicoId
         * @param utcFrom
         * @param utcTo
         */
        public static void patientEventsList(Context context,
                                             long    informeClinicoId,
                                             String  utcFrom,
                                             String  utcTo)
        {
            // Uses the long-plus-two-strings layout of the Users event queries, under
            // RequestGetPatientEventV4.
            IntentBuild.create(context,
                               RequestGetPatientEventV4.class)
                       .putExtra(EXTRA_LONG_1,
                                 informeClinicoId)
                       .putExtra(EXTRA_STRING_1,
                                 utcFrom)
                       .putExtra(EXTRA_STRING_2,
                                 utcTo)
                        .startService();
        }
        
        /**
         * Guardar farmaco o otro compuesto.
         * 
         * @param context
         * @param informeClinicoID
         * @param projectExternalID
         * @param configurationID
         * @param activity
         * @param clinicalPrfileCode
         */
        public static void saveTreatmentV4(Context context,
                                           int     informeClinicoID,
                                           String  projectExternalID,
                                           int     configurationID,
                                           TreatmentV4REST activity,
                                           String  clinicalPrfileCode)
        {
            // Report id in EXTRA_INT_1, configuration id in EXTRA_INT_2, project external id in
            // EXTRA_STRING_1, profile code in EXTRA_STRING_2, and the treatment object whole in
            // EXTRA_OBJECT_1.
            IntentBuild.create(context,
                               RequestTreatmentV4Save.class)
                       .putExtra(EXTRA_INT_1,
                                 informeClinicoID)
                       .putExtra(EXTRA_STRING_1,
                                 projectExternalID)
                       .putExtra(EXTRA_INT_2,
                                 configurationID)
                       .putExtra(EXTRA_OBJECT_1,
                                 activity)
                       .putExtra(EXTRA_STRING_2,
                                 clinicalPrfileCode)
                       .startService();
        }
        
        public static void saveTreatmentV4Info(Context context,
                                               int     informeClinicoID,
                                               String  projectExternalID,
                                               int     configurationID,
                                               TreatmentV4REST activity,
                                               String  clinicalPrfileCode)
        {
            // Same slots as saveTreatmentV4. Only the request type, RequestTreatmentV4SaveInfo,
            // tells the two calls apart.
            IntentBuild.create(context,
                               RequestTreatmentV4SaveInfo.class)
                       .putExtra(EXTRA_INT_1,
                                 informeClinicoID)
                       .putExtra(EXTRA_STRING_1,
                                 projectExternalID)
                       .putExtra(EXTRA_INT_2,
                                 configurationID)
                       .putExtra(EXTRA_OBJECT_1,
                                 activity)
                       .putExtra(EXTRA_STRING_2,
                                 clinicalPrfileCode)
                       .startService();
        }
        
        /**
         * Interrupcion de un farmaco / otro compuesto / service.
         * 
         * @param context
         * @param configurationID
         * @param activityID
         * @param clinicalPrfileCode
         */
        public static void stopTreatmentV4(Context context,
                                           int     configurationID,
                                           int     activityID,
                                           String  clinicalPrfileCode)
        {
            // Configuration and activity ids are primitive ints in EXTRA_INT_1 and EXTRA_INT_2. No
            // report id is sent.
            IntentBuild.create(context,
                               RequestTreatmentV4Stop.class)
                       .putExtra(EXTRA_INT_1,
                                 configurationID)
                       .putExtra(EXTRA_INT_2,
                                 activityID)
                       .putExtra(EXTRA_STRING_1,
                                 clinicalPrfileCode)
                       .startService();
        }
        
        /**
         * Interrupcion de una pauta de farmaco / otro compuesto / service.
         * 
         * @param context
         * @param configurationID
         * @param compoundRegisterID
         * @param activityID
         * @param clinicalPrfileCode
         */
        public static void stopPattern(Context context,
                                       int     configurationID,
                                       int     compoundRegisterID,
                                       int     activityID,
                                       String  clinicalPrfileCode)
        {
            // Three ints fill EXTRA_INT_1 to EXTRA_INT_3 as configuration, compound register and
            // activity. The profile code goes in EXTRA_STRING_1.
            IntentBuild.create(context,
                               RequestTreatmentV4StopPattern.class)
                       .putExtra(EXTRA_INT_1,
                                 configurationID)
                       .putExtra(EXTRA_INT_2,
                                 compoundRegisterID)
                       .putExtra(EXTRA_INT_3,
                                 activityID)
                       .putExtra(EXTRA_STRING_1,
                                 clinicalPrfileCode)
                       .startService();
        }
        
        /**
         * Toma farmaco / otro compuesto / service evento.
         * 
         * @param context
         * @param informeClinicoId
         * @param configurationID
         * @param compoundRegisterID
         * @param clinicalPrfileCode
         * @param takeActivity
         */
        public static void validate(Context           context,
                                    int               informeClinicoId,
                                    int               configurationID,
                                    int               compoundRegisterID,
                                    String            clinicalPrfileCode,
                                    PharmacologicalEventREST takeActivity)
        {
            // Report, configuration and compound register ids take EXTRA_INT_1 to EXTRA_INT_3. The
            // event object goes in EXTRA_OBJECT_1.
            IntentBuild.create(context,
                               RequestTreatmentV4Validate.class)
                       .putExtra(EXTRA_INT_1,
                                 informeClinicoId)
                       .putExtra(EXTRA_INT_2,
                                 configurationID)
                       .putExtra(EXTRA_INT_3,
                                 compoundRegisterID)
                       .putExtra(EXTRA_STRING_1,
                                 clinicalPrfileCode)
                       .putExtra(EXTRA_OBJECT_1,
                                 takeActivity)
                       .startService();
        }

        public static void validateForm(Context context,
                                        int     informeClinicoId,
                                        int     configurationID,
                                        String  clinicalPrfileCode,
                                        FormRegisterREST formValidate)
        {
            // Like validate but with no compound register id. The form object takes
            // EXTRA_OBJECT_1.
            IntentBuild.create(context,
                               RequestTreatmentV4ValidateForm.class)
                       .putExtra(EXTRA_INT_1,
                                 informeClinicoId)
                       .putExtra(EXTRA_INT_2,
                                 configurationID)
                       .putExtra(EXTRA_STRING_1,
                                 clinicalPrfileCode)
                       .putExtra(EXTRA_OBJECT_1,
                                 formValidate)
                       .startService();
        }
        
        /**
         * Interrumpir Dispositivo.
         * 
         * @param context
         * @param informeClinicoId
         * @param configurationID
         * @param deviceID
         */
        public static void stopAssociation(Context context,
                                           int     informeClinicoId,
                                           int     configurationID,
                                           int     deviceID)
        {
            // Report, configuration and device ids fill EXTRA_INT_1 to EXTRA_INT_3 in that order.
            IntentBuild.create(context,
                               RequestTreatmentV4StopAssociation.class)
                       .putExtra(EXTRA_INT_1,
                                 informeClinicoId)
                       .putExtra(EXTRA_INT_2,
                                 configurationID)
                       .putExtra(EXTRA_INT_3,
                                 deviceID)
                       .startService();
        }
        
        /**
         * Lista de dispositivos MedTechs vigentes para el informe clinico actual.
         * 
         * @param context
         * @param clinicalReportId id del informe clinico
         * @param clinicalProfileCode
         */
        public static void devices(Context context,
                                   int     clinicalReportId,
                                   String  clinicalProfileCode)
        {
            // The report id is an int in EXTRA_INT_1; the profile code goes in EXTRA_STRING_1.
            IntentBuild.create(context,
                               RequestTreatmentV4Devices.class)
                       .putExtra(EXTRA_INT_1,
                                 clinicalReportId)
                       .putExtra(EXTRA_STRING_1,
                                 clinicalProfileCode)
                       .startService();
        }
        
        /**
         * Peticion nueva autorizacion
         * @param context
         * @param id
         * @param clinicalReportID
         * @param clinicalProfileCode
         * @param objetoSendBack
         */
        public static void requestAuth(Context context,
                                       int     id,
                                       int     clinicalReportID,
                                       String  clinicalProfileCode,
                                       TreatmentV4REST objetoSendBack)
        {
            // The id and report id take EXTRA_INT_1 and EXTRA_INT_2. The profile code goes in
            // EXTRA_STRING_1, and the treatment object in EXTRA_OBJECT_1.
            IntentBuild.create(context,
                               RequestTreatmentV4Request.class)
                       .putExtra(EXTRA_INT_1,
                                 id)
                       .putExtra(EXTRA_INT_2,
                                 clinicalReportID)
                       .putExtra(EXTRA_STRING_1,
                                 clinicalProfileCode)
                       .putExtra(EXTRA_OBJECT_1,
                                 objetoSendBack)
                       .startService();
        }
        
        /**
         * Eliminar autorizacion
         * @param context
         * @param id
         * @param clinicalReportID
         * @param clinicalProfileCode
         */
        public static void deleteAuth(Context context,
                                      int     id,
                                      int     clinicalReportID,
                                      String  clinicalProfileCode)
        {
            // Same id slots as requestAuth but with no object, under
            // RequestTreatmentV4RequestDelete.
            IntentBuild.create(context,
                               RequestTreatmentV4RequestDelete.class)
                       .putExtra(EXTRA_INT_1,
                                 id)
                       .putExtra(EXTRA_INT_2,
                                 clinicalReportID)
                       .putExtra(EXTRA_STRING_1,
                                 clinicalProfileCode)
                       .startService();
        }
    }
    
    /** Tratamiento farmacologico. **/
    public final static class Treatment
    {
        /**
         * Obtenemos la lista de tratamientos del paciente.
         * 
         * @param context
         * @param idiformeclinico
         */
        public static void getList(Context context,
                                   int     idiformeclinico)
        {
            // The report id is a primitive int in EXTRA_INT_1.
            IntentBuild.create(context,
                               RequestTreatmentsList.class)
                       .putExtra(EXTRA_INT_1,
                                 idiformeclinico)
                       .startService();
        }
        
        /**
         * Peticion de alta de un tratamiento.
         * 
         * @param context
         * @param idInformeClinico
         * @param startDate
         * @param fechaFinSel
         * @param endDate
         * @param dosisSel
         * @param precomida
         * @param dmFecId
         * @param idPrescriptor
         * @param idPrescriptorName
         * @param recurrencia
         * @param tipoRecurrencia
         * @param recetaID
         */
        public static void registerDrugAdd(Context context,
                                           int     idInformeClinico,
                                           Date    startDate,
                                           Date    fechaFinSel,
                                           Date    endDate,
                                           float   dosisSel,
                                           boolean precomida,
                                           int     dmFecId,
                                           String  idPrescriptor,
                                           String  idPrescriptorName,
                                           int     recurrencia,
                                           String  tipoRecurrencia,
                                           int     recetaID)
        {
            // Shares RequestTreatmentRegisterAdd with registerOtherCompountAdd; the two differ
            // only in EXTRA_INT_5 (0 here) and EXTRA_LONG_2 (fixed -1L here). precomida becomes 1
            // or 0 in EXTRA_INT_3, dmFecId is cast to a Long, the prescriptor name goes in
            // EXTRA_STRING_1 and its id in EXTRA_STRING_3, the recurrence type in EXTRA_STRING_2,
            // and recetaID in EXTRA_INT_7.
            IntentBuild.create(context)
                       .putExtra(EXTRA_TYPE,
                                 RequestTreatmentRegisterAdd.class)
                       .putExtra(EXTRA_INT_1,
                                 idInformeClinico)
                       .putExtra(EXTRA_OBJECT_1,
                                 startDate)
                       .putExtra(EXTRA_OBJECT_2,
                                 fechaFinSel)
                       .putExtra(EXTRA_OBJECT_3,
                                 endDate)
                       .putExtra(EXTRA_FLOAT_1,
                                 dosisSel)
                       .putExtra(EXTRA_INT_3,
                                 precomida ? 1 : 0)
                       .putExtra(EXTRA_LONG_1,
                                 (long)dmFecId)
                       .putExtra(EXTRA_LONG_2,
                                 -1L)
                       .putExtra(EXTRA_STRING_1,
                                 idPrescriptorName)
                       .putExtra(EXTRA_INT_4,
                                 recurrencia)
                       .putExtra(EXTRA_INT_5,
                                 0)
                       .putExtra(EXTRA_STRING_3,
                                 idPrescriptor)
                       .putExtra(EXTRA_STRING_2,
                                 tipoRecurrencia)
                       .putExtra(EXTRA_INT_7,
                                 recetaID)
                       .startService();
        }
        
        /** Servicio de negocio: toma otro compuesto. */
        public static void registerOtherCompountAdd(Context context,
                                                    int     idInformeClinico,
                                                    Date    startDate,
                                                    Date    fechaFinSel,
                                                    Date    endDate,
                                                    float   dosisSel,
                                                    boolean precomida,
                                                    int     dmFecId,
                                                    String  idPrescriptor,
                                                    String  idPrescriptorName,
                                                    int     recurrencia,
                                                    String  typeRecurrencia,
                                                    int     recetaId)
        {
            // Same request type and slots as registerDrugAdd. Here EXTRA_INT_5 is 1, and
            // EXTRA_LONG_2 holds the prescriptor string converted with UtilsTypeCast.toLong and
            // boxed as a Long. The same prescriptor is also kept as text in EXTRA_STRING_3.
            IntentBuild.create(context)
                       .putExtra(EXTRA_TYPE,
                                 RequestTreatmentRegisterAdd.class)
                       .putExtra(EXTRA_INT_1,
                                 idInformeClinico)
                       .putExtra(EXTRA_OBJECT_1,
                                 startDate)
                       .putExtra(EXTRA_OBJECT_2,
                                 fechaFinSel)
                       .putExtra(EXTRA_OBJECT_3,
                                 endDate)
                       .putExtra(EXTRA_FLOAT_1,
                                 dosisSel)
                       .putExtra(EXTRA_INT_3,
                                 precomida ? 1 : 0)
                       .putExtra(EXTRA_LONG_1,
                                 (long)dmFecId)
                       .putExtra(EXTRA_LONG_2,
                                 Long.valueOf(UtilsTypeCast.toLong(idPrescriptor)))
                       .putExtra(EXTRA_STRING_1,
                                 idPrescriptorName)
                       .putExtra(EXTRA_INT_4,
                                 recurrencia)
                       .putExtra(EXTRA_INT_5,
                                 1)
                       .putExtra(EXTRA_STRING_3,
                                 idPrescriptor)
                       .putExtra(EXTRA_STRING_2,
                                 typeRecurrencia)
                       .putExtra(EXTRA_INT_7,
                                 recetaId)
                       .startService();
        }
        
        /** Servicio de negocio: interrupcion de farmaco. */
        public static void stop(Context context,
                                int     fechaFinSel,
                                String  idPrescriptor,
                                int     idInformeClinico,
                                String  idPersona)
        {
            // The end-date selection is an int in INT_1, the prescriptor goes in STRING_2, and the
            // person id in STRING_1.
            IntentBuild.create(context)
                        .putExtra(EXTRA_TYPE,
                                  RequestFarmacoInterrumpir.class)
                        .putExtra(EXTRA_INT_1,
                                  fechaFinSel)
                        .putExtra(EXTRA_STRING_2,
                                  idPrescriptor)
                        .putExtra(EXTRA_INT_3,
                                  idInformeClinico)
                        .putExtra(EXTRA_STRING_1,
                                  idPersona)
                        .startService();
        }
        
        /** Servicio de negocio: interrupcion de otro compuesto. */
        public static void stopOtherCompound(Context context,
                                             int     fecFinSel,
                                             String  idPrescriptor,
                                             int     clinicalReportId,
                                             String  personaId)
        {
            // Same slot layout as stop, under RequestFarmacoInterrumpirOtroCompuesto: end-date
            // selection in EXTRA_INT_1, prescriptor in EXTRA_STRING_2, report id in EXTRA_INT_3,
            // person id in EXTRA_STRING_1.
            IntentBuild.create(context)
                       .putExtra(EXTRA_TYPE,
                                 RequestFarmacoInterrumpirOtroCompuesto.class)
                       .putExtra(EXTRA_INT_1,
                                 fecFinSel)
                       .putExtra(EXTRA_STRING_2,
                                 idPrescriptor)
                       .putExtra(EXTRA_INT_3,
                                 clinicalReportId)
                       .putExtra(EXTRA_STRING_1,
                                 personaId)
                       .startService();
        }
        
        /**
         * Inicio de farmaco.
         * 
         * @param context
         * @param idFarmaco
         * @param idApartadoIntervencion :apartado de intervención con el cual quedará asociado el medicamento
         * @param f :
         * @param patientId :
         */
        public static void start(Context context,
                                 int     idFarmaco,
                                 int     idApartadoIntervencion,
                                 Farmaco f,
                                 String  patientId)
        {
            // Drug id and intervention section id are primitive ints in EXTRA_INT_1 and
            // EXTRA_INT_2. The Farmaco object goes whole in EXTRA_OBJECT_1, and the patient id as
            // a string in EXTRA_STRING_1.
            IntentBuild.create(context)
                       .putExtra(EXTRA_TYPE,
                                 RequestFarmacoInsertar.class)
                       .putExtra(EXTRA_INT_1,
                                 idFarmaco)
                       .putExtra(EXTRA_INT_2,
                                 idApartadoIntervencion)
                       .putExtra(EXTRA_OBJECT_1,
                                 f)
                       .putExtra(EXTRA_STRING_1,
                                 patientId)
                        .startService();
        }
        
        /** Modificación de farmaco. */
        public static void modify(Context context,
                                  int     registerDrugFecOldId,
                                  int     registerDrugFecNewId,
                                  Farmaco registerDrug,
                                  Pautas  datePattern,
                                  String  patientId)
        {
            // The old and new register ids are ints in EXTRA_INT_1 and EXTRA_INT_2. The Farmaco
            // and Pautas objects fill EXTRA_OBJECT_1 and EXTRA_OBJECT_2.
            IntentBuild.create(context)
                        .putExtra(EXTRA_TYPE,
                                RequestFarmacoModificar.class)
                        .putExtra(EXTRA_INT_1,
                                registerDrugFecOldId)
                        .putExtra(EXTRA_INT_2,
                                registerDrugFecNewId)
                        .putExtra(EXTRA_OBJECT_1,
                                registerDrug)
                        .putExtra(EXTRA_OBJECT_2,
                                datePattern)
                        .putExtra(EXTRA_STRING_1,
                                patientId)
                       .startService();
        }
        
        /** Servicio de negocio: modificacion de otro compuesto. */
        public static void modifyOtherCompound(Context context,
                                               long    oldFec,
                                               long    newFec,
                                               Farmaco dataForm,
                                               Pautas  pattern,
                                               String  patientId)
        {
            // Same shape as modify, but the two ids are longs, so they land as Longs in
            // EXTRA_LONG_1 and EXTRA_LONG_2 rather than as ints in the int slots.
            IntentBuild.create(context)
                       .putExtra(EXTRA_TYPE,
                                 RequestFarmacoModificarOtherCompound.class)
                       .putExtra(EXTRA_LONG_1,
                                 oldFec)
                       .putExtra(EXTRA_LONG_2,
                                 newFec)
                       .putExtra(EXTRA_OBJECT_1,
                                 dataForm)
                       .putExtra(EXTRA_OBJECT_2,
                                 pattern)
                       .putExtra(EXTRA_STRING_1,
                                 patientId)
                        .startService();
        }
        
        /** Servicio de negocio: interrupcion de pauta. */
        public static void stop_pauta(Context context,
                                      int     patronFecId,
                                      int     fecFinSel,
                                      String  idPrescriptor,
                                      String  idPersona)
        {
            // Pattern id in EXTRA_INT_1 and end-date selection in EXTRA_INT_2. The prescriptor
            // goes in EXTRA_STRING_1 and the person in EXTRA_STRING_2, the reverse of the string
            // slots used by stop.
            IntentBuild.create(context)
                       .putExtra(EXTRA_TYPE,
                                 RequestFarmacoInterrumpirPauta.class)
                       .putExtra(EXTRA_INT_1,
                                 patronFecId)
                       .putExtra(EXTRA_INT_2,
                                 fecFinSel)
                       .putExtra(EXTRA_STRING_1,
                                 idPrescriptor)
                       .putExtra(EXTRA_STRING_2,
                                 idPersona)
                        .startService();
        }
        
        
        
        /** Obtener motivos de no intervencion. **/
        public static void getReasons(Context context)
        {
            // Sends only the request type, with no arguments.
            IntentBuild.create(context,
                               RequestTreatmentReason.class)
                       .startService();
        }
        
        /**
         * Envio de autorizacion.
         * 
         * @param context
         * @param informeClinicoID
         * @param clinicalProfileCode
         * @param autorizadoID
         * @param autorizationREST
         * @param clinicemCode
         */
        public static void authorize(Context context,
                                     long    informeClinicoID,
                                     String clinicalProfileCode,
                                     long    autorizadoID,
                                     RemoteAuthorizationREST autorizationREST,
                                     String  clinicemCode)
        {
            // Report id in EXTRA_LONG_1 and authorized id in EXTRA_LONG_3. The profile code goes
            // in EXTRA_STRING_2, the clinicem code in EXTRA_STRING_1, and the authorization object
            // in EXTRA_OBJECT_1.
            IntentBuild.create(context,
                               RequestAuthorization.class)
                       .putExtra(EXTRA_LONG_1,
                                 informeClinicoID)
                       .putExtra(EXTRA_STRING_2,
                                 clinicalProfileCode)
                       .putExtra(EXTRA_LONG_3,
                                 autorizadoID)
                       .putExtra(EXTRA_OBJECT_1,
                                 autorizationREST)
                       .putExtra(EXTRA_STRING_1,
                                 clinicemCode)
                        .startService();
        }
        
        /** Envio de autorizacion. **/
        public static void authorizeOtherCompund(Context context,
                                                 long    idReport,
                                                 long    authorizedID,
                                                 RemoteAuthorizationREST dataAuthorization,
                                                 String  authorizedName)
        {
            // Report id in EXTRA_LONG_1 and authorized id in EXTRA_LONG_2. The authorization
            // object goes in EXTRA_OBJECT_1, and the authorized name in EXTRA_STRING_1.
            IntentBuild.create(context,
                               RequestAuthorizationOtherCompound.class)
                       .putExtra(EXTRA_LONG_1,
                                 idReport)
                       .putExtra(EXTRA_LONG_2,
                                 authorizedID)
                       .putExtra(EXTRA_OBJECT_1,
                                 dataAuthorization)
                       .putExtra(EXTRA_STRING_1,
                                 authorizedName)
                       .startService();
        }

        public static void deleteAuthorization(Context context,
                                               long    informeClinicoID,
                                               String  clinicalProfileCode,
                                               long    autorizadoID,
                                               String  clinicemCode)
        {
            // Same id and string slots as authorize, with no authorization object, under
            // RequestAuthorizationDelete.
            IntentBuild.create(context,
                               RequestAuthorizationDelete.class)
                       .putExtra(EXTRA_LONG_1,
                                 informeClinicoID)
                       .putExtra(EXTRA_STRING_2,
                                 clinicalProfileCode)
                       .putExtra(EXTRA_LONG_3,
                                 autorizadoID)
                       .putExtra(EXTRA_STRING_1,
                                 clinicemCode)
                       .startService();
        }

        public static void deleteAuthorizationOtherCompount(Context context,
                                                            long    informeClinicoID,
                                                            String  clinicalProfileCode,
                                                            long    autorizadoID,
                                                            String  clinicemCode)
        {
            // The layout differs from deleteAuthorization: the profile code is in EXTRA_STRING_1
            // and the clinicem code in EXTRA_STRING_2, and the authorized id sits in EXTRA_LONG_2
            // rather than EXTRA_LONG_3.
            IntentBuild.create(context,
                               RequestAuthorizationOtherCompoundDelete.class)
                       .putExtra(EXTRA_LONG_1,
                                 informeClinicoID)
                       .putExtra(EXTRA_STRING_1,
                                 clinicalProfileCode)
                       .putExtra(EXTRA_LONG_2,
                                 autorizadoID)
                       .putExtra(EXTRA_STRING_2,
                                 clinicemCode)
                       .startService();
        }
    }
    
    /** Mensajeria. **/
    public final static class Messaging
    {
        public static void getMessages(Context context,
                                       int     informeId)
        {
            // The report id is an int in EXTRA_INT_1.
            IntentBuild.create(context,
                               RequestMessagesGet.class)
                       .putExtra(EXTRA_INT_1,
                                 informeId)
                       .startService();
        }
        
        public static void sendMessage(Context context,
                                       Message msg,
                                       String  identifierReceiver)
        {
            // Single-receiver form: the Message object itself goes in EXTRA_OBJECT_1 and the
            // receiver identifier in EXTRA_STRING_1, under RequestMessagesUpsert.
            IntentBuild.create(context,
                               RequestMessagesUpsert.class)
                       .putExtra(EXTRA_OBJECT_1,
                                 msg)
                       .putExtra(EXTRA_STRING_1,
                                 identifierReceiver)
                       .startService();
        }
        
        public static void sendMessage(Context context,
                                       Message msg,
                                       List<ReceiverREST> items,
                                       String  fecha)
        {
            // Multi-receiver form under RequestMessagesMultiInsert. The list is copied into a
            // ReceiverREST array, which is Serializable as an array whatever the list's own class,
            // so items must not be null. The date string goes in EXTRA_STRING_1.
            IntentBuild.create(context,
                               RequestMessagesMultiInsert.class)
                       .putExtra(EXTRA_OBJECT_1,
                                 msg)
                       .putExtra(EXTRA_OBJECT_2,
                                 items.toArray(new ReceiverREST[0]))
                       .putExtra(EXTRA_STRING_1,
                                 fecha)
                       .startService();
        }
        
        public static void markAsReaded(Context context,
                                        Message msg)
        {
            // Unlike sendMessage, the Message is first converted with
            // MessageConverter.toMessageREST, and that REST form is what travels in
            // EXTRA_OBJECT_1.
            IntentBuild.create(context,
                               RequestMessageAsRead.class)
                       .putExtra(EXTRA_OBJECT_1,
                                 MessageConverter.toMessageREST(msg))
                       .startService();
        }
    }
    
}
