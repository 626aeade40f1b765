// Stand-in for Minecraft's MultiBufferSource: a buffer per render type; endBatch hands a buffer's
// vertices on as drawn, for the host to read as the frame.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderType;

public interface MultiBufferSource {

    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, VertexConsumer> buffers = new HashMap<>();
        private final List<VertexConsumer.Vertex> drawn = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new VertexConsumer());
        }

        public void endBatch(RenderType type) {
            VertexConsumer buffer = buffers.remove(type);
            if (buffer != null) {
                drawn.addAll(buffer.vertices);
            }
        }

        /** The vertices that endBatch drew since the last call. */
        public List<VertexConsumer.Vertex> takeDrawn() {
            List<VertexConsumer.Vertex> frame = List.copyOf(drawn);
            drawn.clear();
            return frame;
        }
    }
}
