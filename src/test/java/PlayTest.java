/*
 * Gameplay tests on level 0, re-entered before each test after the 27 player stats are reset from
 * Game.defaultStateValues; they cover walking, jumping, melee and special attacks, experience and
 * level-up, game over with its two choices, and the smallest damage a hit can deal.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class PlayTest
{
  @Before
  public void level0() throws Exception
  {
    GameHarness.start();
    System.arraycopy(Game.defaultStateValues, 0, Game.playerStats, 0, 27);
    // Health, index 1, starts at the maximum in index 2, the same equality the retry check
    // expects.
    Game.playerStats[1] = Game.playerStats[2];
    GameHarness.play(0, 50, 367);
  }

  // The enemy nearest the player's start, left where it stands.
  private static Sprite enemy()
  {
    Sprite enemy = World.sprites[4];
    enemy.setAction(1, 1);
    return enemy;
  }

  @Test
  public void walkingAndJumpingMoveThePlayer() throws Exception
  {
    for (int i = 1; i < World.spriteCount; i++)
    {
      // Only kinds 1 and 4 stay active besides the player, so no enemy interrupts the walk while
      // the pickup on the way still heals 50 to 70.
      World.sprites[i].flags[3] = World.sprites[i].kind == 1 || World.sprites[i].kind == 4;
    }
    Game.playerStats[1] = 50;
    Sprite player = GameHarness.player();
    int x = player.posX;
    GameHarness.hold(GameHarness.RIGHT, 60);
    assertTrue("walks right", player.posX > x + (100 << 8));
    // The camera centres the player: World.update subtracts screenWidth >> 1, here 120.
    assertEquals("the camera follows", (player.posX >> 8) - 120, World.cameraX);
    assertEquals("the pickup on the way heals", 70, Game.playerStats[1]);
    x = player.posX;
    GameHarness.hold(GameHarness.LEFT, 20);
    assertTrue("walks left", player.posX < x);
    assertTrue(player.flags[0]);

    GameHarness.frames(5);
    int ground = player.posY;
    GameHarness.press(GameHarness.UP);
    GameHarness.frames(3);
    assertTrue("jumps up", player.posY < ground - (8 << 8));
    GameHarness.frames(40);
    // Forty frames after the jump the player is back at the same height with action 0.
    assertEquals("lands on the floor", ground, player.posY);
    assertEquals(0, player.action);
  }

  @Test
  public void attackingHurtsAnEnemyAndEnemiesHitThePlayer() throws Exception
  {
    Sprite enemy = GameHarness.beside(enemy(), 20);
    int health = enemy.stats[1];
    GameHarness.press(GameHarness.FIRE);
    GameHarness.frames(8);
    assertTrue("the attack hurts", enemy.stats[1] < health);

    int hp = Game.playerStats[1];
    GameHarness.beside(enemy, 20).setAction(2, 1);
    GameHarness.frames(12);
    assertTrue("the enemy's attack hurts", Game.playerStats[1] < hp);
  }

  @Test
  public void theSpecialAttackSpendsManaAndItsCopiesHurtEnemies() throws Exception
  {
    Sprite enemy = GameHarness.beside(enemy(), 100);
    int health = enemy.stats[1];
    int mp = Game.playerStats[3];
    // Key 48, the '0' key, starts action 8, takes a third of index 4 from the mana in index 3 and
    // turns slot 1 into kind 2, the copies, which become kind 1 again once they leave the screen.
    GameHarness.press(48);
    assertEquals(8, GameHarness.player().action);
    assertEquals(mp - Game.playerStats[4] / 3, Game.playerStats[3]);
    assertEquals(2, World.sprites[1].kind);
    GameHarness.frames(40);
    assertTrue("a copy hits", enemy.stats[1] < health);
    assertEquals("the copies leave the screen", 1, World.sprites[1].kind);
    assertEquals(0, GameHarness.player().action);
  }

  @Test
  public void killingAnEnemyGivesExperienceAndALevelUp() throws Exception
  {
    Game.playerStats[5] = 5000;
    Game.playerStats[7] = 50;
    Sprite enemy = GameHarness.beside(enemy(), 20);
    // The reward is 30 per enemy level in stats[0]; with 50 already held, reaching player level 2
    // costs 60, leaving reward + 50 - 60, and the level-up sets indices 8 and 2 to 132 and 138.
    int reward = enemy.stats[0] * 30;
    GameHarness.press(GameHarness.FIRE);
    GameHarness.frames(8);
    assertTrue(enemy.stats[1] <= 0);
    assertTrue("dies or drops a pickup", enemy.action == 3 || enemy.kind == 4);
    assertEquals(2, Game.playerStats[0]);
    assertEquals(reward + 50 - 60, Game.playerStats[7]);
    assertEquals(132, Game.playerStats[8]);
    assertEquals(138, Game.playerStats[2]);
    GameHarness.frames(20);
    assertTrue("the body is gone", !enemy.flags[3] || enemy.kind == 4);
  }

  @Test
  public void reachingZeroHealthShowsGameOverWithRetryAndBack() throws Exception
  {
    Game.playerStats[1] = 1;
    GameHarness.beside(enemy(), 20).setAction(2, 1);
    // Health 1 lets one enemy hit end in game over, state 9; the right soft key retries level 0 at
    // full health, the left soft key returns to the title.
    GameHarness.untilState(9, 100);
    assertTrue(Game.isGameOver);
    GameHarness.press(GameHarness.RIGHT_SOFT);
    GameHarness.untilState(7, 300);
    assertEquals(0, Game.currentLevel);
    assertEquals(Game.playerStats[2], Game.playerStats[1]);

    Game.playerStats[1] = 1;
    GameHarness.beside(enemy(), 20).setAction(2, 1);
    GameHarness.untilState(9, 100);
    GameHarness.press(GameHarness.LEFT_SOFT);
    GameHarness.untilState(5, 5);
  }

  @Test
  public void damageNeverFallsBelowOne() throws Exception
  {
    Game.playerStats[5] = 5;
    Sprite enemy = GameHarness.beside(enemy(), 20);
    int health = enemy.stats[1];
    GameHarness.press(GameHarness.FIRE);
    GameHarness.frames(8);
    // Attack 5 still deals at least 1 a hit; the lower bound allows two hits of at most 5 in the
    // frames waited, and the defence check below allows two of at most 3.
    assertTrue("1 to 5 a hit", enemy.stats[1] < health && enemy.stats[1] >= health - 10);

    Game.playerStats[6] = 10000;
    int hp = Game.playerStats[1];
    GameHarness.beside(enemy, 20).setAction(2, 1);
    GameHarness.frames(12);
    assertTrue("1 to 3 a hit", Game.playerStats[1] < hp && Game.playerStats[1] >= hp - 6);
  }
}
