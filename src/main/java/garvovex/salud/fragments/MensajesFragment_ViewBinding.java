/*
 * Connects MensajesFragment's tab host, the two filter bars with their close buttons and texts,
 * both message lists with their titles and empty-state texts, and the add button to the views with
 * matching ids in a given root. unbind clears them again. The constructor needs a root that
 * already contains every one of those ids.
 */
package garvovex.salud.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import garvovex.salud.R;

public class MensajesFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private MensajesFragment target;

  /**
   * Assigns straight into the fragment's fields, so they must be visible from this package.
   */
  public MensajesFragment_ViewBinding(MensajesFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class throws, and the quoted
    // field name goes into that error message.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabhost, "field 'tabs'", TabHost.class);
    target.btnCerrarFiltro1 = Utils.findRequiredViewAsType(source, R.id.btnCerrarFiltro1, "field 'btnCerrarFiltro1'", ImageView.class);
    target.linearLayoutFiltro1 = Utils.findRequiredViewAsType(source, R.id.linearLayoutFiltro1, "field 'linearLayoutFiltro1'", LinearLayout.class);
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'textView1'", TextView.class);
    target.btnCerrarFiltro2 = Utils.findRequiredViewAsType(source, R.id.btnCerrarFiltro2, "field 'btnCerrarFiltro2'", ImageView.class);
    target.linearLayoutFiltro2 = Utils.findRequiredViewAsType(source, R.id.linearLayoutFiltro2, "field 'linearLayoutFiltro2'", LinearLayout.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    target.txtTituloListViewRecibidos = Utils.findRequiredViewAsType(source, R.id.txtTituloListViewRecibidos, "field 'txtTituloListViewRecibidos'", TextView.class);
    target.listViewRecibidos = Utils.findRequiredViewAsType(source, R.id.listViewRecibidos, "field 'listViewRecibidos'", RecyclerView.class);
    target.txtNoHayRecibidos = Utils.findRequiredViewAsType(source, R.id.txtNoHayRecibidos, "field 'txtNoHayRecibidos'", TextView.class);
    target.txtTituloListViewEnviados = Utils.findRequiredViewAsType(source, R.id.txtTituloListViewEnviados, "field 'txtTituloListViewEnviados'", TextView.class);
    target.listViewEnviadosRec = Utils.findRequiredViewAsType(source, R.id.listViewEnviadosRec, "field 'listViewEnviadosRec'", RecyclerView.class);
    target.txtNoHayEnviados = Utils.findRequiredViewAsType(source, R.id.txtNoHayEnviados, "field 'txtNoHayEnviados'", TextView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", ImageButton.class);
  }

  @Override
  public void unbind() {
    MensajesFragment target = this.target;
    // Clearing the target first means only the first unbind nulls the fields; any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every reference stops the fragment from holding its views after they are gone.
    target.tabs = null;
    target.btnCerrarFiltro1 = null;
    target.linearLayoutFiltro1 = null;
    target.textView1 = null;
    target.btnCerrarFiltro2 = null;
    target.linearLayoutFiltro2 = null;
    target.textView2 = null;
    target.txtTituloListViewRecibidos = null;
    target.listViewRecibidos = null;
    target.txtNoHayRecibidos = null;
    target.txtTituloListViewEnviados = null;
    target.listViewEnviadosRec = null;
    target.txtNoHayEnviados = null;
    target.fab = null;
  }
}
