/*
 * Lazily created singleton that owns a static table of eight media players; releaseAll stops and
 * frees every filled slot.
 */
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class GameUtils {
   private static Player[] players = new Player[8];
   private static GameUtils instance;

   static GameUtils getInstance() {
      if(instance == null) {
         instance = new GameUtils();
      }

      return instance;
   }

   static void init() {
      getInstance();
   }

   private GameUtils() {
   }

   public final void releaseAll() {
      for(int i = 0; i < players.length; ++i) {
         if(players[i] != null) {
            try {
               // A failed stop is swallowed, so deallocate below still runs and the later slots
               // are still visited.
               players[i].stop();
            } catch (MediaException e) {
               ;
            }
         }

         if(players[i] != null) {
            players[i].deallocate();
         }
      }

   }
}
