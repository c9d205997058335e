// Stand-in for the game server's plugin API: a line of text on the screen.
package net.risingworld.api.gui;

public class GuiLabel extends GuiElement {

    private String text = "";
    private int fontColor = 0xFFFFFFFF, fontSize = 20;

    public GuiLabel(float x, float y, boolean relativePosition) {
        super(x, y, relativePosition);
    }

    /**
     * Here the text is only stored for toString; no screen draws it.
     */
    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setFontColor(int rgba) {
        fontColor = rgba;
    }

    public void setFontSize(int size) {
        fontSize = size;
    }

    @Override
    public String toString() {
        return super.toString() + " \"" + text + "\" font " + hex(fontColor) + " size " + fontSize;
    }
}
