// Stand-in for the game server's plugin API: the fonts a text can be drawn in.
package net.risingworld.api.gui;

public enum Font {
    Default, Default_Bold, Default_Italic, Default_Bold_Italic,
    DefaultMono, DefaultMono_Bold, DefaultMono_Italic, DefaultMono_Bold_Italic,
    Console, Handdrawn
}
