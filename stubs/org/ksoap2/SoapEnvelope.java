/*
 * A small working replacement, written for this project, of the ksoap2 library's SoapEnvelope
 * (ksoap2 cannot be had here). It writes a SOAP request envelope (Header and Body) and reads the
 * Body of the answer, keeping either the body's first element or a SoapFault in bodyIn.
 * Only what the app needs is here.
 */
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {
    public static final int VER10 = 100;
    public static final int VER11 = 110;

    /** Envelope namespace of SOAP 1.0 and 1.1. */
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    /** XML Schema instance namespace, used for xsi:nil on null values. */
    public final String xsi;

    /** What goes into the request Body. */
    public Object bodyOut;
    /** Elements written into the request Header; null means no Header. */
    public Element[] headerOut;
    /** The answer: what readBody made of the body's first element, or a SoapFault. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
        xsi = version == VER10 ? "http://www.w3.org/1999/XMLSchema-instance"
                : "http://www.w3.org/2001/XMLSchema-instance";
    }

    /** Writes the whole request envelope. */
    public void write(XmlSerializer w) throws IOException {
        w.setPrefix("i", xsi);
        w.setPrefix("v", ENV);
        w.startTag(ENV, "Envelope");
        if (headerOut != null) {
            w.startTag(ENV, "Header");
            for (Element e : headerOut) {
                if (e != null) {
                    e.write(w);
                }
            }
            w.endTag(ENV, "Header");
        }
        w.startTag(ENV, "Body");
        writeBody(w);
        w.endTag(ENV, "Body");
        w.endTag(ENV, "Envelope");
    }

    /** Writes bodyOut; SoapSerializationEnvelope knows how. */
    protected void writeBody(XmlSerializer w) throws IOException {
    }

    /** Reads an answer envelope: skips the Header, keeps the Body's first element or Fault. */
    public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
        bodyIn = null;
        p.nextTag();
        p.require(XmlPullParser.START_TAG, null, "Envelope");
        p.nextTag();
        if (p.getEventType() == XmlPullParser.START_TAG && "Header".equals(p.getName())) {
            readText(p);
            p.nextTag();
        }
        p.require(XmlPullParser.START_TAG, null, "Body");
        if (p.nextTag() == XmlPullParser.START_TAG) {
            bodyIn = "Fault".equals(p.getName()) ? readFault(p) : readBody(p);
        }
    }

    /** Reads the body's first element; this plain envelope keeps only its text. */
    protected Object readBody(XmlPullParser p) throws IOException, XmlPullParserException {
        return readText(p);
    }

    /** Reads a SOAP Fault (faultcode, faultstring). */
    protected SoapFault readFault(XmlPullParser p) throws IOException, XmlPullParserException {
        String code = null;
        String message = null;
        while (p.nextTag() == XmlPullParser.START_TAG) {
            String name = p.getName();
            String text = readText(p).trim();
            if (name.equals("faultcode")) {
                code = text;
            } else if (name.equals("faultstring")) {
                message = text;
            }
        }
        return new SoapFault(code, message);
    }

    /**
     * Reads from a start tag to its end tag and returns all the text inside, nested elements
     * included. Also used to skip an element.
     */
    private static String readText(XmlPullParser p) throws IOException, XmlPullParserException {
        StringBuilder sb = new StringBuilder();
        int depth = p.getDepth();
        while (true) {
            int type = p.next();
            if (type == XmlPullParser.END_TAG && p.getDepth() == depth) {
                return sb.toString();
            } else if (type == XmlPullParser.TEXT) {
                sb.append(p.getText());
            } else if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", p, null);
            }
        }
    }
}
