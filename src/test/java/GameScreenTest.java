/*
 * Tests the game rules by driving a GameScreen whose loop is stopped. Each test steps frames one
 * at a time through the private updateGame, after placing sprites and setting private fields by
 * reflection. The tests cover movement, shots, hits, energy and lives, bonuses, the score windows
 * for the big enemies, and what a game over writes to the record store "raiden". Only
 * arrowsMoveTheShipAndItStaysOnScreen keeps the loop running and presses real keys.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

public class GameScreenTest {

    /**
     * Reads the private field by reflection through Phone, so tests see the same Player object the
     * game updates.
     */
    private static Player player(GameScreen game) throws Exception {
        return (Player) Phone.get(game, "player");
    }

    /**
     * Offsets are from the player's top-left corner, so (0, 0) puts the sprite exactly over the
     * ship and a small negative dy puts it just above.
     */
    private static void aim(Sprite shot, Player player, int dx, int dy) {
        shot.setPosition(player.getX() + dx, player.getY() + dy);
    }

    /** Puts small enemies just above the player, so the next frame costs a life for each. */
    private static void ram(GameScreen game, int count) throws Exception {
        Enemy[] enemies = (Enemy[]) Phone.get(game, "enemies");
        for (int i = 0; i < count; i++) {
            enemies[i].spawn(true);
            aim(enemies[i], player(game), 0, -2);
        }
        // A single updateGame frame runs the collision checks, so every rammed enemy is counted in
        // the same frame.
        Phone.step(game, 1);
    }

    /**
     * The key goes through the host's DisplayAccess rather than the canvas, so the running loop
     * sees it held for about ms milliseconds of real time.
     */
    private static void hold(DisplayAccess keys, int key, long ms) throws Exception {
        keys.keyPressed(key);
        Thread.sleep(ms);
        keys.keyReleased(key);
    }

    @Test
    public void arrowsMoveTheShipAndItStaysOnScreen() throws Exception {
        // Unlike Phone.game(), this path leaves the game loop running, because movement here comes
        // from held keys over real time.
        Phone.inGameMenu().keyPressed(Phone.FIRE);
        GameScreen game = Phone.await(GameScreen.class);
        DisplayAccess keys = MIDletBridge.getMIDletAccess(Phone.midlet).getDisplayAccess();
        Player player = player(game);
        int y = player.getY();
        // The hold times are long enough for the ship to reach each edge, so the asserts check
        // that it stops exactly at 0 and at width minus ship width, not beyond.
        hold(keys, Phone.LEFT, 1300);
        assertEquals(0, player.getX());
        hold(keys, Phone.RIGHT, 2100);
        assertEquals(game.getWidth() - player.getWidth(), player.getX());
        // A short DOWN hold both moves the ship and lands it at the bottom edge, height minus ship
        // height, so the ship starts close to the bottom.
        hold(keys, Phone.DOWN, 300);
        assertTrue(player.getY() > y);
        assertEquals(game.getHeight() - player.getHeight(), player.getY());
        game.stopGame();
    }

    @Test
    public void fireShootsAtMostThreeShotsAndAHitRemovesASmallEnemyFor100() throws Exception {
        GameScreen game = Phone.game();
        Phone.set(game, "frameCounter", 1);
        Bullet[] bullets = (Bullet[]) Phone.get(game, "bullets");
        // Four presses while the test checks three shot slots; per the test's name, the fourth
        // press adds no shot.
        for (int i = 0; i < 4; i++) {
            game.keyPressed(Phone.FIRE);
        }
        assertTrue(bullets[0].isActive() && bullets[1].isActive() && bullets[2].isActive());

        Enemy enemy = ((Enemy[]) Phone.get(game, "enemies"))[0];
        enemy.spawn(true);
        // Places the enemy up and to the left of the first shot, close enough that one frame
        // registers the hit.
        enemy.setPosition(bullets[0].getX() - 10, bullets[0].getY() - 20);
        Phone.step(game, 1);
        // Only the shot that hit is used up, and its two siblings stay in flight; the score goes
        // from 0 to 100.
        assertFalse(enemy.isAlive());
        assertFalse(bullets[0].isActive());
        assertTrue(bullets[1].isActive() && bullets[2].isActive());
        assertEquals(100, Phone.num(game, "score"));
    }

    @Test
    public void theGunshipTakesFourHitsAndScores400() throws Exception {
        GameScreen game = Phone.game();
        EnemyGunship gunship = (EnemyGunship) Phone.get(game, "gunship");
        // 1000 is the lowest score at which the gunship appears: the score-window test shows it
        // absent at 999 and present at 1000, and the one frame below spawns it.
        Phone.set(game, "score", 1000);
        Phone.step(game, 1);
        assertTrue(gunship.isAlive());
        Bullet shot = ((Bullet[]) Phone.get(game, "bullets"))[0];
        for (int hit = 0; hit < 4; hit++) {
            assertTrue(gunship.isAlive());
            // Each shot starts at the gunship's reference x at y 24 and is used up in the frame it
            // hits. Four hits destroy the gunship and add 400, so 1000 ends at 1400.
            shot.spawn(gunship.getRefPixelX(), 24);
            Phone.step(game, 1);
            assertFalse(shot.isActive());
        }
        assertFalse(gunship.isAlive());
        assertEquals(1400, Phone.num(game, "score"));
    }

    @Test
    public void enemyShotsCost8EnergyAndAnEmptyBarCostsALife() throws Exception {
        GameScreen game = Phone.game();
        Player player = player(game);
        EnemyGunship gunship = (EnemyGunship) Phone.get(game, "gunship");
        EnemyFighter fighter = (EnemyFighter) Phone.get(game, "fighter");
        Enemy enemy = ((Enemy[]) Phone.get(game, "enemies"))[0];
        // Worked through: 24 minus 8 gives 16, minus 8 gives 8, and the small enemy's shot takes
        // it to 0. An empty bar costs a life, taking lives from 2 to 1, and refills energy to 40.
        // Each bullet has its own offset so that it overlaps the ship.
        Phone.set(game, "energy", 24);
        gunship.leftBulletActive = true;
        aim(gunship.leftBullet, player, 0, -5);
        Phone.step(game, 1);
        assertFalse(gunship.leftBulletActive);
        assertEquals(16, Phone.num(game, "energy"));
        fighter.leftBulletActive = true;
        aim(fighter.leftBullet, player, 5, -5);
        Phone.step(game, 1);
        assertFalse(fighter.leftBulletActive);
        assertEquals(8, Phone.num(game, "energy"));
        enemy.bulletActive = true;
        aim(enemy.bullet, player, 0, -4);
        Phone.step(game, 1);
        assertEquals(1, Phone.num(game, "lives"));
        assertEquals(40, Phone.num(game, "energy"));

        // two shots in one frame at 8 energy still cost the life
        Phone.set(game, "energy", 8);
        // Both gunship shots hit at once from 8 energy. Lives go from 1 to 0 and energy ends at
        // 40, so the pair costs one life and the refilled bar keeps its full 40.
        gunship.leftBulletActive = gunship.rightBulletActive = true;
        aim(gunship.leftBullet, player, 0, -5);
        aim(gunship.rightBullet, player, 0, -5);
        Phone.step(game, 1);
        assertEquals(0, Phone.num(game, "lives"));
        assertEquals(40, Phone.num(game, "energy"));

        // two collisions in one frame at no lives left end the game
        ram(game, 2);
        assertTrue(((Boolean) Phone.get(game, "lost")).booleanValue());
    }

    /**
     * frameIndex picks the bonus type; these tests use 0 for speed, 1 for a life and 2 for energy.
     * The bonus is placed exactly over the ship and must be used up by the next frame.
     */
    private static void pick(GameScreen game, int type) throws Exception {
        Bonus bonus = (Bonus) Phone.get(game, "bonus");
        bonus.spawn(true);
        bonus.frameIndex = type;
        aim(bonus, player(game), 0, 0);
        Phone.step(game, 1);
        assertFalse(bonus.isActive());
    }

    @Test
    public void bonusesBoostTheSpeedForAWhileAddALifeAndAddEnergy() throws Exception {
        GameScreen game = Phone.game();
        // The speed goes from 4 to 6 on pickup. It stays 6 for 14 more frames and drops back to 4
        // on the frame after that.
        pick(game, 0);
        assertEquals(6, Phone.num(player(game), "speed"));
        Phone.step(game, 14);
        assertEquals(6, Phone.num(player(game), "speed"));
        Phone.step(game, 1);
        assertEquals(4, Phone.num(player(game), "speed"));

        // Lives go from 2 to 3, and a second life bonus leaves them at 3, so 3 is the ceiling.
        pick(game, 1);
        assertEquals(3, Phone.num(game, "lives"));
        pick(game, 1);
        assertEquals(3, Phone.num(game, "lives"));

        // 16 plus 16 gives 32; the next pickup would give 48 but stops at 40, the full bar.
        Phone.set(game, "energy", 16);
        pick(game, 2);
        assertEquals(32, Phone.num(game, "energy"));
        pick(game, 2);
        assertEquals(40, Phone.num(game, "energy"));
    }

    @Test
    public void theGunshipAndTheFighterAppearOnlyInTheirScoreWindows() throws Exception {
        GameScreen game = Phone.game();
        EnemyGunship gunship = (EnemyGunship) Phone.get(game, "gunship");
        EnemyFighter fighter = (EnemyFighter) Phone.get(game, "fighter");
        // The scores sit on each side of both windows: the gunship appears from 1000 to 1400 and
        // the fighter from 3100 to 3500. Calling reset after each frame makes each score start
        // with both enemies gone.
        int[] scores = {999, 1000, 1401, 3099, 3100, 3501};
        String seen = "";
        for (int i = 0; i < scores.length; i++) {
            Phone.set(game, "score", scores[i]);
            Phone.step(game, 1);
            seen += (gunship.isAlive() ? "G" : "-") + (fighter.isAlive() ? "F" : "-") + " ";
            gunship.reset();
            fighter.reset();
        }
        assertEquals("-- G- -- -- -F -- ", seen);
    }

    @Test
    public void bigEnemiesThatAreNotAliveCostNoLife() throws Exception {
        GameScreen game = Phone.game();
        Player player = player(game);
        EnemyGunship gunship = (EnemyGunship) Phone.get(game, "gunship");
        // At the start the gunship is not alive, so overlapping it leaves lives at 2. Only after
        // spawn(true) does the same overlap cost a life.
        player.setPosition(gunship.getX(), gunship.getY());
        Phone.step(game, 1);
        assertEquals(2, Phone.num(game, "lives"));

        gunship.spawn(true);
        player.setPosition(gunship.getX(), gunship.getY());
        Phone.step(game, 1);
        assertEquals(1, Phone.num(game, "lives"));
    }

    /** The high score and its date as the record store "raiden" keeps them. */
    private static long[] saved() throws Exception {
        RecordStore store = RecordStore.openRecordStore("raiden", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        // Record 1 starts with the audio and vibration flags, skipped here, then the int high
        // score and the long save time in milliseconds, as StartTest.save writes them.
        in.readBoolean();
        in.readBoolean();
        return new long[] {in.readInt(), in.readLong()};
    }

    @Test
    public void gameOverShowsTheEndScreenAndKeepsOnlyAHigherScore() throws Exception {
        GameScreen game = Phone.game();
        RaidenMIDlet midlet = Phone.midlet;
        // Reaching 10000 sets won after one frame, even with the loop stopped.
        Phone.set(game, "score", 10000);
        Phone.step(game, 1);
        assertTrue(((Boolean) Phone.get(game, "won")).booleanValue());
        // The save time must fall between this moment and the check, which proves it was taken
        // when the key was pressed, not earlier.
        long before = System.currentTimeMillis();
        // FIRE on the end screen leads to the pause screen and stores the new high score in the
        // MIDlet and in the record store.
        game.keyPressed(Phone.FIRE);
        Phone.await(PauseScreen.class);
        assertEquals(10000, midlet.highScore);
        long[] saved = saved();
        assertEquals(10000, saved[0]);
        assertTrue(saved[1] >= before && saved[1] <= System.currentTimeMillis());
        String dateText = midlet.dateText;

        // A second game loses with 300 points. The end screen stays on the GameScreen until a key
        // is pressed, and the lower score changes neither the high score, its date text, nor the
        // stored record.
        game = Phone.game();
        Phone.set(game, "score", 300);
        Phone.set(game, "lives", 0);
        ram(game, 1);
        assertTrue(((Boolean) Phone.get(game, "lost")).booleanValue());
        assertTrue(Phone.current() instanceof GameScreen);
        game.keyPressed(Phone.FIRE);
        Phone.await(PauseScreen.class);
        assertEquals(10000, midlet.highScore);
        assertEquals(dateText, midlet.dateText);
        assertArrayEquals(saved, saved());
    }

    @Test
    public void settingsAndHighScoreOfAGameOverAreReadBackOnTheNextStart() throws Exception {
        GameScreen game = Phone.game();
        RaidenMIDlet midlet = Phone.midlet;
        // The score beats the high score by 100, so game over must save it. AUDIO is cleared first
        // so that the same record also carries the changed setting.
        int score = midlet.highScore + 100;
        midlet.setBoolean(RaidenMIDlet.AUDIO, false);
        Phone.set(game, "score", score);
        Phone.set(game, "lives", 0);
        ram(game, 1);
        game.keyPressed(Phone.FIRE);
        Phone.await(PauseScreen.class);

        // Phone.start has the host start a new MIDlet instance, so these values can only come from
        // the record written at game over.
        Phone.startMenu();
        midlet = Phone.midlet;
        assertFalse(midlet.settings[RaidenMIDlet.AUDIO]);
        assertTrue(midlet.settings[RaidenMIDlet.VIBRA]);
        assertEquals(score, midlet.highScore);
    }
}
