// Stand-in for Minecraft's GuiGraphicsExtractor: there is no window to fill, so it keeps the texts
// drawn, in order, for the host to read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphicsExtractor {
    public final List<String> texts = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void text(Font font, String text, int x, int y, int color, boolean dropShadow) {
        texts.add(text);
    }
}
