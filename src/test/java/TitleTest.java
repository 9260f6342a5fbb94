/*
 * Tests drive the title menu through GameHarness, which boots the game once for the whole class.
 * choose opens a title entry, press sends a key, and untilState waits for the given state pair; 5
 * is the title state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class TitleTest
{
  /**
   * Runs once, so all tests share one game. Each test leaves the game on the title screen for the
   * next test.
   */
  @BeforeClass
  public static void boot() throws Exception
  {
    GameHarness.start();
  }

  @Test
  public void startShowsTheTitleMenu()
  {
    assertEquals(5, Game.gameState);
    assertTrue(Game.menuImages[0] != null && Game.menuImages[1] != null);
  }

  @Test
  public void titleEntriesOpenTheirScreens() throws Exception
  {
    GameHarness.choose(2);
    // Entry 2 opens state -5; the right soft key leads back to 5.
    GameHarness.untilState(-5, 5);
    GameHarness.press(GameHarness.RIGHT_SOFT);
    GameHarness.untilState(5, 5);

    GameHarness.choose(4);
    GameHarness.untilState(11, 5);
    assertEquals(3, Game.helpPageType);
    GameHarness.press(GameHarness.RIGHT_SOFT);
    GameHarness.untilState(5, 5);

    GameHarness.choose(5);
    GameHarness.untilState(11, 5);
    assertEquals(4, Game.helpPageType);
    GameHarness.press(GameHarness.RIGHT_SOFT);
    GameHarness.untilState(5, 5);

    GameHarness.choose(6);
    GameHarness.untilState(-7, 5);
    GameHarness.press(GameHarness.RIGHT_SOFT);
    GameHarness.untilState(5, 5);
  }

  @Test
  public void titleCursorSkipsEntryThreeAndWraps() throws Exception
  {
    // Opening and leaving entry 2 puts the cursor at a known entry, 2.
    GameHarness.choose(2);
    GameHarness.press(GameHarness.RIGHT_SOFT);
    GameHarness.untilState(5, 5);
    // RIGHT from 2 lands on 4, so entry 3 is skipped.
    GameHarness.press(GameHarness.RIGHT);
    assertEquals(4, GameHarness.game.attack);
    GameHarness.press(GameHarness.LEFT);
    assertEquals(2, GameHarness.game.attack);
    // LEFT steps 2 to 1, then 1 to 0, then wraps from 0 to 6.
    GameHarness.press(GameHarness.LEFT);
    GameHarness.press(GameHarness.LEFT);
    GameHarness.press(GameHarness.LEFT);
    assertEquals(6, GameHarness.game.attack);
    // RIGHT from 6 wraps to 0.
    GameHarness.press(GameHarness.RIGHT);
    assertEquals(0, GameHarness.game.attack);
  }

  @Test
  public void helpAndAboutPagesTurn() throws Exception
  {
    GameHarness.choose(4);
    GameHarness.untilState(11, 5);
    GameHarness.frames(2);
    // Game.exp holds the page index. FIRE moves from page 0 to page 1.
    GameHarness.press(GameHarness.FIRE);
    GameHarness.frames(2);
    assertEquals(1, Game.exp);
    GameHarness.press(GameHarness.FIRE);
    GameHarness.frames(2);
    assertEquals("the last page stays", 1, Game.exp);
    // UP turns back from page 1 to 0.
    GameHarness.press(GameHarness.UP);
    GameHarness.frames(2);
    assertEquals(0, Game.exp);
    GameHarness.press(GameHarness.RIGHT_SOFT);
    GameHarness.untilState(5, 5);
    assertEquals(0, Game.exp);

    GameHarness.choose(5);
    GameHarness.untilState(11, 5);
    GameHarness.frames(2);
    // The about page has one page, so DOWN leaves exp at 0.
    GameHarness.press(GameHarness.DOWN);
    GameHarness.frames(2);
    assertEquals("the about text fits one page", 0, Game.exp);
    GameHarness.press(GameHarness.RIGHT_SOFT);
    GameHarness.untilState(5, 5);
  }
}
