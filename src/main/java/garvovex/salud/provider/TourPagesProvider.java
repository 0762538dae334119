package garvovex.salud.provider;

/**
 * Adds nothing, so getImages stays empty and query returns no rows.
 */
public class TourPagesProvider extends TourPagesProviderAbstract {
}
