/**
 * Called when a menu item is fired, with the menu it was chosen from.
 */
public interface ItemHandler {
   void onAction(ItemList menu, MenuItem item);
}
