/*
 * Declares the named app targets as plain enum constants, with no fields or behaviour attached to
 * any of them.
 */
package garvovex.salud.utils;

public enum AppTarget {
    TRASPLANTE_CARDIACO, ABBVIE, ENTRENA_EII, HIPERTENSION_PULMONAR, NEONATOS,
    TAO, ASMA, GREGORIO_MARANON, GERAR_HTP, NET_MD, MEDPLAN, CARDIOPLAN, CARDIOPLAN_I, ICONNECTA,
    ENSAYO_DANONE, KINDERFUN, ACTIVE_HIP, EMMA_SALUD, SAUDE_EM_CASA, SALUD_EN_CASA, AUNA,
    FARMCUIDA
}
