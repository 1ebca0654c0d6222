/*
 * Menu entry holding a label, an icon, a handler, an optional submenu, an int state, a command id
 * and a lazily created table of values keyed by int. MenuManager reads the handler and the submenu
 * to decide what firing the entry does. activate is an empty hook for subclasses.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class MenuItem {
   private String label;
   private ItemHandler listener;
   private ItemList menu;
   private Image icon;
   private int state;
   private boolean enabled;
   private Hashtable data;
   private int commandId;

   public MenuItem(String label, Image icon, ItemHandler listener, ItemList menu) {
      this.state = 0;
      this.enabled = true;
      this.data = null;
      // Integer.MIN_VALUE marks an entry built without a command id; the five-argument constructor
      // overwrites it.
      this.commandId = Integer.MIN_VALUE;
      this.label = label;
      this.icon = icon;
      this.listener = listener;
      this.menu = menu;
   }

   public MenuItem(String label, Image icon, ItemHandler listener, ItemList menu, int commandId) {
      this(label, icon, listener, menu);
      this.commandId = commandId;
   }

   public final int getCommandId() {
      return this.commandId;
   }

   public void activate() {
   }

   public final String getText() {
      return this.label;
   }

   public final ItemList getMenu() {
      return this.menu;
   }

   public final void setListener(ItemHandler listener) {
      this.listener = listener;
   }

   public final ItemHandler getListener() {
      return this.listener;
   }

   public final boolean isSelectable() {
      return this.enabled;
   }

   public final Image getImage() {
      return this.icon;
   }

   public final void setIcon(Image icon) {
      this.icon = icon;
   }

   public final void setState(int state) {
      this.state = state;
   }

   public final int getState() {
      return this.state;
   }

   public final Object getData(int key) {
      if(this.data == null) {
         return null;
      } else {
         // Keys are boxed as Integer, and Hashtable matches them by equals, so equal ints find the
         // same entry.
         return this.data.get(new Integer(key));
      }
   }

   public final void setData(int key, Object value) {
      if(this.data == null) {
         this.data = new Hashtable();
      }

      // A null value removes the key instead of being stored, since Hashtable rejects null values.
      if(value == null) {
         this.data.remove(new Integer(key));
      } else {
         this.data.put(new Integer(key), value);
      }
   }
}
