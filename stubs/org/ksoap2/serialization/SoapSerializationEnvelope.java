/*
 * A small working replacement, written for this project, of the ksoap2 library's
 * SoapSerializationEnvelope (ksoap2 cannot be had here). Writes a SoapObject as the method
 * element with one child element per property, and reads the answer's body element back as a
 * SoapObject whose properties are Strings (or SoapObjects for elements with child elements).
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The value of the first child of the answer's body element (for example the String in
     * &lt;return&gt;), or null when there is none.
     *
     * @throws SoapFault when the server answered a SOAP Fault
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (bodyIn instanceof SoapObject) {
            SoapObject o = (SoapObject) bodyIn;
            return o.getPropertyCount() > 0 ? o.getProperty(0) : null;
        }
        return null;
    }

    @Override
    protected void writeBody(XmlSerializer w) throws IOException {
        if (bodyOut instanceof SoapObject) {
            SoapObject o = (SoapObject) bodyOut;
            w.startTag(o.getNamespace(), o.getName());
            writeProperties(w, o);
            w.endTag(o.getNamespace(), o.getName());
        }
    }

    /** One unqualified child element per property; the serializer escapes the text. */
    private void writeProperties(XmlSerializer w, SoapObject o) throws IOException {
        for (int i = 0; i < o.getPropertyCount(); i++) {
            String name = o.getPropertyName(i);
            Object value = o.getProperty(i);
            w.startTag("", name);
            if (value == null) {
                w.attribute(xsi, "nil", "true");
            } else if (value instanceof SoapObject) {
                writeProperties(w, (SoapObject) value);
            } else {
                w.text(value.toString());
            }
            w.endTag("", name);
        }
    }

    @Override
    protected Object readBody(XmlPullParser p) throws IOException, XmlPullParserException {
        SoapObject empty = new SoapObject(p.getNamespace(), p.getName());
        Object value = readElement(p);
        return value instanceof SoapObject ? value : empty;
    }

    /**
     * Reads one element up to its end tag: null when it is marked nil, a SoapObject when it has
     * child elements, its text otherwise.
     */
    private Object readElement(XmlPullParser p) throws IOException, XmlPullParserException {
        boolean nil = false;
        for (int i = 0; i < p.getAttributeCount(); i++) {
            if ("nil".equals(p.getAttributeName(i))) {
                String v = p.getAttributeValue(i);
                nil = "true".equals(v) || "1".equals(v);
            }
        }
        String namespace = p.getNamespace();
        String name = p.getName();
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        while (p.next() != XmlPullParser.END_TAG) {
            int type = p.getEventType();
            if (type == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                String child = p.getName();
                object.addProperty(child, readElement(p));
            } else if (type == XmlPullParser.TEXT) {
                text.append(p.getText());
            } else if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", p, null);
            }
        }
        if (nil) {
            return null;
        }
        return object != null ? object : text.toString();
    }
}
