/*
 * Enemy sprite that enters at the top of the area, slides down to a line a fifth of the way down,
 * then tracks the player sideways one pixel per update while dropping pairs of straight shots.
 * setArea must come before spawn and update, and update needs the player's x on each call. reset
 * clears the ship and both shots for a later spawn.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class EnemyGunship extends Sprite {

    private boolean alive, inPosition = false;
    public int hitsLeft = 4;
    private int width, height, areaWidth, areaHeight;
    private Random random;
    private Image bulletImage;
    public Sprite leftBullet, rightBullet;
    /**
     * These are x offsets from the ship's left edge where a shot may start, and each volley uses
     * two neighbouring ones.
     */
    private int[] bulletOffsets = {8, 25, 42, 59, 76};
    private int bulletDropY = 12;
    private int offsetIndex;
    public boolean leftBulletActive, rightBulletActive;

    public EnemyGunship(Image image, int frameWidth, int frameHeight) {
        super(image, frameWidth, frameHeight);
        width = frameWidth;
        height = frameHeight;
        defineReferencePixel(frameWidth / 2, frameHeight / 2);
        random = new Random();
        bulletImage = RaidenMIDlet.loadImage("/bullet2.png");
        leftBullet = new Sprite(bulletImage, bulletImage.getWidth(), bulletImage.getHeight());
        rightBullet = new Sprite(bulletImage, bulletImage.getWidth(), bulletImage.getHeight());
    }

    public final void render(Graphics graphics) {
        if (alive) {
            paint(graphics);
        }
        if (leftBulletActive) {
            leftBullet.paint(graphics);
        }
        if (rightBulletActive) {
            rightBullet.paint(graphics);
        }
    }

    public final void setArea(int width, int height) {
        areaWidth = width;
        areaHeight = height;
    }

    public final void spawn(boolean isActive) {
        alive = isActive;
        if (alive) {
            // This puts the ship's left edge at the area's centre, so the ship sits half its width
            // right of centre.
            setPosition((areaWidth / 2), 0);
            hitsLeft = 4;
        }
    }

    public final boolean isAlive() {
        return alive;
    }

    public final void update(int playerX) {
        if (alive) {
            move(0, 2);
            // The stop line is areaHeight / 5 - height, so a 320-high area and a 40-high frame
            // give y 24.
            if (getY() > (areaHeight / 5) - height) {
                setPosition(getX(), (areaHeight / 5) - height);
                inPosition = true;
            }

            if (getX() > areaWidth - width) {
                setPosition(areaWidth - width, getY());
            }

            if (getX() < 0) {
                setPosition(0, getY());
            }

            // Steering compares against the reference pixel at the frame centre and runs after the
            // clamps, so x can end one pixel past them until the next update.
            if (playerX < getRefPixelX()) {
                move(-1, 0);
            } else {
                move(1, 0);
            }

            if ((random.nextInt() & 0x7fffffff) % 5 == 0) {
                if (!leftBulletActive && !rightBulletActive) {
                    if (inPosition) {
                        // This picks a start offset, and the right shot takes the next one,
                        // wrapping 4 to 0. For example, index 4 puts the left shot at 76 and the
                        // right at 8.
                        offsetIndex = (random.nextInt() & 0x7fffffff) % 5;
                        leftBullet.setPosition(getX() + bulletOffsets[offsetIndex], getY() + bulletDropY);
                        offsetIndex++;
                        if (offsetIndex > 4) {
                            offsetIndex = 0;
                        }
                        rightBullet.setPosition(getX() + bulletOffsets[offsetIndex], getY() + bulletDropY);
                        leftBulletActive = true;
                        rightBulletActive = true;
                    }
                }
            }
        }

        if (leftBulletActive) {
            leftBullet.move(0, 5);
        }

        if (rightBulletActive) {
            rightBullet.move(0, 5);
        }

        // These checks run whether or not the shot is active, and shots in flight keep falling
        // after the ship dies.
        if (leftBullet.getY() >= areaHeight) {
            leftBulletActive = false;
        }

        if (rightBullet.getY() >= areaHeight) {
            rightBulletActive = false;
        }
    }

    public final void reset() {
        alive = false;
        leftBulletActive = false;
        rightBulletActive = false;
        inPosition = false;
        hitsLeft = 4;
    }
}
