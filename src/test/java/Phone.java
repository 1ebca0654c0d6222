import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: starts RaidenMIDlet in MicroEmulator's Headless host, walks it to a screen with the
 * screens' own keys, and reads what the program keeps.
 */
final class Phone {
    /**
     * Negative key codes, passed straight to the screens' keyPressed.
     */
    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT = -7;
    static RaidenMIDlet midlet;

    /** First call: the host starts the MIDlet; later calls: the host starts a new one. */
    static RaidenMIDlet start() throws Exception {
        if (midlet == null) {
            // Only the first call boots the emulator host. Later calls ask the running host for a
            // fresh MIDlet instance.
            Headless.main(new String[] {"--usesystemclassloader", "RaidenMIDlet"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        midlet = (RaidenMIDlet) MIDletBridge.getCurrentMIDlet();
        return midlet;
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits up to two seconds for a change that another thread makes. */
    static void until(Callable<Boolean> condition) throws Exception {
        // 200 polls of 10 ms is about two seconds. A timeout returns quietly, so callers must
        // check the condition again.
        for (int i = 0; i < 200 && !condition.call().booleanValue(); i++) {
            Thread.sleep(10);
        }
    }

    static <T> T await(final Class<T> type) throws Exception {
        until(() -> type.isInstance(current()));
        // This assertion is what turns a timeout in until into a test failure.
        Assert.assertTrue(type.getName() + " is not shown", type.isInstance(current()));
        return type.cast(current());
    }

    static Menu startMenu() throws Exception {
        start();
        await(SplashScreen.class).keyPressed(FIRE);
        return await(Menu.class);
    }

    static PauseScreen inGameMenu() throws Exception {
        startMenu().keyPressed(FIRE);
        return await(PauseScreen.class);
    }

    /** A new game with its loop stopped, so a test steps it with updateGame. */
    static GameScreen game() throws Exception {
        inGameMenu().keyPressed(FIRE);
        GameScreen game = await(GameScreen.class);
        // Stop the loop and give it 150 ms to settle, so only step advances the game from here on.
        game.stopGame();
        Thread.sleep(150);
        return game;
    }

    static void step(GameScreen game, int frames) throws Exception {
        // getDeclaredMethod looks only in GameScreen itself, not its superclasses. setAccessible
        // allows calling a non-public method.
        Method update = GameScreen.class.getDeclaredMethod("updateGame");
        update.setAccessible(true);
        for (int i = 0; i < frames; i++) {
            update.invoke(game);
        }
    }

    static Object get(Object o, String name) throws Exception {
        return field(o.getClass(), name).get(o);
    }

    static int num(Object o, String name) throws Exception {
        // Works only for int or Integer fields. Any other type throws ClassCastException.
        return ((Integer) get(o, name)).intValue();
    }

    static void set(Object o, String name, Object value) throws Exception {
        field(o.getClass(), name).set(o, value);
    }

    private static Field field(Class c, String name) throws Exception {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            // The nearest class declaring the name wins. If no class declares it, the walk reaches
            // a null class and fails.
            return field(c.getSuperclass(), name);
        }
    }
}
