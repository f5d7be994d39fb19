package com.example;

import java.util.ResourceBundle;

/**
 * Sample application that reads its texts from the messages bundle.
 */
public class App {
    private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("messages");

    public static void main(String[] args) {
        System.out.println(MESSAGES.getString("app.title"));
        System.out.println(MESSAGES.getString("app.menu.file"));
        System.out.println(MESSAGES.getString("app.menu.edit"));
        System.out.println(MESSAGES.getString("app.status.ready"));
    }
}
