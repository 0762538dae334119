/*
 * Wraps a ListView inflated from a layout together with scroll-up and scroll-down image buttons
 * and a text shown while the list is empty. Direct touches on the list are swallowed, so its
 * content moves only through the buttons, each of which scrolls one row beyond the visible range.
 * Callers supply data through the setAdapter variants, all of which hand the adapter to the same
 * list.
 */
package garvovex.salud.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garvovex.salud.R;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Evento;
import garvovex.salud.fragments.alta_accesibilidad.SelectorActividadFragmentAltaAccesibilidad;
import garvovex.salud.managers.ContextManager;

public class ListViewAltaAccesibilidadWidget extends RelativeLayout {

    private ListView mListView;
    private TextView mTextview;
    private ImageButton mButtonScrollUp;
    private ImageButton mButtonScrollDown;

    public ListViewAltaAccesibilidadWidget(Context context) {
        super(context);
        init();
    }

    public ListViewAltaAccesibilidadWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListViewAltaAccesibilidadWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The layout is inflated without a parent, so its root's XML layout params are dropped and
        // addView gives it this RelativeLayout's defaults. The views are looked up before the
        // prepare steps, which need them set.
        View rootView = LayoutInflater.from(ContextManager.getContext()).inflate(R.layout.widget_listview_alta_accesibilidad, null);
        mListView = (ListView) rootView.findViewById(R.id.listViewAltaAccesibilidad);
        mButtonScrollDown = (ImageButton) rootView.findViewById(R.id.imgButtonScrollDown);
        mButtonScrollUp = (ImageButton) rootView.findViewById(R.id.imgButtonScrollUp);
        mTextview = (TextView) rootView.findViewById(R.id.tvSinEventos);


        prepararListView ();
        prepararEventosBotones ();

        addView(rootView);

    }

    private void prepararListView() {
        // Down, up and move are swallowed so the list only scrolls through the buttons.
        mListView.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {

                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_UP:
                    break;

                case MotionEvent.ACTION_MOVE:
                    break;
                // Other actions, such as cancel, still reach the list's own handler; returning
                // true marks every event as consumed either way.
                default:
                    v.onTouchEvent(event);
                    break;
            }

            return true;
        });
        mListView.setOverScrollMode (ListView.OVER_SCROLL_NEVER);
        mListView.setVerticalScrollBarEnabled(false);
        // The list shows mTextview in its place while the adapter has no items.
        mListView.setEmptyView(mTextview);
    }

    private void prepararEventosBotones() {
        mButtonScrollDown.setOnClickListener((View v) -> {
            // Targets the row just after the last visible one; with rows 0 to 4 on screen it
            // scrolls to row 5.
            mListView.smoothScrollToPosition(mListView.getLastVisiblePosition() + 1);
        });

        mButtonScrollUp.setOnClickListener((View v) -> {
            // With row 3 first on screen it scrolls to row 2; at row 0 it uses the two-argument
            // form with both values 0 instead.
            if (mListView.getFirstVisiblePosition() != 0)
                mListView.smoothScrollToPosition(mListView.getFirstVisiblePosition() - 1);
            else
                mListView.smoothScrollToPosition(0,0);
        });
    }

    public ListView getmListView() {
        return mListView;
    }

    /**
     * Replaces only the field: the inflated list stays in the layout with the listeners from init,
     * while later calls here act on the new list.
     */
    public void setListView(ListView mListView) {
        this.mListView = mListView;
    }

    public ImageButton getmButtonScrollUp() {
        return mButtonScrollUp;
    }

    /**
     * Like setListView, this changes only the field, not the button in the layout or the click
     * listener set in init.
     */
    public void setButtonScrollUp(ImageButton mButtonScrollUp) {
        this.mButtonScrollUp = mButtonScrollUp;
    }

    public ImageButton getmButtonScrollDown() {
        return mButtonScrollDown;
    }

    public void setButtonScrollDown(ImageButton mButtonScrollDown) {
        this.mButtonScrollDown = mButtonScrollDown;
    }

    /**
     * All four adapter setters call setAdapter on the same list; the typed ones only narrow the
     * element type.
     */
    public void setAdapterEventos(ArrayAdapter<Evento> arrayAdapter) {
        mListView.setAdapter(arrayAdapter);
    }
    public void setAdapterAutoControles(ArrayAdapter<Autocontrol> arrayAdapterAutoControles) {
        mListView.setAdapter(arrayAdapterAutoControles);
    }

    public void setAdapterItems(ArrayAdapter<SelectorActividadFragmentAltaAccesibilidad.Item> itemsAdapter) {
        mListView.setAdapter(itemsAdapter);
    }
    public void setAdapter(ArrayAdapter<?> adapter) {
        mListView.setAdapter(adapter);
    }

}
