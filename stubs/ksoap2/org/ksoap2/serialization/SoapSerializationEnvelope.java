/*
 * Stand-in for the ksoap2 library, which no registry here serves: writes the request object as a
 * SOAP body and reads the reply body back into SoapObjects and texts.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The reply's result: a text, or a SoapObject of its child elements. */
    public Object getResponse() {
        SoapObject reply = (SoapObject) bodyIn;
        // With several properties this stub returns only the first, whereas ksoap2 returns them
        // all in a Vector. A text result is a plain String here, where ksoap2 gives a
        // SoapPrimitive.
        return reply == null || reply.getPropertyCount() == 0 ? null : reply.values.get(0);
    }

    /** The whole envelope of bodyOut. With dotNet the parameters stand in the method's namespace. */
    public String write() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
        String tag = dotNet ? request.getName() : "n0:" + request.getName();
        xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(request.getNamespace())).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = request.names.get(i);
            xml.append('<').append(name).append('>').append(escape(request.getPropertyAsString(i)))
                    .append("</").append(name).append('>');
        }
        return xml.append("</").append(tag).append("></v:Body></v:Envelope>").toString();
    }

    /** Reads the envelope from a namespace-aware parser into bodyIn; a SOAP fault throws. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (!(parser.nextTag() == XmlPullParser.START_TAG && "Body".equals(parser.getName()))) {
            skip(parser);
        }
        parser.nextTag();
        // This stub throws a fault during parsing, as a plain IOException. ksoap2 instead stores a
        // SoapFault in bodyIn and throws it from getResponse.
        if ("Fault".equals(parser.getName())) {
            SoapObject fault = (SoapObject) read(parser);
            throw new IOException("SOAP fault: " + fault);
        }
        Object reply = read(parser);
        bodyIn = reply instanceof SoapObject ? reply : new SoapObject(null, "anyType");
    }

    /** An element with children becomes a SoapObject; one holding only text, that text. */
    private Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), "anyType");
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                object.addProperty(name, read(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return object.getPropertyCount() == 0 && text.length() > 0 ? text.toString() : object;
    }

    private void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() == XmlPullParser.START_TAG) {
            read(parser);
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
