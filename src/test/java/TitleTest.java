import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class TitleTest
{
  @BeforeClass
  public static void boot() throws Exception
  {
    GameHarness.start();
  }

  @Test
  public void startShowsTheTitleMenu()
  {
    assertEquals(5, Game.gameState);
    assertEquals(0, GameHarness.game.attack);
  }
}
