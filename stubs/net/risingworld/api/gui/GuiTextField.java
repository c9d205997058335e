// Stand-in for the game server's plugin API: a field the player types into; it reports the
// entered text only while it listens for input.
package net.risingworld.api.gui;

public class GuiTextField extends GuiElement {

    private final float width, height;
    private final boolean relativeSize;
    private String text = "";
    private int fontColor = 0x000000FF;
    private boolean listenForInput, editable = true;

    public GuiTextField(float x, float y, boolean relativePosition, float width, float height, boolean relativeSize) {
        super(x, y, relativePosition);
        this.width = width;
        this.height = height;
        this.relativeSize = relativeSize;
    }

    /**
     * setText only stores the text; no player's screen is updated in this stub.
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

    public void setListenForInput(boolean listen) {
        listenForInput = listen;
    }

    public boolean isListeningForInput() {
        return listenForInput;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    @Override
    public String toString() {
        return super.toString() + " size " + width + "x" + height + (relativeSize ? "" : "px") + " \"" + text
                + "\" font " + hex(fontColor) + (listenForInput ? " listens" : "") + (editable ? " editable" : "");
    }
}
