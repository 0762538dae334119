/*
 * Shows the variable's display name as an underlined link that opens a YouTube video. The video id
 * is the default value or, when that is null, the alias. A click first tries the app URI scheme
 * and falls back to the web watch page when no activity handles it. The widget holds no answer:
 * setValue ignores its input and validation always passes. shouldSendValue returns false, although
 * the register still carries "0".
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.databinding.AutocontrolWidgetYoutubeVideoBinding;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

public class AutocontrolWidgetYoutubeVideo extends AutocontrolWidget {

    private static final long serialVersionUID = 1L;

    @Override
    protected View inflateWidget(ViewGroup container, LayoutInflater inflater) {
        AutocontrolWidgetYoutubeVideoBinding binding = DataBindingUtil.bind(inflater.inflate(R.layout.autocontrol_widget_youtube_video, container, false));
        SpannableString content = new SpannableString(mVariable.getNombreVista());
        // The underline spans the whole name, with no span flags.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        binding.mTextView.setText(content);
        binding.getRoot().setOnClickListener(v -> {
            // The id is read at click time, so changes made to the variable after inflation are
            // used.
            String video = mVariable.getValorDefecto() != null ? mVariable.getValorDefecto() : mVariable.getAlias();
            Intent intApp = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + video));
            Intent intBrw = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + video));
            try {
                // startActivity throws ActivityNotFoundException when nothing handles the
                // vnd.youtube scheme, which triggers the browser intent.
                binding.mTextView.getContext().startActivity(intApp);
            } catch (ActivityNotFoundException ex) {
                binding.mTextView.getContext().startActivity(intBrw);
            }
        });
        return binding.getRoot();
    }

    @Override
    protected ValidationResult isWidgetValueValid() {
        return new ValidationResult(true);
    }

    @Override
    public void setValue(String value) {
        // No es posible almacenar nada usando este widget
    }

    @Override
    public TracingRegisterREST getTracingRegisterREST() {
        TracingRegisterREST registro = new TracingRegisterREST();{
            List<String> lista = new ArrayList<>();
            // The register always carries the single value "0", whatever the user did.
            lista.add("0");
            registro.setValue(lista);
            registro.setVariableId((long) mVariable.getIdVariable());
        }
        return registro;
    }

    @Override
    public boolean shouldShowChildren() {
        return true;
    }

    @Override
    public String[] getSimpleValues() {
        return new String[]{""};
    }

    @Override
    public boolean shouldSendValue() {
        // The widget reports that its value is not to be sent.
        return false;
    }

    @Override
    public String getDataType() {
        return "YOUTUBE_VIDEO";
    }

    @Override
    public int getScoredValue() {
        return 0;
    }
}
