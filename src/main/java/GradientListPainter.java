/*
 * Draws a red glow behind the selected row and then lets ListPainter draw the item on top of it.
 * The glow is a horizontal strip size pixels wide whose alpha peaks at its centre. It is built
 * once as four identical rows and tiled down the height of the row.
 */
import javax.microedition.lcdui.Graphics;

final class GradientListPainter extends ListPainter
{
    private int[] pixels;
    private int size;
    
    public GradientListPainter(int size)
    {
        this.size = size;
        pixels = new int[size << 2];
        for(int i = 0; i < size; i++)
        {
            // red with alpha fading out towards the edges
            int v = 0x80 - (int)(255 * (Math.abs(i - (size / 2)) / (double)size));
            // With size 100, v is 128 at i = 50 and 128 - 127 = 1 at i = 0, so the alpha always
            // stays between 1 and 128. The same value fills all four rows.
            pixels[i] = pixels[i + size] = pixels[i + (size << 1)] = pixels[i + size * 3] = 0xff0000 | (v << 24);
        }
    }
    
    protected final void paintItem(Graphics g, MenuItem item, boolean selected, int pivotX, int pivotY, int width, int maxItemWidth, boolean isNext, boolean wasPrevious)
    {
        if(selected)
        {
            int h = getItemHeight(item);
            for(int i = pivotY; i < pivotY + h; i += 4)
            {
                // Each drawRGB copies up to four rows, centred on pivotX with alpha blending. The
                // last tile is cut to the rows left, so the glow ends exactly at the row's height.
                g.drawRGB(pixels, 0, size, pivotX - size / 2, i, size, Math.min(4, pivotY + h - i), true);
            }
        }
        super.paintItem(g, item, selected, pivotX, pivotY, width, maxItemWidth, isNext, wasPrevious);
    }
    
}
