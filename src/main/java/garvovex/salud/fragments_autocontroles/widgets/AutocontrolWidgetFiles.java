/*
 * Widget for variables of data type "FILES": the user picks files through a FilesCollectorExtended
 * view, and the widget sends their server ids. inflateWidget creates the file list and the
 * collector and wires up the change callback. Validation, the outgoing register and the simple
 * values all read mFiles, while activity results and permission results are passed on to the
 * collector. Before sending, onBeforeSend has the collector upload the files and signals the
 * listener only after that.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.clases.Archivo;
import garvovex.salud.widgets.FilesCollectorExtended;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

public class AutocontrolWidgetFiles extends AutocontrolWidget
{
    private static final long serialVersionUID = 1L;

    @Override
    public String getDataType() {
        return "FILES";
    }

    /**
     * Transient, so a deserialized widget has no collector until inflateWidget runs again. Every
     * method that touches it relies on the widget having been inflated.
     */
    private transient FilesCollectorExtended mFilesCollector;
    /**
     * The chosen files, replaced by the collector's list on each change. It starts empty each time
     * the widget is inflated.
     */
    private List<Archivo> mFiles;
    
    @Override
    public View inflateWidget(ViewGroup parent, LayoutInflater inflater)
    {
        View view = inflater.inflate(R.layout.autocontrol_widget_files, parent, false);

        mFiles = new ArrayList<>();
        mFilesCollector = (FilesCollectorExtended) view.findViewById(R.id.filescollector);
        mFilesCollector.initialize(mActivity);
        // Any change replaces mFiles with the collector's full list. The callback's arguments are
        // not used. It is set here and kept by the view only, as the widget itself is serialized.
        mFilesCollector.setOnFileChangeListener((nuevoArchivo, tipoCambio, posArchivo) -> mFiles = mFilesCollector.getFiles());

        return view;
    }

    @Override
    protected void notifyValueChanged()
    {
        super.notifyValueChanged();
    }

    @Override
    protected ValidationResult isWidgetValueValid()
    {
        // A required variable with no files is invalid. This check relies on inflateWidget having
        // set mFiles.
        if(mVariable.isRequerido() && mFiles.size() == 0)
            return new ValidationResult(false, 3);

        return new ValidationResult(true);
    }

    @Override
    public TracingRegisterREST getTracingRegisterREST()
    {
        TracingRegisterREST reg = new TracingRegisterREST();
        reg.setVariableDataTypeName(getDataType());

        List<String> filesIds = new ArrayList<>();
        // Any exception while collecting server ids returns null, instead of a register with a
        // partial list.
        try
        {
            for (Archivo file : mFiles)
                filesIds.add(String.valueOf(file.getServerId()));
        }
        catch(Exception e)
        {
            return (null);
        }

        reg.setValue(filesIds);
        reg.setVariableId((long) mVariable.getIdVariable());

        return (reg);
    }

    @Override
    public boolean shouldShowChildren()
    {
        // Reads the collector directly rather than mFiles.
        return mFilesCollector.getFiles().size() > 0;
    }

    @Override
    protected void markAsInvalid(ValidationResult validationResult)
    {
    }

    @Override
    public int getScoredValue() {
        return 0;
    }

    @Override
    public void setValue(String value)
    {
        // Files cannot be restored from text, so any value is only logged at error level and
        // otherwise ignored.
        Log.e(getClass().toString(), "No se pudo parsear " + value);
    }

    @Override
    public String[] getSimpleValues()
    {
        // mFiles is null before inflateWidget, and an empty array is returned in that case.
        // Otherwise each file gives its server id as text, in list order.
        if(mFiles == null)
            return (new String[0]);

        String[] values = new String[mFiles.size()];

        for(int i=0; i<mFiles.size(); i++)
            values[i] = String.valueOf(mFiles.get(i).getServerId());

        return values;
    }

    @Override
    public void onActivityResult(Activity mainactivity, int requestCode, int resultCode, Intent data)
    {
        // The collector sees the result first, then the base widget.
        mFilesCollector.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(mainactivity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        mFilesCollector.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBeforeSend(OnBeforeSendEnded listener)
    {
        // Sending waits on the collector: the listener is called with false only from the callback
        // passed to uploadFiles.
        mFilesCollector.uploadFiles(() -> listener.onBeforeSendEnded(false));
    }
}
