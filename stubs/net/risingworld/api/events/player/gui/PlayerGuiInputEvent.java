// Stand-in for the game server's plugin API: a player entered text into a GUI text field.
package net.risingworld.api.events.player.gui;

import net.risingworld.api.events.player.PlayerEvent;
import net.risingworld.api.gui.GuiTextField;
import net.risingworld.api.objects.Player;

public class PlayerGuiInputEvent extends PlayerEvent {

    private final GuiTextField field;
    private final String input;

    public PlayerGuiInputEvent(Player player, GuiTextField field, String input) {
        super(player);
        this.field = field;
        this.input = input;
    }

    public GuiTextField getGuiElement() {
        return field;
    }

    public String getInput() {
        return input;
    }
}
