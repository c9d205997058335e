/*
 * Keeps a list of floating 3D texts for a Rising World server, saves them in a per-world ".list"
 * file in the plugin folder, and shows them to connected players. onEnable loads the file and
 * sends the texts to players, and onPlayerConnect sends every text to each player who joins.
 * Admins use "/t3d" to list texts, remove them, or open the add and edit GUIs, which receive this
 * plugin instance. Removing a text follows a fixed order: removeAll, then the list change, then
 * reload, which writes the file and reads it back. The read sends newly built elements to every
 * player.
 */
package de.solravik.text3d;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import net.risingworld.api.Plugin;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.gui.Font;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.Utils;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.worldelements.World3DText;

public class Text3D extends Plugin implements Listener {

    /**
     * A text's position in this list is the id that "/t3d list" shows and that edit and rm accept.
     * reload swaps in a new list, so any reference to the old list goes stale.
     */
    public ArrayList<World3DText> texts;

    @Override
    public void onEnable() {

        // The list must exist before the listener is registered and before read runs, because read
        // appends to it and onPlayerConnect iterates it.
        texts = new ArrayList<World3DText>();

        registerEventListener(this);

        try {
            // A read failure is only printed. Entries parsed before the error stay in the list but
            // are not sent to players here; they reach players when they join.
            read();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDisable() {
    }

    @EventMethod
    public void onPlayerConnect(PlayerConnectEvent evt) {
        evt.getPlayer().registerKeys(new int[]{1});
        for (World3DText text : texts) {
            evt.getPlayer().addWorldElement(text);
        }
    }

    @EventMethod
    public void onPlayerComand(PlayerCommandEvent evt) {
        String command = evt.getCommand();
        // Splitting on single spaces gives one token for a bare "/t3d", which ends in the
        // parameter-count error. Each extra space adds an empty token.
        String[] cmd = command.split(" ");
        if (cmd[0].equals("/t3d")) {
            if (evt.getPlayer().isAdmin() == false) {
                evt.getPlayer().sendTextMessage("[#ff0000]ERROR! ONLY ADMINS ARE ALLOWED TO DO THIS!");
                return;
            }
            // Subcommands are matched against the whole command string. For example, "/t3d list x"
            // has three tokens but matches no branch, so it falls through and reports an unknown
            // command.
            if (cmd.length == 2 || cmd.length == 3) {
                if (command.equals("/t3d help")) {
                    evt.getPlayer().sendTextMessage("[#ff0000]HELP");
                    evt.getPlayer().sendTextMessage("/t3d help");
                    evt.getPlayer().sendTextMessage("/t3d list");
                    evt.getPlayer().sendTextMessage("/t3d add");
                    evt.getPlayer().sendTextMessage("/t3d edit [#0000ff]id");
                    evt.getPlayer().sendTextMessage("/t3d rm [#0000ff]id");
                } else if (command.equals("/t3d list")) {
                    evt.getPlayer().sendTextMessage("[#ff0000]ALL 3D-Texts:");
                    int id = 0;
                    for (World3DText t : texts) {
                        Vector3f v = t.getPosition();
                        evt.getPlayer().sendTextMessage(id + ": " + t.getText() + " [#0000ff](" + v.x + ";" + v.y + ";" + v.z + ")");
                        id++;
                    }
                } else if (command.equals("/t3d add")) {
                    AddGui ag = new AddGui(this, evt.getPlayer());
                    // The GUI is kept on the player under the key "AddGui".
                    evt.getPlayer().setAttribute("AddGui", ag);
                } else if (command.equals("/t3d edit") && !texts.isEmpty()) {
                    // Without an id, the editor opens the last entry, texts.size() - 1. With no
                    // texts, the check below asks for an id.
                    EditGui eg = new EditGui(this, evt.getPlayer(), texts.size() - 1);
                    evt.getPlayer().setAttribute("EditGui", eg);
                } else {
                    // Execution reaches here for "/t3d edit" with an empty list and for any other
                    // two- or three-token command. cmd[1] always exists because the token count is
                    // at least 2.
                    if (cmd[1].equals("rm")) {
                        if (cmd.length == 3 && Utils.StringUtils.isInteger(cmd[2])) {
                            int id = Integer.parseInt(cmd[2]);
                            // With three texts, the valid ids are 0 to 2, so "rm 3" reports an
                            // unknown id.
                            if (id >= 0 && id < texts.size()) {
                                // removeAll must run while the doomed text is still in the list,
                                // so that every player's copy of it is taken off. Afterwards,
                                // every id above the removed one shifts down by one.
                                removeAll();
                                texts.remove(id);
                                reload();
                                evt.getPlayer().sendTextMessage("removed text (" + id + ")");
                            } else {
                                evt.getPlayer().sendTextMessage("[#ff0000]ERROR! UNKNOWN ID!");
                            }
                        } else {
                            evt.getPlayer().sendTextMessage("[#ff0000]ERROR! YOU HAVE TO PASS AN ID!");
                        }
                    } else {
                        if (cmd[1].equals("edit")) {
                            if (cmd.length == 3 && Utils.StringUtils.isInteger(cmd[2])) {
                                int id = Integer.parseInt(cmd[2]);
                                if (id >= 0 && id < texts.size()) {
                                    EditGui eg = new EditGui(this, evt.getPlayer(), id);
                                    evt.getPlayer().setAttribute("EditGui", eg);
                                } else {
                                    evt.getPlayer().sendTextMessage("[#ff0000]ERROR! UNKNOWN ID!");
                                }
                            } else {
                                evt.getPlayer().sendTextMessage("[#ff0000]ERROR! YOU HAVE TO PASS AN ID!");
                            }
                        } else {
                            evt.getPlayer().sendTextMessage("[#ff0000]UNKNOWN TEXT3D COMMAND!");
                        }
                    }
                }
            } else {
                evt.getPlayer().sendTextMessage("[#ff0000]WRONG PARAMETERS COUNT FOR TEXT3D COMMAND!");
            }
        }
    }

    /**
     * Takes every element in texts off each connected player and leaves the list itself unchanged.
     */
    public void removeAll() {
        for (Player p : getServer().getAllPlayers()) {
            if (getServer().isPlayerConnected(p.getName())) {
                for (World3DText text : texts) {
                    p.removeWorldElement(text);
                }
            }
        }
    }

    /**
     * Saves the list and then rebuilds it from the file. Any entry that fails read's validation is
     * therefore gone from memory after a reload.
     */
    public void reload() {
        try {
            write();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // A fresh list is needed because read appends rather than replaces.
        texts = new ArrayList<World3DText>();
        try {
            read();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void write() throws IOException {
        // The file name comes from the world name, so each world keeps its own set of texts.
        File f = new File(getPath() + "/" + getWorld().getName() + ".list");
        if (f.exists() == false) {
            f.createNewFile();
        }
        // FileWriter truncates the file, so the whole list is rewritten on every save.
        BufferedWriter bw = new BufferedWriter(new FileWriter(f));
        for (World3DText t : texts) {
            bw.write(t.getText() + "\n");
            // The rotation is stored as three angles from toAngles, and read passes them back to
            // setRotation in the same order.
            float[] r = t.getRotation().toAngles();
            bw.write(t.getPosition().x + " " + t.getPosition().y + " " + t.getPosition().z + " " + r[0] + " " + r[1] + " " + r[2] + "\n");
            // The font is stored by its enum name, which read turns back into a Font with
            // Font.valueOf.
            bw.write(t.getBackgroundColor() + " " + t.getFontColor() + " " + t.getFontsize() + " " + t.getFont().name() + " " + t.isAlwaysVisible() + " " + t.isBillboard() + "\n");
        }
        bw.close();
    }

    public void read() throws IOException {
        File f = new File(getPath() + "/" + getWorld().getName() + ".list");
        if (f.exists()) {
            BufferedReader br = new BufferedReader(new FileReader(f));
            String txt = "";
            // Each entry spans three lines: text, position/rotation, display properties
            while ((txt = br.readLine()) != null) {
                String l1 = br.readLine();
                String l2 = br.readLine();
                // An incomplete record at the end of the file is ignored.
                if (l1 != null && l2 != null) {
                    String[] spos = l1.split(" ");
                    String[] props = l2.split(" ");
                    // Any non-numeric value skips the entry silently. Its three lines are still
                    // consumed, so the next record stays aligned.
                    if (spos.length == 6 && Utils.StringUtils.isNumeric(spos[0]) && Utils.StringUtils.isNumeric(spos[1]) && Utils.StringUtils.isNumeric(spos[2]) && Utils.StringUtils.isNumeric(spos[3]) && Utils.StringUtils.isNumeric(spos[4]) && Utils.StringUtils.isNumeric(spos[5])) {
                        if (props.length == 6 && Utils.StringUtils.isInteger(props[0]) && Utils.StringUtils.isInteger(props[1]) && Utils.StringUtils.isInteger(props[2]) && Utils.StringUtils.isBoolean(props[4]) && Utils.StringUtils.isBoolean(props[5])) {
                            float px = Float.parseFloat(spos[0]);
                            float py = Float.parseFloat(spos[1]);
                            float pz = Float.parseFloat(spos[2]);
                            float rx = Float.parseFloat(spos[3]);
                            float ry = Float.parseFloat(spos[4]);
                            float rz = Float.parseFloat(spos[5]);
                            int bg = Integer.parseInt(props[0]);
                            int fg = Integer.parseInt(props[1]);
                            int fs = Integer.parseInt(props[2]);
                            Font font = Font.valueOf(props[3]);
                            boolean aw = Boolean.parseBoolean(props[4]);
                            boolean bb = Boolean.parseBoolean(props[5]);
                            World3DText text = new World3DText(txt);
                            text.setPosition(px, py, pz);
                            text.setRotation(rx, ry, rz);
                            text.setBackgroundColor(bg);
                            text.setFontColor(fg);
                            text.setFontsize(fs);
                            text.setFont(font);
                            text.setAlwaysVisible(aw);
                            text.setBillboard(bb);
                            texts.add(text);
                        }
                    }
                }
            }
            br.close();
        }
        // After loading, every connected player receives each text, both at enable and after a
        // reload.
        for (Player p : getServer().getAllPlayers()) {
            if (getServer().isPlayerConnected(p.getName())) {
                for (World3DText text : texts) {
                    p.addWorldElement(text);
                }
            }
        }
    }
}
