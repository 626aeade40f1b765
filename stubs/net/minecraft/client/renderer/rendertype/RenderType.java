// Stand-in for Minecraft's RenderType: a named kind of geometry that buffers are kept by.
package net.minecraft.client.renderer.rendertype;

public record RenderType(String name) {
}
