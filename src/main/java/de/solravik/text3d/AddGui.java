/*
 * Shows one player a form for placing a floating 3D text in the world, then creates that text from
 * the form's values. The constructor fills the private fields from the player's position and
 * rotation, builds the panel with its text fields, cycling labels and toggle squares, registers
 * the object as a listener and takes over escape and the mouse cursor. Click and input events then
 * update those fields. ADD turns them into a World3DText that is stored in the plugin, written out
 * and sent to connected players. ADD, CANCEL and escape all end in removeGui, so each instance
 * serves a single open form.
 */
package de.solravik.text3d;

import java.io.IOException;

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
 * Bound to one player, p. Each open form is its own registered listener, so every handler first
 * drops events that belong to other players.
 */
public class AddGui implements Listener{
    
    private Text3D plugin;
    private Player p;
    private GuiPanel panel,pFg,pBg,pAW,pBB;
    private GuiLabel bAdd,bCancel,lPx,lPy,lPz,lFontD,lFont,lFs,lFg,lBg,lAW,lBB,lRx,lRy,lRz;
    private GuiTextField tName,tPx,tPy,tPz,tFs,tRx,tRy,tRz;
    /**
     * Parallel to sfonts: the index in font picks fonts[font] for the created text and
     * sfonts[font] for the label, so both arrays must keep the same length and order.
     */
    private Font fonts[]={Font.Default,Font.Default_Bold,Font.Default_Italic,Font.Default_Bold_Italic,
    Font.DefaultMono,Font.DefaultMono_Bold,Font.DefaultMono_Italic,Font.DefaultMono_Bold_Italic,Font.Console,
    Font.Handdrawn};
    private String sfonts[]={"Default","Default (bold)","Default (italic)","Default (bold&italic)",
    "Default Mono","Default Mono (bold)","Default Mono (italic)","Default Mono (bold&italic)","Console",
    "Handdrawn"};
    /**
     * Colour choices cycled by the fg and bg indexes, written as packed ints in the same style as
     * the other colour literals here. The second half repeats the first eight with a smaller last
     * byte, and the final entry is the starting background.
     */
    private int colors[]={0xFFFFFFFF,0x000000FF,0xFF0000FF,0xFFFF00FF,0x00FF00FF,0x00FFFFFF,0x0000FFFF,0xFF00FFFF,0xFFFFFF88,
        0x00000088,0xFF000088,0xFFFF0088,0x00FF0088,0x00FFFF88,0x0000FF88,0xFF00FF88,0x00000000};
    private String txt="name";
    private float px=0,py=0,pz=0;
    /**
     * Indexes into fonts/sfonts and colors, plus the font size. bg begins at the last colour
     * entry, index 16.
     */
    private int font=0,fs=20,fg=1,bg=colors.length-1;
    /**
     * aw is the always-visible flag and bb the billboard flag; with bb true the rotation fields
     * are unused.
     */
    private boolean aw=false,bb=true;
    private float rx,ry,rz;
    /**
     * Opens the form as soon as the object is built, so creating an AddGui is enough to show it to
     * p.
     */
    public AddGui(Text3D plugin,Player p){
        this.plugin=plugin;
        this.p=p;
        // Truncates to four decimals by scaling, casting to int and scaling back: 12.345678
        // becomes 123456.78, then 123456, then 12.3456. The cast cuts toward zero, so -1.234567
        // gives -1.2345.
        px=(int)(p.getPosition().x*10000f)/10000f;
        py=(int)(p.getPosition().y*10000f)/10000f;
        pz=(int)(p.getPosition().z*10000f)/10000f;
        // toAngles yields three angles in radians; they are shown in degrees and turned back into
        // radians only when the text is created.
        float[] r=p.getRotation().toAngles();
        rx=(int)(Utils.MathUtils.radianToDegree(r[0])*10000f)/10000f;
        ry=(int)(Utils.MathUtils.radianToDegree(r[1])*10000f)/10000f;
        rz=(int)(Utils.MathUtils.radianToDegree(r[2])*10000f)/10000f;
        // Registered before any element exists so that clicks and input reach this object;
        // removeGui undoes it.
        plugin.registerEventListener(this);
        // key code 1 is the escape key
        p.disableClientsideKeys(new int[]{1});
        // Key input must be on, or onPlayerKey never sees the escape press.
        p.setListenForKeyInput(true);
        p.setMouseCursorVisible(true);
        // Centred background covering 80% of the screen in each direction; both size and position
        // are relative.
        panel=new GuiPanel(0.5f,0.5f,true,0.8f,0.8f,true);
        panel.setPivot(PivotPosition.Center);
        panel.setColor(0x00000099);
        p.addGuiElement(panel);
        // setListenForInput is what makes onPlayerGuiInput fire for this field, and likewise for
        // every field below.
        tName=new GuiTextField(0.12f, 0.87f, true, 0.76f, 0.05f, true);
        tName.setText(txt);
        tName.setPivot(PivotPosition.TopLeft);
        tName.setFontColor(0x000000FF);
        tName.setListenForInput(true);
        p.addGuiElement(tName);
        lPx=new GuiLabel(0.12f, 0.78f, true);
        lPx.setText("position x");
        lPx.setFontColor(0xFFFFFFFF);
        lPx.setPivot(PivotPosition.TopLeft);
        p.addGuiElement(lPx);
        tPx=new GuiTextField(0.17944443f, 0.80f, true, 0.16888888f, 0.05f, true);
        tPx.setPivot(PivotPosition.TopLeft);
        tPx.setFontColor(0x000000FF);
        tPx.setListenForInput(true);
        tPx.setText(Float.toString(px));
        p.addGuiElement(tPx);
        lPy=new GuiLabel(0.38194445f, 0.78f, true);
        lPy.setText("position y");
        lPy.setFontColor(0xFFFFFFFF);
        lPy.setPivot(PivotPosition.TopLeft);
        p.addGuiElement(lPy);
        tPy=new GuiTextField(0.44527778f, 0.80f, true, 0.16888888f, 0.05f, true);
        tPy.setPivot(PivotPosition.TopLeft);
        tPy.setFontColor(0x000000FF);
        tPy.setListenForInput(true);
        tPy.setText(Float.toString(py));
        p.addGuiElement(tPy);
        lPz=new GuiLabel(0.6477778f, 0.78f, true);
        lPz.setText("position z");
        lPz.setFontColor(0xFFFFFFFF);
        lPz.setPivot(PivotPosition.TopLeft);
        p.addGuiElement(lPz);
        tPz=new GuiTextField(0.71111107f, 0.80f, true, 0.16888888f, 0.05f, true);
        tPz.setPivot(PivotPosition.TopLeft);
        tPz.setFontColor(0x000000FF);
        tPz.setListenForInput(true);
        tPz.setText(Float.toString(pz));
        p.addGuiElement(tPz);
        lFontD=new GuiLabel(0.12f, 0.70f, true);
        lFontD.setText("font");
        lFontD.setFontColor(0xFFFFFFFF);
        lFontD.setPivot(PivotPosition.TopLeft);
        p.addGuiElement(lFontD);
        // The clickable font name itself serves as the button that cycles fonts.
        lFont=new GuiLabel(0.12f+0.09f, 0.71f, true);
        lFont.setPivot(PivotPosition.TopLeft);
        lFont.setFontColor(0xFFFFFFFF);
        lFont.setFontSize(40);
        lFont.setClickable(true);
        lFont.setText(sfonts[font]);
        p.addGuiElement(lFont);
        lFs=new GuiLabel(0.6f, 0.7f, true);
        lFs.setText("font size");
        lFs.setFontColor(0xFFFFFFFF);
        lFs.setPivot(PivotPosition.TopLeft);
        p.addGuiElement(lFs);
        tFs=new GuiTextField(0.69f, 0.72f, true, 0.19f, 0.05f, true);
        tFs.setPivot(PivotPosition.TopLeft);
        tFs.setFontColor(0x000000FF);
        tFs.setListenForInput(true);
        tFs.setText(Integer.toString(fs));
        p.addGuiElement(tFs);
        // The label and panel share one centre point, so the text sits inside the coloured box,
        // and a click on either cycles the colour.
        lFg=new GuiLabel(0.12f+0.14f, 0.62f, true);
        lFg.setPivot(PivotPosition.Center);
        lFg.setText("font color");
        lFg.setClickable(true);
        lFg.setFontColor(0xFFFFFFFF);
        pFg=new GuiPanel(0.12f+0.14f, 0.62f, true, 0.28f, 0.05f, true);
        pFg.setPivot(PivotPosition.Center);
        pFg.setBorderColor(0xFFFFFFFF);
        pFg.setBorderThickness(0.015f, true);
        pFg.setColor(colors[fg]);
        pFg.setClickable(true);
        p.addGuiElement(pFg);
        lBg=new GuiLabel(0.12f+0.62f, 0.62f, true);
        lBg.setPivot(PivotPosition.Center);
        lBg.setText("background color");
        lBg.setClickable(true);
        lBg.setFontColor(0xFFFFFFFF);
        pBg=new GuiPanel(0.12f+0.62f, 0.62f, true, 0.28f, 0.05f, true);
        pBg.setPivot(PivotPosition.Center);
        pBg.setBorderColor(0xFFFFFFFF);
        pBg.setBorderThickness(0.015f, true);
        pBg.setColor(colors[bg]);
        pBg.setClickable(true);
        p.addGuiElement(pBg);
        // The labels are added only after both panels. The click handler likewise removes and
        // re-adds a label after recolouring its panel, so each label is always added later than
        // the box it sits on.
        p.addGuiElement(lBg);
        p.addGuiElement(lFg);
        lAW=new GuiLabel(0.12f, 0.54f, true);
        lAW.setPivot(PivotPosition.TopLeft);
        lAW.setText("allways visible(also through walls)");
        lAW.setFontColor(0xFFFFFFFF);
        p.addGuiElement(lAW);
        // The last flag is false, so the 50 by 50 size is absolute while the position stays
        // relative, giving a fixed-size square checkbox.
        pAW=new GuiPanel(0.12f+0.19f, 0.53f, true, 50f, 50f, false);
        pAW.setPivot(PivotPosition.Center);
        pAW.setBorderColor(0xFFFFFFFF);
        pAW.setBorderThickness(0.015f, true);
        // Red means on and white means off, the same colours the click handler sets.
        pAW.setColor(aw==true?0xFF0000FF:0xFFFFFFFF);
        pAW.setClickable(true);
        p.addGuiElement(pAW);
        lBB=new GuiLabel(0.6f, 0.54f, true);
        lBB.setPivot(PivotPosition.TopLeft);
        lBB.setText("billboard(works like a sprite)");
        lBB.setFontColor(0xFFFFFFFF);
        p.addGuiElement(lBB);
        pBB=new GuiPanel(0.12f+0.637f, 0.53f, true, 50f, 50f, false);
        pBB.setPivot(PivotPosition.Center);
        pBB.setBorderColor(0xFFFFFFFF);
        pBB.setBorderThickness(0.015f, true);
        pBB.setColor(bb==true?0xFF0000FF:0xFFFFFFFF);
        pBB.setClickable(true);
        p.addGuiElement(pBB);
        lRx=new GuiLabel(0.62f, 0.46f, true);
        lRx.setText("rotation x");
        lRx.setFontColor(0xFFFFFFFF);
        lRx.setPivot(PivotPosition.TopLeft);
        p.addGuiElement(lRx);
        tRx=new GuiTextField(0.7111111f, 0.48f, true, 0.16888888f, 0.05f, true);
        tRx.setPivot(PivotPosition.TopLeft);
        tRx.setFontColor(0x000000FF);
        tRx.setListenForInput(true);
        tRx.setText(Float.toString(rx));
        tRx.setEditable(bb);
        p.addGuiElement(tRx);
        lRy=new GuiLabel(0.62f, 0.38f, true);
        lRy.setText("rotation y");
        lRy.setFontColor(0xFFFFFFFF);
        lRy.setPivot(PivotPosition.TopLeft);
        p.addGuiElement(lRy);
        tRy=new GuiTextField(0.7111111f, 0.40f, true, 0.16888888f, 0.05f, true);
        tRy.setPivot(PivotPosition.TopLeft);
        tRy.setFontColor(0x000000FF);
        tRy.setListenForInput(true);
        tRy.setText(Float.toString(ry));
        tRy.setEditable(bb);
        p.addGuiElement(tRy);
        lRz=new GuiLabel(0.62f, 0.30f, true);
        lRz.setText("rotation z");
        lRz.setFontColor(0xFFFFFFFF);
        lRz.setPivot(PivotPosition.TopLeft);
        p.addGuiElement(lRz);
        tRz=new GuiTextField(0.7111111f, 0.32f, true, 0.16888888f, 0.05f, true);
        tRz.setPivot(PivotPosition.TopLeft);
        tRz.setFontColor(0x000000FF);
        tRz.setListenForInput(true);
        tRz.setText(Float.toString(rz));
        tRz.setEditable(bb);
        p.addGuiElement(tRz);
        // Rotation fields can be edited only when billboard is off and are greyed when it is on.
        // This block must match the pBB branch of the click handler.
        tRx.setEditable(!bb);
        tRy.setEditable(!bb);
        tRz.setEditable(!bb);
        tRx.setFontColor(bb==true?0x999999FF:0x000000FF);
        tRy.setFontColor(bb==true?0x999999FF:0x000000FF);
        tRz.setFontColor(bb==true?0x999999FF:0x000000FF);
        lRx.setFontColor(bb==true?0x999999FF:0xFFFFFFFF);
        lRy.setFontColor(bb==true?0x999999FF:0xFFFFFFFF);
        lRz.setFontColor(bb==true?0x999999FF:0xFFFFFFFF);
        // Plain clickable labels act as the two buttons.
        bAdd=new GuiLabel(0.33f,0.15f,true);
        bAdd.setPivot(PivotPosition.Center);
        bAdd.setText("ADD");
        bAdd.setClickable(true);
        bAdd.setFontColor(0xFFFFFFFF);
        p.addGuiElement(bAdd);
        bCancel=new GuiLabel(0.66f,0.15f,true);
        bCancel.setPivot(PivotPosition.Center);
        bCancel.setText("CANCEL");
        bCancel.setClickable(true);
        bCancel.setFontColor(0xFFFFFFFF);
        p.addGuiElement(bCancel);
        
    }
    
    @EventMethod
    public void onPlayerGuiElementClick(PlayerGuiElementClickEvent evt){
        // Compared by reference, because the same event goes to every registered AddGui.
        if(evt.getPlayer()!=p)return;
        if(evt.getGuiElement()==bAdd){
            // The form closes first, then the text is built from the current field values, not
            // from what the text fields show.
            removeGui();
            World3DText text=new World3DText(txt);
            text.setPosition(px,py,pz);
            text.setFont(fonts[font]);
            text.setBackgroundColor(colors[bg]);
            text.setFontColor(colors[fg]);
            text.setFontsize(fs);
            text.setAlwaysVisible(aw);
            text.setBillboard(bb);
            // A billboard text gets no rotation; otherwise the degree values from the form are
            // converted back to radians.
            if(bb==false)text.setRotation(Utils.MathUtils.degreeToRadian(rx),Utils.MathUtils.degreeToRadian(ry),Utils.MathUtils.degreeToRadian(rz));
            plugin.texts.add(text);
            try{
                // On an IOException the trace is printed and the text is still kept in the list
                // and shown to players.
                plugin.write();
            }catch(IOException ex){
                ex.printStackTrace();
            }
            // Only players connected right now receive the element from this loop.
            for(Player player:plugin.getServer().getAllPlayers()){
                if(plugin.getServer().isPlayerConnected(player.getName())){
                  player.addWorldElement(text);
                }
            }
        }else if(evt.getGuiElement()==bCancel){
            removeGui();
        }else if(evt.getGuiElement()==lFont){
            font++;
            if(font>=fonts.length){
                font=0;
            }
            lFont.setText(sfonts[font]);
        }else if(evt.getGuiElement()==pFg||evt.getGuiElement()==lFg){
            fg++;
            if(fg>=colors.length){
                fg=0;
            }
            pFg.setColor(colors[fg]);
            p.removeGuiElement(lFg);
            p.addGuiElement(lFg);
        }else if(evt.getGuiElement()==pBg||evt.getGuiElement()==lBg){
            bg++;
            if(bg>=colors.length){
                bg=0;
            }
            pBg.setColor(colors[bg]);
            p.removeGuiElement(lBg);
            p.addGuiElement(lBg);
        }else if(evt.getGuiElement()==pAW){
            aw=!aw;
            if(aw){
                pAW.setColor(0xFF0000FF);
            } else {
                pAW.setColor(0xFFFFFFFF);
            }
        }else if(evt.getGuiElement()==pBB){
            // Turning billboard on or off also switches the rotation fields between editable and
            // greyed, mirroring the constructor.
            bb=!bb;
            if(bb){
                pBB.setColor(0xFF0000FF);
            } else {
                pBB.setColor(0xFFFFFFFF);
            }
            tRx.setEditable(!bb);
            tRy.setEditable(!bb);
            tRz.setEditable(!bb);
            tRx.setFontColor(bb==true?0x999999FF:0x000000FF);
            tRy.setFontColor(bb==true?0x999999FF:0x000000FF);
            tRz.setFontColor(bb==true?0x999999FF:0x000000FF);
            lRx.setFontColor(bb==true?0x999999FF:0xFFFFFFFF);
            lRy.setFontColor(bb==true?0x999999FF:0xFFFFFFFF);
            lRz.setFontColor(bb==true?0x999999FF:0xFFFFFFFF);
        }
    }
    
    @EventMethod
    public void onPlayerGuiInput(PlayerGuiInputEvent evt){
        if(evt.getPlayer()!=p)return;
        if(evt.getGuiElement()==tName){
            // The name is taken as entered, with no check, and may be empty.
            txt=evt.getInput();
        }else if(evt.getGuiElement()==tPx){
            if(!Utils.StringUtils.isNumeric(evt.getInput())){
                tPx.setText(Float.toString(px));
            }else{
                px=Float.parseFloat(evt.getInput());
            }
        }else if(evt.getGuiElement()==tPy){
            if(!Utils.StringUtils.isNumeric(evt.getInput())){
                tPy.setText(Float.toString(py));
            }else{
                py=Float.parseFloat(evt.getInput());
            }
        }else if(evt.getGuiElement()==tPz){
            if(!Utils.StringUtils.isNumeric(evt.getInput())){
                tPz.setText(Float.toString(pz));
            }else{
                pz=Float.parseFloat(evt.getInput());
            }
        }else if(evt.getGuiElement()==tFs){
            // The font size must pass the integer check, so "12.5" is rejected and the box shows
            // fs again.
            if(!Utils.StringUtils.isInteger(evt.getInput())){
                tFs.setText(Integer.toString(fs));
            }else{
                fs=Integer.parseInt(evt.getInput());
            }
        }else if(evt.getGuiElement()==tRx){
            if(!Utils.StringUtils.isNumeric(evt.getInput())){
                tRx.setText(Float.toString(rx));
            }else{
                rx=Float.parseFloat(evt.getInput());
            }
        }else if(evt.getGuiElement()==tRy){
            if(!Utils.StringUtils.isNumeric(evt.getInput())){
                tRy.setText(Float.toString(ry));
            }else{
                ry=Float.parseFloat(evt.getInput());
            }
        }else if(evt.getGuiElement()==tRz){
            if(!Utils.StringUtils.isNumeric(evt.getInput())){
                tRz.setText(Float.toString(rz));
            }else{
                rz=Float.parseFloat(evt.getInput());
            }
        }
    }
    
    @EventMethod
    public void onPlayerKey(PlayerKeyEvent evt){
        if(evt.getPlayer()!=p)return;
        if(evt.getKeyCode()==1){
            removeGui();
        }
    }
    
    /**
     * Reverses everything the constructor set up. After unregistering, the object gets no further
     * events, so it cannot be reused. Every element added in the constructor has to be removed
     * here as well, or it stays on the player's screen.
     */
    private void removeGui(){
        plugin.unregisterEventListener(this);
        p.enableClientsideKeys(new int[]{1});
        p.setListenForKeyInput(false);
        p.setMouseCursorVisible(false);
        p.removeGuiElement(panel);
        p.removeGuiElement(bAdd);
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
