/*
 * Title entry 6 shows state -7, FIRE moves on to state -6, and a second FIRE ends the MIDlet,
 * which clears cMIDlet.active.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class QuitTest
{
  @Test
  public void exitConfirmPromoAndQuit() throws Exception
  {
    GameHarness.start();
    GameHarness.choose(6);
    GameHarness.untilState(-7, 5);
    GameHarness.press(GameHarness.FIRE);
    GameHarness.untilState(-6, 5);
    assertEquals(true, cMIDlet.active);
    GameHarness.press(GameHarness.FIRE);
    assertFalse("the MIDlet ended", cMIDlet.active);
  }
}
