/*
 * Lifecycle entry for the game: the first startApp creates the Game, a later startApp after a
 * pause calls its showNotify, and pauseApp calls hideNotify; the static fields let tests reach the
 * running instance.
 */
import javax.microedition.midlet.MIDlet;

/**
 * The program's start: creates the one Game, which shows itself and runs the game thread.
 */
public class cMIDlet
  extends MIDlet
{
  public static cMIDlet instance;
  public static boolean active;
  public static boolean exitRequested;
  private Game game;
  private boolean destroyed;

  protected void startApp()
  {
    instance = this;
    active = true;
    if (game == null)
    {
      game = new Game();
    }
    else
    {
      game.showNotify();
    }
  }

  protected void pauseApp()
  {
    game.hideNotify();
  }

  public void destroyApp(boolean unconditional)
  {
    active = false;
    // The flag keeps notifyDestroyed to a single call when exit and the host both destroy the
    // MIDlet.
    if (!destroyed)
    {
      destroyed = true;
      notifyDestroyed();
    }
  }

  public void exit()
  {
    destroyApp(true);
  }

  public void handleExitRequest()
  {
    exit();
  }
}
