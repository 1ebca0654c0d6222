/*
 * Keeps no on/off flag of its own: each read or write goes to the parent screen's midlet under the
 * given index, and both icons and the command id are passed on to OptionItem.
 */
import javax.microedition.lcdui.Image;

final class BooleanOption extends OptionItem
{
    private int index;
    private final PauseScreen settings;
    
    /** Constructor. */
    public BooleanOption(PauseScreen parent, int idx, String title,
            Image checkedIcon, Image uncheckedIcon, int commandId)
    {
        super(title, checkedIcon, uncheckedIcon, null, parent, commandId);
        settings = parent;
        index = idx;
    }
    
    /** Get the current record store value. */
    public boolean isOn()
    {
        // The value is fetched anew on every call, so a change stored under the same index
        // elsewhere shows here at once.
        return settings.midlet.getBoolean(index);
    }
    
    /** Set the current record store value. */
    public void setOn(boolean b)
    {
        settings.midlet.setBoolean(index, b);
    }
}
