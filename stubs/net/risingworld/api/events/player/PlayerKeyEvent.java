// Stand-in for the game server's plugin API: a player pressed a registered key.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;

public class PlayerKeyEvent extends PlayerEvent {

    private final int keyCode;

    public PlayerKeyEvent(Player player, int keyCode) {
        super(player);
        this.keyCode = keyCode;
    }

    public int getKeyCode() {
        return keyCode;
    }
}
