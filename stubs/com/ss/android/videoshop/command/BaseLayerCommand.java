// Replacement for the player shell's plain layer command: a command number with optional parameters.
package com.ss.android.videoshop.command;

public class BaseLayerCommand implements IVideoLayerCommand {
    private final int command;
    private final Object params;

    public BaseLayerCommand(int command) {
        this(command, null);
    }

    public BaseLayerCommand(int command, Object params) {
        this.command = command;
        this.params = params;
    }

    @Override
    public int getCommand() {
        return command;
    }

    @Override
    public Object getParams() {
        return params;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{command=" + command + ", params=" + params + "}";
    }
}
