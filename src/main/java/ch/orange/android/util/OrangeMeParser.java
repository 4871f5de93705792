/*
 * Fetches the campaign price list from Const.URL_ORANGE_ME and parses it into a map of Campaign
 * objects keyed by string. One call builds a SAX parser, sends a GET through the HttpClient that
 * HttpAccess supplies, streams the response body into OrangeMeXMLHandler and returns the handler's
 * map. No state is kept between calls, so each call downloads the list again. Each caught failure
 * is printed and the method returns null.
 */
package ch.orange.android.util;

import android.app.Application;
import android.util.Log;

import ch.orange.android.net.HttpAccess;
import ch.orange.android.xml.Campaign;
import ch.orange.android.xml.OrangeMeXMLHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.xml.sax.SAXException;

public class OrangeMeParser {

    /**
     * Returns null on a URI, SAX or I/O failure or on a null content stream; Util.completeBundles
     * checks for null before using the map.
     */
    public Map<String, Campaign>  getCampaigns(Application _application ) {
        Map<String, Campaign> monReturn = null;
        
        SAXParserFactory fabrique = SAXParserFactory.newInstance();
        // OrangeMeXMLHandler matches elements by localName, which only a namespace-aware parser fills
        fabrique.setNamespaceAware(true);
        SAXParser parseur = null;
        // A failure to set either feature is only printed; the parser is still created below.
        try {
          // Do not resolve external entities of the downloaded document
          fabrique.setFeature("http://xml.org/sax/features/external-general-entities", false);
          fabrique.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
             
          //On crée un parseur SAX
          parseur = fabrique.newSAXParser();
        } catch (ParserConfigurationException e) {
          e.printStackTrace();
        } catch (SAXException e) {
          e.printStackTrace();
        }
        
        HttpGet httpGet = new HttpGet();
        try {

            // The address is fixed when Const is initialised; a malformed server property ends up
            // in the URISyntaxException branch.
            URI concat = new URI(Const.URL_ORANGE_ME);
            httpGet.setURI(concat);
            
            // A client is obtained on each call; the Application is passed on to HttpAccess
            // unchanged.
            HttpClient httpClient = new HttpAccess().getHttpClient(_application);
                            
            // execute blocks the calling thread until the response arrives, so this method must
            // not run on the UI thread.
            HttpResponse response = httpClient.execute(httpGet);
             OrangeMeXMLHandler gestionnaire = new OrangeMeXMLHandler();

         //Le flux prêt à être parser !
             InputStream stream = response.getEntity().getContent();
             if ( stream == null ) {
                 Log.e("erreur android", "null");
             }else {
             //On parse !
                  try {
                      parseur.parse(stream, gestionnaire);
                  } finally {
                      // Closing the content hands the connection back to the client
                      stream.close();
                  }
                  // The handler fills its map during parse, so the map is read only after parse
                  // has returned.
                  monReturn = gestionnaire.getData();
             }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }  catch (SAXException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }
        
            return monReturn;
    }
}
