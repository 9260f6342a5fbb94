/*
 * Save tests: the in-game menu's entry 1 writes a record of the level, the 27 player stats and the
 * unlocked stages; Continue, title entry 1, restores them, and New Game over an existing save asks
 * in state 104 before erasing it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class SaveTest
{
  @BeforeClass
  public static void boot() throws Exception
  {
    GameHarness.start();
  }

  // Saves from the in-game menu of the level being played.
  private static void save() throws Exception
  {
    GameHarness.press(GameHarness.LEFT_SOFT);
    GameHarness.untilState(14, 5);
    GameHarness.chooseInMenu(1);
    assertTrue("the saved banner shows", Game.animTick > 30);
  }

  // Saves with the player level and one more stage unlocked, then goes back to the title through
  // the menu's last entry.
  private static void saveAndQuit(int level, int playerLevel) throws Exception
  {
    GameHarness.play(level, 60, 367);
    Game.playerStats[0] = playerLevel;
    Game.unlockedStages = 1;
    save();
    // Entry 4, the menu's last, leads to state 500, from which the left soft key returns to the
    // title.
    GameHarness.chooseInMenu(4);
    GameHarness.untilState(500, 5);
    GameHarness.press(GameHarness.LEFT_SOFT);
    GameHarness.untilState(5, 5);
  }

  @Test
  public void theInGameMenuSavesAndTheRecordSurvivesANewSession() throws Exception
  {
    GameHarness.play(3, 60, 367);
    save();
    GameHarness.press(GameHarness.RIGHT_SOFT);
    GameHarness.untilState(7, 5);

    RecordStore store = RecordStore.openRecordStore("wudangkkkk999", false);
    byte[] record = store.getRecord(1);
    store.closeRecordStore();
    // Every field is a 4-byte int: 1 level, 27 stats and 1 stage count make 29 ints, 116 bytes,
    // read back in that order.
    assertEquals("level, 27 stats, unlocked stages", 4 * 29, record.length);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
    assertEquals(3, in.readInt());
    for (int i = 0; i < 27; i++)
    {
      assertEquals(Game.playerStats[i], in.readInt());
    }
    assertEquals(Game.unlockedStages, in.readInt());
  }

  @Test
  public void continueRestoresTheSavedLevelStatsAndStages() throws Exception
  {
    saveAndQuit(8, 5);
    // The live values are changed first so the checks can only pass when Continue reads them from
    // the record.
    Game.unlockedStages = 0;
    Game.playerStats[0] = 1;
    GameHarness.choose(1);
    GameHarness.untilState(7, 300);
    assertEquals(8, Game.currentLevel);
    assertEquals(5, Game.playerStats[0]);
    assertEquals(1, Game.unlockedStages);
    assertEquals(60, GameHarness.player().posX >> 8);
    // The player appears at height 191, not the 367 the level was played at.
    assertEquals(191, GameHarness.player().posY >> 8);
  }

  @Test
  public void newGameOverASaveAsksBeforeErasingIt() throws Exception
  {
    saveAndQuit(2, 4);
    GameHarness.choose(0);
    GameHarness.untilState(104, 5);
    // The right soft key declines: the title returns and the record is kept.
    GameHarness.press(GameHarness.RIGHT_SOFT);
    GameHarness.untilState(5, 5);
    assertEquals(1, RecordStore.openRecordStore("wudangkkkk999", false).getNumRecords());

    GameHarness.choose(0);
    GameHarness.untilState(104, 5);
    // The left soft key accepts: the store is deleted, the player level starts over at 1 and the
    // stage select opens.
    GameHarness.press(GameHarness.LEFT_SOFT);
    GameHarness.untilState(75, 5);
    // listRecordStores returns null when the MIDlet has no store, so null counts as zero stores.
    assertEquals(0, RecordStore.listRecordStores() == null ? 0 : RecordStore.listRecordStores().length);
    assertEquals(1, Game.playerStats[0]);
    GameHarness.press(GameHarness.RIGHT_SOFT);
    GameHarness.untilState(5, 5);
  }
}
