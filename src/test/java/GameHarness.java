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

  // Waits for the game to draw count frames (at most 10 s, frames stop while the game is paused).
  public static void frames(int count) throws InterruptedException
  {
    int end = game.frameCount + count;
    long timeout = System.currentTimeMillis() + 10000;
    while (game.frameCount < end && cMIDlet.active && System.currentTimeMillis() < timeout)
    {
      Thread.sleep(5);
    }
  }

  // Waits at most maxFrames frames for the game state.
  public static void untilState(int state, int maxFrames) throws InterruptedException
  {
    for (int i = 0; i < maxFrames && Game.gameState != state; i++)
    {
      frames(1);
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

  // Moves the title menu's cursor to the entry and chooses it.
  public static void choose(int entry) throws InterruptedException
  {
    for (int i = 0; i < 8 && game.attack != entry; i++)
    {
      press(RIGHT);
    }
    assertTrue("title entry " + entry, game.attack == entry);
    press(FIRE);
  }

  // Moves the in-game menu's cursor to the entry and chooses it.
  public static void chooseInMenu(int entry) throws InterruptedException
  {
    for (int i = 0; i < 6 && game.luck != entry; i++)
    {
      press(DOWN);
    }
    assertTrue("menu entry " + entry, game.luck == entry);
    press(FIRE);
  }

  // Enters a level the way the stage select and continue do: start point, level, state 2.
  public static void play(int level, int x, int y) throws InterruptedException
  {
    Game.startPosition[0] = 0;
    Game.startPosition[1] = x;
    Game.startPosition[2] = y;
    Game.currentLevel = level;
    Game.storyMode = false;
    Game.gameState = 2;
    untilState(7, 300);
  }

  public static Sprite player()
  {
    return World.sprites[0];
  }

  // The first active sprite of the kind.
  public static Sprite find(int kind)
  {
    for (int i = 0; i < World.spriteCount; i++)
    {
      if (World.sprites[i].kind == kind && World.sprites[i].flags[3])
      {
        return World.sprites[i];
      }
    }
    return null;
  }

  // Puts the sprite on the player's ground dx pixels away, facing the player.
  public static Sprite beside(Sprite sprite, int dx)
  {
    sprite.posX = player().posX + (dx << 8);
    sprite.posY = player().posY;
    sprite.flags[0] = dx < 0;
    return sprite;
  }
}
