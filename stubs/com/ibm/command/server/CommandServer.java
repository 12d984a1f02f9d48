// Stand-in for the command server, which runs the applications' processes on other machines
// and is not rebuilt here. It serves the client's calls over HTTP, checks the user and
// password, and answers from the call alone: it keeps no data and runs nothing.
// Start: java -cp target/dwecommand.jar com.ibm.command.server.CommandServer PORT USER PASSWORD
package com.ibm.command.server;

import com.ibm.command.client.Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandServer {

    // The client's passphrase for its arguments (dwecommand.senha).
    static final String PASSPHRASE = "changeme";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("Command server stand-in listening on port " + server.getAddress().getPort());
    }

    // Serves on the port (0: a free one) until stopped.
    public static HttpServer start(int port, String user, String password) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext(CMDHandlerServiceLocator.SERVICE_PATH, exchange -> {
            int code = HttpURLConnection.HTTP_OK;
            String answer;
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> params = split(body, "&", true);
                if (!"sendCommand".equals(params.get("operation"))) {
                    throw new IllegalArgumentException("unknown operation " + params.get("operation"));
                }
                String arguments = new Utils(PASSPHRASE).decrypt(params.get("arguments"));
                answer = sendCommand(params.get("command"), split(arguments, ",", false), user, password);
            } catch (Exception e) {
                code = HttpURLConnection.HTTP_INTERNAL_ERROR;
                answer = e.toString();
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    static String sendCommand(String command, Map<String, String> values, String user, String password) {
        if (!user.equals(values.get("ruser")) || !password.equals(values.get("password"))) {
            return "DWE02815E: The user ID or the password is not valid.";
        }
        if (command.equals("connectHost")) {
            return "DWE02816I: The user " + user + " is connected to the command server.";
        }
        StringBuffer sb = new StringBuffer(command);
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (!e.getKey().endsWith("password")) {
                sb.append("\n  " + e.getKey() + "=" + e.getValue());
            }
        }
        return sb.toString();
    }

    // key=value pairs between separators, the values URL-decoded when asked.
    static Map<String, String> split(String text, String separator, boolean decode) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (String pair : text.split(separator)) {
            int ix = pair.indexOf('=');
            if (ix > 0) {
                String val = pair.substring(ix + 1);
                values.put(pair.substring(0, ix), decode ? URLDecoder.decode(val, StandardCharsets.UTF_8) : val);
            }
        }
        return values;
    }
}
