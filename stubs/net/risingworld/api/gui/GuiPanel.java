// Stand-in for the game server's plugin API: a coloured rectangle with a border.
package net.risingworld.api.gui;

public class GuiPanel extends GuiElement {

    private final float width, height;
    private final boolean relativeSize;
    private int color, borderColor;
    private float borderThickness;
    private boolean relativeBorder;

    public GuiPanel(float x, float y, boolean relativePosition, float width, float height, boolean relativeSize) {
        super(x, y, relativePosition);
        this.width = width;
        this.height = height;
        this.relativeSize = relativeSize;
    }

    /**
     * These setters only store values that toString prints; no screen draws the panel in this
     * stub.
     */
    public void setColor(int rgba) {
        color = rgba;
    }

    public void setBorderColor(int rgba) {
        borderColor = rgba;
    }

    public void setBorderThickness(float thickness, boolean relative) {
        borderThickness = thickness;
        relativeBorder = relative;
    }

    @Override
    public String toString() {
        return super.toString() + " size " + width + "x" + height + (relativeSize ? "" : "px") + " color " + hex(color)
                + " border " + hex(borderColor) + " " + borderThickness + (relativeBorder ? "" : "px");
    }
}
