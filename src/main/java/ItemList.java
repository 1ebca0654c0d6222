/*
 * Holds an ordered, titled list of MenuItem entries with a selected index, which the methods keep
 * in range or at -1 when nothing can be selected. Adding or inserting an item also activates it.
 * getSelectedIndex and selectEnabled skip entries whose isSelectable is false and wrap around the
 * ends of the list. Every public method is synchronized on the list, so their calls to each other
 * re-enter the same lock.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ItemList
{
    private String title;
    private int offset;
    private Vector items;
    /**
     * A value of -1 means no selection; addItem sets it to 0 when the first item arrives.
     */
    private int selectedIndex;
    
    public ItemList(String title, Image image)
    {
        offset = 0;
        items = new Vector();
        selectedIndex = -1;
        this.title = title;
    }
    
    public final String getTitle()
    {
        return title;
    }
    
    public final synchronized void addItem(MenuItem item)
    {
        items.addElement(item);
        item.activate();
        if(selectedIndex == -1)
        {
            selectedIndex = 0;
        }
    }
    
    public final synchronized void insertItem(MenuItem item, int index)
    {
        // The selection resets to 0.
        items.insertElementAt(item, index);
        item.activate();
        selectedIndex = 0;
    }
    
    public final synchronized void removeItem(MenuItem item)
    {
        items.removeElement(item);
        // After a removal the selection is clamped to the new last index, which gives -1 when the
        // list becomes empty.
        if(selectedIndex >= getItemCount())
        {
            selectedIndex = getItemCount() - 1;
        }
    }
    
    public final synchronized int getItemCount()
    {
        return items.size();
    }
    
    public final synchronized int getSelectedIndex()
    {
        // If the selected item has become unselectable, the selection moves forward to the next
        // selectable item before it is returned. An index of -1 yields a null item and is returned
        // unchanged.
        MenuItem item = getItem(selectedIndex);
        if(item != null && !item.isSelectable())
        {
            selectEnabled(selectedIndex + 1);
        }
        return selectedIndex;
    }
    
    public final synchronized void selectEnabled(int lastIndexTried)
    {
        int count;
        boolean increasing;
        boolean enabled;
        int i;
        count = getItemCount();
        // The search direction comes from the tried index relative to the current selection: a
        // higher index searches forward, anything else searches backward.
        increasing = lastIndexTried - selectedIndex > 0;
        enabled = true;
        // This pass ends with enabled true only when no item is selectable; in that case, or for
        // an empty list, selectedIndex becomes -1.
        for(i = 0; enabled && i < count; i++)
        {
            enabled = !getItem(i).isSelectable() ? true : false;
        }
        if(!(count == 0 || enabled))
        {
            do
            {
                // Out-of-range indexes wrap around: with 3 items, selection 2 and lastIndexTried
                // 3, the search continues at 0. The loop ends because at least one item is known
                // to be selectable.
                if(lastIndexTried >= count)
                {
                    lastIndexTried = 0;
                }
                else if(lastIndexTried < 0)
                {
                    lastIndexTried = count - 1;
                }
                enabled = getItem(lastIndexTried).isSelectable();
                if(enabled)
                {
                    break;
                }
                if(increasing)
                {
                    lastIndexTried++;
                }
                else
                {
                    lastIndexTried--;
                }
            } while(true);
        }
        else
        {
            lastIndexTried = -1;
        }
        selectedIndex = lastIndexTried;
    }
    
    public final synchronized MenuItem getItem(int index)
    {
        if(index >= 0 && index < getItemCount())
        {
            return (MenuItem) items.elementAt(index);
        }
        return null;
    }
    
}
