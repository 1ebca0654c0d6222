import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Small enemy that falls from above the screen and drops at most one bullet at a time.
 */
public final class Enemy extends Sprite
{
	private boolean alive;
	private int limitX, limitY;
	private int width, height;

	private Random random;

	// Bullet
	public boolean bulletActive;
	public Sprite bullet;
	private int bulletOffsetX, bulletOffsetY;
	private Image bulletImage;

	public Enemy(Image image, int width, int height)
	{
		super(image, width, height);

		this.width = width;
		this.height = height;

		defineReferencePixel(width / 2, height / 2);

		random = new Random();

		bulletImage = RaidenMIDlet.loadImage("/bullet3456.png");
		bullet = new Sprite(bulletImage, bulletImage.getWidth(), bulletImage.getHeight());
		// Bullet starts centred horizontally under the sprite, at its bottom edge.
		bulletOffsetX = (width - bulletImage.getWidth()) / 2;
		bulletOffsetY = height;        
	}

	public void render(Graphics g)
	{
		if (alive)
			paint(g);

		if (bulletActive)
			bullet.paint(g);
	}

	/** Set area in which enemies can move, used for spawn positioning */
	public void setBounds(int width, int height)
	{
		limitX = width;
		limitY = height;
	}

	/** Spawn */
	public void spawn(boolean active)
	{
		alive = active;

		if (active)
			setPosition(((random.nextInt() & 0x7fffffff) % (limitX - width)),(-height));
		}

	/** Returns true if the sprite is alive */
	public boolean isAlive()
	{
		return alive;
	}

	/** Update */
	public void update()
	{
		// If the enemy awake 
		if (alive == true)
		{
			// Update Y, it goes down
			move(0, 2);

			// Dies once its top passes the screen bottom; its bullet keeps moving until off
			// screen.
			if (getY() > limitY)
				alive = false;

			// Drop bullet with a 1/8 probability
			if ((random.nextInt() & 0x7fffffff) % 8 == 0 && bulletActive == false)
			{
				bullet.setPosition(getX() + bulletOffsetX, getY() + bulletOffsetY);
				bulletActive = true;
			}
		}

		// Update bullet
		if (bulletActive)
		{
			bullet.move(0, 4);

			if (bullet.getY() >= limitY)
				bulletActive = false;
		}
	}

	/** Reset */
	public void reset()
	{
		alive = false;
		bulletActive = false;
	}
}
