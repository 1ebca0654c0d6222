/**
 * Callback for collision events and for shots fired.
 */
public interface Listener {

    public void onHit(MenuItem ce);

    public void onShot(ItemList bullet);
}
