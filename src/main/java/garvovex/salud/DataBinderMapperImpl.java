/*
 * Maps this app's layout resources to their binding classes for the AndroidX data binding library,
 * and translates between layout tags, layout resource ids and binding variable ids. An R.layout id
 * is first turned into a small local number through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder
 * switches on that number, checks the root view's tag string and builds the matching *BindingImpl.
 * getLayoutId goes the other way, from a tag string back to the resource id, and
 * convertBrIdToString turns a variable id into its name; both read tables held in nested holder
 * classes that are filled on first use. All state is static and is written only inside static
 * initializers, and collectDependencies returns one further mapper from the library's base
 * adapters package.
 */
package garvovex.salud;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import garvovex.salud.databinding.ActivityImagendetalle2BindingImpl;
import garvovex.salud.databinding.ActivityLoginBindingImpl;
import garvovex.salud.databinding.ActivityNewsBindingImpl;
import garvovex.salud.databinding.ActivityTestBindingImpl;
import garvovex.salud.databinding.AlerdialogLayoutBindingImpl;
import garvovex.salud.databinding.AutocontrolWidgetSliderBindingImpl;
import garvovex.salud.databinding.AutocontrolWidgetYoutubeVideoBigBindingImpl;
import garvovex.salud.databinding.AutocontrolWidgetYoutubeVideoBindingImpl;
import garvovex.salud.databinding.BaseHomeBindingImpl;
import garvovex.salud.databinding.DialogProgresoBindingImpl;
import garvovex.salud.databinding.DialogScanbarcodeBindingImpl;
import garvovex.salud.databinding.FragmentActiveHipBindingImpl;
import garvovex.salud.databinding.FragmentAgendaCalendarioBindingImpl;
import garvovex.salud.databinding.FragmentAutocontrolEjercicioActiveHipBindingImpl;
import garvovex.salud.databinding.FragmentAutocontrolEjercicioBleBindingImpl;
import garvovex.salud.databinding.FragmentAutocontrolEjercicioBlePage1BindingImpl;
import garvovex.salud.databinding.FragmentAutocontrolEjercicioBlePage2BindingImpl;
import garvovex.salud.databinding.FragmentAutocontrolEjercicioGFitBindingImpl;
import garvovex.salud.databinding.FragmentAutocontrolPresionArterialBindingImpl;
import garvovex.salud.databinding.FragmentHomeBindingImpl;
import garvovex.salud.databinding.FragmentLogrosBindingImpl;
import garvovex.salud.databinding.FragmentLogrosOverlayBindingImpl;
import garvovex.salud.databinding.FragmentMockBindingImpl;
import garvovex.salud.databinding.FragmentProgresoBindingImpl;
import garvovex.salud.databinding.FragmentSelectorFarmacoBindingImpl;
import garvovex.salud.databinding.FragmentSlidingMenuBindingImpl;
import garvovex.salud.databinding.FragmentSlidingMenuV2BindingImpl;
import garvovex.salud.databinding.FrameContentBindingImpl;
import garvovex.salud.databinding.GridListItemBindingImpl;
import garvovex.salud.databinding.HomeAgendaItemBindingImpl;
import garvovex.salud.databinding.HomeConsejoItemBindingImpl;
import garvovex.salud.databinding.HomeEvoItemType0BindingImpl;
import garvovex.salud.databinding.HomeEvoItemType1BindingImpl;
import garvovex.salud.databinding.HomeEvoItemType2BindingImpl;
import garvovex.salud.databinding.HomeFragmentAgendaBindingImpl;
import garvovex.salud.databinding.ItemProgresoBindingImpl;
import garvovex.salud.databinding.ListitemDeviceBindingImpl;
import garvovex.salud.databinding.ListviewAgendaListaDiasBindingImpl;
import garvovex.salud.databinding.PagerItemHomeBindingImpl;
import garvovex.salud.databinding.RowAgendaListaDias3BindingImpl;
import garvovex.salud.databinding.RowHomeListaDiasBindingImpl;

/**
 * Every layout handled here has to appear in four places that must stay aligned: a LAYOUT_
 * constant, a put into INTERNAL_LAYOUT_ID_LOOKUP, a case in the single-view getDataBinder, and a
 * tag entry in InnerLayoutIdLookup. Leaving out the lookup put or the case makes getDataBinder
 * return null for that layout, and leaving out the tag entry makes getLayoutId return 0 for it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers run from 1 to 41 without gaps. 0 is kept free because SparseIntArray.get returns
   * 0 for a key it does not hold, and getDataBinder reads 0 as "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYIMAGENDETALLE2 = 1;

  private static final int LAYOUT_ACTIVITYLOGIN = 2;

  private static final int LAYOUT_ACTIVITYNEWS = 3;

  private static final int LAYOUT_ACTIVITYTEST = 4;

  private static final int LAYOUT_ALERDIALOGLAYOUT = 5;

  private static final int LAYOUT_AUTOCONTROLWIDGETSLIDER = 6;

  private static final int LAYOUT_AUTOCONTROLWIDGETYOUTUBEVIDEO = 7;

  private static final int LAYOUT_AUTOCONTROLWIDGETYOUTUBEVIDEOBIG = 8;

  private static final int LAYOUT_BASEHOME = 9;

  private static final int LAYOUT_DIALOGPROGRESO = 10;

  private static final int LAYOUT_DIALOGSCANBARCODE = 11;

  private static final int LAYOUT_FRAGMENTACTIVEHIP = 12;

  private static final int LAYOUT_FRAGMENTAGENDACALENDARIO = 13;

  private static final int LAYOUT_FRAGMENTAUTOCONTROLEJERCICIOACTIVEHIP = 14;

  private static final int LAYOUT_FRAGMENTAUTOCONTROLEJERCICIOBLE = 15;

  private static final int LAYOUT_FRAGMENTAUTOCONTROLEJERCICIOBLEPAGE1 = 16;

  private static final int LAYOUT_FRAGMENTAUTOCONTROLEJERCICIOBLEPAGE2 = 17;

  private static final int LAYOUT_FRAGMENTAUTOCONTROLEJERCICIOGFIT = 18;

  private static final int LAYOUT_FRAGMENTAUTOCONTROLPRESIONARTERIAL = 19;

  private static final int LAYOUT_FRAGMENTHOME = 20;

  private static final int LAYOUT_FRAGMENTLOGROS = 21;

  private static final int LAYOUT_FRAGMENTLOGROSOVERLAY = 22;

  private static final int LAYOUT_FRAGMENTMOCK = 23;

  private static final int LAYOUT_FRAGMENTPROGRESO = 24;

  private static final int LAYOUT_FRAGMENTSELECTORFARMACO = 25;

  private static final int LAYOUT_FRAGMENTSLIDINGMENU = 26;

  private static final int LAYOUT_FRAGMENTSLIDINGMENUV2 = 27;

  private static final int LAYOUT_FRAMECONTENT = 28;

  private static final int LAYOUT_GRIDLISTITEM = 29;

  private static final int LAYOUT_HOMEAGENDAITEM = 30;

  private static final int LAYOUT_HOMECONSEJOITEM = 31;

  private static final int LAYOUT_HOMEEVOITEMTYPE0 = 32;

  private static final int LAYOUT_HOMEEVOITEMTYPE1 = 33;

  private static final int LAYOUT_HOMEEVOITEMTYPE2 = 34;

  private static final int LAYOUT_HOMEFRAGMENTAGENDA = 35;

  private static final int LAYOUT_ITEMPROGRESO = 36;

  private static final int LAYOUT_LISTITEMDEVICE = 37;

  private static final int LAYOUT_LISTVIEWAGENDALISTADIAS = 38;

  private static final int LAYOUT_PAGERITEMHOME = 39;

  private static final int LAYOUT_ROWAGENDALISTADIAS3 = 40;

  private static final int LAYOUT_ROWHOMELISTADIAS = 41;

  /**
   * Keys are R.layout resource ids and values are the LAYOUT_ numbers above. The initial capacity
   * of 41 matches the number of puts, so the array does not have to grow while the static block
   * runs.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(41);

  static {
    // The order of these puts does not matter, because SparseIntArray keeps its keys sorted and
    // finds them by binary search.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_imagendetalle2, LAYOUT_ACTIVITYIMAGENDETALLE2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_news, LAYOUT_ACTIVITYNEWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_test, LAYOUT_ACTIVITYTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.alerdialog_layout, LAYOUT_ALERDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.autocontrol_widget_slider, LAYOUT_AUTOCONTROLWIDGETSLIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.autocontrol_widget_youtube_video, LAYOUT_AUTOCONTROLWIDGETYOUTUBEVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.autocontrol_widget_youtube_video_big, LAYOUT_AUTOCONTROLWIDGETYOUTUBEVIDEOBIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.base_home, LAYOUT_BASEHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_progreso, LAYOUT_DIALOGPROGRESO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_scanbarcode, LAYOUT_DIALOGSCANBARCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_active_hip, LAYOUT_FRAGMENTACTIVEHIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_agenda_calendario, LAYOUT_FRAGMENTAGENDACALENDARIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_autocontrol_ejercicio_active_hip, LAYOUT_FRAGMENTAUTOCONTROLEJERCICIOACTIVEHIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_autocontrol_ejercicio_ble, LAYOUT_FRAGMENTAUTOCONTROLEJERCICIOBLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_autocontrol_ejercicio_ble_page1, LAYOUT_FRAGMENTAUTOCONTROLEJERCICIOBLEPAGE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_autocontrol_ejercicio_ble_page2, LAYOUT_FRAGMENTAUTOCONTROLEJERCICIOBLEPAGE2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_autocontrol_ejercicio_g_fit, LAYOUT_FRAGMENTAUTOCONTROLEJERCICIOGFIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_autocontrol_presion_arterial, LAYOUT_FRAGMENTAUTOCONTROLPRESIONARTERIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_logros, LAYOUT_FRAGMENTLOGROS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_logros_overlay, LAYOUT_FRAGMENTLOGROSOVERLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mock, LAYOUT_FRAGMENTMOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_progreso, LAYOUT_FRAGMENTPROGRESO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_selector_farmaco, LAYOUT_FRAGMENTSELECTORFARMACO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sliding_menu, LAYOUT_FRAGMENTSLIDINGMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sliding_menu_v2, LAYOUT_FRAGMENTSLIDINGMENUV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frame_content, LAYOUT_FRAMECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.grid_list_item, LAYOUT_GRIDLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_agenda_item, LAYOUT_HOMEAGENDAITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_consejo_item, LAYOUT_HOMECONSEJOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_evo_item_type_0, LAYOUT_HOMEEVOITEMTYPE0);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_evo_item_type_1, LAYOUT_HOMEEVOITEMTYPE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_evo_item_type_2, LAYOUT_HOMEEVOITEMTYPE2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_fragment_agenda, LAYOUT_HOMEFRAGMENTAGENDA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_progreso, LAYOUT_ITEMPROGRESO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_device, LAYOUT_LISTITEMDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listview_agenda_lista_dias, LAYOUT_LISTVIEWAGENDALISTADIAS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pager_item_home, LAYOUT_PAGERITEMHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_agenda_lista_dias3, LAYOUT_ROWAGENDALISTADIAS3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_home_lista_dias, LAYOUT_ROWHOMELISTADIAS);
  }

  /**
   * Builds the binding for a layout inflated with a single root view. The result is a new
   * *BindingImpl for one of the 41 known layouts, null when layoutId is not among them, and an
   * exception when the view's tag is missing or names a different layout. Example:
   * R.layout.fragment_home maps to 20, so a view tagged "layout/fragment_home_0" yields a
   * FragmentHomeBindingImpl, while the same view tagged "layout/fragment_logros_0" throws
   * IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // An id that is not in the table comes back as 0, which is outside the 1..41 range the switch
    // handles.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Unknown layouts skip the tag check and fall through to the null return, so a view without a
    // tag is an error only for layouts listed here.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The missing tag is checked once, before the switch, so every known layout fails the same
      // way here, with RuntimeException rather than the IllegalArgumentException used for a wrong
      // tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with the one string accepted for its layout, "layout/" plus the
      // layout name plus "_0", and throws IllegalArgumentException with the received tag when it
      // differs. Every value from 1 to 41 has a case, and each case either returns or throws.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYIMAGENDETALLE2: {
          // The literal is the receiver of equals, so a tag that is not a String simply fails the
          // comparison and reaches the throw below instead of causing a ClassCastException.
          if ("layout/activity_imagendetalle2_0".equals(tag)) {
            return new ActivityImagendetalle2BindingImpl(bindingComponent, view);
          }
          // The message names the expected layout and prints the tag actually found on the view.
          throw new IllegalArgumentException("The tag for activity_imagendetalle2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWS: {
          if ("layout/activity_news_0".equals(tag)) {
            return new ActivityNewsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_news is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTEST: {
          if ("layout/activity_test_0".equals(tag)) {
            return new ActivityTestBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_test is invalid. Received: " + tag);
        }
        case  LAYOUT_ALERDIALOGLAYOUT: {
          if ("layout/alerdialog_layout_0".equals(tag)) {
            return new AlerdialogLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for alerdialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_AUTOCONTROLWIDGETSLIDER: {
          if ("layout/autocontrol_widget_slider_0".equals(tag)) {
            return new AutocontrolWidgetSliderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for autocontrol_widget_slider is invalid. Received: " + tag);
        }
        case  LAYOUT_AUTOCONTROLWIDGETYOUTUBEVIDEO: {
          if ("layout/autocontrol_widget_youtube_video_0".equals(tag)) {
            return new AutocontrolWidgetYoutubeVideoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for autocontrol_widget_youtube_video is invalid. Received: " + tag);
        }
        case  LAYOUT_AUTOCONTROLWIDGETYOUTUBEVIDEOBIG: {
          if ("layout/autocontrol_widget_youtube_video_big_0".equals(tag)) {
            return new AutocontrolWidgetYoutubeVideoBigBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for autocontrol_widget_youtube_video_big is invalid. Received: " + tag);
        }
        case  LAYOUT_BASEHOME: {
          if ("layout/base_home_0".equals(tag)) {
            return new BaseHomeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for base_home is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPROGRESO: {
          if ("layout/dialog_progreso_0".equals(tag)) {
            return new DialogProgresoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_progreso is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSCANBARCODE: {
          if ("layout/dialog_scanbarcode_0".equals(tag)) {
            return new DialogScanbarcodeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_scanbarcode is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACTIVEHIP: {
          if ("layout/fragment_active_hip_0".equals(tag)) {
            return new FragmentActiveHipBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_active_hip is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAGENDACALENDARIO: {
          if ("layout/fragment_agenda_calendario_0".equals(tag)) {
            return new FragmentAgendaCalendarioBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_agenda_calendario is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUTOCONTROLEJERCICIOACTIVEHIP: {
          if ("layout/fragment_autocontrol_ejercicio_active_hip_0".equals(tag)) {
            return new FragmentAutocontrolEjercicioActiveHipBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_autocontrol_ejercicio_active_hip is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUTOCONTROLEJERCICIOBLE: {
          if ("layout/fragment_autocontrol_ejercicio_ble_0".equals(tag)) {
            return new FragmentAutocontrolEjercicioBleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_autocontrol_ejercicio_ble is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUTOCONTROLEJERCICIOBLEPAGE1: {
          if ("layout/fragment_autocontrol_ejercicio_ble_page1_0".equals(tag)) {
            return new FragmentAutocontrolEjercicioBlePage1BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_autocontrol_ejercicio_ble_page1 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUTOCONTROLEJERCICIOBLEPAGE2: {
          if ("layout/fragment_autocontrol_ejercicio_ble_page2_0".equals(tag)) {
            return new FragmentAutocontrolEjercicioBlePage2BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_autocontrol_ejercicio_ble_page2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUTOCONTROLEJERCICIOGFIT: {
          if ("layout/fragment_autocontrol_ejercicio_g_fit_0".equals(tag)) {
            return new FragmentAutocontrolEjercicioGFitBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_autocontrol_ejercicio_g_fit is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAUTOCONTROLPRESIONARTERIAL: {
          if ("layout/fragment_autocontrol_presion_arterial_0".equals(tag)) {
            return new FragmentAutocontrolPresionArterialBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_autocontrol_presion_arterial is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGROS: {
          if ("layout/fragment_logros_0".equals(tag)) {
            return new FragmentLogrosBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_logros is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGROSOVERLAY: {
          if ("layout/fragment_logros_overlay_0".equals(tag)) {
            return new FragmentLogrosOverlayBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_logros_overlay is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMOCK: {
          if ("layout/fragment_mock_0".equals(tag)) {
            return new FragmentMockBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mock is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROGRESO: {
          if ("layout/fragment_progreso_0".equals(tag)) {
            return new FragmentProgresoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_progreso is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTORFARMACO: {
          if ("layout/fragment_selector_farmaco_0".equals(tag)) {
            return new FragmentSelectorFarmacoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_selector_farmaco is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSLIDINGMENU: {
          if ("layout/fragment_sliding_menu_0".equals(tag)) {
            return new FragmentSlidingMenuBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sliding_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSLIDINGMENUV2: {
          if ("layout/fragment_sliding_menu_v2_0".equals(tag)) {
            return new FragmentSlidingMenuV2BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sliding_menu_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAMECONTENT: {
          if ("layout/frame_content_0".equals(tag)) {
            return new FrameContentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frame_content is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDLISTITEM: {
          if ("layout/grid_list_item_0".equals(tag)) {
            return new GridListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for grid_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEAGENDAITEM: {
          if ("layout/home_agenda_item_0".equals(tag)) {
            return new HomeAgendaItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for home_agenda_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMECONSEJOITEM: {
          if ("layout/home_consejo_item_0".equals(tag)) {
            return new HomeConsejoItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for home_consejo_item is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEEVOITEMTYPE0: {
          // The "_0" suffix is appended after the layout name even when the name already ends in a
          // digit. home_evo_item_type_0 therefore expects "layout/home_evo_item_type_0_0", and a
          // view tagged "layout/home_evo_item_type_0" is rejected.
          if ("layout/home_evo_item_type_0_0".equals(tag)) {
            return new HomeEvoItemType0BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for home_evo_item_type_0 is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEEVOITEMTYPE1: {
          if ("layout/home_evo_item_type_1_0".equals(tag)) {
            return new HomeEvoItemType1BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for home_evo_item_type_1 is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEEVOITEMTYPE2: {
          if ("layout/home_evo_item_type_2_0".equals(tag)) {
            return new HomeEvoItemType2BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for home_evo_item_type_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEFRAGMENTAGENDA: {
          if ("layout/home_fragment_agenda_0".equals(tag)) {
            return new HomeFragmentAgendaBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for home_fragment_agenda is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROGRESO: {
          if ("layout/item_progreso_0".equals(tag)) {
            return new ItemProgresoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_progreso is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMDEVICE: {
          if ("layout/listitem_device_0".equals(tag)) {
            return new ListitemDeviceBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_device is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTVIEWAGENDALISTADIAS: {
          if ("layout/listview_agenda_lista_dias_0".equals(tag)) {
            return new ListviewAgendaListaDiasBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listview_agenda_lista_dias is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGERITEMHOME: {
          if ("layout/pager_item_home_0".equals(tag)) {
            return new PagerItemHomeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for pager_item_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWAGENDALISTADIAS3: {
          if ("layout/row_agenda_lista_dias3_0".equals(tag)) {
            return new RowAgendaListaDias3BindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_agenda_lista_dias3 is invalid. Received: " + tag);
        }
        // This is the last case, number 41. A layout added after it needs number 42 in the
        // constants, a put into the lookup and a new case here.
        case  LAYOUT_ROWHOMELISTADIAS: {
          if ("layout/row_home_lista_dias_0".equals(tag)) {
            return new RowHomeListaDiasBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_home_lista_dias is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when localizedLayoutId is 0, meaning layoutId is not in
    // INTERNAL_LAYOUT_ID_LOOKUP. Null tells the caller that this mapper does not handle the
    // layout.
    return null;
  }

  /**
   * Variant for layouts inflated with several root views. It returns null for a null or empty
   * array, and also returns null in every other case, since no switch follows the lookup. For a
   * layout in INTERNAL_LAYOUT_ID_LOOKUP it first throws RuntimeException when views[0] has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Checking the length before anything else keeps views[0] below from throwing
    // ArrayIndexOutOfBoundsException on an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // This uses the same lookup as the single-view method, where 0 means the layout is unknown.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected; the tags on views[1] and later are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Both a known layout with a tagged first view and an unknown layout end here.
    return null;
  }

  /**
   * Maps a tag string back to its R.layout id, the reverse of the tag check in getDataBinder.
   * Example: "layout/fragment_home_0" gives R.layout.fragment_home, while "layout/fragment_home"
   * without the suffix, or any other unlisted string, gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap.get accepts a null key and would return null for it, so this early return gives the
    // same 0 result without touching the holder class.
    if (tag == null) {
      return 0;
    }
    // Reading InnerLayoutIdLookup here is what first loads that holder class. Its 41-entry map is
    // built on the first call and reused by every later call.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check keeps auto-unboxing of a missing entry from throwing NullPointerException. 0
    // works as the not-found value because Android never assigns 0 as a resource id.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable id into its name using InnerBrLookup. Example: 5 gives "diasSinFumar"
   * and 0 gives "_all". An id outside 0..29, such as 30 or -1, is not in the table, so
   * SparseArray.get returns null, and that null is passed straight to the caller.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // As with getLayoutId, the first call here loads the InnerBrLookup holder and fills its table.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the other mappers this one depends on. Here that is a single instance of the library's
   * base adapters mapper, and a new instance is created on every call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is required because that class has the same simple name,
    // DataBinderMapperImpl, as this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the table from variable id to name. Because it is a nested static class, its static
   * block runs only when code first reads sKeys, not when DataBinderMapperImpl itself is loaded.
   */
  private static class InnerBrLookup {
    /**
     * The initial capacity of 30 equals the number of entries, ids 0 through 29.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(30);

    static {
      // Each id from 0 to 29 appears once, with no gaps. After "_all" at 0, ids 1 to 29 follow the
      // names in alphabetical order, from agendaAdapter to vidaConseguida.
      sKeys.put(0, "_all");
      sKeys.put(1, "agendaAdapter");
      sKeys.put(2, "apellidosPaciente");
      sKeys.put(3, "cigEvitados");
      sKeys.put(4, "currentActivity");
      sKeys.put(5, "diasSinFumar");
      sKeys.put(6, "dinAhorrado");
      sKeys.put(7, "errores");
      sKeys.put(8, "evento");
      sKeys.put(9, "hasNext");
      sKeys.put(10, "hasPrev");
      sKeys.put(11, "imgPaciente");
      sKeys.put(12, "loading");
      sKeys.put(13, "loadingVar");
      sKeys.put(14, "mensajesCount");
      sKeys.put(15, "name");
      sKeys.put(16, "nombrePaciente");
      sKeys.put(17, "paciente");
      sKeys.put(18, "prefs");
      sKeys.put(19, "src");
      sKeys.put(20, "srcItem1");
      sKeys.put(21, "srcItem2");
      sKeys.put(22, "srcItem3");
      sKeys.put(23, "text");
      sKeys.put(24, "textItem1");
      sKeys.put(25, "textItem2");
      sKeys.put(26, "textItem3");
      sKeys.put(27, "userInfo");
      sKeys.put(28, "value");
      sKeys.put(29, "vidaConseguida");
    }
  }

  /**
   * Holder for the table from tag to resource id that getLayoutId reads; like InnerBrLookup, it is
   * filled only on first access. Its keys must be exactly the strings the getDataBinder cases
   * accept, one per layout, so that both directions agree on the same 41 tags.
   */
  private static class InnerLayoutIdLookup {
    /**
     * With the default load factor of 0.75, a capacity of 41 rounds up to a 64-slot table whose
     * resize threshold is 48, so the 41 puts below never trigger a rehash.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(41);

    static {
      // The fully qualified garvovex.salud.R is the same R used unqualified in
      // INTERNAL_LAYOUT_ID_LOOKUP, because this class sits in package garvovex.salud. Each value
      // here is therefore also a key there, so a result of getLayoutId can be passed to
      // getDataBinder.
      sKeys.put("layout/activity_imagendetalle2_0", garvovex.salud.R.layout.activity_imagendetalle2);
      sKeys.put("layout/activity_login_0", garvovex.salud.R.layout.activity_login);
      sKeys.put("layout/activity_news_0", garvovex.salud.R.layout.activity_news);
      sKeys.put("layout/activity_test_0", garvovex.salud.R.layout.activity_test);
      sKeys.put("layout/alerdialog_layout_0", garvovex.salud.R.layout.alerdialog_layout);
      sKeys.put("layout/autocontrol_widget_slider_0", garvovex.salud.R.layout.autocontrol_widget_slider);
      sKeys.put("layout/autocontrol_widget_youtube_video_0", garvovex.salud.R.layout.autocontrol_widget_youtube_video);
      sKeys.put("layout/autocontrol_widget_youtube_video_big_0", garvovex.salud.R.layout.autocontrol_widget_youtube_video_big);
      sKeys.put("layout/base_home_0", garvovex.salud.R.layout.base_home);
      sKeys.put("layout/dialog_progreso_0", garvovex.salud.R.layout.dialog_progreso);
      sKeys.put("layout/dialog_scanbarcode_0", garvovex.salud.R.layout.dialog_scanbarcode);
      sKeys.put("layout/fragment_active_hip_0", garvovex.salud.R.layout.fragment_active_hip);
      sKeys.put("layout/fragment_agenda_calendario_0", garvovex.salud.R.layout.fragment_agenda_calendario);
      sKeys.put("layout/fragment_autocontrol_ejercicio_active_hip_0", garvovex.salud.R.layout.fragment_autocontrol_ejercicio_active_hip);
      sKeys.put("layout/fragment_autocontrol_ejercicio_ble_0", garvovex.salud.R.layout.fragment_autocontrol_ejercicio_ble);
      sKeys.put("layout/fragment_autocontrol_ejercicio_ble_page1_0", garvovex.salud.R.layout.fragment_autocontrol_ejercicio_ble_page1);
      sKeys.put("layout/fragment_autocontrol_ejercicio_ble_page2_0", garvovex.salud.R.layout.fragment_autocontrol_ejercicio_ble_page2);
      sKeys.put("layout/fragment_autocontrol_ejercicio_g_fit_0", garvovex.salud.R.layout.fragment_autocontrol_ejercicio_g_fit);
      sKeys.put("layout/fragment_autocontrol_presion_arterial_0", garvovex.salud.R.layout.fragment_autocontrol_presion_arterial);
      sKeys.put("layout/fragment_home_0", garvovex.salud.R.layout.fragment_home);
      sKeys.put("layout/fragment_logros_0", garvovex.salud.R.layout.fragment_logros);
      sKeys.put("layout/fragment_logros_overlay_0", garvovex.salud.R.layout.fragment_logros_overlay);
      sKeys.put("layout/fragment_mock_0", garvovex.salud.R.layout.fragment_mock);
      sKeys.put("layout/fragment_progreso_0", garvovex.salud.R.layout.fragment_progreso);
      sKeys.put("layout/fragment_selector_farmaco_0", garvovex.salud.R.layout.fragment_selector_farmaco);
      sKeys.put("layout/fragment_sliding_menu_0", garvovex.salud.R.layout.fragment_sliding_menu);
      sKeys.put("layout/fragment_sliding_menu_v2_0", garvovex.salud.R.layout.fragment_sliding_menu_v2);
      sKeys.put("layout/frame_content_0", garvovex.salud.R.layout.frame_content);
      sKeys.put("layout/grid_list_item_0", garvovex.salud.R.layout.grid_list_item);
      sKeys.put("layout/home_agenda_item_0", garvovex.salud.R.layout.home_agenda_item);
      sKeys.put("layout/home_consejo_item_0", garvovex.salud.R.layout.home_consejo_item);
      // The three home_evo_item_type_N layouts are separate entries with separate tags, and each
      // tag maps only to its own resource id.
      sKeys.put("layout/home_evo_item_type_0_0", garvovex.salud.R.layout.home_evo_item_type_0);
      sKeys.put("layout/home_evo_item_type_1_0", garvovex.salud.R.layout.home_evo_item_type_1);
      sKeys.put("layout/home_evo_item_type_2_0", garvovex.salud.R.layout.home_evo_item_type_2);
      sKeys.put("layout/home_fragment_agenda_0", garvovex.salud.R.layout.home_fragment_agenda);
      sKeys.put("layout/item_progreso_0", garvovex.salud.R.layout.item_progreso);
      sKeys.put("layout/listitem_device_0", garvovex.salud.R.layout.listitem_device);
      sKeys.put("layout/listview_agenda_lista_dias_0", garvovex.salud.R.layout.listview_agenda_lista_dias);
      sKeys.put("layout/pager_item_home_0", garvovex.salud.R.layout.pager_item_home);
      sKeys.put("layout/row_agenda_lista_dias3_0", garvovex.salud.R.layout.row_agenda_lista_dias3);
      // This is the last of the 41 entries. Its tag and resource id must match the
      // row_home_lista_dias case in getDataBinder and the last put into INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/row_home_lista_dias_0", garvovex.salud.R.layout.row_home_lista_dias);
    }
  }
}
