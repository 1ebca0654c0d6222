/*
 * Drives a stack of menus on a canvas and animates the slide between them on its own thread. Key
 * presses move focus, fire item handlers or open submenus. navigateTo and goBack push or pop the
 * stack under lock and hand the two menus to transitionTo, which flags a transition and wakes run.
 * run steps animationStep with timed waits, repainting each step, then makes the target the shown
 * menu, while render draws either the slide or the static list. start must be called first, so
 * that the worker runs and the root menu appears.
 */
import java.util.Stack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuManager implements Runnable {
   private ListPainter renderer;
   private ItemList rootMenu;
   private ItemList shownMenu;
   private boolean transitioning;
   private boolean reverse;
   private ItemList targetMenu;
   private int animationStep;
   private int animationSteps;
   private long frameDelay;
   private Listener listener;
   private Object lock;
   private volatile boolean running;
   protected Canvas canvas;
   /**
    * Menus left behind by navigateTo, popped by goBack; start's first navigateTo pushes nothing,
    * because no menu is current yet.
    */
   private Stack menuStack;
   /**
    * A 0 by 0 panel means unset; render then fills the canvas to the right of and below the start
    * position.
    */
   private int panelWidth;
   private int panelHeight;
   private int startX;
   private int startY;

   public MenuManager(ItemList rootMenu, Canvas canvas, ListPainter renderer) {
      this.frameDelay = 500L;
      this.lock = new Object();
      this.running = true;
      this.menuStack = new Stack();
      this.panelWidth = 0;
      this.panelHeight = 0;
      this.startX = 0;
      this.startY = 0;
      this.rootMenu = rootMenu;
      this.canvas = canvas;
      this.renderer = renderer;
   }

   public final void start() {
      (new Thread(this, "Menu thread")).start();
      this.navigateTo(this.rootMenu);
   }

   public final void render(Graphics graphics) {
      // The size is taken lazily on first paint: a 240x320 canvas with start (0, 16) gives a
      // 240x304 panel.
      if(this.panelWidth == 0 && this.panelHeight == 0 && this.canvas != null) {
         this.panelWidth = this.canvas.getWidth() - this.startX;
         this.panelHeight = this.canvas.getHeight() - this.startY;
      }

      if(this.transitioning && this.animationSteps > 0) {
         this.renderer.paintSlide(graphics, this.shownMenu, this.targetMenu, this.startY, this.panelWidth, this.panelHeight, this.animationStep, this.animationSteps, this.reverse);
      } else {
         this.renderer.paintList(graphics, this.shownMenu, this.startX, this.startY, this.panelWidth, this.panelHeight);
      }
   }

   public final void handleKey(int keyCode) {
      ItemList menu = this.getCurrentMenu();
      if(menu != null && this.canvas != null) {
         // Key code -11 goes back just as LEFT does, before any game-action mapping.
         if(keyCode == -11) {
            this.goBack();
         } else {
            int gameAction = this.canvas.getGameAction(keyCode);
            switch(gameAction) {
            case Canvas.UP:
               this.moveFocus(this.getFocusedIndex() - 1);
               break;
            case Canvas.LEFT:
               this.goBack();
               break;
            case 3:
            case 4:
            case 7:
            default:
               break;
            case Canvas.RIGHT:
            case Canvas.FIRE:
               MenuItem item = this.getFocusedItem();
               // FIRE runs the item's handler on a new thread, so a slow handler does not block
               // key handling; RIGHT never calls the handler.
               if(gameAction == Canvas.FIRE && item != null && item.getListener() != null) {
                  ItemHandler handler = item.getListener();
                  (new Thread(new ItemActionTask(this, handler, menu, item), "ItemAction runner")).start();
               }

               // RIGHT and FIRE both then open the item's submenu if it has one, so a fired item
               // with a submenu both acts and navigates.
               if(item == null || item.getMenu() == null) {
                  return;
               }

               this.navigateTo(item.getMenu());
               break;
            case Canvas.DOWN:
               this.moveFocus(this.getFocusedIndex() + 1);
            }
         }
      }

   }

   /**
    * Pushes the current menu so goBack can return to it, tells the listener which menu and item
    * now show, then starts the slide; the push is done under lock because run may be changing the
    * current menu.
    */
   private void navigateTo(ItemList menu) {
      ItemList current;
      synchronized(this.lock) {
         current = this.getCurrentMenu();
         if(current != null) {
            this.menuStack.push(current);
         }
      }

      if(this.listener != null) {
         this.listener.onMenuShown(menu);
         this.listener.onItemFocused(menu == null ? null : menu.getItem(menu.getSelectedIndex()));
      }

      this.transitionTo(current, menu, false);
   }

   /**
    * Pops the previous menu and slides back to it in reverse; with an empty stack, as at the root,
    * nothing happens.
    */
   public final void goBack() {
      ItemList previous = null;
      ItemList current;
      synchronized(this.lock) {
         current = this.getCurrentMenu();
         if(this.menuStack.size() > 0) {
            previous = (ItemList)this.menuStack.pop();
         }
      }

      if(previous != null) {
         if(this.listener != null) {
            this.listener.onMenuShown(previous);
            this.listener.onItemFocused(previous == null ? null : previous.getItem(previous.getSelectedIndex()));
         }

         this.transitionTo(current, previous, true);
      }

   }

   /**
    * During a transition the target counts as current, so keys pressed mid-slide act on the menu
    * being brought in.
    */
   private ItemList getCurrentMenu() {
      synchronized(this.lock) {
         ItemList menu;
         if(this.transitioning) {
            menu = this.targetMenu;
         } else {
            menu = this.shownMenu;
         }

         return menu;
      }
   }

   public final MenuItem getFocusedItem() {
      ItemList menu = this.getCurrentMenu();
      if(menu != null) {
         return menu.getItem(menu.getSelectedIndex());
      }

      return null;
   }

   private int getFocusedIndex() {
      ItemList menu = this.getCurrentMenu();
      if(menu != null) {
         return menu.getSelectedIndex();
      }

      return -1;
   }

   /**
    * The new index goes to selectEnabled and the resulting selection is read back, so the listener
    * hears of the item actually focused.
    */
   private void moveFocus(int index) {
      ItemList menu = this.getCurrentMenu();
      if(menu != null) {
         menu.getItem(menu.getSelectedIndex());
         menu.selectEnabled(index);
         MenuItem focused = menu.getItem(menu.getSelectedIndex());
         if(this.listener != null) {
            this.listener.onItemFocused(focused);
         }

         if(this.canvas != null) {
            this.canvas.repaint();
         }
      }

   }

   public final void setListener(Listener listener) {
      this.listener = listener;
   }

   public final ItemList getRootMenu() {
      return this.rootMenu;
   }

   public final void setStartPosition(int x, int y) {
      this.startX = x;
      this.startY = y;
   }

   public final void setPanelSize(int width, int height) {
      this.panelWidth = width;
      this.panelHeight = height;
   }

   /**
    * With zero steps, run's step loop is skipped and a transition completes at once.
    */
   public final void setAnimation(int steps, long delay) {
      this.animationSteps = steps;
      this.frameDelay = delay;
   }

   // waits for any running transition to finish, then starts a new one
   private void transitionTo(ItemList from, ItemList to, boolean reverse) {
      synchronized(this.lock) {
         // Writing the new pair before waiting lets a running animation see changed menus and stop
         // early; notifyAll cuts its timed wait short.
         this.shownMenu = from;
         this.targetMenu = to;
         if(this.transitioning) {
            this.lock.notifyAll();
         }

         // wait releases the lock, so run can finish the current transition and clear the flag.
         while(this.transitioning) {
            try {
               this.lock.wait();
            } catch (InterruptedException e) {
            }
         }

         this.reverse = reverse;
         this.transitioning = true;
         this.lock.notifyAll();
      }
   }

   /**
    * Worker loop: sleeps until a transition is flagged, then animates it step by step, holding
    * lock except during its waits.
    */
   public final void run() {
      while(this.running) {
         synchronized(this.lock) {
            while(!this.transitioning) {
               try {
                  this.lock.wait();
               } catch (InterruptedException e) {
               }
            }

            this.transitioning = true;
            int steps = this.animationSteps;
            long delay = this.frameDelay;
            ItemList from = this.shownMenu;
            ItemList to = this.targetMenu;

            // With 10 steps and 20 ms each, a slide takes about 200 ms of waits; a wait cut short
            // by notifyAll with unchanged menus still counts as a step.
            while(this.animationStep < steps) {
               try {
                  this.lock.wait(delay);
               } catch (InterruptedException e) {
               }

               if(this.canvas != null) {
                  this.canvas.repaint();
               }

               // a newer transition was requested
               if(this.shownMenu != from || this.targetMenu != to) {
                  break;
               }

               ++this.animationStep;
            }

            // The target becomes the shown menu and the flag is cleared before notifyAll, which
            // releases a transitionTo waiting to start the next slide.
            this.animationStep = 0;
            this.shownMenu = to;
            if(this.canvas != null) {
               this.canvas.repaint();
            }

            this.transitioning = false;
            if(this.canvas != null) {
               this.canvas.repaint();
            }

            this.lock.notifyAll();
         }
      }

   }
}
