// Stand-in for the game server's plugin API: an element on a player's screen. Positions and
// sizes are fractions of the screen where their flag is true, else pixels.
package net.risingworld.api.gui;

public abstract class GuiElement {

    private final float x, y;
    private final boolean relativePosition;
    private PivotPosition pivot = PivotPosition.TopLeft;
    private boolean clickable;

    protected GuiElement(float x, float y, boolean relativePosition) {
        this.x = x;
        this.y = y;
        this.relativePosition = relativePosition;
    }

    public void setPivot(PivotPosition pivot) {
        this.pivot = pivot;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    static String hex(int rgba) {
        return String.format("#%08X", rgba);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " at " + x + ";" + y + (relativePosition ? "" : "px") + " " + pivot
                + (clickable ? " clickable" : "");
    }
}
