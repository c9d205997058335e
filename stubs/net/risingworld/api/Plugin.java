// Stand-in for the game server's plugin API: the base class of a plugin, given its server,
// world and folder by Server.load.
package net.risingworld.api;

import net.risingworld.api.events.Listener;

public abstract class Plugin {

    Server server;
    World world;
    String path;

    public abstract void onEnable();

    public abstract void onDisable();

    public void registerEventListener(Listener listener) {
        server.listeners.add(listener);
    }

    public void unregisterEventListener(Listener listener) {
        server.listeners.remove(listener);
    }

    public Server getServer() {
        return server;
    }

    public World getWorld() {
        return world;
    }

    /** The plugin's own folder, plugins/NAME under the server's working directory. */
    public String getPath() {
        return path;
    }
}
