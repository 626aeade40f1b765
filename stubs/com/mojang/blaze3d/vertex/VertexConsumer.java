// Stand-in for Minecraft's Blaze3D VertexConsumer: keeps each vertex it is given, its position
// transformed by the matrix, so the host can read what was drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class VertexConsumer {

    public static class Vertex {
        public final Vector3f position;
        public final Vector3f normal = new Vector3f();
        public float r, g, b, a, lineWidth;

        Vertex(Vector3f position) {
            this.position = position;
        }
    }

    public final List<Vertex> vertices = new ArrayList<>();

    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        vertices.add(new Vertex(pose.transformPosition(x, y, z, new Vector3f())));
        return this;
    }

    private Vertex last() {
        return vertices.get(vertices.size() - 1);
    }

    public VertexConsumer setColor(float r, float g, float b, float a) {
        Vertex v = last();
        v.r = r;
        v.g = g;
        v.b = b;
        v.a = a;
        return this;
    }

    public VertexConsumer setNormal(float x, float y, float z) {
        last().normal.set(x, y, z);
        return this;
    }

    public VertexConsumer setLineWidth(float width) {
        last().lineWidth = width;
        return this;
    }
}
