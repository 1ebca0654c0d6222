/*
 * Tests the MIDlet's start: the splash hand-over by key or by delay, the settings and high score
 * read from the record store "raiden", and keeping the current game across a pause and resume. The
 * tests share one MIDlet host and one record store, so their order matters. Each later start goes
 * through Phone.start, which has the host start a fresh MIDlet instance.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Name order runs a_ first, while no record has been written yet; c_ writes one and d_ starts from
 * it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @Test
    public void a_splashShowsThenAKeyHandsOverToTheStartMenuOnce() throws Exception {
        RaidenMIDlet midlet = Phone.start();
        long started = System.currentTimeMillis();
        SplashScreen splash = (SplashScreen) Phone.current();
        // a first start with no record store keeps the defaults
        assertArrayEquals(new boolean[] {true, true}, midlet.settings);
        assertEquals(0, midlet.highScore);

        // A key hands over to the menu well before the splash delay. A second key, and waiting
        // past the delay, leave the same Menu object shown, so the hand-over happens only once.
        splash.keyPressed(Phone.FIRE);
        Menu menu = Phone.await(Menu.class);
        assertTrue(System.currentTimeMillis() - started < 2000);
        splash.keyPressed(Phone.FIRE);
        Thread.sleep(3500);
        assertSame(menu, midlet.menu);
        assertSame(menu, Phone.current());
    }

    @Test
    public void b_splashHandsOverAfterItsDelay() throws Exception {
        // At 2.5 seconds the splash is still up, and by 3.5 seconds the menu is shown.
        Phone.start();
        Thread.sleep(2500);
        assertTrue(Phone.current() instanceof SplashScreen);
        Thread.sleep(1000);
        assertTrue(Phone.current() instanceof Menu);
    }

    @Test
    public void c_startReadsTheSavedRecordAndFormatsItsDate() throws Exception {
        // Worked through: March 7, 2021, 09:05 must read "2021-03-07 09:05", so month, day, hour
        // and minute are zero-padded. The icons must match the flags read at start.
        save(false, true, 1234, 2021, Calendar.MARCH, 7, 9, 5);
        RaidenMIDlet midlet = Phone.start();
        assertArrayEquals(new boolean[] {false, true}, midlet.settings);
        assertEquals(1234, midlet.highScore);
        assertEquals("2021-03-07 09:05", midlet.dateText);
        assertIcons("audioOff", "vibraOn");

        save(true, false, 99, 2020, Calendar.DECEMBER, 25, 14, 30);
        midlet = Phone.start();
        assertArrayEquals(new boolean[] {true, false}, midlet.settings);
        assertEquals("2020-12-25 14:30", midlet.dateText);
        assertIcons("audioOn", "vibraOff");
    }

    @Test
    public void d_aResumeAfterAPauseKeepsTheScreenAndTheGame() throws Exception {
        GameScreen game = Phone.game();
        MIDletAccess access = MIDletBridge.getMIDletAccess(Phone.midlet);
        // The pause and resume go through the host's MIDletAccess, as the platform would call
        // them.
        access.pauseApp();
        access.startApp();
        assertSame(game, Phone.current());
        assertSame(game, Phone.get(Phone.midlet, "gameCanvas"));
    }

    /** The Settings items show the icons of the values read at the start. */
    private static void assertIcons(String audio, String vibration) throws Exception {
        Object pause = Phone.get(Phone.midlet, "pauseScreen");
        assertSame(Phone.get(pause, audio), ((MenuItem) Phone.get(pause, "audioToggle")).getImage());
        assertSame(Phone.get(pause, vibration), ((MenuItem) Phone.get(pause, "vibraToggle")).getImage());
    }

    /**
     * Writes record 1 in the layout the MIDlet reads: the audio flag, the vibration flag, the int
     * score and the date as a long in milliseconds. clear() zeroes the seconds and milliseconds.
     * The record is added if the store is empty and replaced otherwise.
     */
    private static void save(boolean audio, boolean vibra, int score, int year, int month, int day,
            int hour, int minute) throws Exception {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month, day, hour, minute);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBoolean(audio);
        out.writeBoolean(vibra);
        out.writeInt(score);
        out.writeLong(date.getTime().getTime());
        RecordStore store = RecordStore.openRecordStore("raiden", true);
        byte[] record = bytes.toByteArray();
        if (store.getNumRecords() == 0) {
            store.addRecord(record, 0, record.length);
        } else {
            store.setRecord(1, record, 0, record.length);
        }
        store.closeRecordStore();
    }
}
