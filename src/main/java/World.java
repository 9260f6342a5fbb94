/**
 * The scene of the current level: its sprites, one per entity record of the level script, the
 * camera, and the per-frame logic step.
 */
public final class World
{
  public static Sprite[] sprites = new Sprite[0];
  public static int spriteCount;
  public static int[] kinds = new int[0];
  public static Animation[] animations;
  // Top-left of the view, in pixels
  public static int cameraX;
  public static int cameraY;
  // Limits of cameraX
  public static int leftBound;
  public static int rightBound;
  public static int scriptPosition;
  private static byte[] script = new byte[0];
  private static int scriptLength;
  private static boolean paused;

  // Keeps the level's entity records, 19 bytes each.
  public static void setScript(byte[] data, int len)
  {
    script = data;
    scriptLength = len;
  }

  public static void setPaused(boolean pause)
  {
    paused = pause;
  }

  // One sprite per record; the slot is the record's index.
  public static void initEntities()
  {
    spriteCount = scriptLength / 19;
    sprites = new Sprite[spriteCount];
    kinds = new int[spriteCount];
    for (int i = 0; i < spriteCount; i++)
    {
      sprites[i] = new Sprite();
    }
    for (int i = 0; i < spriteCount; i++)
    {
      sprites[i].loadState(script, i * 19);
      kinds[i] = sprites[i].kind;
    }
  }

  // Draws every active sprite; the player, slot 0, last so it stays in front.
  public static void paint()
  {
    for (int i = spriteCount - 1; i >= 0; i--)
    {
      if (sprites[i].flags[3])
      {
        sprites[i].draw(cameraX, cameraY);
      }
    }
  }

  // A coordinate other than -1 moves the camera; then the camera is kept inside the map.
  public static void clampCamera(int x, int y)
  {
    if (x != -1)
    {
      cameraX = x;
    }
    if (y != -1)
    {
      cameraY = y;
    }
    cameraX = Math.max(leftBound, Math.min(cameraX, rightBound));
    cameraY = Math.max(0, Math.min(cameraY, Game.mapHeights[0] * Game.tileHeight - Game.screenHeight));
  }

  // The first active sprite whose attack box hits s.
  public static Sprite findBlocker(Sprite s)
  {
    for (int i = 0; i < spriteCount; i++)
    {
      if (sprites[i] != s && sprites[i].flags[3] && s.collidesWith(sprites[i]))
      {
        return sprites[i];
      }
    }
    return null;
  }

  // Brings back the enemies still alive that are not active.
  public static void spawnGroup()
  {
    for (int i = 1; i < spriteCount; i++)
    {
      int kind = sprites[i].kind;
      if ((kind == 3 || kind == 5 || kind == 6) && !sprites[i].flags[3] && sprites[i].stats[1] > 0)
      {
        sprites[i].flags[3] = true;
      }
    }
  }

  // True when no sprite uses the kind any more, so its image may be dropped.
  public static boolean shouldKeep(int kind)
  {
    for (int i = 0; i < spriteCount; i++)
    {
      if (kinds[i] == kind)
      {
        return false;
      }
    }
    return true;
  }

  public static void loadResources()
  {
    for (int i = 0; animations != null && i < animations.length; i++)
    {
      animations[i].reset();
    }
  }

  public static void releaseResources()
  {
    for (int i = 0; animations != null && i < animations.length; i++)
    {
      animations[i].cache = null;
    }
  }

  // Leaving the stage select: the level behind it stays as it is.
  public static void reset()
  {
    scriptPosition = 0;
  }

  public static void resume()
  {
    setPaused(false);
  }

  // After a map loads: camera limits from its width, camera on the player's start.
  public void prepare()
  {
    leftBound = 0;
    rightBound = Game.mapWidths[0] * Game.tileWidth - Game.screenWidth;
    cameraX = Game.startPosition[1] - (Game.screenWidth >> 1);
    cameraY = Game.startPosition[2] - (Game.screenHeight >> 1);
    clampCamera(-1, -1);
  }

  // One logic step: every sprite, then the camera follows the focus sprite.
  public void update()
  {
    if (paused)
    {
      return;
    }
    for (int i = 0; i < spriteCount; i++)
    {
      sprites[i].update();
    }
    Sprite focus = sprites[Game.focusIndex];
    cameraX = (focus.posX >> 8) - (Game.screenWidth >> 1);
    cameraY = (focus.posY >> 8) - (Game.screenHeight >> 1);
    clampCamera(-1, -1);
  }
}
