/*
 * Runs an edit form that lets one player change an existing 3D world text held by the plugin, by
 * list index. The constructor reads that entry into working fields, converts rotation to degrees
 * and position to four decimals, and builds the panel. Click and input handlers update only those
 * fields while the form is open. Pressing EDIT builds a new text from the fields and puts it in
 * place of the old entry. EDIT, CANCEL and Escape all close the form through removeGui, which also
 * unregisters the listener.
 */
package de.solravik.text3d;

import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerKeyEvent;
import net.risingworld.api.events.player.gui.PlayerGuiElementClickEvent;
import net.risingworld.api.events.player.gui.PlayerGuiInputEvent;
import net.risingworld.api.gui.Font;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.gui.GuiPanel;
import net.risingworld.api.gui.GuiTextField;
import net.risingworld.api.gui.PivotPosition;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.Utils;
import net.risingworld.api.worldelements.World3DText;

/**
 * Each instance serves one player and one text index, and stays registered as an event listener
 * from construction until removeGui runs.
 */
public class EditGui implements Listener{

    private Text3D plugin;
    /**
     * Every handler compares the event's player with this reference, so events from other players
     * reach the listener but are ignored.
     */
    private Player p;
    private GuiPanel panel;
    private GuiLabel bEdit;
    private GuiLabel bCancel;

    private GuiTextField tName;
    private GuiTextField tPx;
    private GuiTextField tPy;
    private GuiTextField tPz;
    private GuiTextField tFs;
    private GuiTextField tRx;
    private GuiTextField tRy;
    private GuiTextField tRz;

    private GuiLabel lPx;
    private GuiLabel lPy;
    private GuiLabel lPz;
    private GuiLabel lFontD;
    private GuiLabel lFont;
    private GuiLabel lFs;
    private GuiLabel lFg;
    private GuiLabel lBg;
    private GuiLabel lAW;
    private GuiLabel lBB;
    private GuiLabel lRx;
    private GuiLabel lRy;
    private GuiLabel lRz;

    private GuiPanel pFg;
    private GuiPanel pBg;
    private GuiPanel pAW;
    private GuiPanel pBB;


    /**
     * Parallel to sfonts: index i here is the font shown as sfonts[i], and the field font holds
     * that shared index.
     */
    private Font[] fonts = new Font[]{
            Font.Default,
            Font.Default_Bold,
            Font.Default_Italic,
            Font.Default_Bold_Italic,
            Font.DefaultMono,
            Font.DefaultMono_Bold,
            Font.DefaultMono_Italic,
            Font.DefaultMono_Bold_Italic,
            Font.Console,
            Font.Handdrawn
    };
    private String[] sfonts = new String[]{
            "Default",
            "Default (bold)",
            "Default (italic)",
            "Default (bold&italic)",
            "Default Mono",
            "Default Mono (bold)",
            "Default Mono (italic)",
            "Default Mono (bold&italic)",
            "Console",
            "Handdrawn"
    };
    /**
     * Both colour choices are indexes into this table, and clicks step through it in order; the
     * constructor sets bg to the last entry, which the inline comment marks as no background.
     */
    private int[] colors = new int[] {
            0xFFFFFFFF, 0x000000FF, 0xFF0000FF, 0xFFFF00FF, 0x00FF00FF, 0x00FFFFFF, 0x0000FFFF, 0xFF00FFFF,
            0xFFFFFF88, 0x00000088, 0xFF000088, 0xFFFF0088,
            0x00FF0088, 0x00FFFF88, 0x0000FF88, 0xFF00FF88, 0x00000000
    };

    /**
     * Working copies of the text's settings, filled from the stored text in the constructor;
     * nothing is written back until EDIT is clicked.
     */
    private String txt = "name";
    private float px = 0;
    private float py = 0;
    private float pz = 0;
    private int font = 0;
    private int fs = 20;
    private int fg = 1;
    private int bg = colors.length-1; //none
    private boolean aw = false;
    private boolean bb = true;
    private float rx, ry, rz;

    /**
     * Index into plugin.texts; it is read in the constructor and replaced on EDIT, so the list
     * must still have an entry there at both times.
     */
    private int id = 0;

    public EditGui(Text3D plugin, Player p, int id){
        this.plugin = plugin;
        this.p = p;
        this.id = id;

        // Multiplying by 10000, casting to int and dividing keeps four decimals and drops the rest
        // toward zero, e.g. 12.345678 becomes 123456.78, then 123456, then 12.3456. Java's
        // float-to-int cast saturates, so magnitudes beyond about 214748 come out clamped.
        px = (int)(plugin.texts.get(id).getPosition().x*10000f)/10000f;
        py = (int)(plugin.texts.get(id).getPosition().y*10000f)/10000f;
        pz = (int)(plugin.texts.get(id).getPosition().z*10000f)/10000f;

        // The rotation's angles come back in radians and are shown in degrees, cut to four
        // decimals the same way; EDIT converts them back to radians.
        float[] r = plugin.texts.get(id).getRotation().toAngles();
        rx = (int) (Utils.MathUtils.radianToDegree(r[0])*10000f)/10000f;
        ry = (int) (Utils.MathUtils.radianToDegree(r[1])*10000f)/10000f;
        rz = (int) (Utils.MathUtils.radianToDegree(r[2])*10000f)/10000f;

        txt = plugin.texts.get(id).getText();
        fs = plugin.texts.get(id).getFontsize();
        aw = plugin.texts.get(id).isAlwaysVisible();
        bb = plugin.texts.get(id).isBillboard();

        {
            // Finds the stored font's position in the fonts table; if none is equal, font keeps
            // its default of 0.
            int i = 0;
            Font fc = plugin.texts.get(id).getFont();
            for (Font f : fonts) {
                if (fc.equals(f)) {
                    font = i;
                    break;
                }
                i++;
            }
        }
        {
            int i = 0;
            // An exact match on the packed colour is needed; a stored background not in the table
            // leaves bg at its default last index.
            int bgc = plugin.texts.get(id).getBackgroundColor();
            for (int tbg : colors) {
                if (bgc == tbg) {
                    bg = i;
                    break;
                }
                i++;
            }
        }
        {
            int i = 0;
            // Same lookup for the font colour; with no exact match fg stays 1.
            int fgc = plugin.texts.get(id).getFontColor();
            for (int tfg : colors) {
                if (fgc == tfg) {
                    fg = i;
                    break;
                }
                i++;
            }
        }


        // Registration must come before the form is used, because clicks, typed input and key
        // presses arrive only through the event methods below.
        this.plugin.registerEventListener(this);
        // Key 1 is taken from the client and key input is turned on, so Escape reaches onPlayerKey
        // and closes the form; removeGui undoes both.
        p.disableClientsideKeys(new int[]{1}); //escape
        p.setListenForKeyInput(true);
        p.setMouseCursorVisible(true);

        //gui
        panel = new GuiPanel(.5f, .5f, true, .8f, .8f, true);
        panel.setPivot(PivotPosition.Center);
        panel.setColor(0x99);
        p.addGuiElement(panel);

        tName = new GuiTextField(.12f, .87f, true, .76f, .05f, true);
        tName.setText(txt);
        tName.setPivot(PivotPosition.TopLeft);
        tName.setFontColor(0xFF);
        tName.setListenForInput(true);
        p.addGuiElement(tName);

        lPx = new GuiLabel(.12f, .78f, true);
        lPx.setText("position x");
        lPx.setFontColor(0xFFFFFFFF);
        lPx.setPivot(PivotPosition.TopLeft);
        p.addGuiElement(lPx);
        tPx = new GuiTextField(.17944443f, .8f, true, .16888888f, .05f, true);
        tPx.setPivot(PivotPosition.TopLeft);
        tPx.setFontColor(0xFF);
        tPx.setListenForInput(true);
        tPx.setText(Float.toString(px));
        p.addGuiElement(tPx);

        lPy = new GuiLabel(.38194445f, .78f, true);
        lPy.setText("position y");
        lPy.setFontColor(0xFFFFFFFF);
        lPy.setPivot(PivotPosition.TopLeft);
        p.addGuiElement(lPy);
        tPy = new GuiTextField(.44527778f, .8f, true, .16888888f, .05f, true);
        tPy.setPivot(PivotPosition.TopLeft);
        tPy.setFontColor(0xFF);
        tPy.setListenForInput(true);
        tPy.setText(Float.toString(py));
        p.addGuiElement(tPy);

        lPz = new GuiLabel(.6477778f, .78f, true);
        lPz.setText("position z");
        lPz.setFontColor(0xFFFFFFFF);
        lPz.setPivot(PivotPosition.TopLeft);
        p.addGuiElement(lPz);
        tPz = new GuiTextField(.71111107f, .8f, true, .16888888f, .05f, true);
        tPz.setPivot(PivotPosition.TopLeft);
        tPz.setFontColor(0xFF);
        tPz.setListenForInput(true);
        tPz.setText(Float.toString(pz));
        p.addGuiElement(tPz);

        lFontD = new GuiLabel(.12f, .7f, true);
        lFontD.setText("font");
        lFontD.setFontColor(0xFFFFFFFF);
        lFontD.setPivot(PivotPosition.TopLeft);
        p.addGuiElement(lFontD);

        // A clickable label acting as the font picker; each click moves to the next name in
        // sfonts.
        lFont = new GuiLabel(.12f + .09f, .71f, true);
        lFont.setPivot(PivotPosition.TopLeft);
        lFont.setFontColor(0xFFFFFFFF);
        lFont.setFontSize(40);
        lFont.setClickable(true);
        lFont.setText(sfonts[font]);
        p.addGuiElement(lFont);

        lFs = new GuiLabel(.6f, .7f, true);
        lFs.setText("font size");
        lFs.setFontColor(0xFFFFFFFF);
        lFs.setPivot(PivotPosition.TopLeft);
        p.addGuiElement(lFs);
        tFs = new GuiTextField(.69f, .72f, true, .19f, .05f, true);
        tFs.setPivot(PivotPosition.TopLeft);
        tFs.setFontColor(0xFF);
        tFs.setListenForInput(true);
        tFs.setText(Integer.toString(fs));
        p.addGuiElement(tFs);

        lFg = new GuiLabel(.26f, .62f, true);
        lFg.setPivot(PivotPosition.Center);
        lFg.setText("font color");
        lFg.setClickable(true);
        lFg.setFontColor(0xFFFFFFFF);
        // The swatch panel is placed at the same centre as lFg, so clicks on either the label or
        // the swatch cycle the font colour.
        pFg = new GuiPanel(.26f, .62f, true, .28f, .05f, true);
        pFg.setPivot(PivotPosition.Center);
        pFg.setBorderColor(0xFFFFFFFF);
        pFg.setBorderThickness(.015f, true);
        pFg.setColor(colors[fg]);
        pFg.setClickable(true);
        p.addGuiElement(pFg);

        lBg = new GuiLabel(.74f, .62f, true);
        lBg.setPivot(PivotPosition.Center);
        lBg.setText("background color");
        lBg.setClickable(true);
        lBg.setFontColor(0xFFFFFFFF);
        pBg = new GuiPanel(.74f, .62f, true, .28f, .05f, true);
        pBg.setPivot(PivotPosition.Center);
        pBg.setBorderColor(0xFFFFFFFF);
        pBg.setBorderThickness(.015f, true);
        pBg.setColor(colors[bg]);
        pBg.setClickable(true);
        p.addGuiElement(pBg);
        // The two labels are added after both swatch panels rather than right after their own,
        // matching the remove-then-add done on each colour click.
        p.addGuiElement(lBg);
        p.addGuiElement(lFg);

        lAW = new GuiLabel(.12f, .54f, true);
        lAW.setPivot(PivotPosition.TopLeft);
        lAW.setText("allways visible(also through walls)");
        lAW.setFontColor(0xFFFFFFFF);
        p.addGuiElement(lAW);
        // Unlike the other elements, the size is given with the relative flag off, so this toggle
        // box keeps a fixed size while its position is relative.
        pAW = new GuiPanel(.31f, .53f, true, 50f, 50f, false);
        pAW.setPivot(PivotPosition.Center);
        pAW.setBorderColor(0xFFFFFFFF);
        pAW.setBorderThickness(.015f, true);
        pAW.setColor(aw ? 0xFF0000FF : 0xFFFFFFFF);
        pAW.setClickable(true);
        p.addGuiElement(pAW);

        lBB = new GuiLabel(.6f, .54f, true);
        lBB.setPivot(PivotPosition.TopLeft);
        lBB.setText("billboard(works like a sprite)");
        lBB.setFontColor(0xFFFFFFFF);
        p.addGuiElement(lBB);
        pBB = new GuiPanel(.757f, .53f, true, 50f, 50f, false);
        pBB.setPivot(PivotPosition.Center);
        pBB.setBorderColor(0xFFFFFFFF);
        pBB.setBorderThickness(.015f, true);
        pBB.setColor(bb ? 0xFF0000FF : 0xFFFFFFFF);
        pBB.setClickable(true);
        p.addGuiElement(pBB);

        lRx = new GuiLabel(.62f, .46f, true);
        lRx.setText("rotation x");
        lRx.setFontColor(0xFFFFFFFF);
        lRx.setPivot(PivotPosition.TopLeft);
        p.addGuiElement(lRx);
        tRx = new GuiTextField(.7111111f, .48f, true, .16888888f, .05f, true);
        tRx.setPivot(PivotPosition.TopLeft);
        tRx.setFontColor(0xFF);
        tRx.setListenForInput(true);
        tRx.setText(Float.toString(rx));
        // The rotation fields start editable when billboard is on; this is overridden below, where
        // the fields are set editable only when billboard is off.
        tRx.setEditable(bb);
        p.addGuiElement(tRx);

        lRy = new GuiLabel(.62f, .38f, true);
        lRy.setText("rotation y");
        lRy.setFontColor(0xFFFFFFFF);
        lRy.setPivot(PivotPosition.TopLeft);
        p.addGuiElement(lRy);
        tRy = new GuiTextField(.7111111f, .4f, true, .16888888f, .05f, true);
        tRy.setPivot(PivotPosition.TopLeft);
        tRy.setFontColor(0xFF);
        tRy.setListenForInput(true);
        tRy.setText(Float.toString(ry));
        tRy.setEditable(bb);
        p.addGuiElement(tRy);

        lRz = new GuiLabel(.62f, .30f, true);
        lRz.setText("rotation z");
        lRz.setFontColor(0xFFFFFFFF);
        lRz.setPivot(PivotPosition.TopLeft);
        p.addGuiElement(lRz);
        tRz = new GuiTextField(.7111111f, .32f, true, .16888888f, .05f, true);
        tRz.setPivot(PivotPosition.TopLeft);
        tRz.setFontColor(0xFF);
        tRz.setListenForInput(true);
        tRz.setText(Float.toString(rz));
        tRz.setEditable(bb);
        p.addGuiElement(tRz);

        // Rotation is only editable for non-billboard text; while billboard is on, the fields and
        // labels are greyed out by the colour lines below, and clicks on pBB repeat this same
        // block.
        tRx.setEditable(!bb);
        tRy.setEditable(!bb);
        tRz.setEditable(!bb);

        tRx.setFontColor(bb ? 0x999999FF : 0x000000FF);
        tRy.setFontColor(bb ? 0x999999FF : 0x000000FF);
        tRz.setFontColor(bb ? 0x999999FF : 0x000000FF);

        lRx.setFontColor(bb ? 0x999999FF : 0xFFFFFFFF);
        lRy.setFontColor(bb ? 0x999999FF : 0xFFFFFFFF);
        lRz.setFontColor(bb ? 0x999999FF : 0xFFFFFFFF);

        // EDIT and CANCEL are plain labels made clickable; onPlayerGuiElementClick tells them
        // apart by reference.
        bEdit = new GuiLabel(.33f, .15f, true);
        bEdit.setPivot(PivotPosition.Center);
        bEdit.setText("EDIT");
        bEdit.setClickable(true);
        bEdit.setFontColor(0xFFFFFFFF);
        p.addGuiElement(bEdit);
        bCancel = new GuiLabel(.66f, .15f, true);
        bCancel.setPivot(PivotPosition.Center);
        bCancel.setText("CANCEL");
        bCancel.setClickable(true);
        bCancel.setFontColor(0xFFFFFFFF);
        p.addGuiElement(bCancel);
    }


    /**
     * Handles clicks on this form's elements by reference comparison; only one branch runs per
     * click, and clicks on other elements change nothing.
     */
    @EventMethod
    public void onPlayerGuiElementClick(PlayerGuiElementClickEvent evt){
        if(evt.getPlayer() == p){

            if(evt.getGuiElement() == bEdit){
                // The form is torn down first, so the listener is unregistered before the plugin's
                // list is changed.
                removeGui();
                // A new text is built from the working fields instead of changing the old object;
                // rotation goes back to radians, so a field value of 90 becomes about 1.5708.
                World3DText text = new World3DText(txt);
                text.setPosition(px, py, pz);
                text.setFont(fonts[font]);
                text.setBackgroundColor(colors[bg]);
                text.setFontColor(colors[fg]);
                text.setFontsize(fs);
                text.setAlwaysVisible(aw);
                text.setBillboard(bb);
                text.setRotation(Utils.MathUtils.degreeToRadian(rx), Utils.MathUtils.degreeToRadian(ry), Utils.MathUtils.degreeToRadian(rz));
                // The entry at id is replaced between removeAll and reload, so reload works from
                // the list that holds the new text.
                plugin.removeAll();
                plugin.texts.set(id, text);
                plugin.reload();
            }else if(evt.getGuiElement() == bCancel){
                removeGui();
            }else if(evt.getGuiElement() == lFont){
                // Steps to the next font and wraps after the last; with ten fonts, index 9 goes to
                // 0.
                font++; if(font >= fonts.length)font = 0;
                lFont.setText(sfonts[font]);
            }else if(evt.getGuiElement() == pFg || evt.getGuiElement() == lFg){
                // Cycles the font colour; with 17 table entries index 16 wraps to 0, which lets
                // the choice reach the last entry and start over.
                fg++; if(fg >= colors.length) fg = 0;
                pFg.setColor(colors[fg]);
                // The label is removed and added again right after its swatch changes colour, so
                // it is added after the panel, as in the constructor.
                p.removeGuiElement(lFg);
                p.addGuiElement(lFg);
            }else if(evt.getGuiElement() == pBg || evt.getGuiElement() == lBg){
                // Cycles the background index through the same table and wraps the same way, so
                // the last entry can be chosen again after wrapping.
                bg++; if(bg >= colors.length) bg = 0;
                pBg.setColor(colors[bg]);
                p.removeGuiElement(lBg);
                p.addGuiElement(lBg);
            }else if(evt.getGuiElement() == pAW){
                // Toggles always-visible; the box shows one colour for on and the other for off,
                // the same pair the constructor uses.
                aw = !aw;
                if(aw)pAW.setColor(0xFF0000FF);
                else pAW.setColor(0xFFFFFFFF);
            }else if(evt.getGuiElement() == pBB){
                // Toggling billboard also flips whether rotation can be typed, keeping the fields
                // and labels in step with the flag.
                bb = !bb;
                if(bb)pBB.setColor(0xFF0000FF);
                else pBB.setColor(0xFFFFFFFF);

                tRx.setEditable(!bb);
                tRy.setEditable(!bb);
                tRz.setEditable(!bb);

                tRx.setFontColor(bb ? 0x999999FF : 0x000000FF);
                tRy.setFontColor(bb ? 0x999999FF : 0x000000FF);
                tRz.setFontColor(bb ? 0x999999FF : 0x000000FF);

                lRx.setFontColor(bb ? 0x999999FF : 0xFFFFFFFF);
                lRy.setFontColor(bb ? 0x999999FF : 0xFFFFFFFF);
                lRz.setFontColor(bb ? 0x999999FF : 0xFFFFFFFF);
            }
        }
    }

    /**
     * Stores typed values into the working fields; input that fails the number check is thrown
     * away and the field is reset to the last value accepted.
     */
    @EventMethod
    public void onPlayerGuiInput(PlayerGuiInputEvent evt){
        if(evt.getPlayer() == p){
            if(evt.getGuiElement() == tName){
                // The name is taken as typed, with no check, so an empty input gives an empty
                // text.
                txt = evt.getInput();
            }else if(evt.getGuiElement() == tPx){
                // Each coordinate is parsed with Float.parseFloat only after the check passes;
                // otherwise the text field shows the previous px again.
                if(!Utils.StringUtils.isNumeric(evt.getInput())){
                    tPx.setText(Float.toString(px));
                }else{
                    px = Float.parseFloat(evt.getInput());
                }
            }else if(evt.getGuiElement() == tPy){
                if(!Utils.StringUtils.isNumeric(evt.getInput())){
                    tPy.setText(Float.toString(py));
                }else{
                    py = Float.parseFloat(evt.getInput());
                }
            }else if(evt.getGuiElement() == tPz){
                if(!Utils.StringUtils.isNumeric(evt.getInput())){
                    tPz.setText(Float.toString(pz));
                }else{
                    pz = Float.parseFloat(evt.getInput());
                }
            }else if(evt.getGuiElement() == tFs){
                // Font size needs an integer, not any number, so input such as 20.5 is rejected
                // and the field shows the last accepted size.
                if(!Utils.StringUtils.isInteger(evt.getInput())){
                    tFs.setText(Integer.toString(fs));
                }else{
                    fs = Integer.parseInt(evt.getInput());
                }
            }else if(evt.getGuiElement() == tRx){
                // Rotation values are kept in degrees here, as shown in the fields, and converted
                // only when EDIT is clicked.
                if(!Utils.StringUtils.isNumeric(evt.getInput())){
                    tRx.setText(Float.toString(rx));
                }else{
                    rx = Float.parseFloat(evt.getInput());
                }
            }else if(evt.getGuiElement() == tRy){
                if(!Utils.StringUtils.isNumeric(evt.getInput())){
                    tRy.setText(Float.toString(ry));
                }else{
                    ry = Float.parseFloat(evt.getInput());
                }
            }else if(evt.getGuiElement() == tRz){
                if(!Utils.StringUtils.isNumeric(evt.getInput())){
                    tRz.setText(Float.toString(rz));
                }else{
                    rz = Float.parseFloat(evt.getInput());
                }
            }
        }
    }

    /**
     * Key code 1 closes the form without saving, like CANCEL, but only for the player this form
     * belongs to.
     */
    @EventMethod
    public void onPlayerKey(PlayerKeyEvent evt){
        if(evt.getPlayer() == p && evt.getKeyCode() == 1){ //escape
            removeGui();
        }
    }

    /**
     * Closes the form and undoes every change the constructor made to the player, including key
     * handling, cursor and all elements, so a form that was closed sends no more events.
     */
    private void removeGui(){
        // Unregistering first means later clicks or keys from the player no longer reach this
        // instance.
        plugin.unregisterEventListener(this);
        p.enableClientsideKeys(new int[]{1}); //escape
        p.setListenForKeyInput(false);
        p.setMouseCursorVisible(false);
        // Each element added in the constructor is removed here, so any new element must also be
        // added to this list.
        p.removeGuiElement(panel);
        p.removeGuiElement(bEdit);
        p.removeGuiElement(bCancel);
        p.removeGuiElement(tName);
        p.removeGuiElement(lPx);
        p.removeGuiElement(tPx);
        p.removeGuiElement(lPy);
        p.removeGuiElement(tPy);
        p.removeGuiElement(lPz);
        p.removeGuiElement(tPz);
        p.removeGuiElement(lFontD);
        p.removeGuiElement(lFont);
        p.removeGuiElement(lFs);
        p.removeGuiElement(tFs);
        p.removeGuiElement(lFg);
        p.removeGuiElement(pFg);
        p.removeGuiElement(lBg);
        p.removeGuiElement(pBg);
        p.removeGuiElement(lAW);
        p.removeGuiElement(pAW);
        p.removeGuiElement(lBB);
        p.removeGuiElement(pBB);
        p.removeGuiElement(lRx);
        p.removeGuiElement(tRx);
        p.removeGuiElement(lRy);
        p.removeGuiElement(tRy);
        p.removeGuiElement(lRz);
        p.removeGuiElement(tRz);
    }

}
