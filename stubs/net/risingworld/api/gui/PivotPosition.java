// Stand-in for the game server's plugin API: the point of a GUI element that its position names.
package net.risingworld.api.gui;

public enum PivotPosition {
    Center, TopLeft
}
