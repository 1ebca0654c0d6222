/*
 * MIDlet entry point that owns the display and switches it between splash, menu, pause screen and
 * game canvas. startApp builds the screens once and loads saved settings and the high score from a
 * record store. endGame writes them back when a score beats the record, and formatDate turns the
 * record's time into display text. Other screens drive the flow by calling the public methods here
 * to start, resume or stop a game.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RaidenMIDlet extends MIDlet {

    public static final int AUDIO = 0;
    public static final int VIBRA = 1;

    /**
     * Indexed by AUDIO and VIBRA; both stay on when no record can be read.
     */
    public boolean[] settings = {true, true};
    public Menu menu;
    
    private Display display;
    private PauseScreen pauseScreen;
    private GameScreen gameCanvas;

    protected int highScore;
    private long highScoreDate;
    /**
     * formatDate fills this as year-month-day hours:minutes for the high score's time.
     */
    protected String dateText = null;

    protected void startApp() {
        // A resume after pauseApp calls startApp again; the screens and the game stay as they are.
        if (display != null) {
            return;
        }
        display = Display.getDisplay(this);
        // The splash is shown before the game canvas and stored data are set up, and pauseScreen
        // is created last, so it is null until this method finishes.
        display.setCurrent(new SplashScreen(this));
        gameCanvas = new GameScreen(this);
        RecordStore recordstore = null;
        ByteArrayInputStream inputstream = null;
        DataInputStream datainputstream = null;
        try {
            // Opens the store without creating it, so a missing store throws and the defaults
            // stay.
            recordstore = RecordStore.openRecordStore("raiden", false);
            byte record[] = recordstore.getRecord(1);
            inputstream = new ByteArrayInputStream(record);
            datainputstream = new DataInputStream(inputstream);
            // The read order must match the write order in endGame: two booleans, an int, then a
            // long.
            settings[AUDIO] = datainputstream.readBoolean();
            settings[VIBRA] = datainputstream.readBoolean();
            highScore = datainputstream.readInt();
            highScoreDate = datainputstream.readLong();
        } catch (IOException ioexception) {
        } catch (RecordStoreException recordstoreexception) {
        } finally {
            if (datainputstream != null) {
                try {
                    datainputstream.close();
                } catch (IOException ioexception1) {
                }
            }
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (IOException ioexception1) {
                }
            }
            if (recordstore != null) {
                try {
                    recordstore.closeRecordStore();
                } catch (RecordStoreException recordstoreexception1) {
                    System.out.println("error");
                }
            }
        }
        // Runs even when loading failed, in which case a highScoreDate of 0 gives the text for
        // that instant in local time.
        formatDate(highScoreDate);
        pauseScreen = new PauseScreen(this);
    }

    public void splashScreenDone() {
        // The menu is built only here, after the splash is done.
        menu = new Menu(this);
        display.setCurrent(menu);
    }

    public void StartTheGame() {
        // This leads to the pause screen, not straight into play.
        showMenu();
    }


    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void quit() {
        // Resources are released and the game stopped before the platform is told the MIDlet is
        // done.
        GameUtils.getInstance().releaseAll();
        gameCanvas.stopGame();
        destroyApp(false);
        notifyDestroyed();
    }

    public void startNewGame() {
        // The game is reset before it starts, so a new game begins from reset state.
        gameCanvas.reset();
        gameCanvas.startGame();
        pauseScreen.hideContinue();
        display.setCurrent(gameCanvas);
    }

    public void resumeGame() {
        pauseScreen.hideContinue();
        gameCanvas.resume();
        display.setCurrent(gameCanvas);
    }

    public void stopGame() {
        // The continue option appears only while a game is paused; startNewGame and resumeGame
        // hide it again.
        pauseScreen.showContinue();
        display.setCurrent(pauseScreen);
    }

    public void endGame(int score) {
        gameCanvas.stopGame();
        // Only a strictly higher score is saved; ties and lower scores skip the store.
        if (highScore < score) {
            highScore = score;
            highScoreDate = new Date().getTime();
            RecordStore recordstore = null;
            ByteArrayOutputStream outputstream = null;
            DataOutputStream dataoutputstream = null;
            try {
                // The store is created if missing, and settings reach storage only together with a
                // new high score.
                recordstore = RecordStore.openRecordStore("raiden", true);
                outputstream = new ByteArrayOutputStream();
                dataoutputstream = new DataOutputStream(outputstream);
                dataoutputstream.writeBoolean(settings[AUDIO]);
                dataoutputstream.writeBoolean(settings[VIBRA]);
                dataoutputstream.writeInt(highScore);
                dataoutputstream.writeLong(highScoreDate);
                byte record[] = outputstream.toByteArray();
                // A new store has no records, so the first save adds record 1 and later saves
                // overwrite it.
                if (recordstore.getNumRecords() == 0) {
                    recordstore.addRecord(record, 0, record.length);
                } else {
                    recordstore.setRecord(1, record, 0, record.length);
                }
            } catch (IOException ioexception) {
            } catch (RecordStoreException recordstoreexception) {
            } finally {
                if (dataoutputstream != null) {
                    try {
                        dataoutputstream.close();
                    } catch (IOException ioexception1) {
                    }
                }
                if (outputstream != null) {
                    try {
                        outputstream.close();
                    } catch (IOException ioexception1) {
                    }
                }
                if (recordstore != null) {
                    try {
                        recordstore.closeRecordStore();
                    } catch (RecordStoreException recordstoreexception1) {
                    }
                }
            }
            formatDate(highScoreDate);
        }
        // The pause screen is shown whether or not the record changed.
        display.setCurrent(pauseScreen);
    }

    public void showMenu() {
        display.setCurrent(pauseScreen);
    }

    public boolean getBoolean(int index) {
        return settings[index];
    }

    public void setBoolean(int index, boolean value) {
        settings[index] = value;
    }

    private void formatDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        dateText = (new StringBuffer()).append(calendar.get(Calendar.YEAR)).append("-").toString();
        // Calendar months are 0-based, so case 2 writes 03-.
        switch (calendar.get(Calendar.MONTH)) {
        case 0:
            dateText = (new StringBuffer()).append(dateText).append("01-").toString();
            break;

        case 1:
            dateText = (new StringBuffer()).append(dateText).append("02-").toString();
            break;

        case 2:
            dateText = (new StringBuffer()).append(dateText).append("03-").toString();
            break;

        case 3:
            dateText = (new StringBuffer()).append(dateText).append("04-").toString();
            break;

        case 4:
            dateText = (new StringBuffer()).append(dateText).append("05-").toString();
            break;

        case 5:
            dateText = (new StringBuffer()).append(dateText).append("06-").toString();
            break;

        case 6:
            dateText = (new StringBuffer()).append(dateText).append("07-").toString();
            break;

        case 7:
            dateText = (new StringBuffer()).append(dateText).append("08-").toString();
            break;

        case 8:
            dateText = (new StringBuffer()).append(dateText).append("09-").toString();
            break;

        case 9:
            dateText = (new StringBuffer()).append(dateText).append("10-").toString();
            break;

        case 10:
            dateText = (new StringBuffer()).append(dateText).append("11-").toString();
            break;

        case 11:
            dateText = (new StringBuffer()).append(dateText).append("12-").toString();
            break;
        }
        int i = calendar.get(Calendar.DAY_OF_MONTH);
        // Day, hour and minute are padded to two digits: day 5, hour 9 and minute 7 give 05, 09
        // and 07.
        dateText = (new StringBuffer()).append(dateText).append(i >= 10 ? "" : "0").append(i).toString();
        i = calendar.get(Calendar.HOUR_OF_DAY);
        dateText = (new StringBuffer()).append(dateText).append(i >= 10 ? " " : " 0").append(i).toString();
        i = calendar.get(Calendar.MINUTE);
        dateText = (new StringBuffer()).append(dateText).append(i >= 10 ? ":" : ":0").append(i).toString();
    }
    
    
    
    public void vibrate(int on, int off, int repeat) {
        // With vibration off in the settings, nothing runs.
        if (!settings[VIBRA]) {
            return; 
        }
        // The pattern runs on its own thread, so this call returns at once.
        new Thread(new VibrationTask(this, repeat, on, off), "Vibra").start();
    }
    
    public Display getDisplay(){
        return display;
    }

    /**
     * Prints a message and returns null when the image cannot be read.
     */
    static Image loadImage(String name) {
        Image image = null;
        try {
            image = Image.createImage(name);
        } catch (IOException e) {
            System.out.println("can't load image " + name);
        }
        return image;
    }
}
