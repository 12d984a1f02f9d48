package com.ibm.command.server;

// Finds the command server's web service on a host and port.
public class CMDHandlerServiceLocator {

    public static final String SERVICE_PATH = "/CommandServer/services/CommandHandler";

    private final String hostname;
    private final String port;

    public CMDHandlerServiceLocator(String hostname, String port) {
        this.hostname = hostname;
        this.port = port;
    }

    public CommandHandler getCommandHandler() {
        return new CMDHandlerSoapBindingStub("http://" + hostname + ":" + port + SERVICE_PATH);
    }
}
