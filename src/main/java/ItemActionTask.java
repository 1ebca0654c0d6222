/** Command task, handles commands. */
final class ItemActionTask implements Runnable
{
    private final ItemHandler handler;
    private final ItemList menu;
    private final MenuItem item;
    private final MenuManager owner;
    
    /** Constructor. */
    ItemActionTask(MenuManager owner, ItemHandler handler, ItemList menu,
            MenuItem item)
    {
        this.owner = owner;
        this.handler = handler;
        this.menu = menu;
        this.item = item;
    }

    /** Handle the command in a separate thread. */
    public void run()
    {
        // Catching Throwable keeps a failing handler or repaint from escaping run; the failure is
        // only printed to standard output.
        try
        {
            // The handler runs before the repaint so the redraw shows whatever it changed.
            handler.onAction(menu, item);
            // With no canvas the action still runs, but nothing is redrawn.
            if (owner.canvas != null)
                owner.canvas.repaint();
        }
        catch (Throwable ex)
        {
            System.out.println("Exception in ItemAction");
            ex.printStackTrace();            
        }
    }
}
