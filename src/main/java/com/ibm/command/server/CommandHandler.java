package com.ibm.command.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

// The command server's web service: runs a command with its encrypted arguments.
public interface CommandHandler extends Remote {

    String sendCommand(String command, String arguments) throws RemoteException;
}
