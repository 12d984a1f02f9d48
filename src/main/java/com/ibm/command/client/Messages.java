package com.ibm.command.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

    private static final ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle("com.ibm.command.client.messages");

    // Returns the text of a key, or the key itself when the bundle lacks it.
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
