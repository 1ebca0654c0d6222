/*
 * Falling pickup sprite. spawn places it just above the top edge at a random x, with one of three
 * random frames. fall drops it one pixel per call and deactivates it once it is below floorY, and
 * render paints it only while it is active. setBounds must run before spawn.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Bonus extends Sprite {
   private boolean active = false;
   private Random random;
   public int frameIndex;
   private int width;
   private int height;
   private int areaWidth;
   private int floorY;

   public Bonus(Image image, int frameWidth, int frameHeight) {
      super(image, frameWidth, frameHeight);
      this.width = frameWidth;
      this.height = frameHeight;
      this.defineReferencePixel(frameWidth / 2, frameHeight / 2);
      this.random = new Random();
   }

   public final void render(Graphics graphics) {
      if(this.active) {
         this.paint(graphics);
      }

   }

   public final void setBounds(int areaWidth, int floorY) {
      this.areaWidth = areaWidth;
      this.floorY = floorY;
   }

   public final void spawn(boolean active) {
      this.active = active;
      if(active) {
         // Clearing the sign bit keeps the modulo non-negative: with areaWidth 176 and width 16, x
         // falls in 0..159.
         this.setPosition(((this.random.nextInt() & Integer.MAX_VALUE) % (this.areaWidth - this.width)), -this.height);
         this.frameIndex = (this.random.nextInt() & Integer.MAX_VALUE) % 3;
         this.setFrame(this.frameIndex);
      }

   }

   public final boolean isActive() {
      return this.active;
   }

   public final void fall() {
      if(this.active) {
         this.move(0, 1);
         // Deactivation waits until the sprite's top edge has passed floorY.
         if(this.getY() > this.floorY) {
            this.active = false;
         }
      }

   }
}
