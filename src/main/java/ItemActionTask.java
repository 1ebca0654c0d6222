/** Command task, handles commands. */
final class ItemActionTask implements Runnable
{
    private final ItemHandler handler;
    private final ItemList item;
    private final MenuItem listener;
    private final ItemForm owner;
    
    /** Constructor. */
    ItemActionTask(ItemForm canvas, ItemHandler handler, ItemList item,
            MenuItem listener)
    {
        owner = canvas;
        this.handler = handler;
        this.item = item;
        this.listener = listener;
    }

    /** Handle the command in a separate thread. */
    public void run()
    {
        // Any Throwable is logged and swallowed so the worker thread ends quietly; no repaint
        // happens then.
        try
        {
            handler.onAction(item, listener);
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
