// Stand-in for the game server's plugin API: a point in the world.
package net.risingworld.api.utils;

public class Vector3f {

    public float x, y, z;

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "(" + x + ";" + y + ";" + z + ")";
    }
}
