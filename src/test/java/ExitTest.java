/*
 * Plays through to the game, pauses it, returns to the start menu, then chooses the last
 * start-menu item. The test checks that the game's loop thread field is cleared and the host no
 * longer reports this MIDlet as current.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Ends the MIDlet, so it runs in a JVM of its own. */
public class ExitTest {

    @Test
    public void exitOnTheStartMenuStopsTheGameLoopAndDestroysTheMIDlet() throws Exception {
        Phone.inGameMenu().keyPressed(Phone.FIRE);
        GameScreen game = Phone.await(GameScreen.class);
        game.keyPressed(Phone.SOFT);
        PauseScreen pause = Phone.await(PauseScreen.class);
        pause.keyPressed(Phone.UP);
        pause.keyPressed(Phone.FIRE);
        Menu menu = Phone.await(Menu.class);
        // UP from the first start-menu item wraps to the last one, as MenuTest shows with index 2.
        menu.keyPressed(Phone.UP);
        menu.keyPressed(Phone.FIRE);
        assertNull(Phone.get(game, "gameThread"));
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
