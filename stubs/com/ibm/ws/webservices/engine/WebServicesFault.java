// Stand-in for the web-service engine's fault: a failed call, with its fault string.
package com.ibm.ws.webservices.engine;

import java.rmi.RemoteException;

public class WebServicesFault extends RemoteException {

    private final String faultString;

    public WebServicesFault(String faultString) {
        super(faultString);
        this.faultString = faultString;
    }

    public String getFaultString() {
        return faultString;
    }
}
