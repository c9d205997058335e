/*
 * Runs the Text3D plugin end to end: each test loads it into a fresh temporary folder with
 * Server.load, connects players and feeds Server.handle the console lines a player would produce
 * (chat commands, clicks and text input by screen index, key presses). Results are checked in
 * three places: the chat lines printed to standard output, the plugin's texts list and each
 * player's world elements, and the world.list file the plugin writes. Dialog widgets are found by
 * their label text and taken as the element one index past it, so the tests depend on each field
 * or toggle being added right after its label.
 */
package de.solravik.text3d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.risingworld.api.Server;
import net.risingworld.api.gui.Font;
import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.gui.GuiTextField;
import net.risingworld.api.objects.Player;
import net.risingworld.api.worldelements.World3DText;

/** Starts the plugin as the stand-in server does and plays the admin's chat commands and dialog clicks. */
class Text3DTest {

    /**
     * JUnit gives each test its own empty folder, so the plugin folder and world.list made under
     * it never carry over between tests.
     */
    @TempDir
    File dir;
    private Text3D plugin;
    private Server server;
    private Player admin;

    /**
     * Loads the plugin for world "world", which makes its save file world.list, and connects
     * admin, who becomes the current player. A second call builds a new Server and plugin on the
     * same folder, which is how nextStartReadsTextsBack checks that texts are read back.
     */
    private void start() throws Exception {
        plugin = (Text3D) Server.load(dir, "world");
        server = plugin.getServer();
        admin = server.connect("admin", true);
    }

    /** Runs console lines as the current player and returns what they printed. */
    private String run(String... lines) {
        // Player.sendTextMessage prints "name: message" with println, so swapping System.out for a
        // buffer captures the chat. The finally block restores the real stream even when a line
        // throws, for example a click on an index past the end of the screen list.
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            for (String line : lines) {
                server.handle(line);
            }
        } finally {
            System.setOut(stdout);
        }
        return out.toString();
    }

    /**
     * The index counts every element on screen, panels included, because "click N" and "input N"
     * in Server.handle take the same position in getGuiElements(). Only an exact label match
     * counts, and a missing label throws AssertionError so the test fails at once instead of
     * acting on index -1.
     */
    private int index(String label) {
        List<GuiElement> gui = admin.getGuiElements();
        for (int i = 0; i < gui.size(); i++) {
            if (gui.get(i) instanceof GuiLabel && ((GuiLabel) gui.get(i)).getText().equals(label)) {
                return i;
            }
        }
        throw new AssertionError("no label " + label + " on screen");
    }

    private void click(String label) {
        run("click " + index(label));
    }

    /** The text field or toggle box drawn right after a label. */
    private GuiElement after(String label) {
        return admin.getGuiElements().get(index(label) + 1);
    }

    private void type(String label, String text) {
        // Server.handle splits a line into at most three parts, so the typed text may contain
        // spaces. It sets the field's text first and only then raises the input event, and it
        // ignores a field that is not listening or not editable.
        run("input " + (index(label) + 1) + " " + text);
    }

    private String field(String label) {
        return ((GuiTextField) after(label)).getText();
    }

    private void add(String name, String x) {
        // Element 1 is the name field; only x is set, so y and z keep the dialog's defaults, which
        // listShowsIdsTextsAndPositions shows as 0.0.
        run("/t3d add", "input 1 " + name);
        type("position x", x);
        click("ADD");
    }

    /** In the open dialog: a position, the second font, size 32, the next colours, always visible, no billboard, 45 degrees about y. */
    private void fillDialog() {
        type("position x", "1.5");
        type("position y", "-2.25");
        type("position z", "3");
        // Clicking the font label moves to the next font; after one click the text ends up
        // Default_Bold, as the ADD and edit tests check.
        click("Default");
        type("font size", "32");
        click("font color");
        click("background color");
        // The toggle boxes have no label of their own, so they are clicked one index past their
        // label; one click each gives always visible true and billboard false.
        run("click " + (index("allways visible(also through walls)") + 1));
        run("click " + (index("billboard(works like a sprite)") + 1));
        type("rotation y", "45");
    }

    /** Adds a text with the font colour clicked to opaque blue and the background to half-transparent blue. */
    private World3DText addBlue() {
        run("/t3d add", "input 1 Blue");
        // Five font clicks end at 0x0000FFFF and fifteen background clicks at 0x0000FF88, as
        // addPlacesTextForEveryPlayer checks.
        for (int i = 0; i < 5; i++) {
            click("font color");
        }
        for (int i = 0; i < 15; i++) {
            click("background color");
        }
        click("ADD");
        // ADD appends to the list, as the ids in the list test show, so the new text is the last
        // entry.
        return plugin.texts.get(plugin.texts.size() - 1);
    }

    private List<String> file() throws Exception {
        // Each saved text takes three lines: the text, its position followed by its rotation, then
        // the colours, font size, font name and both flags.
        return Files.readAllLines(new File(dir, "plugins/Text3D/world.list").toPath());
    }

    private static List<String> names(List<World3DText> texts) {
        List<String> names = new ArrayList<String>();
        for (World3DText text : texts) {
            names.add(text.getText());
        }
        return names;
    }

    private static String state(World3DText t) {
        // Holds every attribute except the text, so comparing two states checks that an edit or a
        // reload changed nothing but the words.
        return t.getPosition() + " " + Arrays.toString(t.getRotation().toAngles()) + " " + t.getBackgroundColor() + " "
                + t.getFontColor() + " " + t.getFont() + " " + t.getFontsize() + " " + t.isAlwaysVisible() + " " + t.isBillboard();
    }

    @Test
    void helpAndCommandErrors() throws Exception {
        start();
        assertEquals("admin: [#ff0000]HELP\nadmin: /t3d help\nadmin: /t3d list\nadmin: /t3d add\n"
                + "admin: /t3d edit [#0000ff]id\nadmin: /t3d rm [#0000ff]id\n", run("/t3d help"));
        // Only commands of two or three words pass the count check: a bare /t3d has one and "/t3d
        // a b c" has four, while "/t3d help me" has three words but help takes no argument.
        assertEquals("admin: [#ff0000]WRONG PARAMETERS COUNT FOR TEXT3D COMMAND!\n", run("/t3d"));
        assertEquals("admin: [#ff0000]WRONG PARAMETERS COUNT FOR TEXT3D COMMAND!\n", run("/t3d a b c"));
        assertEquals("admin: [#ff0000]UNKNOWN TEXT3D COMMAND!\n", run("/t3d foo"));
        assertEquals("admin: [#ff0000]UNKNOWN TEXT3D COMMAND!\n", run("/t3d help me"));

        // Connecting makes bob the current player. His bare /t3d gets the admin error, not the
        // count error, so the rights check comes first.
        Player bob = server.connect("bob", false);
        assertEquals("bob: [#ff0000]ERROR! ONLY ADMINS ARE ALLOWED TO DO THIS!\n", run("/t3d add"));
        assertEquals("bob: [#ff0000]ERROR! ONLY ADMINS ARE ALLOWED TO DO THIS!\n", run("/t3d"));
        assertTrue(bob.getGuiElements().isEmpty());
    }

    @Test
    void addPlacesTextForEveryPlayer() throws Exception {
        start();
        Player bob = server.connect("bob", false);
        // Connecting bob made him current, so "as admin" switches back before the dialog opens.
        run("as admin", "/t3d add", "input 1 Hello World");
        fillDialog();

        // handle writes "abc" into the field before raising the event, so finding -2.25 afterwards
        // means the plugin put the last valid value back; "3.5" is refused the same way because
        // the font size takes whole numbers.
        type("position y", "abc");
        assertEquals("-2.25", field("position y"));
        type("font size", "3.5");
        assertEquals("32", field("font size"));
        click("ADD");

        assertEquals(1, plugin.texts.size());
        World3DText text = plugin.texts.get(0);
        assertEquals("Hello World", text.getText());
        assertEquals("(1.5;-2.25;3.0) 0xFFFFFFFF 0xFF0000FF Default_Bold 32 true false",
                text.getPosition() + String.format(" 0x%08X 0x%08X ", text.getBackgroundColor(), text.getFontColor())
                        + text.getFont() + " " + text.getFontsize() + " " + text.isAlwaysVisible() + " " + text.isBillboard());
        assertEquals(45, Math.toDegrees(text.getRotation().toAngles()[1]), 1e-4);
        assertEquals(Arrays.asList(text), admin.getWorldElements());
        assertEquals(Arrays.asList(text), bob.getWorldElements());
        assertTrue(admin.getGuiElements().isEmpty());

        List<String> lines = file();
        // One text gives three lines. Colours are written as signed ints: 0xFFFFFFFF is -1 and
        // 0xFF0000FF is -16776961. Only the start of the position line is checked because the
        // rotation after it is a float.
        assertEquals(3, lines.size());
        assertEquals("Hello World", lines.get(0));
        assertTrue(lines.get(1).startsWith("1.5 -2.25 3.0 "), lines.get(1));
        assertEquals("-1 -16776961 32 Default_Bold true false", lines.get(2));

        World3DText blue = addBlue();
        assertEquals("0x0000FF88 0x0000FFFF", String.format("0x%08X 0x%08X", blue.getBackgroundColor(), blue.getFontColor()));
    }

    @Test
    void cancelAndEscapeAddNothing() throws Exception {
        start();
        run("/t3d add", "input 1 Gone");
        click("CANCEL");
        assertTrue(admin.getGuiElements().isEmpty());
        // Key 1 reaches the plugin only while the player listens for keys and has that key
        // registered, both checked in Server.handle; here it closes the dialog without adding
        // anything.
        run("/t3d add", "input 1 Gone", "key 1");
        assertTrue(admin.getGuiElements().isEmpty());

        assertTrue(plugin.texts.isEmpty());
        assertFalse(new File(dir, "plugins/Text3D/world.list").exists());
        // Player.toString names the listened keys only while listening is on, so this checks that
        // closing the dialog switched key input off again.
        assertFalse(admin.toString().contains("listens for keys"), admin.toString());
    }

    @Test
    void listShowsIdsTextsAndPositions() throws Exception {
        start();
        add("One", "1");
        add("Two", "-4.5");
        assertEquals("admin: [#ff0000]ALL 3D-Texts:\nadmin: 0: One [#0000ff](1.0;0.0;0.0)\nadmin: 1: Two [#0000ff](-4.5;0.0;0.0)\n",
                run("/t3d list"));
    }

    @Test
    void editReplacesTextInPlace() throws Exception {
        start();
        assertEquals("admin: [#ff0000]ERROR! YOU HAVE TO PASS AN ID!\n", run("/t3d edit"));
        run("/t3d add", "input 1 First");
        fillDialog();
        click("ADD");
        add("Second", "7");
        Player bob = server.connect("bob", false);
        run("as admin");
        World3DText old = plugin.texts.get(0);

        run("/t3d edit 0");
        // Element 1 is the name field, filled from the text being edited.
        assertEquals("First", ((GuiTextField) admin.getGuiElements().get(1)).getText());
        assertEquals("1.5 -2.25 3.0", field("position x") + " " + field("position y") + " " + field("position z"));
        assertEquals("0.0 45.0 0.0", field("rotation x") + " " + field("rotation y") + " " + field("rotation z"));
        index("Default (bold)"); // the font label shows the text's font
        run("input 1 Renamed");
        type("font size", "40");
        click("EDIT");

        World3DText edited = plugin.texts.get(0);
        assertEquals(Arrays.asList("Renamed", "Second"), names(plugin.texts));
        // The edited text keeps every attribute of the old one except the size; the replace works
        // because state() puts a space on each side of the size.
        assertEquals(state(old).replace(" 32 ", " 40 "), state(edited));
        assertEquals(Arrays.asList("Renamed", "Second"), names(bob.getWorldElements()));
        assertFalse(admin.getWorldElements().contains(old));
        assertEquals("Renamed", file().get(0));
        assertEquals(6, file().size());

        // With no id but with texts present, the dialog opens on Second.
        run("/t3d edit");
        assertEquals("Second", ((GuiTextField) admin.getGuiElements().get(1)).getText());
        click("CANCEL");
        assertEquals("admin: [#ff0000]ERROR! UNKNOWN ID!\n", run("/t3d edit 2"));
        assertEquals("admin: [#ff0000]ERROR! UNKNOWN ID!\n", run("/t3d edit -1"));
        // A non-number id gets the missing-id message, not the unknown-id one.
        assertEquals("admin: [#ff0000]ERROR! YOU HAVE TO PASS AN ID!\n", run("/t3d edit x"));
        assertTrue(admin.getGuiElements().isEmpty());

        // Editing without changing anything must keep the blue colours, so the dialog has to start
        // from the text's own colours and not from the defaults.
        String blue = state(addBlue());
        run("/t3d edit 2");
        click("EDIT");
        assertEquals(blue, state(plugin.texts.get(2)));
    }

    @Test
    void rmRemovesAndShiftsIds() throws Exception {
        start();
        add("A", "1");
        add("B", "2");
        add("C", "3");
        World3DText a = plugin.texts.get(0);

        assertEquals("admin: removed text (0)\n", run("/t3d rm 0"));
        assertEquals(Arrays.asList("B", "C"), names(plugin.texts));
        assertEquals(Arrays.asList("B", "C"), names(admin.getWorldElements()));
        assertFalse(admin.getWorldElements().contains(a));
        assertEquals(Arrays.asList("B", "2.0"), Arrays.asList(file().get(0), file().get(1).split(" ")[0]));
        assertEquals(6, file().size());

        // After the removal only ids 0 and 1 are left, so 2 is now unknown.
        assertEquals("admin: [#ff0000]ERROR! UNKNOWN ID!\n", run("/t3d rm 2"));
        assertEquals("admin: [#ff0000]ERROR! UNKNOWN ID!\n", run("/t3d rm -1"));
        assertEquals("admin: [#ff0000]ERROR! YOU HAVE TO PASS AN ID!\n", run("/t3d rm"));
        assertEquals("admin: [#ff0000]ERROR! YOU HAVE TO PASS AN ID!\n", run("/t3d rm x"));
        assertEquals(2, plugin.texts.size());
    }

    @Test
    void nextStartReadsTextsBack() throws Exception {
        start();
        run("/t3d add", "input 1 Kept text");
        fillDialog();
        click("ADD");
        add("Plain", "-0.5");
        List<String> before = Arrays.asList(state(plugin.texts.get(0)), state(plugin.texts.get(1)));

        // A new plugin on the same folder must rebuild both texts from world.list, including the
        // font, which is stored by name.
        start();
        assertEquals(Arrays.asList("Kept text", "Plain"), names(plugin.texts));
        assertEquals(before, Arrays.asList(state(plugin.texts.get(0)), state(plugin.texts.get(1))));
        assertEquals(Font.Default_Bold, plugin.texts.get(0).getFont());
        // A player who connects after loading receives every saved text, in list order.
        assertEquals(plugin.texts, server.connect("later", false).getWorldElements());
    }
}
