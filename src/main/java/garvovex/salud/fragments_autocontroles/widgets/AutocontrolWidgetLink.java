/*
 * Shows the variable's display name as underlined, clickable text whose target is the variable's
 * default value. A target starting with "#" is handed to notifyNavigation; any other target opens
 * a view intent for a URL. Like a label it holds no value, always validates, and returns fixed
 * placeholders.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

/**
 * Enlace subrayado que navega a otra sección o abre una URL
 */
public class AutocontrolWidgetLink extends AutocontrolWidget {
    private static final long serialVersionUID = 1L;

    @Override
    protected View inflateWidget(ViewGroup parent, LayoutInflater inflater) {
        TextView textView = (TextView) inflater.inflate(R.layout.autocontrol_widget_link, parent, false);
        SpannableString spanString = new SpannableString(mVariable.getNombreVista());
        // The underline covers the whole name, from 0 to its length.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        textView.setText(spanString);
        textView.setOnClickListener(view -> {
            // A null default value is treated as empty, which falls into the relative-path branch
            // below.
            String url = mVariable.getValorDefecto();
            if (url == null)
                url = "";
            // With a "#" prefix the rest is the navigation key, e.g. "#seccion2" navigates to
            // "seccion2".
            if (url.startsWith("#")) {
                notifyNavigation(url.substring(1));
            } else {
                // Any target not starting with "http", which also covers "https", is taken as a
                // path under the host's v3 base plus "pages/advices/projects/"; e.g. "guia"
                // becomes that base followed by "pages/advices/projects/guia".
                if (!url.startsWith("http"))
                    url = UtilsSesion.host.getUrl_v3() + "pages/advices/projects/" + url;
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(myIntent);
            }
        });
        return textView;
    }

    @Override
    protected AutocontrolWidget.ValidationResult isWidgetValueValid() {
        return new AutocontrolWidget.ValidationResult(true);
    }

    @Override
    public TracingRegisterREST getTracingRegisterREST() {
        // The register always carries a fixed "0", whatever is clicked.
        TracingRegisterREST result = new TracingRegisterREST();
        List<String> values = new ArrayList<>();
        values.add("0");
        result.setValue(values);
        result.setVariableId((long) mVariable.getIdVariable());
        return result;
    }

    @Override
    public String[] getSimpleValues() {
        return new String[]{""};
    }

    @Override
    public void setValue(String value) {
    }

    @Override
    public String getDataType() {
        return "LINK";
    }

    @Override
    public int getScoredValue() {
        return 0;
    }

    @Override
    public boolean shouldSendValue() {
        return false;
    }

    @Override
    public boolean shouldShowChildren() {
        return true;
    }
}
