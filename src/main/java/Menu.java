/*
 * Full-screen canvas showing three text choices over a background image. The constructor picks
 * font and layout by screen width, and paint draws each item with the selected one in red.
 * keyPressed moves the selection with wrap-around and acts on FIRE: it starts the game through the
 * MIDlet, opens a page through platformRequest, or quits. Each key press ends in a repaint so the
 * new highlight shows.
 */
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Menu extends Canvas {

    private Image background;
    private int selectedIndex = 0;
    private RaidenMIDlet midlet;
    private String[] menuItems = new String[3];
    private final Font font;
    private String currentItem;
    private int textX, textY, topOffset, itemSpacing;
    /**
     * This field is public and static, so other code can change the page that the second item
     * opens.
     */
    public static String homepageUrl = "http://home.example";

    public Menu(RaidenMIDlet midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
        try {
            background = Image.createImage("/menubg.png");
        } catch (IOException ex) {
        }

        menuItems[0] = "Start Game";
        menuItems[1] = "More Games";
        menuItems[2] = "Exit";

        // Screens under 240 pixels wide get the small font and tighter spacing.
        if (getWidth() < 240) {
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            textX = 7;
            topOffset = 5;
            itemSpacing = 18;
        } else {
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            textX = 7;
            topOffset = 15;
            itemSpacing = 25;
        }
    }

    protected final void paint(Graphics g) {
        g.drawImage(background, 0, 0, 0);
        g.setColor(0xffffff);
        g.setFont(font);
        for (int i = 0; i < menuItems.length; i++) {
            if (i == selectedIndex) {
                g.setColor(0xff0000);
            } else {
                g.setColor(0xffffff);
            }
            currentItem = menuItems[i];
            // Items sit one spacing apart below topOffset. With spacing 18 and offset 5 they land
            // at y 23, 41 and 59; with 25 and 15 they land at 40, 65 and 90.
            textY = (i + 1) * itemSpacing + topOffset;
            g.drawString(currentItem, textX, textY, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected final void keyPressed(int keyCode) {
        // Keys are read as game actions, so any key the device maps to UP, DOWN or FIRE works.
        switch (getGameAction(keyCode)) {
            case UP: {
                // Stepping up from the first item wraps to the last one, index 2.
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = menuItems.length - 1;
                }
                break;
            }
            case DOWN: {
                // Stepping down past the last item wraps to the first.
                selectedIndex++;
                if (selectedIndex > menuItems.length - 1) {
                    selectedIndex = 0;
                }
                break;
            }
            case FIRE: {
                switch (selectedIndex) {
                    case 0: {
                        // This goes through the MIDlet, which shows its pause screen rather than
                        // the game canvas.
                        midlet.StartTheGame();
                        break;
                    }
                    case 1: {
                        // A failed request is ignored and the menu stays up.
                        try {
                            midlet.platformRequest(homepageUrl);
                        } catch (ConnectionNotFoundException ex) {
                        }
                        break;
                    }
                    case 2: {
                        midlet.quit();
                        break;
                    }
                    case 3: {
                        try {
                            midlet.platformRequest("http://tunes.example");
                        } catch (ConnectionNotFoundException ex) {
                        }
                        break;
                    }
                    case 4: {
                        try {
                            midlet.platformRequest("http://arcade.example");
                        } catch (ConnectionNotFoundException ex) {
                        }
                        break;
                    }
                    case 5: {
                        try {
                            midlet.platformRequest("http://pals.example");
                        } catch (ConnectionNotFoundException ex) {
                        }
                        break;
                    }
                    case 6: {
                        try {
                            midlet.platformRequest("http://hub.example");
                        } catch (ConnectionNotFoundException ex) {
                        }
                        break;
                    }
                    case 7: {
                        try {
                            midlet.platformRequest("http://poll.example");
                        } catch (ConnectionNotFoundException ex) {
                        }
                        break;
                    }
                    case 8: {
                        try {
                            midlet.platformRequest(homepageUrl);
                        } catch (ConnectionNotFoundException ex) {
                        }
                        break;
                    }
                    case 9: {
                        midlet.quit();
                        break;
                    }
                }
                break;
            }
        }
        // Repaints after any key, even one that changes nothing.
        repaint();
    }
}
