/*
 * A small working replacement, written for this project, of the ksoap2 library's
 * HttpTransportSE (ksoap2 cannot be had here). call() writes the envelope as XML, POSTs it with
 * a SOAPAction header, and parses the answer into the envelope.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
    private final String url;
    private final int timeout;

    /**
     * @param url     the service address
     * @param timeout connect and read timeout in milliseconds
     */
    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Sends the envelope's request and stores the answer in it (envelope.bodyIn).
     *
     * @param soapAction the SOAPAction, sent in quotes; null sends ""
     * @throws IOException            on network errors, or a non-2xx status without a SOAP body
     * @throws XmlPullParserException when a 2xx answer is not a SOAP envelope
     */
    public void call(String soapAction, SoapEnvelope envelope)
            throws IOException, XmlPullParserException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        KXmlSerializer w = new KXmlSerializer();
        w.setOutput(buffer, "UTF-8");
        envelope.write(w);
        w.flush();
        byte[] request = buffer.toByteArray();

        String action = soapAction == null ? "" : soapAction;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setUseCaches(false);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            c.setRequestProperty("SOAPAction", "\"" + action + "\"");
            c.setFixedLengthStreamingMode(request.length);
            OutputStream out = c.getOutputStream();
            out.write(request);
            out.close();

            int status = c.getResponseCode();
            boolean ok = status >= 200 && status < 300;
            InputStream in = ok ? c.getInputStream() : c.getErrorStream();
            byte[] answer = in == null ? new byte[0] : readAll(in);
            String charset = charset(c.getContentType());
            if (ok) {
                parse(envelope, answer, charset);
                return;
            }
            // An error status still counts when it carries a SOAP envelope (a Fault, usually).
            try {
                parse(envelope, answer, charset);
            } catch (XmlPullParserException e) {
                envelope.bodyIn = null;
            }
            if (envelope.bodyIn == null) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
        } finally {
            c.disconnect();
        }
    }

    private static void parse(SoapEnvelope envelope, byte[] answer, String charset)
            throws IOException, XmlPullParserException {
        KXmlParser p = new KXmlParser();
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(new ByteArrayInputStream(answer), charset);
        envelope.parse(p);
    }

    /** The charset parameter of a Content-Type, or null (the parser then looks at the XML). */
    private static String charset(String contentType) {
        if (contentType == null) {
            return null;
        }
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                return part.substring(8).replace("\"", "").trim();
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) != -1) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
