/*
 * Draws a centred settings panel with three toggle buttons, five sliders and a Done button, and
 * turns mouse input into changes to BetterChunkBordersClient's static settings. Each frame,
 * drawCustomScreen reads the current settings and places each control at x = width/2 - 100 and at
 * the y that getButtonY gives for its row index. The click handler repeats the same geometry to
 * hit-test, so the drawing code and the hit-testing code must change together. Slider rows 3 to 7
 * are tracked through draggingSlider from press to release, and closing the screen saves the
 * config and returns to the parent screen.
 */
package cinnamon.bcb;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public class ChunkBordersConfigScreen extends Screen {

    private final Screen parent;
    /**
     * Holds -1 when no slider is held; otherwise it holds the row index (3 to 7) of the slider
     * being dragged.
     */
    private int draggingSlider = -1;

    /**
     * Colours are ARGB ints, with alpha in the top byte.
     */
    private static final int C_CANVAS = 0xF5CCCCCC;

    private static final int C_BLACK = 0xFF111111;

    private static final int C_BORDER_MID = 0xFF888888;
    private static final int C_BORDER_LT = 0xFFEEEEEE;

    private static final int C_BTN = 0xFFBBBBBB;
    private static final int C_BTN_HOV = 0xFFD8D8D8;
    private static final int C_BTN_BORDER = 0xFF555555;
    private static final int C_BTN_TEXT = 0xFF111111;

    private static final int C_TXT_PRIMARY = 0xFF111111;

    private static final int C_SB_TRACK = 0xFFBBBBBB;
    private static final int C_SB_THUMB = 0xFF888888;
    private static final int C_SB_THUMB_HOV = 0xFF666666;
    private static final int C_SB_BORDER = 0xFF555555;

    public ChunkBordersConfigScreen(Screen parent) {
        super(Component.literal("Chunk Borders Settings"));
        this.parent = parent;
    }

    /**
     * No widgets are added, because every control is drawn and hit-tested by hand in this class.
     */
    @Override
    protected void init() {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float delta) {
        // The super call runs first, so the custom panel is drawn after whatever the base screen
        // draws.
        super.extractRenderState(guiGraphics, mouseX, mouseY, delta);
        drawCustomScreen(guiGraphics, mouseX, mouseY);
    }

    private void drawCustomScreen(GuiGraphicsExtractor g, int mx, int my) {
        int panelWidth = 240;
        int panelHeight = 310;
        // The panel is 240 by 310 and centred; for example, on a 480 by 360 GUI it spans x 120 to
        // 360 and y 25 to 335.
        int panelX = width / 2 - panelWidth / 2;
        int panelY = height / 2 - panelHeight / 2;
        int panelRight = panelX + panelWidth;
        int panelBottom = panelY + panelHeight;

        // Dark outer frame
        g.fill(panelX, panelY, panelRight, panelBottom, C_BLACK);

        // Raised bevel
        g.fill(panelX + 1, panelY + 1, panelRight - 1, panelY + 2, C_BORDER_LT); // Top light
        // The light top and left edges and the dark bottom and right edges sit one pixel inside
        // the black frame, which gives a raised look.
        g.fill(panelX + 1, panelY + 1, panelX + 2, panelBottom - 1, C_BORDER_LT); // Left light
        g.fill(panelX + 1, panelBottom - 2, panelRight - 1, panelBottom - 1, C_BORDER_MID); // Bottom dark
        g.fill(panelRight - 2, panelY + 1, panelRight - 1, panelBottom - 1, C_BORDER_MID); // Right dark

        // Inner background
        g.fill(panelX + 2, panelY + 2, panelRight - 2, panelBottom - 2, C_CANVAS);

        // Title centered
        String titleStr = title.getString();
        // Centres the title by subtracting half its rendered width from the screen centre.
        int titleX = width / 2 - font.width(titleStr) / 2;
        drawText(g, titleStr, titleX, panelY + 8, C_TXT_PRIMARY, false);

        // Controls are 200 wide, so this left edge centres them on the screen.
        int startX = width / 2 - 100;

        // Draw Toggles & Sliders
        drawCustomButton(g, mx, my, startX, getButtonY(0), 200, 20,
                "Borders: " + (BetterChunkBordersClient.isChunkBordersEnabled() ? "ON" : "OFF"));
        drawCustomButton(g, mx, my, startX, getButtonY(1), 200, 20,
                "Alternate Colors: " + (BetterChunkBordersClient.isAlternateColorsEnabled() ? "ON" : "OFF"));
        drawCustomButton(g, mx, my, startX, getButtonY(2), 200, 20,
                "Grid Spacing: " + BetterChunkBordersClient.getLineSpacing() + " Blocks");

        drawCustomSlider(g, mx, my, startX, getButtonY(3), 200, 20,
                "Opacity: " + (int) (BetterChunkBordersClient.getBorderOpacity() * 100) + "%",
                BetterChunkBordersClient.getBorderOpacity(), 3);
        float thickness = BetterChunkBordersClient.getLineThickness();
        // The thickness range 1 to 10 is mapped back to the slider's 0 to 1 position, the inverse
        // of case 4 in updateSlider; for example, 5.5 becomes 0.5.
        drawCustomSlider(g, mx, my, startX, getButtonY(4), 200, 20,
                "Thickness: " + String.format("%.1f", thickness),
                (thickness - 1f) / 9f, 4);

        // Color sliders
        drawCustomSlider(g, mx, my, startX, getButtonY(5), 200, 20,
                "Red: " + (int) (BetterChunkBordersClient.getBorderColorR() * 255),
                BetterChunkBordersClient.getBorderColorR(), 5);
        drawCustomSlider(g, mx, my, startX, getButtonY(6), 200, 20,
                "Green: " + (int) (BetterChunkBordersClient.getBorderColorG() * 255),
                BetterChunkBordersClient.getBorderColorG(), 6);
        drawCustomSlider(g, mx, my, startX, getButtonY(7), 200, 20,
                "Blue: " + (int) (BetterChunkBordersClient.getBorderColorB() * 255),
                BetterChunkBordersClient.getBorderColorB(), 7);

        drawCustomButton(g, mx, my, startX, getButtonY(8), 200, 20, "Done");
    }

    private int getButtonY(int index) {
        // Rows are 24 pixels apart, which is 20 for the control plus a 4 pixel gap. Colour sliders
        // get 10 extra pixels and Done gets 25. With height 360, row 0 is at 55, row 5 at 185 and
        // row 8 at 272.
        int baseY = height / 2 - 125;
        int y = baseY + index * 24;
        if (index >= 5)
            y += 10; // Bump color sliders
        if (index >= 8)
            y += 15; // Bump done button
        return y;
    }

    private boolean hover(int mx, int my, int x, int y, int w, int h) {
        // Uses half-open bounds, so with x=100 and w=200 the columns 100 to 299 count as inside
        // and column 300 does not.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private void drawCustomButton(GuiGraphicsExtractor g, int mx, int my, int x, int y, int w, int h, String text) {
        boolean hov = hover(mx, my, x, y, w, h);

        // Simple 1-pixel border
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, C_BTN_BORDER);
        g.fill(x, y, x + w, y + h, hov ? C_BTN_HOV : C_BTN);

        // Centres the text horizontally, and vertically by a fixed 8 pixel text height, which
        // gives y + 6 for h = 20.
        drawText(g, text, x + (w - font.width(text)) / 2, y + (h - 8) / 2, C_BTN_TEXT, false);
    }

    private void drawCustomSlider(GuiGraphicsExtractor g, int mx, int my, int x, int y, int w, int h, String text,
            float value, int index) {
        // The slider being dragged stays highlighted even after the pointer leaves its row.
        boolean hov = hover(mx, my, x, y, w, h) || draggingSlider == index;

        // Flat track
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, C_BTN_BORDER);
        g.fill(x, y, x + w, y + h, C_SB_TRACK);

        int thumbWidth = 8;
        // The thumb travels w minus 8 pixels, so value 1 places it at x + 192 and the 8 pixel
        // thumb stays inside the 200 pixel track.
        int thumbX = x + (int) (value * (w - thumbWidth));

        // Slider handle
        g.fill(thumbX, y, thumbX + thumbWidth, y + h, C_SB_BORDER);
        g.fill(thumbX + 1, y + 1, thumbX + thumbWidth - 1, y + h - 1,
                hov ? C_SB_THUMB_HOV : C_SB_THUMB);

        drawText(g, text, x + (w - font.width(text)) / 2, y + (h - 8) / 2, C_BTN_TEXT, false);
    }

    private void drawText(GuiGraphicsExtractor g, String s, int x, int y, int color, boolean dropShadow) {
        g.text(font, s, x, y, color, dropShadow);
    }

    private void playClickSound() {
        // The sound is only played when the minecraft client reference is set.
        if (this.minecraft != null) {
            this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Input that the custom handling does not consume falls through to the base Screen
        // handling.
        if (handleMouseClicked(event.x(), event.y(), event.buttonInfo().button())) {
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (handleMouseReleased()) {
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // Only the horizontal position matters to a slider, so the vertical drag is ignored.
        if (handleMouseDragged(event.x())) {
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    private boolean handleMouseClicked(double mouseX, double mouseY, int button) {
        // Only button 0 (the left button) acts on the controls.
        if (button == 0) {
            int startX = width / 2 - 100;

            if (hover((int) mouseX, (int) mouseY, startX, getButtonY(0), 200, 20)) {
                BetterChunkBordersClient.toggleChunkBorders();
                playClickSound();
                return true;
            }
            if (hover((int) mouseX, (int) mouseY, startX, getButtonY(1), 200, 20)) {
                BetterChunkBordersClient.toggleAlternateColors();
                playClickSound();
                return true;
            }
            if (hover((int) mouseX, (int) mouseY, startX, getButtonY(2), 200, 20)) {
                BetterChunkBordersClient.cycleLineSpacing();
                playClickSound();
                return true;
            }

            // Rows do not overlap, so at most one slider can match.
            for (int i = 3; i <= 7; i++) {
                if (hover((int) mouseX, (int) mouseY, startX, getButtonY(i), 200, 20)) {
                    // Setting draggingSlider before the first update is what lets later drag
                    // events keep moving this same slider.
                    draggingSlider = i;
                    updateSlider(i, mouseX, startX, 200);
                    playClickSound();
                    return true;
                }
            }

            if (hover((int) mouseX, (int) mouseY, startX, getButtonY(8), 200, 20)) {
                playClickSound();
                // onClose saves the config before leaving the screen.
                onClose();
                return true;
            }
        }
        return false;
    }

    private boolean handleMouseReleased() {
        // Ending a drag consumes the release only when a slider was being held.
        if (draggingSlider != -1) {
            draggingSlider = -1;
            return true;
        }
        return false;
    }

    private boolean handleMouseDragged(double mouseX) {
        if (draggingSlider != -1) {
            // startX is recomputed from the current width, so a resize during a drag uses the new
            // layout.
            int startX = width / 2 - 100;
            updateSlider(draggingSlider, mouseX, startX, 200);
            return true;
        }
        return false;
    }

    private void updateSlider(int sliderIndex, double mouseX, int startX, int width) {
        int thumbWidth = 8;
        // Subtracting half the thumb width makes the thumb's centre follow the pointer. For
        // example, with startX 140 and mouseX 240, the value is (240-140-4)/192 = 0.5.
        double value = (mouseX - startX - (thumbWidth / 2.0)) / (width - thumbWidth);
        // A pointer past either end of the track clamps to 0 or 1.
        value = Math.max(0, Math.min(1, value));

        switch (sliderIndex) {
            case 3:
                BetterChunkBordersClient.setBorderOpacity((float) value);
                break;
            case 4:
                // Scales to thicknesses from 1 to 10, so 0.5 gives 5.5.
                BetterChunkBordersClient.setLineThickness(1.0f + (float) (value * 9.0));
                break;
            case 5:
                // setBorderColor takes all three channels, so the two channels not being edited
                // are read back and passed through unchanged.
                BetterChunkBordersClient.setBorderColor(
                        (float) value,
                        BetterChunkBordersClient.getBorderColorG(),
                        BetterChunkBordersClient.getBorderColorB());
                break;
            case 6:
                BetterChunkBordersClient.setBorderColor(
                        BetterChunkBordersClient.getBorderColorR(),
                        (float) value,
                        BetterChunkBordersClient.getBorderColorB());
                break;
            case 7:
                BetterChunkBordersClient.setBorderColor(
                        BetterChunkBordersClient.getBorderColorR(),
                        BetterChunkBordersClient.getBorderColorG(),
                        (float) value);
                break;
        }
    }

    @Override
    public void onClose() {
        // Saving happens before the screen switch; a null parent returns to gameplay.
        ConfigManager.save();
        if (this.minecraft != null) {
            this.minecraft.setScreen(parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a singleplayer game running while this screen is open.
        return false;
    }
}
