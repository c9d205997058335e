// Stand-in for the game server's plugin API: a rotation; the Euler-angle conversion is
// jMonkeyEngine's.
package net.risingworld.api.utils;

public class Quaternion {

    private final com.jme3.math.Quaternion rotation = new com.jme3.math.Quaternion();

    /** Sets this rotation from angles in radians about x, y and z. */
    public Quaternion fromAngles(float x, float y, float z) {
        rotation.fromAngles(x, y, z);
        return this;
    }

    /** The angles in radians about x, y and z. */
    public float[] toAngles() {
        return rotation.toAngles(null);
    }

    @Override
    public String toString() {
        float[] r = toAngles();
        return "(" + Utils.MathUtils.radianToDegree(r[0]) + ";" + Utils.MathUtils.radianToDegree(r[1]) + ";"
                + Utils.MathUtils.radianToDegree(r[2]) + ")";
    }
}
