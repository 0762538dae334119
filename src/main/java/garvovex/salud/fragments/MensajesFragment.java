/*
 * Shows the user's received and sent messages in two tabs, first from a locally stored Messages
 * object saved under "mensajes" and then again after a network refresh. onActivityCreated reads
 * saved state or arguments, loads the stored messages, runs initialize(), wires listeners, builds
 * the tabs, populates the lists and may start a refresh. The subject-list response, the
 * get-messages controller and bus events all post mRunnablePopulate on mHandler, which reloads
 * storage and rebuilds both adapters. Marking messages read updates the stored object, the
 * "mensajesNoLeidos" counter in SharedPreferences and the server, then reloads the received list.
 */
package garvovex.salud.fragments;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.activities.MensajesActivity;
import garvovex.salud.adapters.generics.GenericAdapter;
import garvovex.salud.adapters.generics.GenericAdapterSwipe;
import garvovex.salud.clases.Message;
import garvovex.salud.clases.Messages;
import garvovex.salud.clases.User;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.net.NetService;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.bus.NetBusListener;
import garvovex.salud.net.controllers.NetControllerGetMessages;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.messaging.RequestMessagesGet;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.net.widgets.NetProgressLoaderWidget;
import garvovex.salud.retrofit.apimanager2.DataWebService;
import garvovex.salud.retrofit.apimanager2.InteractDispatcherListObject;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsColors;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsNetwork;
import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.utils.UtilsSort;
import garvovex.salud.ws_rest.clases.messages.SubjectREST;

/**
 * Implements NetBusListener so that, while registered through NetService between onResume and
 * onPause, request events reach onBusListenerAction.
 */
public class MensajesFragment extends BaseFragment implements NetBusListener {

    private static final String BUNDLE_TAB = "mensajesfragment:tab";
    /**
     * Search strings are written in onSaveInstanceState and read back in getBundleArguments, so an
     * active filter is kept when the fragment is recreated.
     */
    private static final String BUNDLE_SEARCH_1 = "mensajesfragment:search1";
    private static final String BUNDLE_SEARCH_2 = "mensajesfragment:search2";

    @BindView(R.id.listViewRecibidos)              RecyclerView listViewRecibidos;
    @BindView(R.id.listViewEnviadosRec)            RecyclerView listViewEnviadosRec;
    @BindView(R.id.txtTituloListViewRecibidos)     TextView txtTituloListViewRecibidos;
    @BindView(R.id.txtTituloListViewEnviados)      TextView txtTituloListViewEnviados;
    @BindView(R.id.txtNoHayRecibidos)              TextView txtNoHayRecibidos;
    @BindView(R.id.txtNoHayEnviados)               TextView txtNoHayEnviados;
    @BindView(R.id.fab)                            ImageButton fab;
    @BindView(R.id.tabhost)                        TabHost tabs;
    @BindView(R.id.linearLayoutFiltro1)            LinearLayout linearLayoutFiltro1;
    @BindView(R.id.linearLayoutFiltro2)            LinearLayout linearLayoutFiltro2;
    @BindView(R.id.btnCerrarFiltro1)               ImageView btnCerrarFiltro1;
    @BindView(R.id.btnCerrarFiltro2)               ImageView btnCerrarFiltro2;
    @BindView(R.id.textView1)                      TextView textView1;
    @BindView(R.id.textView2)                      TextView textView2;

    /**
     * 0 selects the received tab and 1 the sent tab. It is set only from the "tabMensajeEnviados"
     * flag and applied once, in creaTabs.
     */
    private int currentTab = 0;
    private String TAG = "MensajesFragment";

    /**
     * Static, so every instance shares one handle. It is assigned in initialize(), and
     * marcarLeido, marcarAllLeido, the swipe callback and animateSwipe use it later.
     */
    private static SharedPreferences prefs = null;

    /**
     * Read from preferences in initialize(). It decides whether the sent tab is made visible in
     * populate() and which menu onCreateOptionsMenu inflates.
     */
    private boolean isMensajeriaBidireccional;

    /**
     * Holds the search state for one tab: the banner layout, its text view and the current search
     * string. An empty string means no filter is applied.
     */
    private class SearchInfo {
        public View view;
        public String search = "";
        public TextView text;
    }

    /**
     * searchInfo1 belongs to the received tab and searchInfo2 to the sent tab. Their views are
     * attached in initialize().
     */
    private SearchInfo searchInfo1 = new SearchInfo();
    private SearchInfo searchInfo2 = new SearchInfo();

    View mView;
    Unbinder unbinder;

    /**
     * Created at the end of initialize(). Every repopulate is posted here after removeCallbacks,
     * so several requests that arrive close together run mRunnablePopulate only once.
     */
    private Handler mHandler;
    /**
     * Stays true unless the arguments carry any Boolean, true or false, under "MensajeVisto". When
     * it is false, the automatic refresh on creation is skipped.
     */
    private boolean mFirstDisplay = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        mView = inflater.inflate(getResourceView(), null);
        // The Unbinder is kept so that onDestroyView can release the ButterKnife bindings.
        unbinder = ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state wins over the arguments; see getBundleArguments for what that means for the
        // tab flag.
        getBundleArguments(savedInstanceState);

        // Loads the stored messages before any network call, so cached data can be shown at once.
        cargaMensajes();

        //Init vars
        initialize();
        
        //Listeners
        bindListeners();

        //Creamos los tabs
        creaTabs();

        // When nothing is stored, the lists stay empty here until a refresh ends and
        // mRunnablePopulate runs. populate() must come after creaTabs() because it touches the
        // second tab indicator.
        if(listaMensajes != null) {
            populate();
        }

        // Must run after initialize(), because refreshMessages posts its work on mHandler, which
        // initialize() creates.
        if(mFirstDisplay)
            refreshMessages();

        try {
            // Clears all of this app's shown notifications when the message list opens. Any
            // failure is ignored.
            NotificationManager mNotificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
        } catch(Exception e) {
            //Nothing to do
        }

        // Only in non-production builds, plays the swipe hint on the first received row 3500 ms
        // after creation, once the list has had time to lay out.
        if(!GlobalVariables.isPRODversion) {
            MensajesFragment _this = this;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    _this.animateSwipe();
                }
            }, 3000+500);
        }
    }

    @Override
    public void onResume() {
        // Registering here and unregistering in onPause limits bus callbacks to the time the
        // fragment is resumed.
        NetService.Register(this, false);
        super.onResume();
    }

    @Override
    public void onPause() {
        NetService.Unregister(this);
        super.onPause();
    }

    /**
     * When savedState is non-null, the arguments are not read at all. onSaveInstanceState stores
     * only the two search strings, so after recreation "tabMensajeEnviados" is absent and
     * currentTab stays 0.
     */
    private void getBundleArguments(Bundle savedState) {
        //Get arguments passed
        Bundle params = savedState;
        if(params == null) {
            params = getArguments();
        }

        if(params != null) {
            //Mostrar tab enviados
            if (params.containsKey("tabMensajeEnviados")) {
                if(params.getBoolean("tabMensajeEnviados")) {
                    this.currentTab = 1;
                }
            }

            //Busquedas, etc
            if(params.containsKey(BUNDLE_SEARCH_1))
                searchInfo1.search = params.getString(BUNDLE_SEARCH_1);
            if(params.containsKey(BUNDLE_SEARCH_2))
                searchInfo2.search = params.getString(BUNDLE_SEARCH_2);

            // Only the type is checked, not the value. A Boolean false under "MensajeVisto"
            // disables the first refresh just as true does.
            if (params.containsKey("MensajeVisto")) {
                if (params.get("MensajeVisto") instanceof Boolean) {
                    // Mensaje ya visto: no se refresca al mostrar
                    this.mFirstDisplay = false;
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A search of "" is stored too, which restores an empty filter on recreation.
        outState.putString(BUNDLE_SEARCH_1, searchInfo1.search);
        outState.putString(BUNDLE_SEARCH_2, searchInfo2.search);
    }

    @Override
    protected void initialize() {
        // Custom mActionBar con titulo
        setCustomActionBar(R.string.mensajes);

        // Vars
        searchInfo1.view = linearLayoutFiltro1;
        searchInfo2.view = linearLayoutFiltro2;
        searchInfo1.text = textView1;
        searchInfo2.text = textView2;
        prefs = getActivity().getSharedPreferences("Garvovex_Preferences", Context.MODE_PRIVATE);
        // Read before invalidateOptionsMenu below, so onCreateOptionsMenu picks the matching menu.
        isMensajeriaBidireccional = prefs.getBoolean("moduleMensajeriaBidireccional", false);

        // Se piden las materias al servidor
        DataWebService dataWebService = new DataWebService();
        // A successful, non-empty response replaces subjectsList and schedules a repopulate so
        // rows can show subject names. An empty list or an error code keeps the previous list,
        // which starts empty, and only hides the loader.
        dataWebService.getMessageSubjectList(new InteractDispatcherListObject<SubjectREST>() {
            @Override
            public void response(int codeTransaction, List<SubjectREST> values) {
                NetLoaderWidget.hide();
                if(DataWebService.isCodeOK(codeTransaction)) {
                    if (values.size() > 0) {
                        subjectsList = values;

                        // Removing pending callbacks before posting means a repopulate already
                        // queued by another response is replaced rather than run twice.
                        mHandler.removeCallbacks(mRunnablePopulate);
                        mHandler.postDelayed(mRunnablePopulate, 0);
                    } else {
                        fail();
                    }
                } else {
                    fail();
                }
            }

            @Override
            public void fail() {
                NetLoaderWidget.hide();
            }
        });



        // Forces onCreateOptionsMenu to run again now that isMensajeriaBidireccional is known.
        getActivity().invalidateOptionsMenu();
        mHandler = new Handler();
    }

    @Override
    public boolean onBusListenerAction(Class<? extends RequestAbstract<?>> requestClass, boolean started, Object param) {
        if (requestClass.equals(RequestMessagesGet.class)) {
            if (started) {
                if (param != null) {
                    mHandler.removeCallbacks(mRunnablePopulate);
                    mHandler.postDelayed(mRunnablePopulate, 500);
                }
            }
        }

        return false;
    }

    @Override
    protected void populate() {
        if (listaMensajes != null) {
            if (listaMensajes.getListaMensajesRecibidos().size() > 0) {

                // The mark-all-read button appears only in non-production builds, and only when
                // there is at least one received message.
                if (!GlobalVariables.isPRODversion)
                    fab.setVisibility(View.VISIBLE);

                // This local sorted list shadows the field. The row binder and the swipe-direction
                // callback both index into it by adapter position.
                final ArrayList<Message> listaMensajes = UtilsSort.sortMessages(this.listaMensajes.getListaMensajesRecibidos());

                listaMensajesRecibidosAdapterRec = new GenericAdapter(listaMensajes, listViewRecibidos, R.layout.row_mensaje_lista_mensaje, (position, convertView, parent) -> {
                        final Message m = listaMensajes.get(position);

                        LayoutInflater vi = getActivity().getLayoutInflater();
                        View vista = convertView;


                        // Reuses convertView when the adapter passes one and inflates a new row
                        // only otherwise.
                        if (vista == null) {
                            vista = vi.inflate(R.layout.row_mensaje_lista_mensaje, parent, false);
                        }

                        // Presentamos la información:
                        ImageView imgLeido = (ImageView) vista.findViewById(R.id.imgLeido);
                        TextView txtSubject = (TextView) vista.findViewById(R.id.txtSubject);
                        TextView txtAsunto = (TextView) vista.findViewById(R.id.txtAsunto);
                        TextView txtFecha = (TextView) vista.findViewById(R.id.txtFecha);
                        TextView txtEnviado = (TextView) vista.findViewById(R.id.txtEmisorNombre);
                        LinearLayout relativeLayout = (LinearLayout) vista.findViewById(R.id.relativeLayout_rowMensaje);

                        TextView txtQuantity = (TextView) vista.findViewById(R.id.txtQuantityAttatchments);
                        LinearLayout linearAttatchments = (LinearLayout) vista.findViewById(R.id.linearAttatchments);

                        boolean hasAttatchments = (m.getArchivos() != null && m.getArchivos().size() > 0);
                        linearAttatchments.setVisibility(hasAttatchments ? View.VISIBLE : View.GONE);
                        // A count of 1 uses the singular string. With 3 files, for example,
                        // mensaje_con_adjuntos is formatted with 3.
                        if(hasAttatchments) {
                            if(m.getArchivos().size() == 1) {
                                txtQuantity.setText(R.string.mensaje_con_adjunto);
                            } else {
                                txtQuantity.setText(getString(R.string.mensaje_con_adjuntos, m.getArchivos().size()));
                            }
                        }

                        txtFecha.setText(UtilsFechas.fechaToString(m.getDateSend()));

                        // Received rows show a read or unread icon and background. Any other row
                        // is styled as a sent message and names its receivers instead of its
                        // sender.
                        if(m.isReceived()) {
                            if (m.isLeido()) {
                                relativeLayout.setBackgroundResource(R.drawable.ripple_messages_read);
                                imgLeido.setImageResource(R.drawable.ic_action_read);
                            } else {
                                imgLeido.setImageResource(R.drawable.ic_action_email);
                                relativeLayout.setBackgroundResource(R.drawable.ripple_messages_unread);
                            }

                            imgLeido.setVisibility(View.VISIBLE);

                            // Lista de mensajes recibidos
                            txtEnviado.setText(m.getNameSender());
                        } else {
                            imgLeido.setVisibility(View.GONE);
                            relativeLayout.setBackgroundResource(R.color.transparent);
                            imgLeido.setImageResource(R.drawable.ic_action_email);

                            // Lista de mensajes enviados
                            if(m.getNameReceiver() != null) {
                                txtEnviado.setText(m.getNameReceiver());
                            } else {
                                txtEnviado.setText(getNameReceivers(m.getReceivers()));
                            }
                        }

                        txtAsunto.setText(m.getIssue());

                        // The subject label stays hidden until subjectsList holds an entry with
                        // this id, so it can appear only after the subject request succeeds and
                        // the list is repopulated.
                        String subject = getSubjectText(m.getMessageSubjectId());
                        if(subject != null && !subject.isEmpty()) {
                            txtSubject.setVisibility(View.VISIBLE);
                            txtSubject.setText(subject);
                        } else {
                            txtSubject.setVisibility(View.GONE);
                        }

                        relativeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //Al hacer click se abre el mensaje
                                leerMensaje(m);
                            }
                        });
                });
                listViewRecibidos.setAdapter(listaMensajesRecibidosAdapterRec);

                // ItemTouchHelper registers itself as an item decoration when attached, so after
                // the first populate() this list has two decorations: the swipe helper and the
                // divider. Repeated populate() calls replace the swipe helper so it follows the
                // current adapter and list, and the check keeps them from adding the divider again.
                if(itemTouchHelper != null)
                    itemTouchHelper.attachToRecyclerView(null);
                {
                    genericAdapterSwipe = new GenericAdapterSwipe(this.listaMensajesRecibidosAdapterRec, R.drawable.ic_action_read2,
                        (view, holder) -> {
                            Message m = null;
                            if (listaMensajes.size() > holder.getAdapterPosition())
                                m = listaMensajes.get(holder.getAdapterPosition());
                            return m != null && m.isLeido() == false ? ItemTouchHelper.LEFT : 0;
                        },
                        o -> {
                            // After the first swipe-to-read, the hint animation in animateSwipe no
                            // longer plays, because it checks this preference.
                            prefs.edit().putBoolean("mostrarSwipeMensajes", false).apply();

                            marcarLeido((Message)o);
                        });

                    itemTouchHelper = new ItemTouchHelper(genericAdapterSwipe);
                    itemTouchHelper.attachToRecyclerView(listViewRecibidos);
                }
                if(listViewRecibidos.getItemDecorationCount() < 2) {
                    RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(listViewRecibidos.getContext(), DividerItemDecoration.VERTICAL);
                    listViewRecibidos.addItemDecoration(dividerItemDecoration);
                }

                // The search is applied again to the freshly built adapter, so a repopulate after
                // a refresh keeps the visible filter.
                if (searchInfo1.search.length() > 0) {
                    doSearch(listaMensajes, listaMensajesRecibidosAdapterRec, searchInfo1);
                }

                txtNoHayRecibidos.setVisibility(View.GONE);
                listViewRecibidos.setVisibility(View.VISIBLE);
            } else {
                txtNoHayRecibidos.setVisibility(View.VISIBLE);
                listViewRecibidos.setVisibility(View.GONE);
            }

            if (isMensajeriaBidireccional) {
                // The sent tab indicator is hidden in creaTabs and shown only here, when
                // bidirectional messaging is enabled. Without it the sent list is never built.
                tabs.getTabWidget().getChildAt(1).setVisibility(View.VISIBLE);

                if (this.listaMensajes.getListaMensajesEnviados().size() > 0) {
                    final ArrayList<Message> listaMensajes = UtilsSort.sortMessages(this.listaMensajes.getListaMensajesEnviados());

                    // Sent rows have no read state. The icon is hidden and the background is
                    // always the unread style.
                    listaMensajesEnviadosAdapterRec = new GenericAdapter(listaMensajes, listViewEnviadosRec, R.layout.row_mensaje_lista_mensaje, (position, convertView, parent) -> {
                            LayoutInflater vi = getActivity().getLayoutInflater();
                            View vista = convertView;
                            if (vista == null) {
                                vista = vi.inflate(R.layout.row_mensaje_lista_mensaje, parent, false);
                            }

                            final Message m = listaMensajes.get(position);

                            LinearLayout relativeLayout = (LinearLayout) vista.findViewById(R.id.relativeLayout_rowMensaje);
                            TextView txtFecha = (TextView) vista.findViewById(R.id.txtFecha);
                            ImageView imgLeido = (ImageView) vista.findViewById(R.id.imgLeido);
                            TextView txtAsunto = (TextView) vista.findViewById(R.id.txtAsunto);
                            TextView txtSubject = (TextView) vista.findViewById(R.id.txtSubject);
                            TextView txtEnviado = (TextView) vista.findViewById(R.id.txtEmisorNombre);

                            boolean hasAttatchments = (m.getArchivos() != null && m.getArchivos().size() > 0);
                            View attatchmentsLayout = vista.findViewById(R.id.linearAttatchments);
                            attatchmentsLayout.setVisibility(hasAttatchments ? View.VISIBLE : View.GONE);
                            if(hasAttatchments) {
                                TextView txtQuantity = (TextView) vista.findViewById(R.id.txtQuantityAttatchments);
                                if(m.getArchivos().size() == 1) {
                                    txtQuantity.setText(R.string.mensaje_con_adjunto);
                                } else {
                                    txtQuantity.setText(getString(R.string.mensaje_con_adjuntos, m.getArchivos().size()));
                                }
                            }

                            txtFecha.setText(UtilsFechas.fechaToString(m.getDateSend()));
                            imgLeido.setVisibility(View.GONE);
                            relativeLayout.setBackgroundResource(R.drawable.ripple_messages_unread);
                            imgLeido.setImageResource(R.drawable.ic_action_email);

                            // Lista de mensajes enviados
                            if(m.getNameReceiver() != null) {
                                txtEnviado.setText(m.getNameReceiver());
                            } else {
                                txtEnviado.setText(getNameReceivers(m.getReceivers()));
                            }

                            txtAsunto.setText(m.getIssue());

                            String subject = getSubjectText(m.getMessageSubjectId());
                            if(subject != null && !subject.isEmpty()) {
                                txtSubject.setVisibility(View.VISIBLE);
                                txtSubject.setText(subject);
                            } else {
                                txtSubject.setVisibility(View.GONE);
                            }

                            relativeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    leerMensaje(m);
                                }
                            });
                    });
                    listViewEnviadosRec.setAdapter(listaMensajesEnviadosAdapterRec);

                    // The sent list has no swipe helper, so one decoration already means the
                    // divider is present.
                    if(listViewEnviadosRec.getItemDecorationCount() < 1) {
                        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(listViewEnviadosRec.getContext(), DividerItemDecoration.VERTICAL);
                        listViewEnviadosRec.addItemDecoration(dividerItemDecoration);
                    }

                    if (searchInfo2.search.length() > 0) {
                        doSearch(listaMensajes, listaMensajesEnviadosAdapterRec, searchInfo2);
                    }

                    txtNoHayEnviados.setVisibility(View.GONE);
                    listViewEnviadosRec.setVisibility(View.VISIBLE);
                } else {
                    txtNoHayEnviados.setVisibility(View.VISIBLE);
                    listViewEnviadosRec.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void myOnKeyDown() {
        if(getActivity() instanceof MensajesActivity) {
            if(((MensajesActivity)getActivity()).isFromShortcut()) {
                getActivity().finish();
                return;
            }
        }

        try {
            Intent intent = new Intent(getActivity(), LandingManager.getLandingActivity());
            returnToHome(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void switchFragment(Fragment fragment) {
        // Does nothing without a host. The host types are tried in this order, and a host that
        // matches none of them ignores the request.
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof MensajesActivity) {
            ((MensajesActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).switchContent(fragment);
        } else if (getActivity() instanceof BaseHomeActivity) {
            ((BaseHomeActivity) getActivity()).switchContent(fragment);
        }
    }

    private void bindListeners() {
        btnCerrarFiltro1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Filtering with "" restores every message, because every content string contains
                // the empty string. The search string is then cleared so a later populate applies
                // no filter.
                searchInfo1.view.setVisibility(View.GONE);
                // listaMensajes is null when nothing is stored; then the banner is only closed.
                if(listaMensajes != null)
                    filter(UtilsSort.sortMessages(listaMensajes.getListaMensajesRecibidos()), listaMensajesRecibidosAdapterRec, "");
                searchInfo1.search = "";
            }
        });
        btnCerrarFiltro2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchInfo2.view.setVisibility(View.GONE);
                if(listaMensajes != null)
                    filter(UtilsSort.sortMessages(listaMensajes.getListaMensajesEnviados()), listaMensajesEnviadosAdapterRec, "");
                searchInfo2.search = "";
            }
        });
        if(!GlobalVariables.isPRODversion) {
            // The confirmation's OK button opens a progress widget sized to the received count,
            // then runs marcarAllLeido on mHandler after 1000 ms.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(getActivity() != null) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("¿Marcar todo como leído?")
                                .setMessage("Esta operación puede ser pesada para el terminal")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        NetProgressLoaderWidget.showWithMax(getContext(), listaMensajes.getListaMensajesRecibidos().size(), null);

                                        MensajesFragment _this = MensajesFragment.this;
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                _this.marcarAllLeido();
                                            }
                                        }, 1000);
                                    }
                                })
                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                    }
                }
            });
        }
    }
    
    private void creaTabs() {
        // setup() must run before tabs are added, because the TabHost is inflated from a layout.
        tabs.setup();

        TabHost.TabSpec tab1 = tabs.newTabSpec("tab_recibidos");
        tab1.setContent(R.id.linLayout_Tab_Recibidos);
        tab1.setIndicator(getResources().getString(R.string.tab_recibidos));
        tabs.addTab(tab1);

        TabHost.TabSpec tab2 = tabs.newTabSpec("tab_enviados");
        tab2.setContent(R.id.linLayout_Tab_Enviados);
        tab2.setIndicator(getResources().getString(R.string.tab_enviados));
        tabs.addTab(tab2);

        // The sent tab starts hidden, and populate() shows it when bidirectional messaging is
        // enabled.
        tabs.getTabWidget().getChildAt(1).setVisibility(View.GONE);
        tabs.setCurrentTab(currentTab);

        TabWidget tabWidget = tabs.getTabWidget();

        // Only indicator children that contain a standard title view get the custom background.
        for (int i=0; i<tabWidget.getChildCount(); i++) {
            View v = tabWidget.getChildAt(i);
            if (v.findViewById(android.R.id.title) == null) continue;

            v.setBackground(UtilsColors.getBackgroundDrawable(getContext().getColor(R.color.theme_color_separador_opciones_slidingmenu), getContext().getDrawable(R.drawable.tab_indicator_holo)));
        }
    }

    private void crearMensaje() {
        Fragment fragment = new MensajeNuevoFragment();
        switchFragment(fragment);
    }

    /**
     * Captures the adapter, the sorted data and the SearchInfo of the tab that is current when the
     * dialog opens. With no stored messages, an empty list is used.
     */
    private void askForFilter() {
        GenericAdapter adapter;
        View view;
        TextView text;
        final SearchInfo info;
        final ArrayList<Message> list;

        if(tabs.getCurrentTab() == 0) {
            adapter = listaMensajesRecibidosAdapterRec;
            list = this.listaMensajes != null? UtilsSort.sortMessages(this.listaMensajes.getListaMensajesRecibidos()) : new ArrayList<>();
            view = this.searchInfo1.view;
            text = this.searchInfo1.text;
            info = this.searchInfo1;
        } else {
            adapter = listaMensajesEnviadosAdapterRec;
            list = this.listaMensajes != null? UtilsSort.sortMessages(this.listaMensajes.getListaMensajesEnviados()) : new ArrayList<>();
            view = searchInfo2.view;
            text = searchInfo2.text;
            info = this.searchInfo2;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(R.string.mensaje_buscar);
        alert.setMessage(R.string.mensaje_buscar_texto);

        // Set an EditText view to get user input
        final EditText input = new EditText(getActivity());
        alert.setView(input);

        final GenericAdapter finalAdapter = adapter;
        alert.setPositiveButton(R.string.search, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Submitting empty text clears the filter: doSearch then shows every message and
                // hides the banner.
                info.search = input.getText().toString();
                doSearch(list, finalAdapter, info);

                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        });

        alert.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        AlertDialog alertdialog = alert.create();
        alertdialog.show();
    }

    /**
     * Applies the filter, then shows the banner with the search text, or hides it when the search
     * is empty.
     */
    private void doSearch(ArrayList<Message> list, Object adapter, SearchInfo searchInfo) {
        filter(list, adapter, searchInfo.search);

        //Esconde o muestra el banner de informacion
        if(searchInfo.search.length() == 0) {
            searchInfo.view.setVisibility(View.GONE);
        } else {
            searchInfo.view.setVisibility(View.VISIBLE);
            searchInfo.text.setText(getString(R.string.mensaje_busqueda, searchInfo.search));
        }
    }

    private void filter(ArrayList<Message> list, Object adapter, String text) {
        // A null adapter means the tab's list was never built, so there is nothing to filter.
        if (adapter == null) return;
        ArrayList<Message> listaAux = new ArrayList<>();
        text = text.toUpperCase();

        // Case-insensitive substring match on content, receiver name, sender name, issue and
        // subject text. For example, "ana" is turned into "ANA" and matches a sender name
        // containing "Ana". The adapter's data is then replaced in place.
        for(Message m: list) {
            if(m.getContent().toUpperCase().contains(text) ||
                    (m.getNameReceiver() != null && m.getNameReceiver().toUpperCase().contains(text)) ||
                    (m.getNameSender() != null && m.getNameSender().toUpperCase().contains(text)) ||
                    (m.getIssue() != null && m.getIssue().toUpperCase().contains(text)) ||
                    (getSubjectText(m.getMessageSubjectId()) != null && getSubjectText(m.getMessageSubjectId()).toUpperCase().contains(text)))
            {
                listaAux.add(m);
            }
        }

        if(adapter instanceof GenericAdapter) {
            ((GenericAdapter) adapter).getData().clear();
            ((GenericAdapter) adapter).getData().addAll(listaAux);
            ((GenericAdapter) adapter).notifyDataSetChanged();
        }
    }

    /**
     * Opens the detail fragment with the message passed as a Serializable under "Mensaje".
     */
    private void leerMensaje(Message m) {
        Fragment mensajeDetalleFragment = new MensajeDetalleFragment();
        Bundle args = new Bundle();
        args.putSerializable("Mensaje", m);
        mensajeDetalleFragment.setArguments(args);
        switchFragment(mensajeDetalleFragment);
    }

    private void marcarLeido(Message m) {
        // Read or null messages are ignored, so a second swipe cannot lower the unread counter
        // twice.
        if (m == null || m.isLeido() == true) return;

        //Reload mensajes
        Messages mensajes = new Messages().loadObject(getActivity(), "mensajes");

        if(mensajes == null) {
            mensajes = new Messages();
        }

        // The stored preference wins; the count from the stored messages is used only when the
        // preference is absent. A counter of 5 becomes 4 below.
        int nonReadedMsg = prefs.getInt("mensajesNoLeidos", mensajes.getMensajesNoLeidos());

        m.setLeido(true);
        m.setDateRead(new Date());
        mensajes.replaceMensajeRecibido(m);

        mensajes.saveObject("mensajes");

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("mensajesNoLeidos", --nonReadedMsg);
        // commit() writes synchronously, unlike the apply() used in marcarAllLeido.
        editor.commit();

        NetServiceCalls.Messaging.markAsReaded(getActivity(), m);

        //Reload
        listaMensajesRecibidosAdapterRec.getData().clear();
        {
            listaMensajesRecibidosAdapterRec.getData().addAll(UtilsSort.sortMessages(mensajes.getListaMensajesRecibidos()));
        }
        listaMensajesRecibidosAdapterRec.notifyDataSetChanged();
        if (searchInfo1.search.length() > 0) {
            filter(UtilsSort.sortMessages(mensajes.getListaMensajesRecibidos()), listaMensajesRecibidosAdapterRec, searchInfo1.search);
        }
    }

    /**
     * Runs on the main thread through mHandler. It walks the in-memory received list, marks each
     * unread message read in a freshly loaded store, lowers the counter and notifies the server
     * for each one.
     */
    private void marcarAllLeido() {
        int nonReadedMsg = 0;

        //Reload mensajes
        Messages mensajes = new Messages().loadObject(getActivity(), "mensajes");

        if(mensajes == null) {
            mensajes = new Messages();
        }

        // The counter is taken from preferences, with the stored unread count used only when the
        // preference is missing.
        nonReadedMsg = prefs.getInt("mensajesNoLeidos", mensajes.getMensajesNoLeidos());

        NetProgressLoaderWidget.setMaxProgress(listaMensajes.getListaMensajesRecibidos().size());
        NetProgressLoaderWidget.setMessage(getString(R.string.procesando) + String.format(" %d/%d", 0, listaMensajes.getListaMensajesRecibidos().size()));

        int index = 0;

        for (Message m : listaMensajes.getListaMensajesRecibidos()) {
            // Progress advances for every message, including skipped ones. With 10 received and 3
            // unread, the widget reaches 10/10 and the counter drops by 3.
            NetProgressLoaderWidget.setProgress(++index);
            NetProgressLoaderWidget.setMessage(getString(R.string.procesando) + String.format(" %d/%d", index, listaMensajes.getListaMensajesRecibidos().size()));

            if (m == null || m.isLeido() == true) continue;

            m.setLeido(true);
            m.setDateRead(new Date());
            mensajes.replaceMensajeRecibido(m);
            --nonReadedMsg;

            NetServiceCalls.Messaging.markAsReaded(getActivity(), m);
        }

        NetProgressLoaderWidget.setMessage(getString(R.string.sinc_fin));
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        };
        // The progress dialog stays open with a finish message until the user presses the accept
        // button.
        NetProgressLoaderWidget.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.aceptar), listener);

        // The store is saved once, after the whole loop, instead of once per message.
        mensajes.saveObject("mensajes");

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("mensajesNoLeidos", nonReadedMsg);
        editor.apply();

        //Reload
        listaMensajesRecibidosAdapterRec.getData().clear();
        {
            listaMensajesRecibidosAdapterRec.getData().addAll(UtilsSort.sortMessages(mensajes.getListaMensajesRecibidos()));
        }
        listaMensajesRecibidosAdapterRec.notifyDataSetChanged();
    }

    /**
     * Joins receivers with ", ". A user without a name is shown by email; otherwise the name and
     * both surnames are capitalized and separated by single spaces. An empty list gives "".
     */
    public static String getNameReceivers(List<User> receivers) {
        String toR = "";
        for (int i = 0; i < receivers.size(); i++) {
            if (i > 0)
                toR += ", ";

            User user = receivers.get(i);

            if(user.getName() == null) {
                toR += user.getEmail();
            } else {
                toR += UtilsParsers.capitalizamosPrimeraPalabra(user.getName()) + " " +
                        UtilsParsers.capitalizamosPrimeraPalabra(user.getSurname1()) + " " +
                        UtilsParsers.capitalizamosPrimeraPalabra(user.getSurname2());
            }
        }

        return toR;
    }

    /**
     * Linear search by id using Long.equals, so ids are compared by value, for example 7 finds the
     * subject whose id is 7. Returns null for a null id, an empty list or no match.
     */
    public String getSubjectText(Long subjectId) {
        if(subjectId != null && subjectsList != null && !subjectsList.isEmpty()) {
            for (SubjectREST subject: subjectsList) {
                if(subject.getSubjectId().equals(subjectId))
                    return subject.getSubject();
            }
        }

        return null;
    }

    public void refreshMessages() {
        // Without a connection nothing happens and the stored list stays on screen.
        if (UtilsNetwork.hasConnected(getActivity())) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    NetLoaderWidget.show(getActivity());

                    NetControllerGetMessages controller = new NetControllerGetMessages(getActivity());
                    // When the request ends, a repopulate runs 500 ms later, and mRunnablePopulate
                    // hides the loader shown above.
                    controller.setOnEndListener(response -> {
                        MensajesFragment.this.mHandler.removeCallbacks(mRunnablePopulate);
                        MensajesFragment.this.mHandler.postDelayed(MensajesFragment.this.mRunnablePopulate, 500);
                    });
                    controller.request();
                }
            };
            mHandler.postDelayed(runnable, 0);
        }
    }


    /**
     * Holds the stored messages, replaced by each cargaMensajes call. It is null when nothing is
     * stored.
     */
    private Messages listaMensajes;
    private GenericAdapter listaMensajesRecibidosAdapterRec;
    private GenericAdapter listaMensajesEnviadosAdapterRec;
    /**
     * Starts empty, so getSubjectText returns null until the subject request succeeds.
     */
    private List<SubjectREST> subjectsList = new ArrayList<>();

    /**
     * Reloads storage, rebuilds the lists and hides the loader, in that order. An exception during
     * load or populate skips the remaining steps and is ignored.
     */
    private Runnable mRunnablePopulate = new Runnable() {
        @Override
        public void run() {
            try {
                cargaMensajes();
                populate();
                NetLoaderWidget.hide();
            } catch(Exception e) {

            }
        }
    };
    private void cargaMensajes() {
        listaMensajes = new Messages();
        // loadObject may return null, which leaves the field null; every user of the field checks
        // for that.
        listaMensajes = listaMensajes.loadObject(getActivity(), "mensajes");
    }

    /**
     * Replaces the action bar title with a custom view set in a font loaded from the app's assets,
     * and shows a custom back indicator.
     */
    private void setCustomActionBar(int res) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));

        LayoutInflater inflator = LayoutInflater.from(getActivity());
        View v = inflator.inflate(R.layout.custom_action_bar, null);
        TextView title = (TextView) v.findViewById(R.id.titleActionBar);
        Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
        title.setTypeface(customFont);
        title.setText(res);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(v);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void returnToHome(Intent i) {
        startActivity(i);
        // The fade transition must be set right after startActivity for it to apply to this
        // switch.
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        getActivity().finish();
    }

    /**
     * An empty override; the Bundle overload above does the actual reading.
     */
    @Override
    protected void getBundleArguments() {}

    @Override
    public int getResourceView() {
        return R.layout.fragment_mensajes;
    }

    @Override
    protected void listeners() {}

    /**
     * Runs only if the hint preference is still set, the host and adapter exist and the first row
     * is unread. Any exception cancels the hint silently.
     */
    private void animateSwipe() {
        try {
            if(prefs.getBoolean("mostrarSwipeMensajes", true) &&
               getActivity() != null &&
               listViewRecibidos != null &&
               listViewRecibidos.getAdapter() != null &&
               !((Message)((GenericAdapter)listViewRecibidos.getAdapter()).get(0)).isLeido()) {
                final GenericAdapter.Viewholder viewHolder = (GenericAdapter.Viewholder) ((GenericAdapter) listViewRecibidos.getAdapter()).getViewHolders().get(0);
                // A quarter of the row width sets the largest offset. For a 400 px row, width is
                // 100, and 400 draws are scheduled 1 ms apart, with x moving from 0 up to 99 and
                // back, about twice.
                int width = viewHolder.itemView.getWidth()/4;
                int i = 0;

                final int[] dir = {1};

                for(int j = 0; j < width*4; j++) {
                    // The direction flips at the ends: rising from 0, falling once x reaches
                    // width-1, which gives the back-and-forth drag.
                    if(i == 0)
                        dir[0] = 1;
                    else if (i == width-1)
                        dir[0] = -1;

                    i += dir[0];

                    final int x = i;

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each step is skipped if the holder no longer shows the first item,
                            // for example after scrolling or a repopulate.
                            if(viewHolder.getAbsoluteAdapterPosition() != 0)
                                return;

                            try {
                                genericAdapterSwipe.onChildDraw(listViewRecibidos, viewHolder, -x);
                            } catch(Exception e) {
                                //
                            }
                        }
                    }, j);
                }
            }
        } catch(Exception e) {
            //Nothing
        }
    }

    /**
     * Recreated in each populate(). animateSwipe draws through it, so the hint uses the current
     * helper.
     */
    GenericAdapterSwipe genericAdapterSwipe;
    /**
     * Kept so that the next populate() can detach the old helper before attaching a new one.
     */
    private ItemTouchHelper itemTouchHelper;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        if (isMensajeriaBidireccional)
            inflater.inflate(R.menu.new_message, menu);
        else
            inflater.inflate(R.menu.simple_message, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case android.R.id.home:
                myOnKeyDown();
                break;
            case R.id.action_new_message:
                crearMensaje();
                break;
            case R.id.action_refresh:
                refreshMessages();
                break;
            case R.id.action_search:
                askForFilter();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty; this screen refreshes through the menu action and on first display instead.
     */
    @Override
    public void onRefresh() {

    }
}
