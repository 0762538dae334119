package garvovex.salud.parsers;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import garvovex.salud.R;
import garvovex.salud.custom_controls.ItemTexto;

import org.xml.sax.SAXException;

/**
 * Turns the raw resource consejos either into styled TextViews, one per ItemTexto, or into the
 * list of titles.
 */
public class ConsejosGeneradorComponentesTexto {

    ArrayList<ItemTexto> listaComponentes;

    /**
     * Reads the whole raw resource into memory, then parses it into listaComponentes. If the
     * parser throws, the field keeps its previous value, which is an empty list before the first
     * successful parse.
     */
    private void parsearDocumentoXml(Context context){

        // lee el XML de consejos y detecta cada componente
        InputStream inputStream = context.getResources().openRawResource(R.raw.consejos);

            ByteArrayOutputStream byteArrayOutputStream =
                    new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            try {
                while (true)
                {
                    // read may fill only part of the buffer, so only leidos bytes are copied. A
                    // value of -1 marks the end of the resource.
                    int leidos = inputStream.read(buffer);
                    if (leidos == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, leidos);
                }
                byteArrayOutputStream.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Decoded with the platform default charset, which is UTF-8 on Android.
            String xml = byteArrayOutputStream.toString();


        // despues cada componente se crea con un estilo dado que construirá su texto en función a su pagina y su tipo
        try {
            listaComponentes = new ConsejosParser().leer(xml);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
        if (listaComponentes == null) {
            listaComponentes = new ArrayList<>();
        }

    }


    // metodo que devuelve los valores del texto de un consejo, aplicándoles un estilo en función de su propia etiqueta (tipo) en el XML
    public ArrayList<View> devolverListaComponentesAndroid(Context context, int pagina) {

        // crea la lista de componentes
        parsearDocumentoXml(context);

        // crea la lista de componentes android (TextView's)
        ArrayList<View> listaComponentesAndroid = new ArrayList<>();

        // Only items whose pagina equals the argument become views, in document order. The
        // resource is reread and reparsed on every call.
        for (ItemTexto itemTextoXml : listaComponentes) {

            if (itemTextoXml.pagina == pagina) {

                // crea el componente Android TextView con el valor del componente XML
                TextView componente = new TextView(context);
                componente.setText(itemTextoXml.valor);

                // Padding is in pixels and text size is in scaled pixels. A tipo outside 1 to 4
                // keeps the TextView's default style.
                switch (itemTextoXml.tipo) {
                    case 1: // titulo
                        componente.setPadding(10, 10, 20, 10);
                        componente.setTextSize(25);
                        componente.setTextColor(context.getColor(R.color.theme_color_corporativo_mas_oscuro));
                        componente.setTypeface(null, Typeface.BOLD);
                        break;
                    case 2:
                        componente.setPadding(15, 0, 0, 10);
                        componente.setTextSize(20);
                        componente.setTextColor(context.getColor(R.color.theme_color_corporativo_oscuro));
                        break;
                    case 3:
                        componente.setPadding(20, 0, 10, 20);
                        componente.setTextSize(17);
                        componente.setTextColor(context.getColor(R.color.gris_II_listView_label_valor));
                        break;
                    case 4:
                        componente.setPadding(30, 0, 10, 20);
                        componente.setTextSize(15);
                        componente.setTextColor(context.getColor(R.color.gris_II_listView_label_valor));
                }

                listaComponentesAndroid.add(componente);

            }
        }

        return listaComponentesAndroid;
    }


    /**
     * Collects the value of every tipo 1 item across all pages, in document order. The resource is
     * reparsed on each call.
     */
    public ArrayList<String> getTitulosDeConsejos(Context context) {

        ArrayList<String> listaCompletaTitulos = new ArrayList<>();

        parsearDocumentoXml(context);

        for (ItemTexto itemTextoXml : listaComponentes) {

            if (itemTextoXml.tipo == 1) { // Titulo
                listaCompletaTitulos.add(itemTextoXml.valor);
            }

        }

        return listaCompletaTitulos;

    }

}
