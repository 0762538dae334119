/*
 * Configures the home screen with a fixed set of pager names and points the autocontrol frame at
 * the first exercise entry, if there is one.
 */
package garvovex.salud.fragments;

import java.util.Arrays;
import java.util.List;

import garvovex.salud.clases.Autocontrol;
import garvovex.salud.managers.TracingManager;

public class HomeFragment extends BaseHomeFragment
{

    @Override
    List<String> getPagerNames()
    {
        // Lowercasing makes every name lowercase, so "Peso" is returned as "peso".
        return Arrays.asList("peso-imc".toLowerCase(),
                "Peso".toLowerCase(),
                "talla_peso".toLowerCase(),
                "ejercicio".toLowerCase(),
                "estado_general".toLowerCase(),
                "presion_arterial".toLowerCase());
    }

    @Override
    void setframeAutocontrolTag()
    {
        // The autocontrol list is fetched from TracingManager only once and reused after that.
        if (listaAutocontroles == null)
        {
            listaAutocontroles = TracingManager.getInstance().getAutocontroles();
        }
        // The frame stays disabled unless an entry named exactly "ejercicio" or "ejercicio_II" is
        // found. The match is case-sensitive, and only the first match is used.
        binding.frameAutocontrol.setEnabled(false);
        for (Autocontrol item : listaAutocontroles.getListaAutocontroles())
        {
            if (Arrays.asList("ejercicio", "ejercicio_II").contains(item.getInternalName()))
            {
                binding.frameAutocontrol.setTag(item);
                binding.frameAutocontrol.setEnabled(true);
                break;
            }
        }
    }
}
