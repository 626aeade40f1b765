// Stand-in for Minecraft's MouseButtonInfo: the button (0 is the left one) and the modifier keys held.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
