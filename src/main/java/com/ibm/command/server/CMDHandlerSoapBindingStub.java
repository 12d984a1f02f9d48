/*
 * Implements CommandHandler by passing sendCommand to the inherited invoke as operation
 * sendCommand, with the named string parameters command and arguments, sent to the endpoint given
 * at construction.
 */
package com.ibm.command.server;

import com.ibm.ws.webservices.engine.client.Stub;

import java.rmi.RemoteException;

// Binding of CommandHandler to the web-service engine's client stub.
public class CMDHandlerSoapBindingStub extends Stub implements CommandHandler {

    public CMDHandlerSoapBindingStub(String endpoint) {
        super(endpoint);
    }

    public String sendCommand(String command, String arguments) throws RemoteException {
        return invoke("sendCommand", "command", command, "arguments", arguments);
    }
}
