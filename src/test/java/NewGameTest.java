/*
 * A new game from the title reaches the stage select, where the cursor stops at locked stages, and
 * choosing stage 1 loads level 0 with the player at full health.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class NewGameTest
{
  @Test
  public void newGameReachesTheStageSelectAndALevel() throws Exception
  {
    GameHarness.start();
    GameHarness.choose(0);
    GameHarness.untilState(75, 5);
    assertEquals(0, Game.stageIndex);
    // With unlockedStages 0 the cursor stays on the first stage; setting it to 1 opens exactly one
    // more.
    GameHarness.press(GameHarness.RIGHT);
    assertEquals("stage 2 is locked", 0, Game.stageIndex);

    Game.unlockedStages = 1;
    GameHarness.press(GameHarness.RIGHT);
    assertEquals(1, Game.stageIndex);
    GameHarness.press(GameHarness.RIGHT);
    assertEquals("stage 3 is locked", 1, Game.stageIndex);
    GameHarness.press(GameHarness.LEFT);
    GameHarness.press(GameHarness.LEFT);
    assertEquals(0, Game.stageIndex);

    GameHarness.press(GameHarness.FIRE);
    GameHarness.untilState(7, 300);
    assertEquals(0, Game.currentLevel);
    assertEquals(64, Game.mapWidths[0]);
    assertEquals(30, GameHarness.player().posX >> 8);
    assertEquals(367, GameHarness.player().posY >> 8);
    assertTrue(GameHarness.find(1) != null && World.spriteCount > 5);
    assertEquals(Game.playerStats[2], Game.playerStats[1]);
  }
}
