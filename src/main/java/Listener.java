/**
 * Told when the menu manager shows a menu and when a menu item gets the focus.
 */
public interface Listener {

    public void onItemFocused(MenuItem item);

    public void onMenuShown(ItemList menu);
}
