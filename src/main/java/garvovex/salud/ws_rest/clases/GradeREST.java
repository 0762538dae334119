/*
 * Holds an id with a display name, which toString returns. The static methods getGrupos and
 * getCursos build fixed option lists whose labels are read from string resources through the given
 * context. Each list starts with an entry with id "0" labelled by R.string.guion_guion.
 */
package garvovex.salud.ws_rest.clases;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import garvovex.salud.R;

public class GradeREST {

    String id;
    String name;

    public GradeREST(){

    }
    public GradeREST(String id, String name){
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Returning the name means widgets that render items through toString show the label. The
        // name is null after the no-argument constructor until setName is called.
        return name;
    }

    public static List<GradeREST> getGrupos(Context context){
        // Arrays.asList gives a fixed-size list, so callers can replace entries with set, but add
        // or remove throws UnsupportedOperationException.
        List<GradeREST> listGrupo = Arrays.asList(
                new GradeREST("0", context.getString(R.string.guion_guion)),
                new GradeREST("a_1", context.getString(R.string.grupo_a)),
                new GradeREST("b_2", context.getString(R.string.grupo_b)),
                new GradeREST("c_3", context.getString(R.string.grupo_c)),
                new GradeREST("d_4", context.getString(R.string.grupo_d)));
        return listGrupo;
    }

    public static List<GradeREST> getCursos(Context context){
        // There is no equals override, so each call builds new objects that never compare equal to
        // entries from an earlier call; match entries by id instead. The labels follow the
        // context's resources while the ids stay fixed.
        List<GradeREST> listCurso = Arrays.asList(new GradeREST("0", context.getString(R.string.guion_guion)),
                new GradeREST("1_infantil", context.getString(R.string.curso_1_infantil)),
                new GradeREST("2_infantil", context.getString(R.string.curso_2_infantil)),
                new GradeREST("3_infantil", context.getString(R.string.curso_3_infantil)),
                new GradeREST("1_primaria", context.getString(R.string.curso_1_primaria)),
                new GradeREST("2_primaria", context.getString(R.string.curso_2_primaria)),
                new GradeREST("3_primaria", context.getString(R.string.curso_3_primaria)),
                new GradeREST("4_primaria", context.getString(R.string.curso_4_primaria)),
                new GradeREST("5_primaria", context.getString(R.string.curso_5_primaria)),
                new GradeREST("6_Primaria", context.getString(R.string.curso_6_Primaria)));

        return listCurso;

    }

}
