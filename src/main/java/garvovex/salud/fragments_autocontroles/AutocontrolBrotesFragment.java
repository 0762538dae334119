package garvovex.salud.fragments_autocontroles;

/**
 * Flare-ups questionnaire ("brotes") as opened for the ENTRENA_EII and ABBVIE targets (see
 * UtilsAutocontroles.selectAutocontrolFragment). It is the same question tree, loaded from the
 * server and sent as a tracing register, as AutocontrolBrotesV2Fragment, which the CARDIOPLAN
 * targets open.
 */
public class AutocontrolBrotesFragment extends AutocontrolBrotesV2Fragment {
}
