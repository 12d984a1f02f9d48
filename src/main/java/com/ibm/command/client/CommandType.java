/*
 * Holds one command's definition, filled in by the put methods, and builds its usage text from it.
 * Required arguments show bare with a <value> placeholder and options show in brackets, each in
 * the order they were added.
 */
package com.ibm.command.client;

import java.util.Vector;

// A command's name, its required arguments, its options and its help texts.
public class CommandType {

    String name        = null;
    String commandDesc = null;
    Vector args        = new Vector();
    Vector options     = new Vector();
    Vector description = new Vector();

    void putName(String nm) {
        name = nm;
    }

    void putCommandDesc(String desc) {
        commandDesc = desc;
    }

    void putArg(String arg) {
        args.addElement(arg);
    }

    void putOption(String option) {
        options.addElement(option);
    }

    void putDescription(String desc) {
        description.addElement(desc);
    }

    Vector getArgs() {
        return args;
    }

    Vector getOptions() {
        return options;
    }

    // The usage text: name and description, the usage line, then the description lines.
    String help() {
        StringBuffer sb = new StringBuffer(1024);
        sb.append(name);
        if (commandDesc != null) {
            sb.append(": " + commandDesc);
        }
        // For example, name getProcess, arguments -app and -process, and option -connection give
        // "wh getProcess -app <value> -process <value> [-connection <value>]", the line the client
        // test expects.
        sb.append("\n\n  wh " + name);
        for (int i=0; i<args.size(); i++) {
            sb.append(" " + args.elementAt(i) + " <value>");
        }
        for (int i=0; i<options.size(); i++) {
            sb.append(" [" + options.elementAt(i) + " <value>]");
        }
        // The extra newline puts a blank line between the usage line and the description lines,
        // and is left out when there are none.
        if (description.size() > 0) {
            sb.append("\n");
        }
        for (int i=0; i<description.size(); i++) {
            sb.append("\n  " + description.elementAt(i));
        }
        return sb.toString();
    }
}
