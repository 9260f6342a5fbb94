import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Dialog and text box helper: text is revealed a few characters per frame, wrapped to a width,
 * one page of a given height at a time.
 */
public final class SceneManager
{
  // A dialog ends after these lines, and after the last one.
  private static final int[] LAST_LINES = { 5, 7, 9, 11, 13, 15, 17, 20, 35 };
  private static final int CHARS_PER_FRAME = 2;
  private static int pageStart;
  private static int pageEnd;
  private static int shown;
  private static int textLength;
  private static boolean visible = true;

  // Draws the current page of text from start on, wrapped to w, as many lines as fit in h.
  public static void drawWrappedText(Graphics g, String text, int start, int x, int y, int w, int h)
  {
    if (!visible)
    {
      return;
    }
    Font font = g.getFont();
    int lines = Math.max(1, h / font.getHeight());
    textLength = text.length();
    int i = Math.max(start, pageStart);
    int limit = i + shown;
    for (int line = 0; line < lines && i < textLength; line++)
    {
      int end = i;
      int width = 0;
      while (end < textLength && text.charAt(end) != '\n' && (end == i || width + font.charWidth(text.charAt(end)) <= w))
      {
        width += font.charWidth(text.charAt(end));
        end++;
      }
      int space = text.lastIndexOf(' ', end);
      if (end < textLength && text.charAt(end) != '\n' && text.charAt(end) != ' ' && space > i)
      {
        end = space;
      }
      if (i < limit)
      {
        // A control character (a line's speaker code) marks the text and is not drawn.
        StringBuffer part = new StringBuffer();
        for (int c = i; c < Math.min(end, limit); c++)
        {
          if (text.charAt(c) >= ' ')
          {
            part.append(text.charAt(c));
          }
        }
        g.drawString(part.toString(), x, y + line * font.getHeight(), Graphics.TOP | Graphics.LEFT);
      }
      i = end;
      if (i < textLength && (text.charAt(i) == '\n' || text.charAt(i) == ' '))
      {
        i++;
      }
    }
    pageEnd = i;
    if (!isPageComplete())
    {
      shown += CHARS_PER_FRAME;
    }
  }

  public static boolean isPageComplete()
  {
    return pageStart + shown >= pageEnd;
  }

  public static void finishPage()
  {
    shown = pageEnd - pageStart;
  }

  // Turns to the next page; false when the text has no page left.
  public static boolean nextPage()
  {
    if (pageEnd >= textLength)
    {
      return false;
    }
    pageStart = pageEnd;
    shown = 0;
    return true;
  }

  // Starts the text over from its first page; every caller passes false for complete.
  public static void reset(boolean complete)
  {
    pageStart = 0;
    pageEnd = 0;
    textLength = 0;
    shown = 0;
    visible = true;
  }

  // Whether the dialog goes on with the line after Game.dialogIndex.
  public static boolean hasNext()
  {
    for (int i = 0; i < LAST_LINES.length; i++)
    {
      if (Game.dialogIndex == LAST_LINES[i])
      {
        return false;
      }
    }
    return true;
  }

  // A new game starts.
  public static void begin()
  {
    reset(false);
  }

  public static void setVisible(boolean show)
  {
    visible = show;
  }

  public static void draw(Graphics g, String text, int x, int y, int w, int h, int colour, int a, int b)
  {
    g.setColor(colour);
    drawWrappedText(g, text, 0, x, y, w, h);
  }

  // The whole text has been shown.
  public static boolean isFinished()
  {
    return isPageComplete() && pageEnd >= textLength;
  }

  public static void reset()
  {
    reset(false);
  }

  // Draws a "press a key" hint when asked; true on the frame a key is newly pressed.
  public static boolean waitForKey(Graphics g, boolean draw, int style)
  {
    if (draw)
    {
      g.setColor(0xFFFFFF);
      g.drawString("nhấn phím để tiếp tục", Game.screenWidth >> 1, Game.screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
    }
    return Game.keysJustPressed != 0;
  }
}
