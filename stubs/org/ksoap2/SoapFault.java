/*
 * A small working replacement, written for this project, of the ksoap2 library's SoapFault
 * (ksoap2 cannot be had here): the SOAP Fault a server answered, thrown by getResponse().
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    private static final long serialVersionUID = 1L;

    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
