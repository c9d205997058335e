// Stand-in for the game server's plugin API: a text standing in the world, sent to the players
// it is added to.
package net.risingworld.api.worldelements;

import net.risingworld.api.gui.Font;
import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Vector3f;

/**
 * Each setter here only stores its value for the getters and toString; no player is sent or shown
 * the text, unlike the game, which draws it for the players it is added to.
 */
public class World3DText {

    private final String text;
    private Vector3f position = new Vector3f(0, 0, 0);
    private Quaternion rotation = new Quaternion();
    private int backgroundColor = 0x00000000, fontColor = 0x000000FF, fontsize = 20;
    private Font font = Font.Default;
    private boolean alwaysVisible, billboard;

    public World3DText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setPosition(float x, float y, float z) {
        position = new Vector3f(x, y, z);
    }

    public Vector3f getPosition() {
        return position;
    }

    /** Angles in radians about x, y and z. */
    public void setRotation(float x, float y, float z) {
        rotation = new Quaternion().fromAngles(x, y, z);
    }

    public Quaternion getRotation() {
        return rotation;
    }

    public void setBackgroundColor(int rgba) {
        backgroundColor = rgba;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setFontColor(int rgba) {
        fontColor = rgba;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontsize(int size) {
        fontsize = size;
    }

    public int getFontsize() {
        return fontsize;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }

    public void setAlwaysVisible(boolean alwaysVisible) {
        this.alwaysVisible = alwaysVisible;
    }

    public boolean isAlwaysVisible() {
        return alwaysVisible;
    }

    public void setBillboard(boolean billboard) {
        this.billboard = billboard;
    }

    public boolean isBillboard() {
        return billboard;
    }

    @Override
    public String toString() {
        return "\"" + text + "\" at " + position + " rotation " + rotation + " background " + String.format("#%08X", backgroundColor)
                + " font " + String.format("#%08X", fontColor) + " " + font + " size " + fontsize
                + (alwaysVisible ? " always visible" : "") + (billboard ? " billboard" : "");
    }
}
