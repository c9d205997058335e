// Stand-in for the game server's plugin API: the world the server runs.
package net.risingworld.api;

public class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
