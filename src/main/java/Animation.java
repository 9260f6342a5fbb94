import com.nokia.mid.ui.DirectGraphics;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The animation data of one sprite kind, one record of /a.bin, shared by every sprite of that
 * kind: the frames' cells in the kind's image, their body and attack boxes, and per action the
 * starting speeds and the frame sequence.
 */
public final class Animation
{
  public String path;
  public Object cache;
  // 6 ints per frame: srcX, srcY, width, height, offsetX, offsetY
  public int[] cells;
  // 8 bytes per frame: body minX, minY, maxX, maxY, then the attack box
  public byte[] boxData;
  // 4 per action: speedX, speedY, accelX, accelY (24.8 fixed point)
  public int[] offsets;
  public int[] frameCounts;
  public byte[][] sequences;
  public byte[][] durations;

  public int load(InputStream stream) throws Exception
  {
    DataInputStream in = new DataInputStream(stream);
    byte[] name = new byte[in.readUnsignedByte()];
    in.readFully(name);
    path = new String(name);
    int read = 1 + name.length;
    int frames = in.readUnsignedByte();
    cells = new int[frames * 6];
    boxData = new byte[frames * 8];
    for (int i = 0; i < frames; i++)
    {
      cells[i * 6] = in.readUnsignedShort();
      cells[i * 6 + 1] = in.readUnsignedShort();
      cells[i * 6 + 2] = in.readUnsignedByte();
      cells[i * 6 + 3] = in.readUnsignedByte();
      cells[i * 6 + 4] = in.readByte();
      cells[i * 6 + 5] = in.readByte();
      in.readFully(boxData, i * 8, 8);
    }
    read += 1 + frames * 16;
    int actions = in.readUnsignedByte();
    offsets = new int[actions * 4];
    frameCounts = new int[actions];
    sequences = new byte[actions][];
    durations = new byte[actions][];
    read++;
    for (int a = 0; a < actions; a++)
    {
      for (int i = 0; i < 4; i++)
      {
        offsets[a * 4 + i] = in.readInt();
      }
      frameCounts[a] = in.readUnsignedByte();
      sequences[a] = new byte[frameCounts[a]];
      durations[a] = new byte[frameCounts[a]];
      for (int i = 0; i < frameCounts[a]; i++)
      {
        sequences[a][i] = in.readByte();
        durations[a][i] = in.readByte();
      }
      read += 17 + frameCounts[a] * 2;
    }
    return read;
  }

  public int frameAt(int action, int seq)
  {
    return sequences[action][seq];
  }

  public int frameCount(int action, int seq)
  {
    return durations[action][seq];
  }

  // Loads the image again when it was dropped.
  public void reset()
  {
    if (cache == null)
    {
      try
      {
        cache = Image.createImage(path);
      }
      catch (Exception e)
      {
      }
    }
  }

  // Draws a frame with its feet point at the screen position (x, y), mirrored like the tiles.
  public void draw(int x, int y, boolean flipX, boolean flipY, int frame, int slot)
  {
    if (frame < 0 || frame * 6 >= cells.length)
    {
      return;
    }
    reset();
    Image image = (Image) cache;
    int w = cells[frame * 6 + 2];
    int h = cells[frame * 6 + 3];
    if (image == null || w == 0 || h == 0)
    {
      return;
    }
    int srcX = cells[frame * 6];
    int srcY = cells[frame * 6 + 1];
    int drawX = flipX ? x - cells[frame * 6 + 4] - w : x + cells[frame * 6 + 4];
    int drawY = flipY ? y - cells[frame * 6 + 5] - h : y + cells[frame * 6 + 5];
    Game.graphics.setClip(drawX, drawY, w, h);
    int flip = 0;
    if (flipX)
    {
      flip |= DirectGraphics.FLIP_HORIZONTAL;
      srcX = image.getWidth() - srcX - w;
    }
    if (flipY)
    {
      flip |= DirectGraphics.FLIP_VERTICAL;
      srcY = image.getHeight() - srcY - h;
    }
    if (flip == 0)
    {
      Game.graphics.drawImage(image, drawX - srcX, drawY - srcY, Graphics.TOP | Graphics.LEFT);
    }
    else
    {
      Game.directGraphics.drawImage(image, drawX - srcX, drawY - srcY, Graphics.TOP | Graphics.LEFT, flip);
    }
    Game.graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
  }
}
