/*
 * Tests the pause screen and its parts: help pop-ups, the scores pop-up, the settings toggles, new
 * game and continue. It also tests ItemList selection and insertion rules, where
 * GradientListPainter draws the highlight, and how PopupDialog breaks lines and scrolls. Most
 * tests reach the pause screen through Phone.inGameMenu and read private state by reflection. The
 * list, painter and pop-up tests build their objects directly, after a start menu has brought the
 * MIDlet up.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PauseScreenTest {

    /**
     * The pop-up, the menu manager and the pop-up's char[] text are private, so these helpers read
     * them by reflection.
     */
    private static PopupDialog popup(PauseScreen pause) throws Exception {
        return (PopupDialog) Phone.get(pause, "popup");
    }

    private static MenuItem focused(PauseScreen pause) throws Exception {
        return ((MenuManager) Phone.get(pause, "menuManager")).getFocusedItem();
    }

    private static String text(PopupDialog popup) throws Exception {
        return new String((char[]) Phone.get(popup, "text"));
    }

    /**
     * The icon changes on another thread, so this polls for up to two seconds, then asserts
     * identity so that a timeout fails with both objects shown.
     */
    private static void awaitIcon(final MenuItem item, final Object icon) throws Exception {
        Phone.until(() -> item.getImage() == icon);
        assertSame(icon, item.getImage());
    }

    @Test
    public void helpSoftKeyShowsTheFocusedItemsHelpText() throws Exception {
        PauseScreen pause = Phone.inGameMenu();
        // The first item has no help text, so SOFT leaves the pop-up hidden; after one DOWN the
        // focused item's help reads "Score".
        pause.keyPressed(Phone.SOFT);
        assertFalse(popup(pause).isVisible());

        pause.keyPressed(Phone.DOWN);
        pause.keyPressed(Phone.SOFT);
        assertTrue(popup(pause).isVisible());
        assertEquals("Score", text(popup(pause)));
        pause.keyPressed(Phone.FIRE);
        assertFalse(popup(pause).isVisible());
    }

    @Test
    public void scoresShowsTheHighScoreAndItsDate() throws Exception {
        final PauseScreen pause = Phone.inGameMenu();
        // The high score is set directly, and the pop-up text must contain it and the date text
        // somewhere after position 0.
        Phone.midlet.highScore = 2500;
        pause.keyPressed(Phone.DOWN);
        pause.keyPressed(Phone.FIRE);
        Phone.until(() -> popup(pause).isVisible());
        String shown = text(popup(pause));
        assertTrue(shown, shown.indexOf(Phone.midlet.dateText) > 0);
        assertTrue(shown, shown.indexOf("2500") > 0);
        pause.keyPressed(Phone.FIRE);
        assertFalse(popup(pause).isVisible());
    }

    @Test
    public void settingsFlipAudioAndVibrationAndLeftGoesBack() throws Exception {
        PauseScreen pause = Phone.inGameMenu();
        RaidenMIDlet midlet = Phone.midlet;
        // Two DOWNs reach Settings, and FIRE opens its submenu with Audio focused, showing the
        // audioOn image since the settings start on.
        pause.keyPressed(Phone.DOWN);
        pause.keyPressed(Phone.DOWN);
        MenuItem settings = focused(pause);
        pause.keyPressed(Phone.FIRE);
        MenuItem audio = focused(pause);
        assertEquals("Audio", audio.getText());
        assertSame(Phone.get(pause, "audioOn"), audio.getImage());

        // FIRE flips the focused setting and swaps its image. Vibration is flipped twice to show
        // it returns to on, while audio stays off.
        pause.keyPressed(Phone.FIRE);
        awaitIcon(audio, Phone.get(pause, "audioOff"));
        assertFalse(midlet.settings[RaidenMIDlet.AUDIO]);
        pause.keyPressed(Phone.DOWN);
        MenuItem vibration = focused(pause);
        pause.keyPressed(Phone.FIRE);
        awaitIcon(vibration, Phone.get(pause, "vibraOff"));
        assertFalse(midlet.settings[RaidenMIDlet.VIBRA]);
        pause.keyPressed(Phone.FIRE);
        awaitIcon(vibration, Phone.get(pause, "vibraOn"));
        assertTrue(midlet.settings[RaidenMIDlet.VIBRA]);
        assertFalse(midlet.settings[RaidenMIDlet.AUDIO]);

        // LEFT returns to the parent list with Settings still focused.
        pause.keyPressed(Phone.LEFT);
        assertSame(settings, focused(pause));
        // back at the root menu, LEFT does nothing
        pause.keyPressed(Phone.LEFT);
        assertSame(settings, focused(pause));
    }

    @Test
    public void exitGoesBackToTheStartMenu() throws Exception {
        PauseScreen pause = Phone.inGameMenu();
        pause.keyPressed(Phone.UP);
        pause.keyPressed(Phone.FIRE);
        assertSame(Phone.midlet.menu, Phone.await(Menu.class));
    }

    @Test
    public void newGameShowsAFreshGameAndRunsItsLoop() throws Exception {
        PauseScreen pause = Phone.inGameMenu();
        // The old game is left with score 700, no lives and 8 energy, so New game must reset it to
        // 0, 2 and 40 while reusing the same GameScreen object.
        GameScreen game = (GameScreen) Phone.get(Phone.midlet, "gameCanvas");
        Phone.set(game, "score", 700);
        Phone.set(game, "lives", 0);
        Phone.set(game, "energy", 8);
        pause.keyPressed(Phone.FIRE);
        assertSame(game, Phone.await(GameScreen.class));
        assertEquals(0, Phone.num(game, "score"));
        assertEquals(2, Phone.num(game, "lives"));
        assertEquals(40, Phone.num(game, "energy"));
        // A frame counter that rises over 200 ms shows the game loop is running.
        int frame = Phone.num(game, "frameCounter");
        Thread.sleep(200);
        assertTrue(Phone.num(game, "frameCounter") > frame);
        game.stopGame();
    }

    @Test
    public void pauseShowsContinueWhichResumesTheSameGame() throws Exception {
        PauseScreen pause = Phone.inGameMenu();
        pause.keyPressed(Phone.FIRE);
        GameScreen game = Phone.await(GameScreen.class);
        // Pausing shows the same PauseScreen with Continue inserted at index 1, giving 6 items.
        // The frame counter stays put for 150 ms, so the loop is halted.
        game.keyPressed(Phone.SOFT);
        assertSame(pause, Phone.await(PauseScreen.class));
        ItemList main = (ItemList) Phone.get(pause, "mainMenu");
        assertEquals(6, main.getItemCount());
        assertEquals("Continue", main.getItem(1).getText());
        int frame = Phone.num(game, "frameCounter");
        Thread.sleep(150);
        assertEquals(frame, Phone.num(game, "frameCounter"));

        // Continue resumes the same game with its loop running. It also removes Continue again,
        // leaving 5 items with Scores back at index 1.
        pause.keyPressed(Phone.DOWN);
        pause.keyPressed(Phone.FIRE);
        assertSame(game, Phone.await(GameScreen.class));
        Thread.sleep(150);
        assertTrue(Phone.num(game, "frameCounter") > frame);
        assertEquals(5, main.getItemCount());
        assertEquals("Scores", main.getItem(1).getText());
        game.stopGame();
    }

    @Test
    public void itemListSkipsUnselectableItemsAndWraps() throws Exception {
        ItemList list = new ItemList("list", (Image) null);
        MenuItem[] items = new MenuItem[3];
        for (int i = 0; i < 3; i++) {
            list.addItem(items[i] = new MenuItem("item" + i, null, null, null));
        }
        // Item 1 is disabled. From 0, asking for 1 lands on 2; asking for 3 wraps to 0; asking for
        // -1 wraps to 2. From 2, asking for 1 ends on 0.
        Phone.set(items[1], "enabled", Boolean.FALSE);
        list.selectEnabled(1);
        assertEquals(2, list.getSelectedIndex());
        list.selectEnabled(3);
        assertEquals(0, list.getSelectedIndex());
        list.selectEnabled(-1);
        assertEquals(2, list.getSelectedIndex());
        list.selectEnabled(1);
        assertEquals(0, list.getSelectedIndex());

        // reading the selection moves it off an item that became unselectable
        Phone.set(items[0], "enabled", Boolean.FALSE);
        // With item 0 disabled, reading the selection moves it to 2. With all three disabled,
        // there is no selection and the index reads -1.
        assertEquals(2, list.getSelectedIndex());
        Phone.set(items[2], "enabled", Boolean.FALSE);
        list.selectEnabled(0);
        assertEquals(-1, list.getSelectedIndex());
    }

    @Test
    public void itemListInsertsAtTheIndexAndKeepsTheSelectionWhenTheLastGoes() throws Exception {
        final int[] activated = {0};
        ItemList list = new ItemList("list", (Image) null);
        MenuItem last = new MenuItem("last", null, null, null) {
            public void activate() {
                activated[0]++;
            }
        };
        MenuItem first = new MenuItem("first", null, null, null);
        // Inserting at index 0 puts each new item first. activate runs only once over the two
        // inserts.
        list.insertItem(last, 0);
        list.insertItem(first, 0);
        assertSame(first, list.getItem(0));
        assertSame(last, list.getItem(1));
        assertEquals(1, activated[0]);
        // After the selected last item is removed, the selection falls back to index 0, the
        // remaining item.
        list.selectEnabled(1);
        list.removeItem(last);
        assertEquals(0, list.getSelectedIndex());
    }

    @Test
    public void theHighlightStaysWithinTheSelectedItem() throws Exception {
        Phone.startMenu();
        // On a black 176 by 40 image, the item is painted selected with its top at y 10. Column
        // x=30 must be black at row 9, coloured from row 10 through the item height, and black
        // again at the row just past it.
        Image image = Image.createImage(176, 40);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 176, 40);
        GradientListPainter painter = new GradientListPainter(176);
        MenuItem item = new MenuItem("Scores", null, null, null);
        painter.paintItem(g, item, true, 88, 10, 176, 60, false, false);
        int bottom = 10 + painter.getItemHeight(item);
        int[] column = new int[40];
        image.getRGB(column, 0, 1, 30, 0, 1, 40);
        assertEquals(0, column[9] & 0xffffff);
        assertNotEquals(0, column[10] & 0xffffff);
        assertNotEquals(0, column[bottom - 1] & 0xffffff);
        assertEquals(0, column[bottom] & 0xffffff);
    }

    @Test
    public void popupBreaksLinesScrollsAndCloses() throws Exception {
        Phone.startMenu();
        final boolean[] closed = {false};
        PopupDialog popup = new PopupDialog();
        String words = "one two three four five six seven eight nine ten eleven\ntwelve";
        popup.show(words.toCharArray(), PopupDialog.OK_ONLY, (byte) 0, (byte) 0, (byte) 0, null, 176, 220);
        // Each lineSpans entry holds a start offset and a length into the text. Every line but the
        // last ends in a space or newline, and its trimmed text fits in 176 minus 16 minus 14,
        // that is 146 pixels.
        int[][] lines = (int[][]) Phone.get(popup, "lineSpans");
        Font font = (Font) Phone.get(popup, "font");
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            String line = words.substring(lines[i][0], lines[i][0] + lines[i][1]);
            assertTrue(line, line.endsWith(" ") || line.endsWith("\n") || i == lines.length - 1);
            assertTrue(line, font.stringWidth(line.trim()) <= 176 - 16 - 14);
            joined.append(line);
        }
        // Joined back together, the spans rebuild the whole text, so no character is dropped; the
        // newline starts "twelve" on its own last line.
        assertEquals(words, joined.toString());
        assertEquals("twelve", words.substring(lines[lines.length - 1][0]));

        StringBuffer many = new StringBuffer();
        // Fourteen lines overflow the 220-pixel dialog, so maxFirstLine minus 1 is above 0 and
        // scrolling has room to move.
        for (int i = 0; i < 14; i++) {
            many.append(i).append('\n');
        }
        popup.show(many.toString().toCharArray(), PopupDialog.OK_ONLY, (byte) 0, (byte) 0, (byte) 0,
            new Callback() {
                public void onComplete() {
                    closed[0] = true;
                }
            }, 176, 220);
        int last = Phone.num(popup, "maxFirstLine") - 1;
        assertNotEquals(0, last);
        // Key 6 moves down one line per press and wraps from the last first-line back to 0; key 1
        // wraps up from 0 to the last. Key 8 hides the dialog and runs the callback.
        for (int i = 0; i < last; i++) {
            popup.handleKey(6);
        }
        assertEquals(last, Phone.num(popup, "firstLine"));
        popup.handleKey(6);
        assertEquals(0, Phone.num(popup, "firstLine"));
        popup.handleKey(1);
        assertEquals(last, Phone.num(popup, "firstLine"));
        assertTrue(popup.isVisible());
        popup.handleKey(8);
        assertFalse(popup.isVisible());
        assertTrue(closed[0]);
    }
}
