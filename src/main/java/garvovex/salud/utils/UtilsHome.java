/*
 * Turns self-control records into the small cards shown by the home pagers, plus a lookup of the
 * next medical visit event. Each converter filters or switches on an autocontrol's internal name,
 * then reads each variable's first registro or, failing that, its non-null valores.
 * getPagerValues3 builds three-slot string lists of the older item type, and correctValues pads or
 * splits lists of that type. getPagerValues4 routes each requested autocontrol through fillItem4
 * into top, center, bottom and logo slots, while getPagerValues5 reads the TracingManager
 * singleton for the evolution fragment. Every method is static and keeps no state of its own.
 */
package garvovex.salud.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import garvovex.salud.R;
import garvovex.salud.adapters.HomePager;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableRegistro;
import garvovex.salud.clases.VariableValor;
import garvovex.salud.fragments.HomeEvoFragment;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.ws_rest.clases.calendars.CalendarEventREST;

/**
 * Stateless holder of static helpers; nothing here needs an instance, and the only outside state
 * read is the TracingManager singleton and the month cache behind UtilsAgenda.
 */
public class UtilsHome {

    /**
     * Returns null when either argument is null, otherwise at most three items, one per kept
     * autocontrol in source order. Requested names must be lowercase, because each internal name
     * is lowercased before the contains check. An autocontrol is kept only when it holds at least
     * one non-null value.
     */
    public static List<HomePager.CustomPagerItemOld> getPagerValues3(Autocontroles mListaAutocontroles, List<String> mPagerRequest) {
        if (mListaAutocontroles == null || mPagerRequest == null)
            return null;

        // Holds the autocontroles that pass both filters, in the order of the source list.
        Autocontroles listaAutocontroles = new Autocontroles();

        int count;
        for (Autocontrol autocontrol : mListaAutocontroles.getListaAutocontroles()) {
            //0º Eliminamos los autocontroles que no deben mostrarse
            if (!mPagerRequest.contains(autocontrol.getInternalName().toLowerCase()))
                continue;
            //1º Eliminamos los autocontroles vacios
            count = 0;
            for (Variable variable : autocontrol.getVariables().getListaVariables()) {
                for (VariableValor variableValor : variable.getValores()) {
                    // Valores of presion_arterial are left out of this count, so a
                    // presion_arterial autocontrol is kept only when its registros hold a non-null
                    // value.
                    if (variableValor.getValor() != null && !autocontrol.getInternalName().equals("presion_arterial"))
                        count++;
                }
                // Registro values count for every autocontrol, so any single non-null registro
                // value keeps it.
                for (VariableRegistro variableRegistro : variable.getRegistros()) {
                    for (String value : variableRegistro.getValues()) {
                        if (value != null) {
                            count++;
                        }
                    }
                }
            }
            if (count == 0)
                continue;
            listaAutocontroles.add(autocontrol);
        }

        // A LinkedHashMap keeps insertion order, so the first three keys read below are the first
        // three kept autocontroles. Two autocontroles with the same name and title share one key
        // and one merged list.
        Map<String, List<String>> mHash = new LinkedHashMap<>();
        int countRegistros;
        for (Autocontrol autocontrol : listaAutocontroles.getListaAutocontroles()) {
            for (Variable variable : autocontrol.getVariables().getListaVariables()) {
                // Unlike the filter above, this per-variable count includes presion_arterial
                // valores.
                count = 0;
                for (VariableValor variableValor : variable.getValores()) {
                    if (variableValor.getValor() != null)
                        count++;
                }
                countRegistros = 0;
                for (VariableRegistro variableRegistro : variable.getRegistros()) {
                    for (String value : variableRegistro.getValues()) {
                        if (value != null) {
                            countRegistros++;
                        }
                    }
                }

                List<String> listValues = new ArrayList<>();
                // Registros take priority over valores, and only the first registro's values are
                // read; valores are used only when no registro value is non-null.
                if (countRegistros != 0) {
                    for (String value : variable.getRegistros().get(0).getValues()) {
                        if (value != null) {
                            addStringToList(listValues, autocontrol, variable, value);
                        }
                    }
                } else if (count != 0) {
                    for (VariableValor valor : variable.getValores()) {
                        if (valor.getValor() != null) {
                            addStringToList(listValues, autocontrol, variable, valor.getValor());
                        }
                    }
                }

                // Each later variable's values go to the front of the shared list. For example,
                // variable A giving ["1"] and then B giving ["2"] leaves ["2", "1"].
                if (mHash.get(autocontrol.getInternalName() + "—" + autocontrol.getFormTitulo()) != null)
                    mHash.get(autocontrol.getInternalName() + "—" + autocontrol.getFormTitulo()).addAll(0, listValues);
                else
                    mHash.put(autocontrol.getInternalName() + "—" + autocontrol.getFormTitulo(), listValues);
            }
        }

        List<HomePager.CustomPagerItemOld> customPagerItems = new ArrayList<>();

        // Index i in the key list matches index i in the value list, because both are read from
        // the same LinkedHashMap.
        Object[] objects = {new ArrayList<>(Arrays.asList(mHash.keySet().toArray(new String[0]))), new ArrayList<>(mHash.values())};
        try {
            // Builds up to three items, one for each index 0, 1 and 2.
            for (int i = 0; i <= 2; i++) {
                // Splitting on the dash that joined the key gives the internal name at index 0 and
                // the form title at index 1.
                String[] valores = ((ArrayList<String>) objects[0]).get(i).split("—");
                customPagerItems.add(new HomePager.CustomPagerItemOld(valores[0], valores[1], ((ArrayList<ArrayList<String>>) objects[1]).get(i)));
            }

        } catch (Exception e) {
            // With fewer than three keys, get(i) throws IndexOutOfBoundsException, which ends the
            // loop quietly and returns the items already built. For example, two kept
            // autocontroles give two items. Other exceptions are printed and also return the
            // partial list.
            if (!(e instanceof IndexOutOfBoundsException))
                e.printStackTrace();
        }
        return customPagerItems;
    }

    /**
     * Adds one value, or a value and date pair, to listado according to the autocontrol's internal
     * name. Variables that a case does not match add nothing for that autocontrol.
     */
    private static void addStringToList(List<String> listado, Autocontrol autocontrol, Variable variable, String value) {
        switch (autocontrol.getInternalName()) {
            // Inserting at index 0 reverses the order in which presion_arterial values arrive.
            case "presion_arterial":
                listado.add(0, value);
                break;
            case "peso-imc":
            case "talla_peso":
                // Only the "peso" variable of these autocontroles contributes. Its value is cut
                // before the first dot, so "72.5" becomes "72" and "72" stays whole.
                if ("peso".equals(variable.getNameVariable())) {
                    listado.add(0, value.split("\\.")[0]);
                }
                break;
            case "malestar_eva":
                if ("eva".equals(variable.getNameVariable())) {
                    // Each value is followed by the validation date of the variable's first
                    // registro, or by an empty string when the variable has no registros.
                    listado.add(value);
                    listado.add(variable.getRegistros().isEmpty() ? "" : UtilsFechas.fechaToString(variable.getRegistros().get(0).getValidationDate()));
                }
                break;
            case "indice_colitis_ulcerosa":
                // The list holds the same name twice, so only a variable named resultado_test
                // matches. Its value is appended, followed by the same registro date rule as
                // malestar_eva.
                if (Arrays.asList("resultado_test", "resultado_test").contains(variable.getNameVariable())) {
                    listado.add(value);
                    listado.add(variable.getRegistros().isEmpty() ? "" : UtilsFechas.fechaToString(variable.getRegistros().get(0).getValidationDate()));
                }
                break;
            default:
                // Every other autocontrol appends the value unchanged.
                listado.add(value);
        }
    }

    /**
     * Brings each item's values to exactly three slots and splits fully filled items into two
     * cards. Items whose lists end up longer than three are dropped from the result. Values are
     * inserted into each input item's own list, so that list must accept additions.
     */
    public static List<HomePager.CustomPagerItemOld> correctValues(List<HomePager.CustomPagerItemOld> listCorrect) {

        List<HomePager.CustomPagerItemOld> mislistCorrect = new ArrayList<>();

        for (int i = 0; i < listCorrect.size(); i++) {

            List<String> values = listCorrect.get(i).getValues();

            // For example, an ejercicio list ["a", "b"] becomes ["", "a", "b"], so its two values
            // land in the last two slots.
            if (values.size() == 2 && Arrays.asList("ejercicio", "indice_colitis_ulcerosa").contains(listCorrect.get(i).getInternalName())) {
                values.add(0, "");
            }

            // estado_general and malestar_eva are padded at the front, so ["x"] becomes ["", "",
            // "x"]. Others are padded at the back, so ["x"] becomes ["x", "", ""].
            while (values.size() < 3) {
                if (Arrays.asList("estado_general", "malestar_eva").contains(listCorrect.get(i).getInternalName())) {
                    values.add(0, "");
                } else {
                    values.add("");
                }
            }

            // Swaps the second and third slots, so [a, b, c] becomes [a, c, b]. Only this local
            // list changes; an item that is not split keeps its stored order.
            if ("presion_arterial".equals(listCorrect.get(i).getInternalName()) && values.size() == 3)
                values = Arrays.asList(values.get(0), values.get(2), values.get(1));

            // A list that already had more than three entries, such as two malestar_eva value and
            // date pairs, fails this check and yields no item.
            if (values.size() == 3) {
                // When all three slots are filled, the first value gets its own card [a, "", ""]
                // and the other two share a second card ["", b, c].
                if (!values.get(0).equals("") && !values.get(1).equals("") && !values.get(2).equals("")) {
                    mislistCorrect.add(new HomePager.CustomPagerItemOld(listCorrect.get(i).getInternalName(), listCorrect.get(i).getFormName(), Arrays.asList(values.get(0), "", "")));
                    mislistCorrect.add(new HomePager.CustomPagerItemOld(listCorrect.get(i).getInternalName(), listCorrect.get(i).getFormName(), Arrays.asList("", values.get(1), values.get(2))));
                } else
                    mislistCorrect.add(listCorrect.get(i));
            }
        }
        return mislistCorrect;
    }

    /**
     * Returns an empty list when there are no autocontroles or no requested names. A null request
     * list throws, because it is copied before any check. Requested names must be lowercase to
     * match.
     */
    public static List<HomePager.CustomPagerItem> getPagerValues4(Autocontroles mListaAutocontroles, List<String> mPagerRequest, Context context) {

        List<HomePager.CustomPagerItem> mCustomPagerItem = new ArrayList<>();
        List<String> mPagerRequest_1 = new ArrayList<>();
        mPagerRequest_1.addAll(mPagerRequest);

        if (mListaAutocontroles != null && !mListaAutocontroles.isEmpty() && !mPagerRequest_1.isEmpty()) {
            for (Autocontrol autocontrol : mListaAutocontroles.getListaAutocontroles()) {
                //0º Eliminamos los autocontroles que no deben mostrarse
                if (!mPagerRequest_1.contains(autocontrol.getInternalName().toLowerCase()))
                    continue;
                // fillItem4 can return zero, one or two items for one autocontrol, so this adds a
                // list rather than a single item.
                mCustomPagerItem.addAll(fillItem4(new HomePager.CustomPagerItem(autocontrol.getInternalName(), autocontrol.getFormTitulo()), autocontrol, context));
            }

            // Rebuilds the list in source order by matching internal names. An item whose name
            // belongs to two autocontroles is added once for each of them.
            List<HomePager.CustomPagerItem> listOrdenada = new ArrayList<>();
            for (Autocontrol autocontrol : mListaAutocontroles.getListaAutocontroles()) {
                for (HomePager.CustomPagerItem item : new ArrayList<>(mCustomPagerItem)) {
                    if (item.getInternalName().equals(autocontrol.getInternalName()))
                        listOrdenada.add(item);
                }
            }
            mCustomPagerItem = listOrdenada;
        }
        // Returns a fresh list so callers do not hold the list used inside this method.
        return new ArrayList<>(mCustomPagerItem);
    }

    /**
     * Builds the evolution cards from the autocontroles held by TracingManager, skipping any
     * internal name not handled below. Each handled autocontrol needs at least one translation,
     * because the title always comes from the first one. ejercicio and efectos_adversos items are
     * built with 2 as the third argument, the rest with 1.
     */
    public static List<HomeEvoFragment.CustomPagerItem> getPagerValues5(Context context) {


        List<HomeEvoFragment.CustomPagerItem> mCustomPagerItem = new ArrayList<>();

        Autocontroles mAutocontroles = TracingManager.getInstance().getAutocontroles();

        if (mAutocontroles != null && !mAutocontroles.isEmpty()) {

            for (Autocontrol autocontrol : mAutocontroles.getListaAutocontroles()) {

                switch (autocontrol.getInternalName()) {
                    case "talla_peso":
                    case "peso-imc": {

                        final String title = autocontrol.getTraduccionesAutocontrol().get(0).getTitulo();

                        HomeEvoFragment.CustomPagerItem customPagerItem = new HomeEvoFragment.CustomPagerItem(autocontrol.getInternalName(), title,
                                1);
                        customPagerItem.setSrc(UtilsAutocontroles.getLogoAutocontrol(autocontrol.getInternalName(), autocontrol.getIconName(), false));
                        // The same item instance is added once for each "peso" variable that has
                        // registros.
                        for (Variable variable : autocontrol.getVariables().getListaVariables()) {
                            if ("peso".equals(variable.getNameVariable()) && UtilsVariables.hasRegistros(variable)) {
                                String valueSplit = variable.getRegistros().get(0).getValues().get(0);
                                customPagerItem.setName(context.getString(R.string.kg));
                                // Keeps the text before the first dot of the first registro value,
                                // so "80.4" shows as "80" with the kg label as its name.
                                customPagerItem.setValue(valueSplit.split("\\.")[0]);
                                mCustomPagerItem.add(customPagerItem);
                            }
                        }
                    }
                    break;

                    case "presion_arterial": {
                        final String title = autocontrol.getTraduccionesAutocontrol().get(0).getTitulo();

                        String value = "";
                        String diastolica = "";
                        String sistolica = "";

                        // Each of the three variables contributes the first value of its first
                        // registro; valores are not consulted here.
                        for (Variable variable : autocontrol.getVariables().getListaVariables()) {
                            if (UtilsVariables.hasRegistros(variable)) {
                                switch (variable.getNameVariable()) {
                                    case "lpm":
                                        value = variable.getRegistros().get(0).getValues().get(0);
                                        break;
                                    case "presion_arterial_sistolica":
                                        sistolica = variable.getRegistros().get(0).getValues().get(0);
                                        break;
                                    case "presion_arterial_diastolica":
                                        diastolica = variable.getRegistros().get(0).getValues().get(0);
                                        break;
                                }
                            }
                        }

                        // The pulse value and the pressure pair give separate cards, so this case
                        // yields zero, one or two items.
                        if (!value.isEmpty()) {
                            HomeEvoFragment.CustomPagerItem item = new HomeEvoFragment.CustomPagerItem(autocontrol.getInternalName(), title,
                                    1);
                            item.setValue(value);
                            item.setSrc(UtilsAutocontroles.getLogoAutocontrol(autocontrol.getInternalName(), autocontrol.getIconName(), false));
                            mCustomPagerItem.add(item);
                        }


                        // Both readings are needed; for example sistolica "120" and diastolica
                        // "80" show as "120/80".
                        if (!sistolica.isEmpty() && !diastolica.isEmpty()) {
                            HomeEvoFragment.CustomPagerItem item = new HomeEvoFragment.CustomPagerItem(autocontrol.getInternalName(), title,
                                    1);
                            item.setSrc(UtilsAutocontroles.getLogoAutocontrol(autocontrol.getInternalName(), autocontrol.getIconName(), false));
                            item.setValue(sistolica + "/" + diastolica);
                            mCustomPagerItem.add(item);
                        }

                    }
                    break;

                    case "estado_general": {

                        final String title = autocontrol.getTraduccionesAutocontrol().get(0).getTitulo();

                        HomeEvoFragment.CustomPagerItem customPagerItem = new HomeEvoFragment.CustomPagerItem(autocontrol.getInternalName(), title,
                                1);
                        for (Variable variable : autocontrol.getVariables().getListaVariables()) {
                            if (UtilsVariables.hasRegistros(variable)) {
                                // A non-numeric stored value throws NumberFormatException out of
                                // getPagerValues5. The position picks both the label text and the
                                // face icon.
                                int position = Integer.parseInt(variable.getRegistros().get(0).getValues().get(0));
                                customPagerItem.setValue(context.getString(UtilsAutocontroles.getEstadoGeneralValue(position)));
                                customPagerItem.setSrc(UtilsAutocontroles.getEstadoGeneralFace(position));
                                // The one item instance is added once per variable with registros,
                                // and the last parsed position sets what it shows.
                                mCustomPagerItem.add(customPagerItem);
                            }
                        }
                    }
                    break;

                    case "ejercicio":
                        final String title = autocontrol.getTraduccionesAutocontrol().get(0).getTitulo();

                        HomeEvoFragment.CustomPagerItem customPagerItem = new HomeEvoFragment.CustomPagerItem(autocontrol.getInternalName(), title,
                                2);

                        for (Variable variable : autocontrol.getVariables().getListaVariables()) {
                            // Stops scanning once both the minutes text and the sport icon are
                            // set.
                            if (!customPagerItem.getValue().isEmpty() && customPagerItem.getSrc() != 0)
                                break;
                            if (UtilsVariables.hasRegistros(variable)) {
                                switch (variable.getNameVariable()) {
                                    case "tiempo_dedicado":
                                        customPagerItem.setValue(variable.getRegistros().get(0).getValues().get(0) + " " + context.getString(R.string.minutos));
                                        break;
                                    case "tipo_ejercicio":
                                        customPagerItem.setSrc(UtilsVariables.getSportDrawable(variable.getRegistros().get(0).getValues().get(0).toLowerCase()));
                                        break;
                                }
                            }
                        }
                        // A card is added only with both a minutes text and a non-zero icon, so an
                        // unknown sport that yields icon 0 drops it.
                        if (!customPagerItem.getValue().isEmpty() && customPagerItem.getSrc() != 0)
                            mCustomPagerItem.add(customPagerItem);
                        break;

                    case "efectos_adversos":

                        final String title_EfectosAdversos = autocontrol.getTraduccionesAutocontrol().get(0).getTitulo();

                        HomeEvoFragment.CustomPagerItem item = new HomeEvoFragment.CustomPagerItem(autocontrol.getInternalName(), title_EfectosAdversos,
                                2);

                        // The first "sintomas" variable with registros sets the icon from its
                        // first value and the value from its validation date, then ends the scan.
                        for (Variable variable : autocontrol.getVariables().getListaVariables()) {
                            if (UtilsVariables.hasRegistros(variable))
                                if ("sintomas".equals(variable.getNameVariable())) {
                                    item.setSrc(UtilsVariables.getSintomaDrawable(variable.getRegistros().get(0).getValues().get(0).toLowerCase()));
                                    item.setValue(UtilsFechas.dateToString(variable.getRegistros().get(0).getValidationDate()));
                                    break;
                                }
                        }

                        if (!item.getValue().isEmpty() && item.getSrc() != 0) //Debe tener un valor y un icono para considerarse.
                            mCustomPagerItem.add(item);

                        break;

                    default:

                        break;
                }
            }

        }
        return mCustomPagerItem;
    }

    /**
     * Fills the given item's slots from the autocontrol's variables according to its internal
     * name. Most cases take the first registro's first value, or else the last non-null valor,
     * since each one overwrites the slot. Variables are read in order, so a later variable
     * overwrites an earlier one unless a case says otherwise. The item is returned only when
     * hasValues() is true.
     */
    private static List<HomePager.CustomPagerItem> fillItem4(HomePager.CustomPagerItem customPagerItem, Autocontrol autocontrol, Context context) {
        List<HomePager.CustomPagerItem> mCustomPagerItem = new ArrayList<>();
        switch (autocontrol.getInternalName()) {
            case "estado_general":
                for (Variable variable : autocontrol.getVariables().getListaVariables()) {
                    if (UtilsVariables.hasRegistros(variable)) {
                        // A non-numeric value throws NumberFormatException to the caller.
                        int position = Integer.parseInt(variable.getRegistros().get(0).getValues().get(0));
                        customPagerItem.setBottom(context.getString(UtilsAutocontroles.getEstadoGeneralValue(position)));
                        customPagerItem.setLogo(UtilsAutocontroles.getEstadoGeneralFace(position));
                    } else {
                        for (VariableValor variableValor : variable.getValores()) {
                            if (variableValor.getValor() != null) {
                                int position = Integer.parseInt(variableValor.getValor());
                                customPagerItem.setBottom(context.getString(UtilsAutocontroles.getEstadoGeneralValue(position)));
                                customPagerItem.setLogo(UtilsAutocontroles.getEstadoGeneralFace(position));
                            }
                        }
                    }
                }
                break;
            case "custom_visita":
                // The logo is set before any value is read, so it is present even when no variable
                // has data.
                customPagerItem.setLogo(R.drawable.ic_proxima_fecha);

                for (Variable variable : autocontrol.getVariables().getListaVariables()) {
                    if (UtilsVariables.hasRegistros(variable)) {
                        customPagerItem.setBottom(variable.getRegistros().get(0).getValues().get(0));
                    } else {
                        for (VariableValor variableValor : variable.getValores()) {
                            if (variableValor.getValor() != null)
                                customPagerItem.setBottom(variableValor.getValor());
                        }
                    }
                }
                break;
            case "peso-imc":
            case "talla_peso":
                // Starts empty, so with no peso data the center is set to an empty string.
                String valueSplit = "";
                for (Variable variable : autocontrol.getVariables().getListaVariables()) {
                    if ("peso".equals(variable.getNameVariable())) {
                        if (UtilsVariables.hasRegistros(variable)) {
                            valueSplit = variable.getRegistros().get(0).getValues().get(0);
                        } else {
                            for (VariableValor variableValor : variable.getValores()) {
                                if (variableValor.getValor() != null)
                                    valueSplit = variableValor.getValor();
                            }
                        }
                    }
                }
                customPagerItem.setCenter(valueSplit.split("\\.")[0]);
                break;

            case "indice_colitis_ulcerosa":
                boolean isEva = false;
                boolean isResultadoTest = false;
                for (Variable variable : autocontrol.getVariables().getListaVariables()) {
                    // Both flags are reassigned for each variable, so they describe only the
                    // current one.
                    isEva = "eva".equals(variable.getNameVariable());
                    isResultadoTest = Arrays.asList("resultado_test", "resultado_test").contains(variable.getNameVariable());
                    if (isEva || isResultadoTest) {
                        if (UtilsVariables.hasRegistros(variable)) {
                            customPagerItem.setTop(variable.getRegistros().get(0).getValues().get(0));
                        } else {
                            for (VariableValor variableValor : variable.getValores()) {
                                if (variableValor.getValor() != null)
                                    customPagerItem.setTop(variableValor.getValor());
                            }
                        }
                        // Reads the first registro's date even when the value came from valores,
                        // and leaves the bottom unset when the variable has no registro.
                        if (!variable.getRegistros().isEmpty())
                            customPagerItem.setBottom(UtilsFechas.fechaToString(variable.getRegistros().get(0).getValidationDate()));
                    }
                }
                break;

            case "malestar_eva":
                for (Variable variable : autocontrol.getVariables().getListaVariables()) {
                    int countOpciones = 0;
                    if (variable != null && variable.getOpciones() != null)
                        countOpciones = variable.getOpciones().size();

                    // Variables without opciones are skipped, because the inversion below needs
                    // the option count.
                    if (countOpciones == 0)
                        continue;
                    if (UtilsVariables.hasRegistros(variable)) {
                        // An unparseable value becomes -1 and is ignored by the check that
                        // follows.
                        int position = UtilsParsers.parseInt(variable.getRegistros().get(0).getValues().get(0), -1);

                        if (position >= 0) {
                            // Inverts the stored index against the option count; for example with
                            // 5 opciones a stored 1 becomes 4. The valores branch below sets no
                            // bottom date.
                            position = countOpciones - position;
                            customPagerItem.setTop(context.getString(UtilsAutocontroles.getEstadoGeneralValue(position)));
                            customPagerItem.setLogo(UtilsAutocontroles.getEstadoGeneralFace(position));
                            customPagerItem.setBottom(UtilsFechas.fechaToString(variable.getRegistros().get(0).getValidationDate()));
                        }
                    } else {
                        for (VariableValor variableValor : variable.getValores()) {
                            if (variableValor.getValor() != null) {
                                int position = UtilsParsers.parseInt(variableValor.getValor(), -1);
                                if (position >= 0) {
                                    position = countOpciones - position;
                                    customPagerItem.setTop(context.getString(UtilsAutocontroles.getEstadoGeneralValue(position)));
                                    customPagerItem.setLogo(UtilsAutocontroles.getEstadoGeneralFace(position));
                                }
                            }
                        }
                    }
                }
                break;
            case "presion_arterial":

                String diastolica = "";
                String sistolica = "";

                for (Variable variable : autocontrol.getVariables().getListaVariables()) {
                    String value2 = "";
                    // Only registros are read here; a variable without one gives an empty string.
                    if (UtilsVariables.hasRegistros(variable))
                        value2 = variable.getRegistros().get(0).getValues().get(0);

                    // Any variable other than the two pressure readings sets the heart logo and
                    // the center, even when its value is empty.
                    if ("presion_arterial_diastolica".equals(variable.getNameVariable()))
                        diastolica = value2;
                    else if ("presion_arterial_sistolica".equals(variable.getNameVariable()))
                        sistolica = value2;
                    else
                        customPagerItem.setLogo(R.drawable.autocontrol_logo_home_corazon).setCenter(value2);
                }

                if (customPagerItem.hasValues() && !diastolica.isEmpty() && !sistolica.isEmpty()) {

                    mCustomPagerItem.add(new HomePager.CustomPagerItem(customPagerItem).resetValues()
                            .setTop(sistolica)
                            .setBottom(diastolica));
                }
                break;
            case "ejercicio":
                for (Variable variable : autocontrol.getVariables().getListaVariables()) {
                    switch (variable.getNameVariable()) {
                        case "minutos_totales":
                        case "tiempo_dedicado":
                            if (UtilsVariables.hasRegistros(variable)) {
                                // Both minute variables write the bottom and always overwrite it,
                                // so the later of the two wins, along with anything a default
                                // variable set earlier.
                                customPagerItem.setBottom(variable.getRegistros().get(0).getValues().get(0) + " " + context.getString(R.string.minutos));
                            } else {
                                for (VariableValor variableValor : variable.getValores()) {
                                    if (variableValor.getValor() != null)
                                        customPagerItem.setBottom(variableValor.getValor() + " " + context.getString(R.string.minutos));
                                }
                            }
                            break;
                        case "tipo_ejercicio":
                            if (UtilsVariables.hasRegistros(variable)) {
                                // Matches the stored sport text exactly and case-sensitively; any
                                // other text leaves the logo unchanged.
                                switch (variable.getRegistros().get(0).getValues().get(0)) {
                                    case "Bicicleta":
                                        customPagerItem.setLogo(R.drawable.deportes_bicicleta);
                                        break;
                                    case "Caminar":
                                        customPagerItem.setLogo(R.drawable.deportes_caminar);
                                        break;
                                    case "Correr":
                                        customPagerItem.setLogo(R.drawable.deportes_correr);
                                        break;
                                    case "Gimnasio":
                                        customPagerItem.setLogo(R.drawable.deportes_gimnasio);
                                        break;
                                    case "Natación":
                                        customPagerItem.setLogo(R.drawable.deportes_natacion);
                                        break;
                                    case "Otros":
                                        customPagerItem.setLogo(R.drawable.deportes_otros_deportes);
                                        break;
                                }
                            } else {
                                for (VariableValor variableValor : variable.getValores()) {
                                    if (variableValor.getValor() != null)
                                        switch (variableValor.getValor()) {
                                            case "Bicicleta":
                                                customPagerItem.setLogo(R.drawable.deportes_bicicleta);
                                                break;
                                            case "Caminar":
                                                customPagerItem.setLogo(R.drawable.deportes_caminar);
                                                break;
                                            case "Correr":
                                                customPagerItem.setLogo(R.drawable.deportes_correr);
                                                break;
                                            case "Gimnasio":
                                                customPagerItem.setLogo(R.drawable.deportes_gimnasio);
                                                break;
                                            case "Natación":
                                                customPagerItem.setLogo(R.drawable.deportes_natacion);
                                                break;
                                            case "Otros":
                                                customPagerItem.setLogo(R.drawable.deportes_otros_deportes);
                                                break;
                                        }
                                }
                            }
                            break;
                        default:
                            // Solo la primera variable con valor rellena la parte inferior
                            if (!customPagerItem.getBottom().isEmpty())
                                break;
                            // Fills the bottom only while it is still empty. A minutes variable
                            // later in the list still overwrites it.
                            if (UtilsVariables.hasRegistros(variable)) {
                                customPagerItem.setBottom(variable.getRegistros().get(0).getValues().get(0));
                            } else {
                                for (VariableValor variableValor : variable.getValores()) {
                                    if (variableValor.getValor() != null)
                                        customPagerItem.setBottom(variableValor.getValor());
                                }
                            }
                            break;
                    }
                }
                break;
            default:
                // Other autocontroles show only a bottom value, taken from the last variable with
                // data.
                for (Variable variable : autocontrol.getVariables().getListaVariables()) {
                    if (UtilsVariables.hasRegistros(variable)) {
                        customPagerItem.setBottom(variable.getRegistros().get(0).getValues().get(0));
                    } else {
                        for (VariableValor variableValor : variable.getValores()) {
                            if (variableValor.getValor() != null)
                                customPagerItem.setBottom(variableValor.getValor());
                        }
                    }
                }
                break;
        }
        // An item that ends up without values is not returned, so the caller gets an empty list
        // for it.
        if (customPagerItem.hasValues()) mCustomPagerItem.add(customPagerItem);
        return mCustomPagerItem;
    }

    /**
     * Looks through the cached events of the current month and the next three, and returns a
     * "Visita ... meses" event from the first month that has one. Returns null when none of the
     * four months has one.
     */
    public static CalendarEventREST getNextVisitaMedico() {
        CalendarEventREST nextVisita = null;
        List<CalendarEventREST> listaVisitas = new ArrayList<>();
        // Starts from the current date and time in the default time zone and locale.
        GregorianCalendar cal = new GregorianCalendar();

        for (int i = 0; i < 4; i++) {
            try {
                List<CalendarEventREST> listaTMP = UtilsAgenda.preparaListaTotalCalendarEventRESTFromCacheMonth(UtilsFechas.castingCalendarToDate(cal));

                if (listaTMP != null) {
                    for (CalendarEventREST calendarEventREST : listaTMP) {
                        // String.matches needs the whole title to fit, with the number of months
                        // between the words: "Visita 6 meses" and "Visita 12 meses" both match.
                        // Within one month, the last match wins.
                        if (calendarEventREST.getTitle().matches("Visita .+ meses"))
                            nextVisita = calendarEventREST;
                    }
                }
                // Stops before the month is advanced, so later months are not read once a visit is
                // found.
                if (nextVisita != null)
                    break;

                // A null month list makes addAll throw; the empty catch swallows that, as it does
                // any error in the loop, and the month is still advanced.
                listaVisitas.addAll(listaTMP);
            } catch (Exception e) {

            }
            // Calendar clamps the day when a month is shorter, so 31 January moves to the last day
            // of February and not into March.
            cal.add(Calendar.MONTH, 1);
        }
        return nextVisita;
    }
}
