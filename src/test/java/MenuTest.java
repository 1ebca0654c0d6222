/*
 * Checks that the start menu's three items wrap with UP and DOWN and that FIRE on the first item
 * opens the pause screen. It also checks that the more-games items on the start menu and the pause
 * menu each pass a request ending in Menu.homepageUrl to the host, seen through a MicroEmulator
 * Message listener.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class MenuTest {

    @Test
    public void upAndDownWrapAndFireOnStartGameShowsTheInGameMenu() throws Exception {
        Menu menu = Phone.startMenu();
        // Index 0 minus one wraps to 2, and 2 plus one wraps back to 0.
        menu.keyPressed(Phone.UP);
        assertEquals(2, Phone.num(menu, "selectedIndex"));
        menu.keyPressed(Phone.DOWN);
        assertEquals(0, Phone.num(menu, "selectedIndex"));
        menu.keyPressed(Phone.DOWN);
        assertEquals(1, Phone.num(menu, "selectedIndex"));
        menu.keyPressed(Phone.UP);
        menu.keyPressed(Phone.FIRE);
        Phone.await(PauseScreen.class);
    }

    @Test
    public void moreGamesHandsTheHomePageToTheHost() throws Exception {
        final Vector requests = new Vector();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable e) {
                requests.addElement(text);
            }
        });
        Menu menu = Phone.startMenu();
        menu.keyPressed(Phone.DOWN);
        menu.keyPressed(Phone.FIRE);
        // The request arrives on another thread, so the test polls before reading the Vector.
        awaitRequests(requests, 1);
        assertTrue(requests.lastElement().toString().endsWith(Menu.homepageUrl));
        assertTrue(Phone.current() instanceof Menu);

        menu.keyPressed(Phone.UP);
        menu.keyPressed(Phone.FIRE);
        PauseScreen pause = Phone.await(PauseScreen.class);
        // Two UPs from the first pause-menu item wrap toward the end of the list and reach the
        // item that sends the same URL again.
        pause.keyPressed(Phone.UP);
        pause.keyPressed(Phone.UP);
        pause.keyPressed(Phone.FIRE);
        awaitRequests(requests, 2);
        assertTrue(requests.lastElement().toString().endsWith(Menu.homepageUrl));
    }

    private static void awaitRequests(final Vector requests, final int count) throws Exception {
        // until gives up silently after two seconds; the assert then fails on too few requests and
        // also catches a duplicate.
        Phone.until(() -> requests.size() >= count);
        assertEquals(count, requests.size());
    }
}
