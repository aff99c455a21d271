/*
 * A small working replacement, written for this project, of the ksoap2 library's SoapObject
 * (ksoap2 cannot be had here): an element with a namespace, a name and named properties in
 * order. Used for the request's method element and for elements read from the answer.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public String getPropertyName(int i) {
        return names.get(i);
    }

    public Object getProperty(int i) {
        return values.get(i);
    }
}
