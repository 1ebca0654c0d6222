/**
 * Declares a single no-argument hook, onComplete, for implementers to supply.
 */
public interface Callback
{
    
    public abstract void onComplete();
    
}
