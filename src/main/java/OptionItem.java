/*
 * Abstract on/off menu entry that acts as its own handler: firing it flips the state through isOn
 * and setOn and swaps the icon between the on and off images. activate only refreshes the icon.
 */
import javax.microedition.lcdui.Image;

public abstract class OptionItem extends MenuItem implements ItemHandler {
   private Image onImage;
   private Image offImage;

   public OptionItem(String label, Image onImage, Image offImage, ItemList menu, ItemHandler handler, int commandId) {
      // No submenu is passed up, so firing the entry toggles without navigating.
      super(label, null, null, null, commandId);
      this.onImage = onImage;
      this.offImage = offImage;
      this.setListener(this);
      this.setState(3);
   }

   public final void activate() {
      this.setIcon(this.isOn()?this.onImage:this.offImage);
   }

   public final void onAction(ItemList menu, MenuItem item) {
      boolean on = !this.isOn();
      this.setOn(on);
      this.setIcon(on?this.onImage:this.offImage);
   }

   public abstract boolean isOn();

   public abstract void setOn(boolean on);
}
