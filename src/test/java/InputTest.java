/*
 * Input tests that run inside the MIDlet through MidletRunner, on level 0 entered once before all
 * of them: each key code must set its mask in Game.keysHeld while held, touches at the bottom
 * corners must act as the soft keys, pausing the MIDlet must stop frames without moving the
 * player, and map cells must report their collision types, including cells off the map.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

@RunWith(MidletRunner.class)
public class InputTest
{
  @BeforeClass
  public static void boot() throws Exception
  {
    GameHarness.start();
    GameHarness.play(0, 50, 367);
  }

  @Test
  public void keysMapToTheirMasks() throws Exception
  {
    // Pairs of key code and expected mask; the negative codes are the harness's arrow, fire and
    // soft keys, the others are the characters '0', '2', '5', '9', '*' and '#'.
    int[][] keys = { { -1, 1028 }, { -2, 2304 }, { -3, 4112 }, { -4, 8256 }, { -5, 16416 }, { -6, 32768 },
        { -7, 65536 }, { 48, 1 }, { 50, 4 }, { 53, 32 }, { 57, 512 }, { 42, 262144 }, { 35, 524288 } };
    for (int i = 0; i < keys.length; i++)
    {
      GameHarness.game.keyPressed(keys[i][0]);
      assertEquals("key " + keys[i][0], keys[i][1], Game.keysHeld & keys[i][1]);
      GameHarness.game.keyReleased(keys[i][0]);
      // The wait gives the game frames to drop the released key before the next key is checked, as
      // the final assertion relies on.
      GameHarness.frames(2);
    }
    GameHarness.game.keyPressed(-3);
    GameHarness.game.keyPressed(-1);
    assertEquals("held keys add up", 4112 | 1028, Game.keysHeld);
    GameHarness.game.keyReleased(-3);
    GameHarness.game.keyReleased(-1);
    GameHarness.frames(2);
    assertEquals("released keys are dropped", 0, Game.keysHeld);
  }

  @Test
  public void aTouchOnASoftKeyCornerActsAsTheSoftKey() throws Exception
  {
    // A touch at (10, 310) opens the in-game menu, state 14, like the left soft key; one at (230,
    // 310) then returns to play, state 7, like the right soft key.
    GameHarness.game.pointerPressed(10, 310);
    GameHarness.frames(2);
    GameHarness.game.pointerReleased(10, 310);
    GameHarness.untilState(14, 5);
    GameHarness.game.pointerPressed(230, 310);
    GameHarness.frames(2);
    GameHarness.game.pointerReleased(230, 310);
    GameHarness.untilState(7, 5);
  }

  @Test
  public void pausingTheMidletPausesAndTheRightSoftKeyResumes() throws Exception
  {
    MIDletAccess host = MIDletBridge.getMIDletAccess(cMIDlet.instance);
    // Pausing the host puts the game in state 101, which survives startApp; only the right soft
    // key brings play back.
    host.pauseApp();
    int x = GameHarness.player().posX;
    assertEquals(101, Game.gameState);
    int frame = GameHarness.game.frameCount;
    Thread.sleep(200);
    assertEquals("no frames while paused", frame, GameHarness.game.frameCount);
    host.startApp();
    GameHarness.frames(2);
    assertTrue("frames go on after the resume", GameHarness.game.frameCount > frame);
    assertEquals(101, Game.gameState);
    assertEquals("the player stays where they were", x, GameHarness.player().posX);
    GameHarness.press(GameHarness.RIGHT_SOFT);
    GameHarness.untilState(7, 5);
  }

  @Test
  public void mapCellsGiveTheirCollisionTypes()
  {
    int floor = 23;
    assertEquals("sky", 1, Game.getTileType(5, floor - 1));
    assertEquals("floor", 3, Game.getTileType(5, floor));
    assertEquals("wall", 3, Game.getTileType(0, 5));
    assertEquals("left of the map", 1, Game.getTileType(-1, 5));
    assertEquals("right of the map", 1, Game.getTileType(64, 5));
    assertEquals("below the map", 1, Game.getTileType(5, Game.mapHeights[0]));
    assertEquals("above the map", 3, Game.getTileType(5, -1));
    // Rows hold 64 cells of 2 bytes, so offset 22 * 128 + 10 is the first byte of cell 5 in row
    // 22; its type sits above bit 0, so storing 4 << 1 = 8 gives type 4, and the old byte is
    // restored because the level stays loaded for other tests.
    byte attribute = Game.tileData[0][(floor - 1) * 64 * 2 + 10];
    Game.tileData[0][(floor - 1) * 64 * 2 + 10] = (byte) (4 << 1);
    assertEquals("one-way floor", 4, Game.getTileType(5, floor - 1));
    Game.tileData[0][(floor - 1) * 64 * 2 + 10] = attribute;
  }
}
