/*
 * Level flow tests: a door on level 0 leads to level 1, ten kills on level 6 unlock a stage and
 * open the stage select, level 20 opens with a dialog and its boss's defeat returns to the title,
 * and the dialog drawer leaves out a line's leading speaker code.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class LevelFlowTest
{
  @BeforeClass
  public static void boot() throws Exception
  {
    GameHarness.start();
  }

  @Test
  public void aDoorLoadsTheNextLevel() throws Exception
  {
    GameHarness.play(0, 50, 367);
    // The last sprite of level 0 is the door; every other sprite but the player is deactivated so
    // nothing stops the walk.
    Sprite door = World.sprites[World.spriteCount - 1];
    assertEquals(0, door.action);
    for (int i = 1; i < World.spriteCount; i++)
    {
      World.sprites[i].flags[3] = World.sprites[i] == door;
    }
    GameHarness.player().posX = door.posX - (40 << 8);
    GameHarness.hold(GameHarness.RIGHT, 20);
    // Touching the door passes through state 2, the level load, before play resumes on level 1.
    GameHarness.untilState(2, 60);
    GameHarness.untilState(7, 300);
    assertEquals(1, Game.currentLevel);
    assertEquals(50, GameHarness.player().posX >> 8);
    assertEquals(367, GameHarness.player().posY >> 8);
  }

  @Test
  public void killingTenEnemiesOnLevel6UnlocksStage2() throws Exception
  {
    Game.unlockedStages = 0;
    GameHarness.play(6, 70, 447);
    int kills = 0;
    for (int i = 1; i < World.spriteCount && kills < 10; i++)
    {
      Sprite enemy = World.sprites[i];
      if (enemy.flags[3] && (enemy.kind == 3 || enemy.kind == 5 || enemy.kind == 6))
      {
        // A high attack stat in index 5 should make each hit a kill; the player's params[0] counts
        // the kills.
        Game.playerStats[5] = 5000;
        GameHarness.beside(enemy, 20).setAction(1, 1);
        GameHarness.press(GameHarness.FIRE);
        GameHarness.frames(8);
        kills++;
        assertEquals(kills, World.sprites[0].params[0]);
      }
    }
    assertEquals(10, kills);
    // After the tenth kill the game opens the stage select, state 75, with one stage unlocked.
    GameHarness.untilState(75, 60);
    assertEquals(1, Game.unlockedStages);
  }

  @Test
  public void level20OpensWithItsDialogAndTheBossDefeatEndsTheGame() throws Exception
  {
    GameHarness.play(20, 60, 367);
    assertTrue(Game.dialogOpen);
    assertEquals(18, Game.dialogIndex);
    int presses = 0;
    while (Game.dialogOpen && presses < 100)
    {
      int line = Game.dialogIndex;
      GameHarness.press(GameHarness.FIRE);
      presses++;
      assertTrue("lines follow in order", Game.dialogIndex == line || Game.dialogIndex == line + 1);
    }
    assertFalse(Game.dialogOpen);
    assertEquals(20, Game.dialogIndex);
    assertTrue("pages are completed and turned", presses > 3);

    Sprite boss = GameHarness.find(7);
    assertTrue(boss != null);
    Game.playerStats[5] = 30000;
    // The boss, kind 7, should fall to one hit with attack 30000; state 13 follows, and the right
    // soft key leads to the title, state 5.
    GameHarness.beside(boss, 30).setAction(1, 1);
    GameHarness.press(GameHarness.FIRE);
    GameHarness.untilState(13, 100);
    GameHarness.press(GameHarness.RIGHT_SOFT);
    GameHarness.untilState(5, 10);
  }

  @Test
  public void dialogTextLeavesOutTheSpeakerCode()
  {
    final StringBuffer drawn = new StringBuffer();
    // A Graphics stub records the drawn text instead of painting; width 10000 keeps the line from
    // wrapping.
    Graphics g = new Graphics()
    {
      public Font getFont()
      {
        return Font.getDefaultFont();
      }

      public void drawString(String text, int x, int y, int anchor)
      {
        drawn.append(text);
      }
    };
    String line = GameHarness.game.dialogLines[19];
    assertEquals(1, line.charAt(0));
    // On the first draw shown is 0, so nothing is drawn but pageEnd is set; finishPage then
    // reveals the whole page, and the second draw outputs every character but the control
    // character at index 0.
    SceneManager.reset(false);
    SceneManager.drawWrappedText(g, line, 0, 0, 0, 10000, 100);
    SceneManager.finishPage();
    drawn.setLength(0);
    SceneManager.drawWrappedText(g, line, 0, 0, 0, 10000, 100);
    assertEquals(line.substring(1), drawn.toString());
    SceneManager.reset(false);
  }
}
