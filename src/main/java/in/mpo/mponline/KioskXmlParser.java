/*
 * Parses an XML stream whose root element is Kiosk into a list of string maps, one map per
 * KioskList child. parse builds a pull parser without namespace processing, moves to the root
 * start tag and hands off to readKiosk, which walks the root's children. readKioskList reads the
 * known fields through per-field readers that all go through readText, and skip throws away any
 * other subtree. Each reader expects the parser on its element's START_TAG, which require
 * enforces, and leaves it on the matching END_TAG. The calling loop's next() then resumes at the
 * following sibling.
 */
package in.mpo.mponline;

import android.util.Xml;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KioskXmlParser {

    /**
     * Passed as the namespace to every require call; a null namespace is not checked, so only the
     * event type and element name must match.
     */
    private static final String ns = null;

    public List<HashMap<String,String>> parse(Reader in) throws XmlPullParserException,
            IOException {
        XmlPullParser parser = Xml.newPullParser();

        // With namespaces off, element names are compared exactly as written, including any
        // prefix.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in);
        // Skips the XML declaration and leading whitespace to reach the root START_TAG; readKiosk
        // then requires it to be named Kiosk or throws XmlPullParserException.
        parser.nextTag();
        return readKiosk(parser);
    }

    private List<HashMap<String,String >> readKiosk(XmlPullParser parser) throws
            XmlPullParserException, IOException {
        List<HashMap<String,String>> Kiosk = new ArrayList<HashMap<String,String>>();

        parser.require(XmlPullParser.START_TAG, ns, "Kiosk");
        // The children are consumed completely by readKioskList or skip, so the first END_TAG seen
        // here is the root's own; an empty Kiosk element returns an empty list.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Looks for KioskList tags, skipping everything else
            if (name.equals("KioskList")) {
                Kiosk.add(readKioskList(parser));
            } else {
                skip(parser);
            }
        }
        return Kiosk;
    }

    private HashMap<String,String> readKioskList(XmlPullParser parser) throws
            XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "KioskList");
        // Fields default to the empty string, so a missing child yields "" in the map and in
        // details, never null.
        String kiosk_name = "";
        String OwnerName = "";
        String ChannelID = "";
        String Kiosk_address = "";
        String City = "";
        String Phone = "";
        String Mobile = "";
        // If a field element appears twice, the later value overwrites the earlier one.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("kiosk_name")) {
                kiosk_name = readKioskName(parser);
            } else if (name.equals("OwnerName")) {
                OwnerName = readName(parser);
            } else if (name.equals("ChannelID")) {
                ChannelID = readChannelID(parser);
            } else if (name.equals("Kiosk_address")) {
                Kiosk_address = readKiosk_address(parser);
            } else if (name.equals("City")) {
                City = readCity(parser);
            } else if (name.equals("Phone")) {
                Phone = readPhone(parser);
            } else if (name.equals("Mobile")) {
                Mobile = readMobile(parser);
            } else {
                skip(parser);
            }
        }

        // Example: address "X", city "Y", phone "1" and mobile "2" give "Address : X\nCity :
        // Y\nPhone No. : 1\nMobile No. 2".
        String details = "Address : " + Kiosk_address + "\nCity : " +City + "\nPhone No. : " +Phone + "\nMobile No. "+Mobile;

        // Only four keys are stored; address, city, phone and mobile reach callers solely through
        // the combined details string.
        HashMap<String,String> hm = new HashMap<String,String>();
        hm.put("kiosk_name", kiosk_name);
        hm.put("OwnerName", OwnerName);
        hm.put("ChannelID", ChannelID);
        hm.put("details", details);

        return hm;
    }

    // Processes kiosk_name tags in the feed.
    private String readKioskName(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "kiosk_name");
        String kiosk_name = readText(parser);
        return kiosk_name;
    }

    // Processes OwnerName tags in the feed.
    private String readName(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "OwnerName");
        String OwnerName = readText(parser);
        return OwnerName;
    }

    // Processes ChannelID tags in the feed.
    private String readChannelID(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "ChannelID");
        String ChannelID = readText(parser);
        return ChannelID;
    }

    // Processes Kiosk_address tags in the feed.
    private String readKiosk_address(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Kiosk_address");
        String Kiosk_address = readText(parser);
        return Kiosk_address;
    }

    // Processes City tags in the feed.
    private String readCity(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "City");
        String City = readText(parser);
        return City;
    }

    // Processes Phone tags in the feed.
    private String readPhone(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Phone");
        String Phone = readText(parser);
        return Phone;
    }

    // Processes Mobile tags in the feed.
    private String readMobile(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Mobile");
        String Mobile = readText(parser);
        return Mobile;
    }


    // Extracts the text value of the current tag; empty if it has none.
    private String readText(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        String result = "";
        // For an element with text, getText returns it and nextTag moves to the closing END_TAG.
        // For an empty element, next() already lands on that END_TAG, so both paths end on the end
        // tag.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    // Skips tags the parser isn't interested in. Uses depth to handle nested
    // tags. i.e.,
    // if the next tag after a START_TAG isn't a matching END_TAG, it keeps
    // going until it
    // finds the matching END_TAG (as indicated by the value of "depth" being
    // 0).
    private void skip(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        // Called only from the child loops while on a START_TAG; any other event throws
        // IllegalStateException.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Trace for <a><b/></a>: starting on a, depth is 1. b's start raises it to 2 and b's end
        // lowers it to 1. a's end brings it to 0, leaving the parser on a's END_TAG.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
