package garvovex.salud.parsers;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import garvovex.salud.custom_controls.ItemTexto;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * SAX handler that turns titulo, bloque, itempunto and subitempunto elements into a flat list of
 * ItemTexto entries. Each entry is tagged with its type code and the page it belongs to.
 */
public class ConsejosParser extends DefaultHandler {
	
	private boolean btitulo;
	private boolean bbloque;
	private boolean bitempunto;
	private boolean bsubitempunto;
	
	private String titulo;
	private String bloque;
	private String itempunto;
	private String subitempunto;
	/**
	 * Type codes stored in each ItemTexto so the consumer can tell the four kinds of line apart.
	 */
	final int TITULO=1, BLOQUE=2, ITEMPUNTO=3, SUBITEMPUNTO=4;
	
	private int pagina=0;

	/**
	 * This list is never cleared, so a second leer call on the same instance appends to the first
	 * call's items. The list returned is this same object.
	 */
	public ArrayList<ItemTexto> lista=new ArrayList<ItemTexto>();	
	
	private final XMLReader xr;

	
	//-----------------------------------------------------------------------	
	
	public ConsejosParser() throws SAXException {

		// This system property is process-wide. It makes every later
		// XMLReaderFactory.createXMLReader call pick the xmlpull SAX2 driver, not only this one.
		System.setProperty("org.xml.sax.driver","org.xmlpull.v1.sax2.Driver" );
        xr = XMLReaderFactory.createXMLReader();
        xr.setContentHandler(this);
        xr.setErrorHandler(this);
	}
	
	//-----------------------------------------------------------------------	

	public ArrayList<ItemTexto> leer(String fuente) throws IOException, SAXException {
        StringReader sr = new StringReader(fuente);
        xr.parse(new InputSource(sr));
        
        return lista;
    }
	
	//-----------------------------------------------------------------------							
    
	//comienzo de elemento
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
            if (localName.equalsIgnoreCase("titulo")) {
                    //pongo la marca en titulo (para que se lea el contenido en el método characters)
                    this.btitulo = true;
                    titulo = "";
            }
            if (localName.equalsIgnoreCase("bloque")) {
                    //pongo la marca en bloque (para que se lea el contenido en el método characters)
                    this.bbloque = true;
                    bloque = "";
            }
            if (localName.equalsIgnoreCase("itempunto")) {
                    //pongo la marca en itempunto (para que se lea el contenido en el método characters)
                    this.bitempunto = true;
                    itempunto = "";
            }
            if (localName.equalsIgnoreCase("subitempunto")) {
                    //pongo la marca en subitempunto (para que se lea el contenido en el método characters)
                    this.bsubitempunto = true;
                    subitempunto = "";
            }
    }    
            
    //-----------------------------------------------------------------------         
     
    //lectura en el elemento            
    @Override
    public void characters(char ch[], int start, int length) {
            // Each flag stays set until the element ends, so every text chunk of an element is
            // appended, even if the parser splits the text.
            if (this.btitulo) {
                    //leo el titulo (si la marca se puso a TRUE)
                	titulo += new String(ch, start, length);
            }
            if (this.bbloque) {
                    //leo el bloque (si la marca se puso a TRUE)
                	bloque += new String(ch, start, length);
            }
            if (this.bitempunto) {
                    //leo el itempunto (si la marca se puso a TRUE)
            	itempunto += new String(ch, start, length);
            }
            if (this.bsubitempunto) {
                    //leo el subitempunto (si la marca se puso a TRUE)
            	subitempunto += new String(ch, start, length);
            }            
            
    }      
    
    //-----------------------------------------------------------------------        
    
    //final de elemento
    @Override
    public void endElement(String uri, String localName, String qName)  {
            // pagina counts closed pagina elements, so items in the first page get 0, those in the
            // second get 1, and so on.
            if (localName.equalsIgnoreCase("pagina")) {
            	pagina++;
            }
            if (localName.equalsIgnoreCase("titulo")) {
            	// The text was reset when the element started, so an element with no text is
            	// added as an empty string.
            	this.btitulo = false;
            	lista.add(new ItemTexto(titulo, TITULO, pagina));
            }
            if (localName.equalsIgnoreCase("bloque")) {
            	this.bbloque = false;
            	lista.add(new ItemTexto(bloque, BLOQUE, pagina));
            }
            if (localName.equalsIgnoreCase("itempunto")) {
            	this.bitempunto = false;
            	lista.add(new ItemTexto(itempunto, ITEMPUNTO, pagina));
            }
            if (localName.equalsIgnoreCase("subitempunto")) {
	        	this.bsubitempunto = false;
	        	lista.add(new ItemTexto(subitempunto, SUBITEMPUNTO, pagina));
	        }
    }
    
    //-----------------------------------------------------------------------        

    //final del documento
    @Override
    public void endDocument()  {
    		//nada que hacer...
    }

    //-----------------------------------------------------------------------        

}
