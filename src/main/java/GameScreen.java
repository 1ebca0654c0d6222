import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Owns the game loop, the sprites and all scoring, life and energy rules; everything below runs on
 * the single game thread except key callbacks.
 */
public final class GameScreen extends GameCanvas implements Runnable 
{
	/**
	 * Read before setFullScreenMode, so this width may not match the full-screen canvas.
	 */
	private int width = getWidth();    	// Screen's width
	private int height = getHeight();   	// Screen's height
	
	private Image energyBarImage;	// Energy bar Image
	private Image backImage1;	// The background Image1
	private Image backImage2;	// The background Image2
	private Image backImage3;	//The background Image3
	private Image exploredImage; // The collision explode Image
	private Image lifeImage;		//The lifes Image
	private Image[] digitImages; // All digits Images (for score)
	
	private Player player;	// The player's aircraft
	
	private final Graphics graphics;	// Backbuffer graphics
	
	private Bullet[] bullets;	// The player's bullets
	
	private EnemyGunship gunship;	// Enemy's gunship
	private EnemyFighter fighter;	// Enemy's fighter
	
	private Enemy[] enemies;	// Enemies
	
	private int frameCounter;	// Frame counter
	
	private int scrollY;	// Where the current background starts
	
	private int index;	// Auxiliary index and index2
	private int innerIndex;
	private int score=0;        //the total score
	private int lives=2;		// the player has three lifes initially
	
	
	private Random random;	// Random number generator
	
	private volatile Thread gameThread = null;	// Game thread

	private boolean paused = false;	// True when the game is paused

	private boolean won = false;	// True after reaching the end of
	// the level

	private boolean lost = false;	// True after losing the game 

	private int energy=40;	//the initial energy value 40
	
	private Bonus bonus;	// Bonus
	
	private boolean hitEffect;	// Flag to indicate to draw the hit effect
	private int hitX;			// Position of the hit
	private int hitY;

	private int bonusTimer;		// Frame counter used for spawning bonuses

	private RaidenMIDlet midlet;	// The main MIDLet class
	
	//information about strings
	private int charWidth;	// Width of a character in pixels
	private int fontHeight;	// The height of the font used to write text
	private Font font;		// Proportional bold font
	private Image winImage;	// Image for the final part of game, YOU WIN!
	private Image failImage;	//Image for the final part of game, YOU FAIL!
	
	/** Constructor. */
	public GameScreen(RaidenMIDlet parent)
	{
		super(false);

		midlet = parent;

		setFullScreenMode(true);

		// Re-read after going full screen because the canvas grows; width is not refreshed here.
		height = getHeight();

		graphics = getGraphics();
 
		bullets = new Bullet[3];
		enemies = new Enemy[8];
		
		random = new Random();

		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
				Font.SIZE_LARGE);
		fontHeight = font.getHeight();
		charWidth = font.charWidth('s');
		
		// Must run before reset(), which dereferences player, enemies, bullets, bonus and
		// backImage1 created here.
		loadImages();

		reset();
	}

	/** Start the game thread */
	public synchronized void startGame()
	{
		// Each call makes a new thread; run() exits once gameThread no longer points at it, so
		// stopGame only needs to clear the field.
		gameThread = new Thread(this);
		gameThread.start();
	}

	/** Stop the game thread */
	public synchronized void stopGame()
	{
		gameThread = null;
	}

	/** Reset the game */
	public void reset()
	{
		paused = false;
		won = false;
		lost = false;
		score = 0;
		// Starts with the bottom edge of backImage1 on the bottom of the screen; e.g. height 320
		// and image 640 give scrollY -320.
		scrollY = height - backImage1.getHeight();//calculate from where the backimage1 starts

		player.reset();
		gunship.reset();
		fighter.reset();

		for (int index = 0; index < 8; index++)
			enemies[index].reset();

		for (int index = 0; index < 3; index++)
			bullets[index].deactivate(false);

		lives =2;
		energy=40;
		frameCounter = 0;
		bonusTimer = 0;
		hitEffect = false;
		hitX = 0;
		hitY = 0;
		bonus.spawn(false);
	}

	/** Load all sprite images */
	private void loadImages()
	{
		GameUtils.init();
		
		Image tempImage = RaidenMIDlet.loadImage("/player.png");

		player = new Player(tempImage, tempImage.getWidth(), tempImage.getHeight());
		player.setBounds(width, height);
		
		tempImage = RaidenMIDlet.loadImage("/bullet.png");

		bullets[0] = new Bullet(tempImage, tempImage.getWidth(), tempImage.getHeight());
		bullets[1] = new Bullet(tempImage, tempImage.getWidth(), tempImage.getHeight());
		bullets[2] = new Bullet(tempImage, tempImage.getWidth(), tempImage.getHeight());

		tempImage = RaidenMIDlet.loadImage("/e1.png");
		gunship = new EnemyGunship(tempImage, tempImage.getWidth(), tempImage.getHeight());
		gunship.setArea(width, height);

		tempImage = RaidenMIDlet.loadImage("/e2.png");
		fighter = new EnemyFighter(tempImage, tempImage.getWidth(), tempImage.getHeight());
		fighter.setArea(width, height);

		tempImage = RaidenMIDlet.loadImage("/e3.png");
		enemies[0] = new Enemy(tempImage, tempImage.getWidth(), tempImage.getHeight());
		enemies[4] = new Enemy(tempImage, tempImage.getWidth(), tempImage.getHeight());

		tempImage = RaidenMIDlet.loadImage("/e4.png");
		enemies[1] = new Enemy(tempImage, tempImage.getWidth(), tempImage.getHeight());
		enemies[5] = new Enemy(tempImage, tempImage.getWidth(), tempImage.getHeight());

		tempImage = RaidenMIDlet.loadImage("/e5.png");
		enemies[2] = new Enemy(tempImage, tempImage.getWidth(), tempImage.getHeight());
		enemies[6] = new Enemy(tempImage, tempImage.getWidth(), tempImage.getHeight());

		tempImage = RaidenMIDlet.loadImage("/e6.png");
		enemies[3] = new Enemy(tempImage, tempImage.getWidth(), tempImage.getHeight());
		enemies[7] = new Enemy(tempImage, tempImage.getWidth(), tempImage.getHeight());

		tempImage = RaidenMIDlet.loadImage("/bonus.png");
		// The bonus sheet holds three frames stacked vertically, so each frame is a third of the
		// image height.
		bonus = new Bonus(tempImage, tempImage.getWidth(), tempImage.getHeight()/3);
		bonus.setBounds(width, height);
		
		for (index = 0; index < 8; index++)
			enemies[index].setBounds(width, height);

		energyBarImage = RaidenMIDlet.loadImage("/energy_bar.png");

		backImage1 = RaidenMIDlet.loadImage("/back_img1.png");

		backImage2 = RaidenMIDlet.loadImage("/back_img2.png");
		
		backImage3 = RaidenMIDlet.loadImage("/back_img3.png");

		exploredImage = RaidenMIDlet.loadImage("/explored.png");

		lifeImage = RaidenMIDlet.loadImage("/Life.png");

		// Generate all score digits Images
    	digitImages = new Image[10];
		tempImage = RaidenMIDlet.loadImage("/num.png");
		for (index = 0; index <= 9; index++)
		{            	
			digitImages[index] = Image.createImage(7, 11);                
			Graphics g = digitImages[index].getGraphics();
			g.drawImage(tempImage, 0, -index*11, Graphics.TOP|Graphics.LEFT);  
		}
		
		winImage = RaidenMIDlet.loadImage("/win.png");	//You win!
		failImage = RaidenMIDlet.loadImage("/fail.png");	// You fail!	
	}

	/** Game's main loop */
	public void run()
	{
		Thread currentThread = Thread.currentThread();

		try
		{
			// Loop ends when stopGame clears gameThread or startGame replaces it with another
			// thread.
			while (currentThread == gameThread)
			{
				long tickStartTime = System.currentTimeMillis();

				if (!paused)
				{
					processInput();                    	
					updateGame();
					paint();
				}

				// If update time < 50 ms, wait
				long updateTime = System.currentTimeMillis() - tickStartTime;
				// Targets a 50 ms tick, about 20 frames per second; a slow frame only yields and
				// the next tick is not shortened.
				if (updateTime < 50l)
					synchronized (this)
			{
						wait(50l - updateTime);
					}
				else
					Thread.yield();
			}
		}
		catch (InterruptedException ie){}
	}

	/** Process user input */
	private void processInput()
	{
		int keyState = getKeyStates();

		if (player.active == true)
		{
			// Only one direction is applied per frame, with left taking priority over right, then
			// up, then down.
			if ((keyState & LEFT_PRESSED) != 0)
				player.moveInDirection(LEFT);
			else if ((keyState & RIGHT_PRESSED) != 0)
				player.moveInDirection(RIGHT);	            
			else if ((keyState & UP_PRESSED) != 0)
				player.moveInDirection(UP);
			else if ((keyState & DOWN_PRESSED) != 0)
				player.moveInDirection(DOWN);
		}
	}

	/** Update looks of the game */
	private void updateGame()
	{
		frameCounter++;


		// Spawn enemies
		if (frameCounter % 15 == 0)
		{
			// Masking the sign bit keeps the remainder in 0..7; a plain nextInt() % 8 can be
			// negative.
			index = (random.nextInt() & 0x7fffffff) % 8;

			if (enemies[index].isAlive() == false)
				enemies[index].spawn(true);
		}
		//spawn bonus
		bonusTimer++;
		if (bonusTimer % 5 == 0)
		{
			if (bonus.isActive() == false)//if not active it is initialized to a new location
			{
				bonus.spawn(true);
			}
		}
		

		// Scroll the background
		scrollY++;

		// Once the image top reaches the screen bottom, the scroll wraps back to its starting
		// offset.
		if (scrollY == height)
			scrollY = height - backImage1.getHeight();

		// Update enemies
		for (index = 0; index < 8; index++)
			enemies[index].update();

		// Update Bonuses
		bonus.fall();

		player.updateBoost();
        
		// Check pickup bonus
		if (bonus.isActive() && player.collidesWith(bonus, false))
		{
			bonus.spawn(false);
			switch (bonus.frameIndex)
			{
			case 0:
				player.boost();
				break;
			case 1:
				lives++;
                // Bonus types: 0 boosts the player, 1 adds a life capped at 3, 2 adds 16 energy
                // capped at 40.
                if(lives>3)	// the maximum number of lives is three
                {
                	lives=3;
                }
				break;
			case 2:
				energy += 16;
				if (energy > 40)
					energy = 40; //the maximum energy of the energy bar is 40 units
				break; 
			}
		}

		// Update player's bullets
		for (index = 0; index < 3; index++)
		    
		    bullets[index].update();

		// Spawn the bigger enemies depending on the score
		if ((1400 >= score && score>=1000)
				|| (2400 >= score && score>=2000)
				|| (6400 >= score && score>=6000))
		{
			// Score windows keep the large enemies respawning while the score stays in range; each
			// kill gives 400.
			if (gunship.isAlive() == false)
				gunship.spawn(true);
		}
		if ((3500 >= score && score>=3100)
				|| (8500 >= score && score>=8000)
				|| (9500 >= score && score>=9000))
		{
			if (fighter.isAlive() == false)
				fighter.spawn(true);
		}
		
		// Update the gunship
		gunship.update(player.getRefPixelX());

		// Check collision of the gunship with player
		if (gunship.isAlive() && player.collidesWith(gunship, false))
		{
			// A body collision costs a full life and refills energy to 40.
			lives--;
			energy=40;
			player.spawn(true);		
		}

		// Update the fighter
		fighter.update();

		// Check collision of the fighter with player
		if (fighter.isAlive() && player.collidesWith(fighter, false))
		{
			lives--;
			energy=40;			 
			player.spawn(true);
		}
		// Décrémenter quand player est touché par un missile
		// Check collision of enemy's bullets with player
		if (gunship.leftBulletActive && player.collidesWith(gunship.leftBullet, false))
		{
			gunship.leftBulletActive = false;

			hitEffect = true;
			hitX = player.getX();
			hitY = player.getY();
			// Each enemy bullet costs 8 energy, so five hits empty a full bar of 40.
			energy-=8;//if hit decrease the energy by 8 units
		}

		if (gunship.rightBulletActive && player.collidesWith(gunship.rightBullet, false))
		{
			gunship.rightBulletActive = false;

			hitEffect = true;
			hitX = player.getX();
			hitY = player.getY();
			energy-=8;
		}

		if (fighter.leftBulletActive && player.collidesWith(fighter.leftBullet, true))
		{
			fighter.leftBulletActive = false;

			hitEffect = true;
			hitX = player.getX();
			hitY = player.getY();
			energy-=8;
		}

		if (fighter.rightBulletActive && player.collidesWith(fighter.rightBullet, true))
		{
			fighter.rightBulletActive = false;

			hitEffect = true;
			hitX = player.getX();
			hitY = player.getY();
			energy-=8;
		}

		// Check collision with player's bullet and the gunship and fighter
		for (index = 0; index < 3; index++)
		{
			if (gunship.isAlive() == true && bullets[index].isActive())
			{
				if (bullets[index].collidesWith(gunship, false))
				{
					hitEffect = true;
					hitX = bullets[index].getRefPixelX();
					hitY = bullets[index].getRefPixelY();
					bullets[index].deactivate(false);
					gunship.hitsLeft--;
					if (gunship.hitsLeft == 0) //the gunship is destroyed when its counter reaches 0
					{
						gunship.spawn(false);
						score += 400;
					}
				}
			}

			if (fighter.isAlive() == true && bullets[index].isActive())
			{
				if (bullets[index].collidesWith(fighter, false))
				{
					hitEffect = true;
					hitX = bullets[index].getRefPixelX();
					hitY = bullets[index].getRefPixelY();
					bullets[index].deactivate(false);
					fighter.hitsLeft--;
					if (fighter.hitsLeft == 0)//the fighter is destroyed when its counter reaches 0
					{
						fighter.spawn(false);
						score += 400;
					}
				}
			}
		}	        

		// Check collision with player's bullet and others enemy
		for (index = 0; index < 8; index++)
		{
			// Three bullets are checked per small enemy; a hit consumes the bullet and gives 100
			// points.
			for (innerIndex = 0; innerIndex < 3; innerIndex++)
			{
				if (enemies[index].isAlive() == true && bullets[innerIndex].isActive())
				{
					if (bullets[innerIndex].collidesWith(enemies[index], false))
					{
						hitEffect = true;
						hitX = enemies[index].getX();
						hitY = enemies[index].getY();
						enemies[index].spawn(false);//destroy the enemy
						bullets[innerIndex].deactivate(false); //remove the bullet
						score += 100;
					}
				}
			}

			if (enemies[index].isAlive() == true)
			{
				if (player.collidesWith(enemies[index], false))
				{
					enemies[index].spawn(false);

					hitEffect = true;
					hitX = enemies[index].getX();
					hitY = enemies[index].getY();
					lives--;
					energy=40;
					player.spawn(true);
				}
			}

			if (enemies[index].bulletActive)
			{
				if (player.collidesWith(enemies[index].bullet, false))
				{
					hitEffect = true;
					hitX = player.getX();
					hitY = player.getY();

					enemies[index].bulletActive = false;
					energy-=8;
				}
			}
		}    
		
		// Check if energy is zero
		if(energy <=0)	//if energy bar is zero decrease the number oflifes by 1
		{
			lives--;
			energy=40;
		}
		
		// Check if lifes are zero
		if(lives<0)
		{
			lost = true;
		}
		
		// Check advancement and winning condition (current score>=10000)
		if (score >=10000)
		{
			won = true;
			if (midlet.settings[RaidenMIDlet.VIBRA])
				midlet.vibrate(100, 100, 3);
		}
	}
	/** Render the game */
	private void paint()
	{
		// Draw background and sprites     
        
		if(score<=4000)
		{
		// Backgrounds change by score: image 1 up to 4000, image 2 up to 7000, image 3 up to
		// 10100.
		graphics.drawImage(backImage1, 0, scrollY, Graphics.TOP|Graphics.LEFT);
		
		// While scrollY is positive the area above the image is drawn with a second copy stacked
		// on top.
		if (scrollY > 0 && scrollY < height)
            graphics.drawImage(backImage1, 0, scrollY - backImage2.getHeight(), Graphics.TOP|Graphics.LEFT);
		}
		  if(score>4000 && score<=7000)
	        {
			graphics.drawImage(backImage2, 0, scrollY, Graphics.TOP|Graphics.LEFT);
			
			if (scrollY > 0 && scrollY < height)
	            graphics.drawImage(backImage2, 0, scrollY - backImage2.getHeight(), Graphics.TOP|Graphics.LEFT);
	            }
        
		  if(score>7000 && score<=10100)
	        {
			graphics.drawImage(backImage3, 0, scrollY, Graphics.TOP|Graphics.LEFT);
			
			if (scrollY > 0 && scrollY < height)
	            graphics.drawImage(backImage3, 0, scrollY - backImage2.getHeight(), Graphics.TOP|Graphics.LEFT);
	            }
		
		player.paint(graphics);

		for (index = 0; index < 3; index++)
			bullets[index].render(graphics);

		gunship.render(graphics);
		fighter.render(graphics);

		for (index = 0; index < 8; index++)
			enemies[index].render(graphics);

		bonus.render(graphics);	
		
		graphics.drawImage(energyBarImage, 0, height-10, Graphics.TOP|Graphics.LEFT);
        // fill the energy bar with color yellow
		graphics.setColor(0xffff00);
		// Bar fill width equals energy in pixels, at most 40, drawn inside the bar frame image.
		graphics.fillRect(8,height-10+3,energy, 4);		
		
		// Draw hit effect, if any
		if (hitEffect)
		{
			graphics.drawImage(exploredImage, hitX, hitY, Graphics.TOP|Graphics.LEFT);
			// The explosion is shown for exactly one frame after a hit.
			hitEffect = false;
		}
		
		// Draw lifes images
		switch(lives)   
		{
	
		case 1:
			graphics.drawImage(lifeImage, 60+lifeImage.getWidth() , height-lifeImage.getHeight(),Graphics.TOP|Graphics.LEFT); 
		break;
		case 2:
			graphics.drawImage(lifeImage, 60+lifeImage.getWidth(), height-lifeImage.getHeight(),Graphics.TOP|Graphics.LEFT);
			graphics.drawImage(lifeImage, 60+(2*lifeImage.getWidth()), height-lifeImage.getHeight(),Graphics.TOP|Graphics.LEFT);
		
		break;   
		// Case 3 falls through into default, which does nothing.
		case 3:
			graphics.drawImage(lifeImage, 60+lifeImage.getWidth(), height-lifeImage.getHeight(),Graphics.TOP|Graphics.LEFT);
			graphics.drawImage(lifeImage, 60+(2*lifeImage.getWidth()), height-lifeImage.getHeight(),Graphics.TOP|Graphics.LEFT);
			graphics.drawImage(lifeImage, 60+(3*lifeImage.getWidth()), height-lifeImage.getHeight(),Graphics.TOP|Graphics.LEFT);
		     
		default:
		break;	
		}
		
		graphics.setFont(font);                
        graphics.setColor(0xffffff);                
        graphics.drawString("Menu", (width - 6*charWidth),(height-fontHeight),Graphics.TOP|Graphics.LEFT); //menu
  
        // Five digits from ten-thousands down, each 7 pixels wide plus a 1 pixel gap,
        // right-aligned; e.g. 2350 shows 0,2,3,5,0.
        graphics.drawImage(digitImages[(score/10000)],width-35-5,0,Graphics.TOP|Graphics.LEFT);
        graphics.drawImage(digitImages[((score%10000)/1000)],width-28-4,0,Graphics.TOP|Graphics.LEFT);
        graphics.drawImage(digitImages[((score%1000)/100)],width-21-3,0,Graphics.TOP|Graphics.LEFT); 
        graphics.drawImage(digitImages[((score%100)/10)],width-14-2,0,Graphics.TOP|Graphics.LEFT);
        graphics.drawImage(digitImages[(score%10)],width-7-1,0,Graphics.TOP|Graphics.LEFT);     
                                      
		// Draw white text for the reached score
		// and the high score, when game over
        if (won || lost)
        {
        
        	graphics.setColor(0x0);
            graphics.fillRect(0,0,width,height);
            
		if (won) 
		{
			graphics.drawImage(winImage, (width/2), (height/2), Graphics.HCENTER|Graphics.VCENTER);
		}
		
		if (lost) 
		{
			graphics.drawImage(failImage, (width/2), (height/2), Graphics.HCENTER|Graphics.VCENTER);
		}
			if (score > midlet.highScore && lost) 
			{
		        graphics.setColor(0xffffff);
			    graphics.drawString("The highest score!" ,
					(55), (height/2 + 40), Graphics.TOP|Graphics.LEFT);
			}
		}
		
		flushGraphics();
	}
	/** Handle keyPressed events */
	protected void keyPressed(int keyCode)
	{
		// Any key on the end screen hands the score back to the midlet; the key is still processed
		// below.
		if (won || lost)
		midlet.endGame(score);

		int gameAction = getGameAction(keyCode);

		if (gameAction == FIRE)
		{
			// Find an inactive bullet then activate it at the player's position
			for (int index = 0; index < 3; index++)
			{
				if (bullets[index].isActive() == false)
				{
					bullets[index].spawn(player.getRefPixelX() - 6, player.getY());
					return;
				}
			}
		}
		else if (keyCode == -7)
		{
			paused = true;
			midlet.stopGame();
		}
	}

	/** Resume the game */
	public void resume()
	{
		paused = false;
	}
}
