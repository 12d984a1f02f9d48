// Stand-in for the web-service engine's client stub: posts an operation and its string
// parameters, form-encoded, to the endpoint and returns the answer text.
package com.ibm.ws.webservices.engine.client;

import com.ibm.ws.webservices.engine.WebServicesFault;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Stub {

    private final String endpoint;
    private int timeout = 0;

    protected Stub(String endpoint) {
        this.endpoint = endpoint;
    }

    // Connect and read time-out in milliseconds; 0 waits for ever.
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    // nameValues: the parameters' names and values, in turn.
    protected String invoke(String operation, String... nameValues) throws WebServicesFault {
        StringBuffer body = new StringBuffer("operation=" + URLEncoder.encode(operation, StandardCharsets.UTF_8));
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            body.append("&" + nameValues[i] + "=" + URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
        }
        int code;
        String answer;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(endpoint).openConnection();
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = con.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            code = con.getResponseCode();
            InputStream in = code == HttpURLConnection.HTTP_OK ? con.getInputStream() : con.getErrorStream();
            answer = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new WebServicesFault(e.getClass().getName() + ": " + e.getMessage());
        }
        if (code != HttpURLConnection.HTTP_OK) {
            throw new WebServicesFault("HTTP " + code + ": " + answer);
        }
        return answer;
    }
}
