/*
 * Stands in for android.util.Xml.parse under Robolectric, using the JDK's SAX parser and feeding
 * the caller's ContentHandler directly, so parsing code sees ordinary SAX events.
 */
package garvovex.salud.modules;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/** Robolectric lacks the native Expat parser behind android.util.Xml.parse: the JDK's SAX parser stands in. */
@Implements(Xml.class)
public class ShadowXml {
    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler) throws IOException, SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(contentHandler);
            InputSource source = new InputSource(in);
            // An Xml.Encoding constant such as UTF_8 becomes the charset name UTF-8 by swapping
            // the underscore for a hyphen.
            source.setEncoding(encoding.name().replace('_', '-'));
            reader.parse(source);
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            // The parser-configuration failure is wrapped so that the method keeps the SAX and IO
            // exceptions of the method it replaces.
            throw new SAXException(e);
        }
    }
}
