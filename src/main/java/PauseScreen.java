/*
 * Full-screen canvas showing the main menu and a Settings submenu with audio and vibration
 * toggles. It combines a MenuManager for navigation, a SoftKeyBar for Back and Help, and a
 * PopupDialog for messages. Keys go to the popup while it is visible and otherwise to the menu and
 * the soft keys. Fired items route to onAction, which dispatches on the command id, and the menu
 * listener callbacks switch Back and Help on and off as menus and focus change.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PauseScreen extends Canvas implements Listener, CommandListener, Callback, ItemHandler {
   /**
    * Shared by every instance and compared by identity in commandAction.
    */
   private static Command backCommand;
   private static Command helpCommand;
   private MenuManager menuManager;
   private PopupDialog popup;
   private Image background;
   private Image audioOn;
   private Image audioOff;
   private Image vibraOn;
   private Image vibraOff;
   private ItemList mainMenu;
   private ItemList settingsMenu;
   private MenuItem continueItem;
   private MenuItem scoresItem;
   private MenuItem newGameItem;
   private MenuItem settingsItem;
   private BooleanOption audioToggle;
   private BooleanOption vibraToggle;
   private SoftKeyBar softKeys;
   protected RaidenMIDlet midlet;
   private String scoreLabel;
   private String audioLabel;
   private String vibrationLabel;
   private String settingsLabel;

   public final void showContinue() {
      // Index 1 puts Continue just after New Game, the first entry the constructor adds.
      this.mainMenu.insertItem(this.continueItem, 1);
   }

   public final void hideContinue() {
      this.mainMenu.removeItem(this.continueItem);
   }

   protected final void paint(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      graphics.drawImage(this.background, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
      this.menuManager.render(graphics);
      this.softKeys.paint(graphics);
      if(this.popup.isVisible()) {
         this.popup.paint(graphics);
      }

   }

   protected final void keyPressed(int keyCode) {
      if(this.popup.isVisible()) {
         // The popup takes game actions, while the menu gets the raw code so that it can see key
         // code -11.
         this.popup.handleKey(this.getGameAction(keyCode));
         this.repaint();
      } else {
         this.menuManager.handleKey(keyCode);
         this.softKeys.handleKey(keyCode);
      }
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(command == backCommand) {
         this.menuManager.goBack();
      } else if(command == helpCommand) {
         MenuItem item = this.menuManager.getFocusedItem();
         if(item != null) {
            // Help text is a char array stored under data key 0 of the item; an item without it
            // shows nothing.
            char[] helpText = (char[])item.getData(0);
            if(helpText != null) {
               this.showPopup(helpText, PopupDialog.OK_ONLY, 0, 0, 0);
            }
         }
      }

   }

   private void showPopup(char[] message, char[][] choices, int timeoutSeconds, int selected, int defaultChoice) {
      // A visible popup is hidden first, which drops its text and listener before the new message
      // is shown.
      if(this.popup.isVisible()) {
         this.repaint();
         this.popup.hide();
      }

      // The popup gets no timeout and starts on its first choice, so with OK_ONLY it stays until a
      // key dismisses it.
      this.popup.show(message, choices, (byte)0, (byte)0, (byte)0, this, this.getWidth(), this.getHeight());
      this.repaint();
   }

   /**
    * Popup dismissal callback; the repaint removes the closed popup from the screen.
    */
   public final void onComplete() {
      this.repaint();
   }

   public final void onAction(ItemList menu, MenuItem item) {
      switch(item.getCommandId()) {
      case 1:
         this.midlet.startNewGame();
         break;
      case 2:
         // Continue is removed before resuming, so it reappears only when showContinue is called
         // again.
         this.hideContinue();
         this.midlet.resumeGame();
         break;
      case 3:
         Display.getDisplay(this.midlet).setCurrent(this.midlet.menu);
         break;
      case 4:
         // Scores shows the midlet's date text and high score in an Ok popup.
         this.showPopup(new StringBuffer().append("Date of the last plays:\n\n").append(this.midlet.dateText).append("\n\n").append("The Highest Score:").append(this.midlet.highScore).append("\n\n").toString().toCharArray(), PopupDialog.OK_ONLY, 0, 0, 0);
         break;
      // Ids 100 and 101 are the ones given to the audio and vibration toggles in the constructor.
      case 100:
         break;
      case 101:
         this.midlet.vibrate(100, 100, 3);
         break;
      case 200:
         try {
            // If the platform cannot handle the request, the exception is ignored and the menu
            // stays as it was.
            this.midlet.platformRequest(Menu.homepageUrl);
         } catch (ConnectionNotFoundException e) {
            ;
         }
         break;
      default:
         break;
      }

   }

   public final void onMenuShown(ItemList menu) {
      // Back is offered only away from the root menu.
      this.softKeys.setCommandEnabled(backCommand, menu != this.menuManager.getRootMenu());
   }

   public final void onItemFocused(MenuItem item) {
      if(item != null) {
         Object helpText = item.getData(0);
         // Help is enabled only for items carrying help text; a null item leaves the command
         // unchanged.
         this.softKeys.setCommandEnabled(helpCommand, helpText != null);
      }
   }

   public PauseScreen(RaidenMIDlet midlet) {
      this.scoreLabel = "Score";
      this.audioLabel = "Audio";
      this.vibrationLabel = "Vibration";
      this.settingsLabel = "Settings";
      this.midlet = midlet;

      try {
         // If one image fails to load, the error is printed and that image and the ones after it
         // stay null.
         this.background = Image.createImage("/background.png");
         this.audioOn = Image.createImage("/audio_on.png");
         this.audioOff = Image.createImage("/audio_off.png");
         this.vibraOn = Image.createImage("/vibra_on.png");
         this.vibraOff = Image.createImage("/vibra_off.png");
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.mainMenu = new ItemList("Galactic Connquest", null);
      this.settingsMenu = new ItemList("Settings", null);
      this.menuManager = new MenuManager(this.mainMenu, this, new GradientListPainter(this.getWidth()));
      this.softKeys = new SoftKeyBar();
      this.newGameItem = new MenuItem("New Game", null, this, null, 1);
      // Continue is built but left out of the menu until showContinue inserts it.
      this.continueItem = new MenuItem("Continue", null, this, null, 2);
      this.scoresItem = new MenuItem("Scores", null, this, null, 4);
      this.scoresItem.setData(0, this.scoreLabel.toCharArray());
      // Settings has no handler, so firing it only opens the settings submenu.
      this.settingsItem = new MenuItem("Settings", null, null, this.settingsMenu);
      this.settingsItem.setData(0, this.settingsLabel.toCharArray());
      this.mainMenu.addItem(this.newGameItem);
      this.mainMenu.addItem(this.scoresItem);
      this.mainMenu.addItem(this.settingsItem);
      this.mainMenu.addItem(new MenuItem("More Games", null, this, null, 200));
      this.mainMenu.addItem(new MenuItem("Exit", null, this, null, 3));
      this.audioToggle = new BooleanOption(this, RaidenMIDlet.AUDIO, "Audio", this.audioOn, this.audioOff, 100);
      this.audioToggle.setData(0, this.audioLabel.toCharArray());
      this.vibraToggle = new BooleanOption(this, RaidenMIDlet.VIBRA, "Vibration", this.vibraOn, this.vibraOff, 101);
      this.vibraToggle.setData(0, this.vibrationLabel.toCharArray());
      this.settingsMenu.addItem(this.audioToggle);
      this.settingsMenu.addItem(this.vibraToggle);
      this.setFullScreenMode(true);
      this.softKeys.setDisplayAndCommand(this, Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE), helpCommand);
      this.softKeys.setCommandListener(this);
      // Help stays disabled until onItemFocused finds an item with help text.
      this.softKeys.setCommandEnabled(helpCommand, false);
      this.popup = new PopupDialog();
      // The menu starts 16 pixels down and is 32 pixels shorter than the screen, leaving 16-pixel
      // bands above and below.
      this.menuManager.setStartPosition(0, 16);
      this.menuManager.setPanelSize(this.getWidth(), this.getHeight() - 32);
      this.menuManager.setAnimation(10, 20L);
      // The listener is set before start, so the root menu's first onMenuShown and onItemFocused
      // calls reach this screen.
      this.menuManager.setListener(this);
      this.menuManager.start();
   }

   static {
      backCommand = new Command("Back", Command.BACK, 1);
      helpCommand = new Command("Help", Command.ITEM, 1);
   }
}
