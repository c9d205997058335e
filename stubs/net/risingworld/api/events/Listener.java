// Stand-in for the game server's plugin API: marks a class whose @EventMethod methods receive events.
package net.risingworld.api.events;

public interface Listener {
}
