import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class TitleTest
{
  @BeforeClass
  public static void boot() throws Exception
  {
    GameHarness.start();
  }

  @Test
  public void startShowsTheTitleMenu() throws Exception
  {
    GameHarness.play(0, 50, 367);
    System.err.println("sprites " + World.spriteCount);
    assertEquals(10, World.spriteCount);
    assertEquals(5, Game.gameState);
    assertEquals(0, GameHarness.game.attack);
  }
}
