/*
 * Player ship sprite. spawn places it centred near the bottom of the area set by setBounds, and
 * moveInDirection steps it by the current speed and clamps it inside that area. A boost raises the
 * speed for a fixed number of updateBoost calls.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Player extends Sprite {

    private boolean boosted = false;
    private int boostTicks = 0, speed = 4;
    private int width, height, areaWidth, areaHeight;
    public boolean active;

    public Player(Image image, int frameWidth, int frameHeight) {
        super(image, frameWidth, frameHeight);
        width = frameWidth;
        height = frameHeight;
        defineReferencePixel(frameWidth / 2, frameHeight / 2);
    }

    public final void setBounds(int width, int height) {
        areaWidth = width;
        areaHeight = height;
    }

    public final void spawn(boolean state) {
        active = true;
        // The ship starts five pixels above the bottom edge; with a 240-wide area and a 30-wide
        // frame, x is 105.
        setPosition((areaWidth - width) / 2, areaHeight - height - 5);
    }

    /**
     * Takes a Canvas game action; any other value leaves the ship where it is.
     */
    public final void moveInDirection(int direction) {
        if (direction == Canvas.UP) {
            move(0, -speed);
            if (getY() < 0) {
                setPosition(getX(), 0);
            }
        }
        if (direction == Canvas.DOWN) {

            move(0, speed);
            if (getY() > areaHeight - height) {
                setPosition(getX(), (areaHeight - height));
            }
        }

        if (direction == Canvas.LEFT) {

            move(-speed, 0);
            if (getX() < 0) {
                setPosition(0, getY());
            }
        }

        if (direction == Canvas.RIGHT) {

            move(speed, 0);
            if (getX() > (areaWidth - width)) {
                setPosition(areaWidth - width, getY());
            }
        }

    }

    public final void boost() {
        speed = 6;
        boosted = true;
        boostTicks = 0;
    }

    /**
     * Must run once per tick: after 15 calls the speed drops back from 6 to 4, and a new boost
     * restarts the count.
     */
    public final void updateBoost() {
        if (boosted) {
            boostTicks++;
        }

        if (boostTicks == 15) {
            speed = 4;
            boosted = false;
            boostTicks = 0;
        }
    }

    public final void reset() {
        boosted = false;
        speed = 4;
        boostTicks = 0;
        spawn(true);
    }
}
