// Stand-in for Minecraft's MouseButtonEvent: where the pointer is and which button.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
}
