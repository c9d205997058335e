// Stand-in for the game server's plugin API: a connected player, with what is on their screen
// and which keys reach the server.
package net.risingworld.api.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.worldelements.World3DText;

public class Player {

    private final String name;
    private final boolean admin;
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private final List<GuiElement> guiElements = new ArrayList<GuiElement>();
    private final List<World3DText> worldElements = new ArrayList<World3DText>();
    private final Set<Integer> registeredKeys = new HashSet<Integer>();
    private final Set<Integer> clientsideKeysDisabled = new HashSet<Integer>();
    private Vector3f position = new Vector3f(0, 0, 0);
    private final Quaternion rotation = new Quaternion();
    private boolean listenForKeyInput, mouseCursorVisible;

    public Player(String name, boolean admin) {
        this.name = name;
        this.admin = admin;
    }

    public String getName() {
        return name;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    /**
     * This stub prints "name: message" to standard output, which Text3DTest.run captures, whereas
     * the game's server sends the message to the player's chat.
     */
    public void sendTextMessage(String message) {
        System.out.println(name + ": " + message);
    }

    public void addGuiElement(GuiElement element) {
        if (!guiElements.contains(element)) {
            guiElements.add(element);
        }
    }

    public void removeGuiElement(GuiElement element) {
        guiElements.remove(element);
    }

    /** The elements on screen, the last added drawn on top. */
    public List<GuiElement> getGuiElements() {
        return guiElements;
    }

    public void addWorldElement(World3DText element) {
        if (!worldElements.contains(element)) {
            worldElements.add(element);
        }
    }

    public void removeWorldElement(World3DText element) {
        worldElements.remove(element);
    }

    public List<World3DText> getWorldElements() {
        return worldElements;
    }

    public void setPosition(float x, float y, float z) {
        position = new Vector3f(x, y, z);
    }

    public Vector3f getPosition() {
        return position;
    }

    public Quaternion getRotation() {
        return rotation;
    }

    /** The keys whose presses this player's client reports to the server. */
    public void registerKeys(int[] keys) {
        for (int key : keys) {
            registeredKeys.add(key);
        }
    }

    public boolean isKeyRegistered(int key) {
        return registeredKeys.contains(key);
    }

    public void setListenForKeyInput(boolean listen) {
        listenForKeyInput = listen;
    }

    public boolean isListeningForKeyInput() {
        return listenForKeyInput;
    }

    /** Keys whose own function in the client (escape opens the menu) is switched off. */
    public void disableClientsideKeys(int[] keys) {
        for (int key : keys) {
            clientsideKeysDisabled.add(key);
        }
    }

    public void enableClientsideKeys(int[] keys) {
        for (int key : keys) {
            clientsideKeysDisabled.remove(key);
        }
    }

    public void setMouseCursorVisible(boolean visible) {
        mouseCursorVisible = visible;
    }

    @Override
    public String toString() {
        return name + (admin ? " (admin)" : "") + " at " + position + ", mouse cursor " + (mouseCursorVisible ? "shown" : "hidden")
                + (listenForKeyInput ? ", listens for keys " + registeredKeys : "")
                + (clientsideKeysDisabled.isEmpty() ? "" : ", client keys off " + clientsideKeysDisabled);
    }
}
