/*
 * Base fragment for self-check screens that gathers its arguments into shared protected fields and
 * then runs the subclass hooks initialize, populate and listeners in that order, once the host
 * activity exists. It registers with NetService in onResume and unregisters in onPause, so the
 * NetBusListener callbacks a subclass implements are tied to the resumed period. Subclasses also
 * get helpers: a custom action bar title, a single-choice dialog backed by the inner SingleChoice
 * adapter, and a full-screen image view that hides the tapped thumbnail until onActivityResult
 * restores it. runOnMain lets subclasses post view work from those callbacks onto the UI thread.
 */
package garvovex.salud.fragments_autocontroles;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;

import garvovex.salud.R;
import garvovex.salud.activities.ImagenDetalleActivity;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Evento;
import garvovex.salud.net.NetService;
import garvovex.salud.net.bus.NetBusListener;

public abstract class AutocontrolAbstract extends Fragment implements NetBusListener{

    /**
     * Read from the "FromHome" argument and defaults to false when the key is missing.
     */
    protected boolean mIsFromHome;
    /**
     * Thumbnail hidden by showBigImage and shown again when the image activity returns; it is null
     * when no thumbnail was given.
     */
    private ImageView mImageViewBigSmallImage;

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to know the
     * image screen has closed.
     */
    private static final int BUNDLE_IMAGE_BIG = 43829;

    /**
     * Colour resource id: the constructor sets the default, and getBundleArguments replaces it
     * when a "color_rl" argument is present.
     */
    protected int colorBackground;

    /**
     * Hooks called in declaration order by onActivityCreated, after the arguments have been read,
     * so each can rely on autocontrolActual and eventoActual.
     */
    protected abstract void initialize();
    protected abstract void populate();
    protected abstract void listeners();
    public abstract void myOnKeyDown();

    protected Autocontrol autocontrolActual = null;
    protected Evento eventoActual = null;
    /**
     * True only when an "Evento" argument exists and holds a non-null object; an absent key keeps
     * the constructor's false.
     */
    protected boolean esProgramado = false;

    public AutocontrolAbstract() {
        colorBackground = R.color.gris_III_slidingMenu_fondo;

        eventoActual = null;
        esProgramado = false;
    }

    /**
     * Replaces the action bar title with a custom view holding tSubtitulo in the Exo2 font; it
     * assumes the host is an AppCompatActivity with a support action bar.
     */
    protected void setCustomActionBar( String tSubtitulo ) {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));

        // getView() supplies layout params while attachToRoot is false, so the view is handed to
        // setCustomView rather than added to the fragment.
        View customActionbar = LayoutInflater.from(getActivity()).inflate(R.layout.custom_action_bar, (ViewGroup) getView(), false);
        TextView txtTitulo = (TextView) customActionbar.findViewById(R.id.titleActionBar);
        txtTitulo.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf"));
        txtTitulo.setText(tSubtitulo);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setCustomView(customActionbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before the hooks, otherwise initialize and populate would see the constructor
        // defaults instead of the passed Autocontrol and Evento.
        getBundleArguments();
        initialize();
        populate();
        listeners();
    }

    @Override
    public void onPause() {
        // Unregistering comes before super.onPause, so no bus callback is delivered while the
        // fragment is pausing.
        NetService.Unregister(this);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering after super.onResume means callbacks can arrive only once the fragment is
        // fully resumed.
        NetService.Register(this, true);
    }

    protected void getBundleArguments() {
        Bundle b = getArguments();
        if ( b != null ) {
            if ( b.containsKey( "Autocontrol" ) )
                autocontrolActual = (Autocontrol) b.getSerializable("Autocontrol");

            if ( b.containsKey( "Evento" ) ) {
                eventoActual = (Evento) b.getSerializable("Evento");

                esProgramado = eventoActual != null;
            }

            if ( b.containsKey( "color_rl" ) )
                colorBackground = b.getInt("color_rl");

            // Read without a containsKey check because the default of false covers a missing key.
            mIsFromHome = b.getBoolean("FromHome", false);
        }
    }

    //----------------------------------------------------------------------------------------------AlertDialog
    public interface AlertDialogAccept {
        /**
         * Receives the same array given to showAlertDialog and the checked position, which is
         * iDefault if the user tapped nothing.
         */
        public void onAccept( String[] items, int selected );
    }

    /**
     * Mutable holder captured by the final lambda so the accept handler can record the chosen
     * index.
     */
    private class AlertDialogInfo {
        public String[] items;
        public int index;

        public AlertDialogInfo() {
            items = null;
            index = -1;
        }
    }

    protected void showAlertDialog( int iMessageID, String[] items, AlertDialogAccept callback, int iDefault ) {
        String message = getString(iMessageID);
        showAlertDialog( message, items, callback, iDefault );
    }

    /**
     * Builds a vertical layout of message, a 3-pixel separator and a list of radio rows; Accept
     * reports the selection through callback, while Cancel only dismisses.
     */
    protected void showAlertDialog( String message, String[] items, AlertDialogAccept callback, int iDefault ) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());

        final AlertDialogInfo mInfo = new AlertDialogInfo();
        mInfo.items = items;

        final SingleChoice mSingleChoice = new SingleChoice(getActivity(), items);
        mSingleChoice.setSelected(iDefault);

        LinearLayout l = new LinearLayout(getActivity());
        l.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) getResources().getDimension(R.dimen.list_padding);
        l.setPadding(padding, padding, padding, padding);

        TextView txtView = new TextView(getActivity());
        txtView.setText(message);
        txtView.setPadding(0, 0, 0, padding);
        TextViewCompat.setTextAppearance(txtView, R.style.theme_android_18);
        l.addView(txtView);

        View v = new View(getActivity());
        // Height 3 is in raw pixels, not dp.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3));
        v.setBackgroundResource(R.color.theme_color_android);
        v.setPadding(0, 0, 0, padding);
        l.addView(v);
        ListView lv = new ListView(getActivity());
        lv.setAdapter(mSingleChoice);
        lv.setPadding(0, padding, 0, padding);
        l.addView(lv);

        mBuilder.setView(l);
        // The callback is invoked before dismiss, so it must not be null.
        mBuilder.setPositiveButton(R.string.aceptar, (dialog, which) -> {
            mInfo.index = mSingleChoice.getSelected();
            callback.onAccept(mInfo.items, mInfo.index);
            dialog.dismiss();
        });

        mBuilder.setNegativeButton(R.string.cancelar, (dialog, which) -> dialog.dismiss());

        AlertDialog alertDialog = mBuilder.create();
        alertDialog.show();
    }

    /**
     * Adapter whose rows are RadioButtons; each row's tag stores its position, and a click sets
     * mSelected and triggers a redraw, leaving only one button checked.
     */
    private class SingleChoice extends ArrayAdapter<String> {

        private int mSelected;
        private int mPadding;

        private String[] mStrings;

        /**
         * Reads the position that getView stored in the tag; with mSelected at 2, tapping row 0
         * sets it to 0 and rechecks every visible row.
         */
        private View.OnClickListener onItemClickListener = v -> setSelected( (int)v.getTag() );

        public SingleChoice(@NonNull Context context, String[] strings) {
            // Resource ids are -1 because getView creates its own rows and never inflates a
            // layout.
            super(context, -1, -1, strings);

            mSelected = -1;
            mStrings = strings;

            // Converts 10 dp into pixels for each row's top and bottom padding.
            mPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        }

        public void setSelected(int iSelected) {
            mSelected = iSelected;

            notifyDataSetChanged();
        }

        public int getSelected() {
            return mSelected;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Listener and padding are set only on new rows; recycled rows keep them and only
            // their checked state, text and tag are refreshed below.
            if ( convertView == null ) {
                convertView = new RadioButton( getContext() );
                ((RadioButton)convertView).setOnClickListener(onItemClickListener);
                ((RadioButton)convertView).setPadding( ((RadioButton)convertView).getPaddingLeft(), mPadding, ((RadioButton)convertView).getPaddingRight(), mPadding );
            }

            ((RadioButton)convertView).setChecked( position == mSelected );
            ((RadioButton)convertView).setText( mStrings[position] );
            ((RadioButton)convertView).setTag( position );

            return convertView;
        }
    }
    //----------------------------------------------------------------------------------------------------------------------

    protected void showBigImage( int resourceID, Rect pos, ImageView small ) {
        // Sends the drawable id and the thumbnail's on-screen rect to the detail screen, hides the
        // thumbnail, and disables the default transition animation.
        Intent mShowBig = new Intent(getActivity(), ImagenDetalleActivity.class);
        mShowBig.putExtra( ImagenDetalleActivity.BUNDLE_RESOURCE_ID, resourceID);
        mShowBig.putExtra( ImagenDetalleActivity.BUNDLE_RECT_ORIGIN, pos );

        mImageViewBigSmallImage = small;
        if ( mImageViewBigSmallImage != null )
            mImageViewBigSmallImage.setVisibility(View.INVISIBLE);

        startActivityForResult(mShowBig, BUNDLE_IMAGE_BIG);
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch ( requestCode ) {
            case BUNDLE_IMAGE_BIG:
                // Any exception while restoring visibility is swallowed, so a stale view does not
                // crash the result path.
                if ( mImageViewBigSmallImage != null ) {
                    try {
                        mImageViewBigSmallImage.setVisibility(View.VISIBLE);
                    } catch ( Exception ex ) {}
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Silently drops the runnable when the fragment is no longer attached to an activity.
     */
    protected void runOnMain( Runnable r ) {
        if ( getActivity() != null )
            getActivity().runOnUiThread(r);
    }
}
