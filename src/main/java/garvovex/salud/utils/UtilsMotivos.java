/*
 * Loads the Motivos collection stored under the key "motivos" through the ContextManager context,
 * and reads each entry's title from the translation with id 1. obtenerMotivos returns those titles
 * in list order. getNearsetMotivo scores each title against a search text and returns the
 * best-scoring Motivo. Neither method keeps state, so each call reloads the collection.
 */
package garvovex.salud.utils;

import java.util.Locale;

import garvovex.salud.clases.Motivo;
import garvovex.salud.clases.Motivos;
import garvovex.salud.clases.Traducciones;
import garvovex.salud.managers.ContextManager;

public class UtilsMotivos {

    /**
     * Returns an empty array, never null, when nothing loads or the collection is empty; otherwise
     * index i of the result matches motivos.get(i).
     */
    public static String[] obtenerMotivos() {
        Motivos motivos = new Motivos().loadObject(ContextManager.getContext(), "motivos");

        if (motivos == null || motivos.size() == 0)
            return new String[0];

        String motivosString[] = new String[motivos.size()];
        for (int i = 0; i < motivos.size(); i++)
            motivosString[i] = motivos.get(i).getTraduccionesMotivos().getTraduccionByIdIdioma(1).getTitulo();

        return motivosString;
    }

    public static Motivo getNearsetMotivo(String search) {
        if (search == null)
            return null;

        Motivos motivos = new Motivos().loadObject(ContextManager.getContext(), "motivos");

        if (motivos == null || motivos.size() == 0)
            return null;

        // Search and titles are both uppercased with the default locale and trimmed, so matching
        // ignores case and outer spaces.
        search = search.toUpperCase(Locale.getDefault()).trim();
        // Splitting on single spaces turns runs of spaces into empty words, and indexOf("") is 0
        // for any title, so each such empty word counts as a coincidence.
        String searchSplited[] = search.split(" ");
        int countSearchWords = searchSplited.length;

        double scores[] = new double[motivos.size()];
        for (int index = 0; index < motivos.size(); index++) {
            scores[index] = 0d;
            Motivo motivo = motivos.get(index);
            Traducciones traducciones = motivo.getTraduccionesMotivos();
            String titulo = traducciones.getTraduccionByIdIdioma(1).getTitulo();
            titulo = titulo.toUpperCase(Locale.getDefault()).trim();
            int countTituloWords = titulo.split(" ").length;
            if (countTituloWords == 0)
                countTituloWords = 1;

            // An exact match scores 1; otherwise the score is matched search words over title
            // words, with substring matching, e.g. "DOLOR CABEZA" against "DOLOR DE CABEZA" gives
            // 2 / 3 ≈ 0.67.
            if (titulo.equals(search)) {
                scores[index] = 1d;
            } else {
                int coincidences = 0;
                for (String word : searchSplited) {
                    if (titulo.indexOf(word) >= 0)
                        coincidences++;
                }
                scores[index] = (double) coincidences / countTituloWords;
            }
        }

        // Buscamos el indice con el valor más alto
        double maxScore = 0d;
        // maxScore starts at 0 and the test is strict, so zero-score titles are never picked, ties
        // keep the earliest index, and null is returned when nothing matches.
        int maxIndex = -1;
        for (int index = 0; index < motivos.size(); index++) {
            if (scores[index] > maxScore) {
                maxIndex = index;
                maxScore = scores[index];
            }
        }

        return (maxIndex != -1) ? motivos.get(maxIndex) : null;
    }

}
