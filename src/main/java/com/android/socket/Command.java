package com.android.socket;

/** A command the push server sends over the long connection. */
public class Command {
    private final String id;
    private final String command;

    public Command(String id, String command) {
        this.id = id;
        this.command = command;
    }

    public String getId() {
        return id;
    }

    public String getCommand() {
        return command;
    }
}
