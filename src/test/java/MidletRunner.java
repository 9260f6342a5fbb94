import java.io.File;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Runs a test class inside the game's MIDlet: starts cMIDlet in MicroEmulator's headless device
 * (one per test JVM), then loads the test class through the MIDlet's class loader, so the test
 * sees the same Game, World and Sprite classes as the running game.
 */
public class MidletRunner
  extends BlockJUnit4ClassRunner
{
  // The test classes' JUnit types, and the host's MIDlet bridge, come from the test's own class loader.
  private static final String[] SHARED = { "org.junit.Test", "org.junit.Test$None", "org.junit.BeforeClass", "org.junit.Before",
      "org.junit.Assert", "org.junit.runner.RunWith", "MidletRunner", "org.microemu.MIDletBridge", "org.microemu.MIDletAccess" };

  public MidletRunner(Class<?> testClass) throws Exception
  {
    super(load(testClass));
  }

  private static Class<?> load(Class<?> testClass) throws Exception
  {
    String tests = new File(MidletRunner.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    Headless.main(new String[] { "--appclasspath", tests, "cMIDlet" });
    long end = System.currentTimeMillis() + 30000;
    while (MIDletBridge.getCurrentMIDlet() == null || !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("cMIDlet"))
    {
      if (System.currentTimeMillis() > end)
      {
        throw new InitializationError("cMIDlet did not start");
      }
      Thread.sleep(20);
    }
    MIDletClassLoader loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
    for (int i = 0; i < SHARED.length; i++)
    {
      loader.disableClassPreporcessing(SHARED[i]);
    }
    return Class.forName(testClass.getName(), true, loader);
  }
}
