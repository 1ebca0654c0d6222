/*
 * Draws the left command's label in the bottom-right corner of a Displayable, over a translucent
 * framed background sized to fit the label. setDisplayAndCommand must run before paint, because it
 * stores the display, font and label and builds the background pixels. handleKey turns device
 * soft-key codes into commandAction calls on the listener set by setCommandListener. Those calls
 * are gated by enabled flags that setCommandEnabled changes.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SoftKeyBar
{
    private boolean rightEnabled;
    private boolean leftEnabled;
    private int[] labelBackground;
    private int labelWidth;
    private Font labelFont;
    private char[] labelChars;
    private Command rightCommand;
    private Command leftCommand;
    private Displayable display;
    private CommandListener listener;
    
    public SoftKeyBar()
    {
        rightEnabled = false;
        leftEnabled = true;
    }
    
    public final void setDisplayAndCommand(Displayable d, Font labelFont, Command leftCommand)
    {
        int width;
        this.display = d;
        this.labelFont = labelFont;
        // A right command that was the same object as the old left command is dropped before the
        // left command is replaced.
        if(rightCommand == this.leftCommand)
        {
            rightCommand = null;
        }
        this.leftCommand = leftCommand;
        if(this.leftCommand != null)
        {
            labelChars = this.leftCommand.getLabel().toCharArray();
            if(this.leftCommand.getCommandType() == Command.EXIT)
            {
                rightCommand = null;
            }
            // Passing null sets rightEnabled, so installing a left command also enables the right
            // slot.
            setCommandEnabled(null, true);
        }
        width = labelChars == null ? 0 : this.labelFont.charsWidth(labelChars, 0, labelChars.length);
        width = Math.max(width, 0);
        // The background is rebuilt only when the label width changes. It is (labelWidth + 2) by
        // (font height + 1) ARGB pixels.
        if(labelWidth != width)
        {
            labelWidth = width;
            labelBackground = new int[(labelWidth + 2) * (this.labelFont.getHeight() + 1)];
            // Every row after the first gets the fill value. The top row and both side columns are
            // then overwritten with a lower-alpha value to frame the label.
            for(int i = labelWidth + 2; i < labelBackground.length; i++)
            {
                labelBackground[i] = 0xbb440000;
            }
            for(int i = 0; i < labelWidth + 2; i++)
            {
                labelBackground[i] = 0x88440000;
            }
            for(int i = 0; i < this.labelFont.getHeight() + 1; i++)
            {
                labelBackground[i * (labelWidth + 2)] = 0x88440000;
                labelBackground[i * (labelWidth + 2) + labelWidth + 1] = 0x88440000;
            }
        }
    }
    
    public final void setCommandListener(CommandListener l)
    {
        this.listener = l;
    }
    
    public final void setCommandEnabled(Command c, boolean enabled)
    {
        if(c == null)
        {
            rightEnabled = enabled;
        }
        if(c == leftCommand)
        {
            leftEnabled = enabled;
        }
    }
    
    public final void handleKey(int keyCode)
    {
        // device soft key codes
        switch(keyCode)
        {
        case -7:
            // Code -7 fires the left command only when a command and a listener are set and the
            // left slot is enabled.
            if(leftCommand != null && listener != null && leftEnabled)
            {
                listener.commandAction(leftCommand, display);
            }
            break;
        case -11:
            // Code -11 needs a right command and a listener. Since rightCommand is non-null at
            // this point, the call happens only when it is the left command and leftEnabled is
            // true.
            if(rightCommand != null && listener != null && (rightCommand == null && rightEnabled || rightCommand == leftCommand && leftEnabled))
            {
                listener.commandAction(rightCommand, display);
            }
            break;
        }
    }
    
    public final void paint(Graphics g)
    {
        int sh;
        int x;
        int width;
        int height;
        width = display.getWidth();
        height = display.getHeight();
        g.setFont(labelFont);
        if(leftCommand != null)
        {
            char[] text = labelChars;
            boolean enabled = leftEnabled;
            sh = labelFont.getHeight();
            x = 1 == 1 ? width - labelWidth - 2 : 0;
            // The box sits against the right and bottom edges and is one pixel taller than the
            // font.
            g.drawRGB(labelBackground, 0, labelWidth + 2, x, height - sh - 1, labelWidth + 2, sh + 1, true);
            g.setColor(enabled ? 0xffffff : 0x888888);
            // sh is reused as the text's centre x, two pixels right of the box centre. The label
            // is bottom-anchored at the screen edge, in white when enabled and grey otherwise.
            sh = (x + labelWidth / 2) + (1 == 1 ? 2 : 1);
            g.drawChars(text, 0, text.length, sh, height, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }
    
}
