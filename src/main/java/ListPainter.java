/*
 * Draws an ItemList as a page with a title above a scrolling column of items, and animates a
 * sideways slide between two pages. paintList and paintSlide both go through paintPage, which
 * calls paintTitle and then paintItems. paintItems calls paintItem for each row it draws, and
 * subclasses can override any of these protected steps. Layout and drawing both take sizes from
 * getItemHeight and getItemWidth, so they agree on font and image sizes. The fonts, colours and
 * image-to-text gap are protected fields shared by every step.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ListPainter {
    
    protected Font labelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    protected Font textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    protected int highlightColor = 0xff0000;
    protected int shadowColor = 0x880000;
    protected int activeColor = 0xffff;
    protected int inactiveColor = 0x888888;
    protected int selectedColor = 0xffffff;
    protected int gap = 4;
    
    public void paintList(Graphics g, ItemList list, int pivotX, int pivotY, int width, int height) {
        paintPage(g, list, pivotX, pivotY, width, height, false, false);
    }
    
    public void paintSlide(Graphics g, ItemList previous, ItemList next, int pivotY, int width, int height, int slide, int max, boolean pushedRight) {
        int ofs;
        int dir;
        // The sine curve eases the slide, taking ofs from 0 at slide 0 to width at slide == max.
        // With width 240 and slide at half of max, ofs is about 240 * 0.707 = 169.
        ofs = (int) (width * Math.sin((double) slide / max * Math.PI / 2));
        // With pushedRight false, the previous page moves from 0 to -width while the next page
        // comes in from +width to 0. A pushedRight of true mirrors both movements.
        dir = pushedRight ? -1 : 1;
        paintPage(g, previous, -ofs * dir, pivotY, width, height, false, true);
        paintPage(g, next, dir * (width - ofs), pivotY, width, height, true, false);
    }
    
    protected void paintPage(Graphics g, ItemList list, int pivotX, int pivotY, int width, int height, boolean isNext, boolean wasPrevious) {
        if (list == null) {
            return;
        }

        paintTitle(g, list, pivotX + width/2, pivotY);
        // Items start 8 pixels below the title, and the title is centred on the middle of the
        // page.
        paintItems(g, list, pivotX, pivotY + getTitleHeight() + 8, width, height, isNext, wasPrevious);
    }
    
    protected void paintTitle(Graphics g, ItemList list, int pivotX, int pivotY) {
        String text;
        Image image;
        int tw;
        int th;
        int ih;
        int rw;
        int rh;
        int iw;
        int left;
        int ofs;
        text = list.getTitle();
        image = null;
        iw = 0;
        ih = 0;
        tw = 0;
        th = textFont.getHeight();
        left = 0 == 0 ? 1 : 0;
        if (text != null) {
            tw = textFont.stringWidth(text);
        }
        if (image != null) {
            iw = image.getWidth();
            ih = image.getHeight();
        }
        // The gap is added to the block width only when both an image and text are present. The
        // text is then shifted by half the image width plus gap, if an image was drawn.
        rw = iw + tw + ((iw == 0 || tw == 0) ? 0 : gap);
        rh = Math.max(ih, th);
        
        if (image != null) {
            g.drawImage(image, pivotX + (left != 0 ? -rw / 2 - iw : tw / 2), pivotY + (rh - ih) / 2, Graphics.TOP | Graphics.LEFT);
            iw += gap;
        }
        
        if (text != null) {
            ofs = left != 0 ? iw / 2 : -iw / 2;
            g.setFont(labelFont);
            // The text is drawn first in shadowColor one pixel right and down, then in
            // highlightColor on top, which gives a drop shadow.
            g.setColor(shadowColor);
            g.drawString(text, pivotX + ofs + 1, pivotY + (rh - th) / 2 + 1, Graphics.TOP | Graphics.HCENTER);
            g.setColor(highlightColor);
            g.drawString(text, pivotX + ofs, pivotY + (rh - th) / 2, Graphics.TOP | Graphics.HCENTER);
        }
    }
    
    protected void paintItems(Graphics g, ItemList list, int pivotX, int pivotY, int width, int height, boolean isNext, boolean wasPrevious) {
        int selected;
        MenuItem selectedItem;
        MenuItem nextItem;
        int firstIndex;
        int count;
        int ofs;
        int max;
        int i;
        int heightLeft;
        // Asking the list for its selection may move the selection past items that cannot be
        // selected.
        selected = list.getSelectedIndex();
        selectedItem = list.getItem(selected);
        // When the selection is the last item, its own height stands in for the next row, so the
        // budget still reserves room for two rows.
        nextItem = list.getItem(selected + 1);
        if (nextItem == null) {
            nextItem = selectedItem;
        }
        firstIndex = selected < 0 ? 0 : selected;
        count = list.getItemCount();
        if (selectedItem != null) {
            ofs = selected;
            max = selected;
            // Example: with rows 20 high, height 200, pivotY 40 and row 5 of 10 selected, the
            // budget starts at 120. Three passes add rows 6, 4, 7, 3, 8 and 2 and bring it to 0,
            // so painting starts at row 2.
            heightLeft = height - pivotY - getItemHeight(selectedItem) - getItemHeight(nextItem);
            while (true) {
                if (max < count - 1) {
                    max++;
                    heightLeft -= getItemHeight(list.getItem(max));
                }
                if (heightLeft > 0 && ofs > 0) {
                    ofs--;
                    heightLeft -= getItemHeight(list.getItem(ofs));
                }
                // Each pass adds one row below before one row above, so the window grows around
                // the selection. The loop stops once the budget is spent or both ends of the list
                // are reached.
                if (heightLeft <= 0 || (ofs <= 0 && max >= count - 1)) {
                    firstIndex = ofs;
                    break;
                }
            }
        }
        
        // The variable max is reused here to hold the widest item from the first painted row
        // onward; alignment states 2 and 3 use it as the column width.
        max = 0;
        for (i = firstIndex < 0 ? 0 : firstIndex; i < count; i++) {
            max = Math.max(max, getItemWidth(list.getItem(i)));
        }
        
        for (i = firstIndex < 0 ? 0 : firstIndex; i < count; i++) {
            boolean isSelected;
            isSelected = i == selected;
            selectedItem = list.getItem(i);
            paintItem(g, selectedItem, isSelected, pivotX + width/2, pivotY, width, max, isNext, wasPrevious);
            pivotY += getItemHeight(selectedItem);
            // Painting stops at the first row whose bottom reaches the page height.
            if (pivotY >= height) {
                return;
            }
        }
    }
    
    protected void paintItem(Graphics g, MenuItem item, boolean selected, int pivotX, int pivotY, int width, int maxItemWidth, boolean isNext, boolean wasPrevious) {
        String text;
        boolean selectable;
        Image image;
        int tw;
        int th;
        int ih;
        int rw;
        int rh;
        int iw;
        int align;
        int right;
        int left;
        int ofs;
        text = item.getText();
        selectable = item.isSelectable();
        image = item.getImage();
        iw = 0;
        ih = 0;
        tw = 0;
        th = textFont.getHeight();
        // getState picks the layout. State 0 centres the block with the image left of the text.
        // State 2 puts the text against the right edge of a maxItemWidth column with the image at
        // the column's left edge. State 3 puts the text at the column's left edge and the image at
        // its right edge. Any other value centres the block with the image after the text.
        align = item.getState();
        right = ((align == 2) ? 1 : 0)
            | ((align == 3) ? 1 : 0);
        left = ((align == 0) ? 1 : 0)
            | ((align == 2) ? 1 : 0);
        if (text != null) {
            tw = textFont.stringWidth(text);
        }
        if (image != null) {
            iw = image.getWidth();
            ih = image.getHeight();
        }
        rw = iw + tw + ((iw == 0 || tw == 0) ? 0 : gap);
        rh = Math.max(ih, th);

        if (image != null) {
            if (right != 0) {
                ofs = left != 0 ? -maxItemWidth / 2 : maxItemWidth / 2 - iw;
            } else {
                ofs = left != 0 ? -rw / 2 : tw / 2;
            }
            g.drawImage(image, pivotX + ofs, pivotY + (rh - ih) / 2, Graphics.TOP|Graphics.LEFT);
            // Adding the gap here makes the centred-text offsets below leave room between the
            // image and the text.
            iw += gap;
        }
        
        if (text != null) {
            if (selected) {
                g.setColor(this.selectedColor);
            } else {
                g.setColor(selectable ? this.activeColor : this.inactiveColor);
            }
            // Example: with maxItemWidth 100, text 40 wide and state 2, ofs is 30. The centred
            // text then spans pivotX + 10 to pivotX + 50, ending at the column's right edge.
            if (right != 0) {
                ofs = left != 0 ? (maxItemWidth - tw) / 2 : -(maxItemWidth - tw) / 2;
            } else {
                ofs = left != 0 ? iw / 2 : -iw / 2;
            }
            g.setFont(textFont);
            g.drawString(text, pivotX + ofs, pivotY + (rh - th) / 2, Graphics.TOP|Graphics.HCENTER);
        }
    }
    
    protected int getTitleHeight() {
        return labelFont.getHeight();
    }
    
    /**
     * A row is as tall as the larger of the font height and the image height.
     */
    protected int getItemHeight(MenuItem item) {
        Image image;
        image = item.getImage();
        return Math.max(textFont.getHeight(), image == null ? 0 : image.getHeight());
    }
    
    protected int getItemWidth(MenuItem item) {
        Image image;
        String text;
        int iw;
        int tw;
        image = item.getImage();
        text = item.getText();
        iw = image == null ? 0 : image.getWidth();
        // Example: a 16-pixel image with 50-pixel text and gap 4 gives a width of 70; the gap is
        // left out when either part is missing.
        tw = iw + (text == null ? 0 : textFont.stringWidth(text));
        return tw + ((image == null || text == null) ? 0 : gap);
    }
    
}
