/*
 * Draws vertical chunk-border lines around the camera entity after each level render, when the
 * client setting enables them. renderChunkBorders finds the entity's chunk and builds a rotation
 * from camera pitch and yaw. It then hands the lines buffer to renderChunkBorder, which picks
 * column positions on the chunk's edge. Each column goes through addLine or drawAlternatingLine,
 * which cut it into one-block segments, and addVertex writes each vertex with a color, a rotated
 * normal and the configured width. Positions are camera-relative throughout, and the batch is
 * flushed once at the end.
 */
package cinnamon.bcb.mixin;

import cinnamon.bcb.BetterChunkBordersClient;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public class WorldRendererMixin {
    
    /**
     * Runs at every return of renderLevel, so the borders are drawn over the finished level.
     */
    @Inject(method = "renderLevel", at = @At("RETURN"))
    private void renderChunkBorders(CallbackInfo ci) {
        if (!BetterChunkBordersClient.isChunkBordersEnabled()) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        Entity player = client.getCameraEntity();

        // With no camera entity there is nothing to center on, so nothing is drawn.
        if (player == null) return;

        BlockPos pos = player.blockPosition();
        // Shifting right by 4 is floor division by 16, also for negatives: block X -1 gives chunk
        // -1, and block X 17 gives chunk 1.
        int playerChunkX = pos.getX() >> 4;
        int playerChunkZ = pos.getZ() >> 4;
        
        // Get camera rotation to match the view
        Camera camera = client.gameRenderer.getMainCamera();
        float pitch = camera.xRot();
        float yaw = camera.yRot();
        
        // Create rotation matrices for the model-view matrix
        Matrix4f modelViewMatrix = new Matrix4f()
            .rotationX((float) Math.toRadians(pitch))
            .rotateY((float) Math.toRadians(yaw + 180.0f));
        // Built from the upper 3x3 of the pure rotation, so normals turn the same way as
        // positions.
        Matrix3f normalMatrix = new Matrix3f(modelViewMatrix);

        MultiBufferSource.BufferSource bufferSource = client.renderBuffers().bufferSource();
        VertexConsumer buffer = bufferSource.getBuffer(RenderTypes.lines());
        
        // Render chunk borders with rotated matrices
        renderChunkBorder(buffer, playerChunkX, playerChunkZ, pos.getY(), modelViewMatrix, normalMatrix);

        // Flushing the lines type draws every vertex queued in this call at once, so it must come
        // after all addVertex calls.
        bufferSource.endBatch(RenderTypes.lines());
    }

    private void renderChunkBorder(
        VertexConsumer consumer,
        int chunkX,
        int chunkZ,
        int playerY,
        Matrix4f modelViewMatrix,
        Matrix3f normalMatrix
    ) {
        // Block coordinates of the chunk's minimum X and Z corner; chunk -1 starts at -16.
        int x1 = chunkX * 16;
        int z1 = chunkZ * 16;
        // The column spans 64 blocks below and above the player, clamped to -64 and 320; at Y 300
        // it runs from 236 to 320, and at Y -100 from -64 to -36.
        int yMin = Math.max(playerY - 64, -64);
        int yMax = Math.min(playerY + 64, 320);

        float r = BetterChunkBordersClient.getBorderColorR();
        float g = BetterChunkBordersClient.getBorderColorG();
        float b = BetterChunkBordersClient.getBorderColorB();
        float a = BetterChunkBordersClient.getBorderOpacity();

        // Get camera position for relative rendering
        Minecraft client = Minecraft.getInstance();
        Vec3 cameraPos = client.gameRenderer.getMainCamera().position();
        
        boolean alternateColorsEnabled = BetterChunkBordersClient.isAlternateColorsEnabled();
        int spacing = BetterChunkBordersClient.getLineSpacing();
        
        // Ensure spacing is at least 1
        if (spacing < 1) {
            // A zero or negative spacing would never advance the loops, so it falls back to 16.
            spacing = 16; // Default if invalid value is set
        }
        
        // Draw vertical lines at specified intervals
        for (int xStep = 0; xStep <= 16; xStep += spacing) {
            // Only grid points on the chunk's edge are drawn: with spacing 4 that is 16 of the 25
            // points, and with spacing 16 only the four corners.
            for (int zStep = 0; zStep <= 16; zStep += spacing) {
                // Only draw lines at the chunk boundaries
                if (xStep == 0 || xStep == 16 || zStep == 0 || zStep == 16) {
                    // Calculate world coordinates relative to camera
                    double startX = x1 + xStep - cameraPos.x;
                    // Subtracting the camera position gives the camera-relative coordinates that
                    // the vertices are written in.
                    double startZ = z1 + zStep - cameraPos.z;
                    
                    // Both branches get the same endpoints and differ only in how each segment is
                    // colored.
                    if (alternateColorsEnabled) {
                        // Draw alternating colored segments
                        drawAlternatingLine(consumer, modelViewMatrix, normalMatrix, 
                                          startX, yMin - cameraPos.y, startZ, 
                                          startX, yMax - cameraPos.y, startZ, 
                                          r, g, b, a);
                    } else {
                        // Draw a regular solid line
                        addLine(consumer, modelViewMatrix, normalMatrix, 
                               startX, yMin - cameraPos.y, startZ, 
                               startX, yMax - cameraPos.y, startZ, 
                               r, g, b, a);
                    }
                }
            }
        }
    }

    private void addVertex(
        VertexConsumer consumer,
        Matrix4f modelViewMatrix,
        Matrix3f normalMatrix,
        double x,
        double y,
        double z,
        float r,
        float g,
        float b,
        float a
    ) {
        // Width is read for every vertex, so a change to the setting shows on the next frame.
        float thickness = BetterChunkBordersClient.getLineThickness();

        // Calculate the normal vector and apply the view matrix's rotation
        Vector3f normal = new Vector3f(0.0f, 1.0f, 0.0f);
        // The upward normal is rotated by the camera rotation, in step with the positions.
        normalMatrix.transform(normal);

        // The consumer applies modelViewMatrix to the position before storing it.
        consumer.addVertex(modelViewMatrix, (float) x, (float) y, (float) z)
            .setColor(r, g, b, a)
            .setNormal(normal.x, normal.y, normal.z)
            .setLineWidth(thickness);
    }

    private void addLine(
        VertexConsumer consumer,
        Matrix4f modelViewMatrix,
        Matrix3f normalMatrix,
        double startX,
        double startY,
        double startZ,
        double endX,
        double endY,
        double endZ,
        float r,
        float g,
        float b,
        float a
    ) {
        Minecraft client = Minecraft.getInstance();
        if (client.getCameraEntity() == null) {
            return;
        }

        double camY = client.gameRenderer.getMainCamera().position().y;

        // Adding camY back gives world Y, and rounding undoes the error of subtracting it, so a whole
        // block stays whole. This keeps the split points and the alternating pattern fixed in the
        // world as the camera moves.
        int startAdjustedY = (int) Math.round(startY + camY);
        int endAdjustedY = (int) Math.round(endY + camY);

        // Sorting the ends lets the loop run upward whichever end was passed first; equal ends
        // give no segments.
        if (startAdjustedY > endAdjustedY) {
            int temp = startAdjustedY;
            startAdjustedY = endAdjustedY;
            endAdjustedY = temp;
        }

        // Each block height becomes its own two-vertex segment; a span from Y 6 to 134 yields 128
        // segments and 256 vertices.
        for (int adjustedY = startAdjustedY; adjustedY < endAdjustedY; adjustedY++) {
            float y = (float) (adjustedY - camY);
            float yNext = (float) (adjustedY + 1 - camY);

            // renderChunkBorder passes the same X and Z for both ends, so each segment is
            // vertical.
            addVertex(consumer, modelViewMatrix, normalMatrix, startX, y, startZ, r, g, b, a);
            addVertex(consumer, modelViewMatrix, normalMatrix, endX, yNext, endZ, r, g, b, a);
        }
    }
    
    // Helper method to draw alternating colored lines
    private void drawAlternatingLine(
        VertexConsumer consumer,
        Matrix4f modelViewMatrix,
        Matrix3f normalMatrix,
        double startX,
        double startY,
        double startZ,
        double endX,
        double endY,
        double endZ,
        float r,
        float g,
        float b,
        float a
    ) {
        Minecraft client = Minecraft.getInstance();
        if (client.getCameraEntity() == null) {
            return;
        }

        double camY = client.gameRenderer.getMainCamera().position().y;

        // Same rounding back to world Y as in addLine, so a segment's parity follows its block Y
        // and not the camera.
        int startAdjustedY = (int) Math.round(startY + camY);
        int endAdjustedY = (int) Math.round(endY + camY);

        if (startAdjustedY > endAdjustedY) {
            int temp = startAdjustedY;
            startAdjustedY = endAdjustedY;
            endAdjustedY = temp;
        }

        // Odd block heights get the inverted color; Java's remainder is -1 for odd negative Y, so
        // the nonzero test catches those too.
        for (int adjustedY = startAdjustedY; adjustedY < endAdjustedY; adjustedY++) {
            // Different color for each segment
            float segmentR = r;
            float segmentG = g;
            float segmentB = b;
            
            // Alternate colors based on Y level
            if (adjustedY % 2 != 0) {
                // Invert colors for every other segment
                segmentR = 1.0f - r;
                // Each channel is taken from 1: red 1, green 0.5, blue 0 becomes 0, 0.5, 1, while
                // alpha is kept.
                segmentG = 1.0f - g;
                segmentB = 1.0f - b;
            }
            
            // The whole-block Y is turned back into a camera-relative height for the vertex.
            float y = (float) (adjustedY - camY);
            float yNext = (float) (adjustedY + 1 - camY);

            addVertex(consumer, modelViewMatrix, normalMatrix, startX, y, startZ, segmentR, segmentG, segmentB, a);
            addVertex(consumer, modelViewMatrix, normalMatrix, endX, yNext, endZ, segmentR, segmentG, segmentB, a);
        }
    }

}
