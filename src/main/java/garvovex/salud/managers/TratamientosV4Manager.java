/*
 * Keeps three stored collections as one lazily created singleton: the treatments, the
 * non-pharmacological form templates and the devices, each kept under its own storage key. Lookups
 * scan these collections linearly by id. setTreatments works like the other pattern managers: it
 * widens the date range to cover old and new patterns and then fetches events or invalidates the
 * agenda over it. Any setter saves all three collections together through persist, so a change to
 * one rewrites every key.
 */
package garvovex.salud.managers;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.clases.DateRange;
import garvovex.salud.clases.devices.Device;
import garvovex.salud.clases.devices.Devices;
import garvovex.salud.clases.forms.Form;
import garvovex.salud.clases.forms.Forms;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.clases.treatments.TreatmentsV4;
import garvovex.salud.net.controllers.NetControllerGetEvents;

public class TratamientosV4Manager
{

    private static TratamientosV4Manager mTratamientosManager = null;


    public static TratamientosV4Manager getInstance()
    {
        if (mTratamientosManager == null) mTratamientosManager = new TratamientosV4Manager();
        return mTratamientosManager;
    }


    private TreatmentsV4 mTreatments;
    private Forms        mNoPharmacologicalTemplate;
    private Devices      mDevices;


    /**
     * Each collection is created empty and then loadObject is called on it with its storage key.
     */
    private TratamientosV4Manager()
    {
        mTreatments = new TreatmentsV4();
        mTreatments.loadObject(ContextManager.getContext(), "tratamientosV4");

        mNoPharmacologicalTemplate = new Forms();
        mNoPharmacologicalTemplate.loadObject(ContextManager.getContext(), "tratamientosV4NoPharmaTemplate");

        mDevices = new Devices();
        mDevices.loadObject(ContextManager.getContext(), "tratamientosV4Devices");


        // dispositivo fijo que se añade a la lista si no está ya (la lista guardada lo incluye)
        Device di = new Device();
        di.setDeviceId(0L);
        di.setImage("http://www.renmed.net/wp-content/uploads/2013/08/oxygen_mask.jpg");
        di.setLink("http://www.renmed.net/oxygen-mask/");
        di.setName("Máscara de gas");
        boolean yaIncluido = false;
        // The loop ORs over every device, so the fixed device is added only if no entry already
        // has id 0; the addition stays in memory until the next persist call.
        for (Device d : mDevices) yaIncluido |= Long.valueOf(0L).equals(d.getDeviceId());
        if (!yaIncluido) mDevices.add(di);
    }


    public TreatmentsV4 getTreatments()
    {
        return mTreatments;
    }


    public Forms getNoPharmacologicalTemplate()
    {
        return mNoPharmacologicalTemplate;
    }


    public TreatmentV4 getTreatment(int rTreatmentId)
    {
        if (mTreatments != null)
        {
            for (TreatmentV4 t : mTreatments)
            {
                // The stored id is unboxed, so every treatment must carry a non-null id.
                if (t.getTreatmentId().longValue() == rTreatmentId)
                {
                    return t;
                }
            }
        }
        return null;
    }


    public List<TreatmentV4> getAssociatedTreatments(long rTreatmentId)
    {
        // The cast narrows to int, so callers must pass ids within int range.
        return getAssociatedTreatments((int) rTreatmentId);
    }


    public List<TreatmentV4> getAssociatedTreatments(int rTreatmentId)
    {
        List<TreatmentV4> ret = new ArrayList<>();

        if (mTreatments != null)
        {
            for (TreatmentV4 t : mTreatments)
            {
                // Skips the treatment itself and collects every other one whose associated list
                // holds the id; the break adds each at most once. Example: treatments 1 with
                // [2,3], 2 with [1] and 4 with [2] give [1, 4] for id 2.
                if (t.getTreatmentId() != rTreatmentId && t.getAssociatedTreatments() != null)
                {
                    for (Long x : t.getAssociatedTreatments())
                    {
                        if (x.longValue() == rTreatmentId)
                        {
                            ret.add(t);
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }


    public Form getNonPharmacologicalTemplate(int rNonPharmacologicalId)
    {
        if (mNoPharmacologicalTemplate != null)
        {
            for (Form t : mNoPharmacologicalTemplate)
            {
                // Returns the first template whose form id matches, or null.
                if (t.getIdForm() == rNonPharmacologicalId)
                {
                    return t;
                }
            }
        }
        return null;
    }


    /**
     * All three collections are written on each call, whichever one changed.
     */
    private void persist()
    {
        mTreatments.saveObject("tratamientosV4");
        mNoPharmacologicalTemplate.saveObject("tratamientosV4NoPharmaTemplate");
        mDevices.saveObject("tratamientosV4Devices");
    }


    public void setTreatments(TreatmentsV4 rTreatments, boolean rFetchEvents)
    {

        DateRange data = null;
        // The old range is read before the field is replaced so days of removed treatments are
        // included.
        if (mTreatments != null) data = mTreatments.getMinMaxPattern();

        // establecemos los nuevos treatments restantes
        mTreatments = rTreatments;
        // A null argument becomes an empty collection, so persist and getMinMaxPattern always have
        // an object.
        if (mTreatments == null) mTreatments = new TreatmentsV4();

        persist();

        // obtenemos el nuevo rango de fechas
        DateRange newMinMax = mTreatments.getMinMaxPattern();

        // comprobamos si fuera mayor o menor
        if (data != null)
        {
            // Example: old range day 2 to 9 and new range day 4 to 20 merge into day 2 to 20.
            if (data.min.before(newMinMax.min)) newMinMax.min = data.min;
            if (data.max.after(newMinMax.max)) newMinMax.max = data.max;
        }

        // With rFetchEvents the range is re-requested from the network; otherwise only the local
        // agenda is invalidated over it.
        if (rFetchEvents)
        {
            new NetControllerGetEvents(ContextManager.getContext(), newMinMax.min, newMinMax.max).request();
        }
        else
        {
            AgendaManager.getInstance().invalidate(newMinMax.min, newMinMax.max, false);
        }
    }


    /**
     * Unlike setTreatments, this only replaces and saves; neither events nor the agenda are
     * touched.
     */
    public void setNoPharmacological(Forms rNonPharmacologicalTreatments)
    {

        mNoPharmacologicalTemplate = rNonPharmacologicalTreatments;
        if (mNoPharmacologicalTemplate == null) mNoPharmacologicalTemplate = new Forms();

        persist();
    }


    public void setDevices(Devices rDevices)
    {

        mDevices = rDevices;
        if (mDevices == null) mDevices = new Devices();

        persist();
    }


    public Devices getDevices()
    {
        return mDevices;
    }


    public TreatmentV4 getTreatmentByIdForm(int rIdForm)
    {
        if (mTreatments != null)
        {
            for (TreatmentV4 t : mTreatments)
            {
                // Returns the first treatment whose non-pharmacological form has the given id;
                // treatments without one are skipped.
                if (t.getNonpharmacological() != null)
                {
                    if (t.getNonpharmacological().getIdForm() == rIdForm)
                    {
                        return t;
                    }
                }
            }
        }
        return null;
    }


    public void removeInstance()
    {
        // The next getInstance call builds a new manager and reloads all three collections.
        mTratamientosManager = null;
    }
}
