// Replacement for the player shell's resolution change command (command 211, the definition name as parameter).
package com.ss.android.videoshop.command;

public class ResolutionChangeCommand extends BaseLayerCommand {
    private final boolean byUser;

    public ResolutionChangeCommand(String definition, boolean byUser) {
        super(211, definition);
        this.byUser = byUser;
    }

    public boolean isByUser() {
        return byUser;
    }
}
