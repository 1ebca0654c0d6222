/*
 * Enemy sprite that drops from a random x at the top to a line a third of the way down the area,
 * then fires pairs of diagonal shots. setArea must run before spawn, since both the spawn x and
 * the stop line come from the area size. update moves the fighter and both shots, render paints
 * whichever are live, and reset clears all three so the fighter can be spawned again.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class EnemyFighter extends Sprite {

    private boolean alive, inPosition = false;
    public int hitsLeft = 4;
    private int width, height, areaWidth, areaHeight;
    private Random random;
    private Image bulletImage;
    public Sprite leftBullet, rightBullet;
    private int[] bulletOffsets = {14, 42};
    private int bulletDropY = 32;
    public boolean leftBulletActive, rightBulletActive;

    public EnemyFighter(Image image, int frameWidth, int frameHeight) {
        super(image, frameWidth, frameHeight);
        width = frameWidth;
        height = frameHeight;
        defineReferencePixel(frameWidth / 2, frameHeight / 2);
        random = new Random();
        bulletImage = RaidenMIDlet.loadImage("/bullet5.png");
        leftBullet = new Sprite(bulletImage, bulletImage.getWidth(), bulletImage.getHeight());
        rightBullet = new Sprite(bulletImage, bulletImage.getWidth(), bulletImage.getHeight());
        // The right shot's image is mirrored because it flies down-right while the left shot flies
        // down-left.
        rightBullet.setTransform(Sprite.TRANS_MIRROR);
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
            // Masking the sign bit makes the value non-negative, so x falls in 0 to areaWidth -
            // width - 1. For example, a 240-wide area and a 56-wide frame give 0 to 183.
            int randomX = (random.nextInt() & 0x7fffffff) % (areaWidth - width);
            setPosition(randomX, 0);
            hitsLeft = 4;
        }
    }

    public final boolean isAlive() {
        return alive;
    }

    public final void update() {
        if (alive) {
            move(0, 4);
            // The stop line is areaHeight / 3 - height, so a 320-high area and a 40-high frame
            // park the fighter at y 66, and only then may it fire.
            if (getY() > (areaHeight / 3) - height) {
                setPosition(getX(), (areaHeight / 3) - height);
                inPosition = true;
            }

            // There is about a one-in-eight chance per update, and only when neither shot is in
            // flight, so both shots launch together.
            if ((random.nextInt() & 0x7fffffff) % 8 == 0) {
                if (!leftBulletActive && !rightBulletActive) {

                    if (inPosition) {
                        leftBullet.setPosition(getX() + bulletOffsets[0], getY() + bulletDropY);
                        rightBullet.setPosition(getX() + bulletOffsets[1], getY() + bulletDropY);
                        leftBulletActive = true;
                        rightBulletActive = true;
                    }
                }
            }
        }

        // Shots keep moving after the fighter dies, since this runs outside the alive check.
        if (leftBulletActive) {
            leftBullet.move(-5, 5);
            if (leftBullet.getY() >= areaHeight || leftBullet.getX() <= 0) {
                leftBulletActive = false;
            }
        }

        if (rightBulletActive) {
            rightBullet.move(5, 5);
            if (rightBullet.getY() >= areaHeight || rightBullet.getX() >= areaWidth) {
                rightBulletActive = false;
            }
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
