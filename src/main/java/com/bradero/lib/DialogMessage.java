package com.bradero.lib;

// The title and message that showMessageBox hands to the message pump.
public class DialogMessage {
    public String title;
    public String message;

    public DialogMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
