import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

/**
 * Drives the game that MidletRunner started, as a player would: key codes into the Canvas, then
 * waiting for the game's own frames.
 */
public final class GameHarness
{
  public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
  public static Game game;

  // Waits for the title menu after the start.
  public static Game start() throws Exception
  {
    if (game == null)
    {
      long end = System.currentTimeMillis() + 60000;
      while (Game.gameState != 5 && System.currentTimeMillis() < end)
      {
        Thread.sleep(20);
      }
      assertTrue("the title menu shows", Game.gameState == 5);
      game = (Game) Display.getDisplay(cMIDlet.instance).getCurrent();
    }
    return game;
  }

  public static void frames(int count) throws InterruptedException
  {
    int end = game.frameCount + count;
    while (game.frameCount < end && cMIDlet.active)
    {
      Thread.sleep(5);
    }
  }

  // Waits at most maxFrames frames for the game state.
  public static void untilState(int state, int maxFrames) throws InterruptedException
  {
    int end = game.frameCount + maxFrames;
    while (Game.gameState != state && game.frameCount < end)
    {
      Thread.sleep(5);
    }
    assertTrue("state " + state + " reached, not " + Game.gameState, Game.gameState == state);
  }

  public static void hold(int key, int count) throws InterruptedException
  {
    game.keyPressed(key);
    frames(count);
    game.keyReleased(key);
    frames(1);
  }

  public static void press(int key) throws InterruptedException
  {
    hold(key, 2);
  }

  // Enters a level the way the stage select and continue do: start point, level, state 2.
  public static void play(int level, int x, int y) throws InterruptedException
  {
    Game.mapBounds[0] = 0;
    Game.mapBounds[1] = x;
    Game.mapBounds[2] = y;
    Game.itemCount = level;
    Game.hasFrame = false;
    Game.gameState = 2;
    untilState(7, 200);
  }

  public static Sprite player()
  {
    return World.sprites[0];
  }
}
