/*
 * SAX callback that turns a campaign XML feed into a map of Campaign objects keyed by their code.
 * startDocument creates the map, each start tag opens a fresh text buffer, characters fills it,
 * and endElement passes the text to the current campaign's matching setter. Closing a campaign
 * element stores that campaign and clears it; getData returns the map after parsing.
 */
package ch.orange.android.xml;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OrangeMeXMLHandler extends DefaultHandler {
    private final String CAMPAIGN = "campaign";
    private final String BUNDLE_NAME_VOICE = "bundleNameVoice";
    private final String BUNDLE_NAME_SMS = "bundleNameSMS";
    private final String BUNDLE_NAME_DATA = "bundleNameData";
    private final String CODE = "code";

    /**
     * True only between a campaign's start and end tags, so same-named elements outside a campaign
     * are ignored.
     */
    private boolean inItem;

    private StringBuffer buffer;
    private Campaign currentCampaign;
    private Map<String, Campaign> campaigns;

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        super.processingInstruction(target, data);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        campaigns = new HashMap<String, Campaign>();
    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        // A new buffer per element keeps only the innermost element's text; after a field is read
        // the buffer is nulled, so later text is dropped.
        buffer = new StringBuffer();
        if (localName.equalsIgnoreCase(CAMPAIGN)) {
            currentCampaign = new Campaign();
            inItem = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        if (localName.equalsIgnoreCase(BUNDLE_NAME_VOICE) && inItem) {
            currentCampaign.setVoice(buffer.toString());
            buffer = null;
        }
        if (localName.equalsIgnoreCase(BUNDLE_NAME_SMS) && inItem) {
            currentCampaign.setSms(buffer.toString());
            buffer = null;
        }
        if (localName.equalsIgnoreCase(BUNDLE_NAME_DATA) && inItem) {
            currentCampaign.setData(buffer.toString());
            buffer = null;
        }
        if (localName.equalsIgnoreCase(CODE) && inItem) {
            currentCampaign.setCode(buffer.toString());
            buffer = null;
        }
        if (localName.equalsIgnoreCase(CAMPAIGN)) {
            // A later campaign with the same code replaces the earlier one; one without a code
            // element is stored under a null key.
            campaigns.put(currentCampaign.getCode(), currentCampaign);
            currentCampaign = null;
            inItem = false;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        String tempString = new String(ch, start, length);
        if (buffer != null) {
            buffer.append(tempString);
        }
    }

    public Map<String, Campaign> getData() {
        return campaigns;
    }
}
