// Stand-in for the game server: loads the plugin named by plugin.yml, hands events to the
// registered listeners, and with main() reads the current player's actions from standard input.
package net.risingworld.api;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.events.player.PlayerKeyEvent;
import net.risingworld.api.events.player.gui.PlayerGuiElementClickEvent;
import net.risingworld.api.events.player.gui.PlayerGuiInputEvent;
import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.gui.GuiTextField;
import net.risingworld.api.objects.Player;

public class Server {

    final List<Listener> listeners = new ArrayList<Listener>();
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private Player current;

    public Collection<Player> getAllPlayers() {
        return players.values();
    }

    public boolean isPlayerConnected(String name) {
        return players.containsKey(name);
    }

    /** Calls each registered listener's event methods that take this event. */
    public void callEvent(Object event) {
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventMethod.class) && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (InvocationTargetException ex) {
                        System.err.println("[server] " + method + " failed:");
                        ex.getCause().printStackTrace();
                    } catch (IllegalAccessException ex) {
                        throw new IllegalStateException(ex);
                    }
                }
            }
        }
    }

    /** Loads the plugin that plugin.yml names, with its folder plugins/NAME under dir, and enables it. */
    public static Plugin load(File dir, String worldName) throws Exception {
        Properties yml = new Properties();
        // plugin.yml is read as Java properties, so only flat name: value lines are understood and
        // a quoted value keeps its quotes, which a YAML reader would strip.
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            yml.load(in);
        }
        Plugin plugin = (Plugin) Class.forName(yml.getProperty("main")).getDeclaredConstructor().newInstance();
        File folder = new File(dir, "plugins/" + yml.getProperty("name"));
        folder.mkdirs();
        plugin.server = new Server();
        plugin.world = new World(worldName);
        plugin.path = folder.getPath();
        plugin.onEnable();
        return plugin;
    }

    /** Connects a player, who becomes the one whose actions handle() takes. */
    public Player connect(String name, boolean admin) {
        current = new Player(name, admin);
        players.put(name, current);
        callEvent(new PlayerConnectEvent(current));
        return current;
    }

    /** Takes one console line as the current player's action. */
    public void handle(String line) {
        // Typed lines stand in for what a game client sends. A click reaches listeners only for a
        // clickable element. Input reaches them only for a listening, editable field. A key
        // reaches them only while the player listens for keys and has registered it.
        String[] w = line.trim().split(" ", 3);
        if (line.startsWith("/")) {
            callEvent(new PlayerCommandEvent(current, line));
        } else if (w[0].equals("gui")) {
            System.out.println(current);
            int n = 0;
            for (GuiElement element : current.getGuiElements()) {
                System.out.println(n++ + ": " + element);
            }
        } else if (w[0].equals("world")) {
            for (Object text : current.getWorldElements()) {
                System.out.println(text);
            }
        } else if (w[0].equals("click")) {
            GuiElement element = current.getGuiElements().get(Integer.parseInt(w[1]));
            if (element.isClickable()) {
                callEvent(new PlayerGuiElementClickEvent(current, element));
            }
        } else if (w[0].equals("input")) {
            GuiTextField field = (GuiTextField) current.getGuiElements().get(Integer.parseInt(w[1]));
            if (field.isListeningForInput() && field.isEditable()) {
                String text = w.length == 3 ? w[2] : "";
                field.setText(text);
                callEvent(new PlayerGuiInputEvent(current, field, text));
            }
        } else if (w[0].equals("key")) {
            int key = Integer.parseInt(w[1]);
            if (current.isListeningForKeyInput() && current.isKeyRegistered(key)) {
                callEvent(new PlayerKeyEvent(current, key));
            }
        } else if (w[0].equals("move")) {
            String[] xyz = line.trim().split(" ");
            current.setPosition(Float.parseFloat(xyz[1]), Float.parseFloat(xyz[2]), Float.parseFloat(xyz[3]));
        } else if (w[0].equals("join")) {
            connect(w[1], w.length == 3 && w[2].equals("admin"));
        } else if (w[0].equals("as") && w.length == 2 && players.containsKey(w[1])) {
            current = players.get(w[1]);
        } else {
            System.out.println("? /COMMAND | gui | world | click N | input N TEXT | key N | move X Y Z | join NAME [admin] | as NAME | exit");
        }
    }

    /** Starts the server with the world named by the first argument (default "world") and the player admin. */
    public static void main(String[] args) throws Exception {
        // Unlike the game, which runs plugins inside its own server, this main loads one plugin,
        // connects an admin and reads actions until exit or end of input.
        Plugin plugin = load(new File("."), args.length > 0 ? args[0] : "world");
        plugin.getServer().connect("admin", true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("exit");) {
            try {
                plugin.getServer().handle(line);
            } catch (RuntimeException ex) {
                System.out.println("? " + ex);
            }
        }
        plugin.onDisable();
    }
}
