/*
 * Player shot sprite: spawn places it and marks it active, each update lifts it 3 pixels, and it
 * goes inactive once its y drops below 0. render draws it only while it is active.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Bullet extends Sprite {

    private boolean active = false;

    public Bullet(Image bulletImage, int bulletWidth, int bulletHeight) {
        super(bulletImage, bulletWidth, bulletHeight);
        defineReferencePixel(bulletWidth / 2, bulletHeight / 2);
    }

    public final void spawn(int x, int y) {
        setPosition(x, y);
        active = true;
    }

    public final void deactivate(boolean i) {
        active = false;
    }

    public final boolean isActive() {
        return active;
    }

    public final void update() {
        if (active == true) {
            move(0, -3);
        }
        // This check runs on every call, active or not, and only spawn turns the bullet back on.
        if (getY() < 0) {
            active = false;
        }
    }

    public final void render(Graphics graphics) {
        if (active) {
            paint(graphics);
        }
    }
}
