package garvovex.salud.provider;

/**
 * The app's tour: the pages in assets/tour/, shown in this order by the photo viewer.
 */
public class TourPagesProvider extends TourPagesProviderAbstract {
    @Override
    public String[][] getImages() {
        return new String[][]{
                {"Agenda", "tour_1.png"},
                {"Tratamiento", "tour_2.png"},
                {"Mensajes", "tour_3.png"},
        };
    }
}
