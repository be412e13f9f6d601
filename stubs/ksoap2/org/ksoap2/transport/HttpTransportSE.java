/*
 * Stand-in for the ksoap2 library, which no registry here serves: posts a SOAP 1.1 envelope over
 * HTTP or HTTPS with HttpURLConnection and reads the reply into the envelope.
 */
package org.ksoap2.transport;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
    private static final int TIMEOUT = 20000;
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope soap = (SoapSerializationEnvelope) envelope;
        byte[] body = soap.write().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        connection.setFixedLengthStreamingMode(body.length);
        try {
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int status = connection.getResponseCode();
            // A SOAP fault comes with status 500 and is read from the error stream, then thrown.
            InputStream in = status == 200 ? connection.getInputStream()
                    : status == 500 ? connection.getErrorStream() : null;
            if (in == null) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, "UTF-8");
            soap.parse(parser);
            in.close();
        } finally {
            connection.disconnect();
        }
    }
}
