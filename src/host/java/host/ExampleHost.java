/*
 * Loads a mod as a client loader would: it reads fabric.mod.json and each mixin config it names,
 * records every client mixin method injected at the RETURN of renderLevel, and then runs each
 * client entrypoint's onInitializeClient. main then reads commands from standard input, one per
 * line, and run sends each to press, draw, click, drag, release, at or frame and prints the
 * outcome. Every method acts on the single Minecraft instance, so a screen opened by a key press
 * or a camera set by at stays in place for later commands.
 */
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.VertexConsumer.Vertex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The host example: loads the mod as Fabric Loader and Mixin would, through the stand-ins in stubs/,
 * and drives it from commands read one a line from standard input.
 */
public class ExampleHost {
    /**
     * Printed for an unknown command word, and by main for any line whose numbers don't parse or
     * that has too few arguments.
     */
    static final String USAGE = "usage: press [N] | draw [X Y] | click X Y [BUTTON] | drag X Y | release X Y"
            + " | at X Y Z [PITCH YAW] | frame";

    /**
     * getInstance returns one static instance, so the screen the mod opens and the camera that at
     * sets are the same state that draw, click and frame read.
     */
    private final Minecraft minecraft = Minecraft.getInstance();
    /**
     * Only its renderLevel is called, in frame, as the point after which the recorded handlers
     * run.
     */
    private final LevelRenderer levelRenderer = new LevelRenderer();
    /** Each client mixin's handler for the RETURN of renderLevel, with the mixin instance it runs on. */
    private final Map<Method, Object> renderLevelReturn = new LinkedHashMap<>();

    /**
     * Handlers are collected before any entrypoint runs. A missing resource, or a class without a
     * usable no-argument constructor, ends construction with the thrown exception.
     */
    public ExampleHost() throws ReflectiveOperationException, IOException {
        JsonObject mod = readJson("fabric.mod.json");
        for (JsonElement configName : mod.getAsJsonArray("mixins")) {
            JsonObject config = readJson(configName.getAsString());
            for (JsonElement name : config.getAsJsonArray("client")) {
                // The class name is the config's package joined to the listed name with a dot; for
                // example, "a.b" and "M" give "a.b.M". Each mixin class gets one instance, and all
                // of its handlers share it.
                Object mixin = newInstance(config.get("package").getAsString() + "." + name.getAsString());
                for (Method handler : mixin.getClass().getDeclaredMethods()) {
                    Inject inject = handler.getAnnotation(Inject.class);
                    // A method qualifies only if renderLevel is among its targets and at least one
                    // of its At values is "RETURN". Injections aimed anywhere else are ignored.
                    if (inject != null && Arrays.asList(inject.method()).contains("renderLevel")
                            && Arrays.stream(inject.at()).anyMatch(at -> at.value().equals("RETURN"))) {
                        // Needed so that invoke can call handlers that are not public.
                        handler.setAccessible(true);
                        // The LinkedHashMap keeps insertion order, so frame calls handlers in the
                        // order configs and mixins were listed. Within one class, however,
                        // getDeclaredMethods returns methods in no guaranteed order.
                        renderLevelReturn.put(handler, mixin);
                    }
                }
            }
        }
        // Each entrypoint class is cast to ClientModInitializer, so a class that doesn't implement
        // it throws ClassCastException here.
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) newInstance(entrypoint.getAsString())).onInitializeClient();
        }
    }

    private static JsonObject readJson(String resource) throws IOException {
        // The name is looked up through this class's loader, so it is resolved from the classpath
        // root. try-with-resources closes the stream.
        try (var in = ExampleHost.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("missing resource " + resource);
            }
            // Gson's getAsJsonObject throws IllegalStateException if the top-level JSON value is
            // not an object.
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static Object newInstance(String className) throws ReflectiveOperationException {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /** The B key is pressed n times, then one client tick ends. */
    public void press(int n) {
        // Each click adds one to the count of every registered mapping bound to B. An n of zero or
        // less adds nothing, but the tick below still fires.
        for (int i = 0; i < n; i++) {
            KeyMapping.click(InputConstants.KEY_B);
        }
        // Ending the tick is what lets listeners consume the queued clicks; without it, presses
        // would only pile up.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
    }

    /** The texts that the open screen draws with the mouse at mouseX, mouseY. */
    public List<String> draw(int mouseX, int mouseY) {
        // A new extractor on each call means the list holds only the texts from this draw.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // With no screen open, the result is an empty list.
        if (minecraft.screen != null) {
            minecraft.screen.extractRenderState(graphics, mouseX, mouseY, 0f);
        }
        return graphics.texts;
    }

    public void click(double x, double y, int button) {
        // click, drag and release do nothing when no screen is open.
        if (minecraft.screen != null) {
            minecraft.screen.mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(button, 0)), false);
        }
    }

    public void drag(double x, double y) {
        if (minecraft.screen != null) {
            // Drag always reports button 0 and zero deltas, so the screen learns only the absolute
            // pointer position.
            minecraft.screen.mouseDragged(new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0)), 0, 0);
        }
    }

    public void release(double x, double y) {
        if (minecraft.screen != null) {
            minecraft.screen.mouseReleased(new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0)));
        }
    }

    /** The camera entity stands at x, y, z, and the camera there looks with pitch and yaw. */
    public void at(double x, double y, double z, float pitch, float yaw) {
        // A new entity is made on each call, and the same position goes to both the camera entity
        // and the main camera.
        Entity entity = new Entity();
        entity.setPos(x, y, z);
        minecraft.setCameraEntity(entity);
        minecraft.gameRenderer.getMainCamera().setup(new Vec3(x, y, z), pitch, yaw);
    }

    /** Renders one level frame, running the mixin handlers at the RETURN of renderLevel; returns the vertices drawn. */
    public List<Vertex> frame() throws ReflectiveOperationException {
        // Throws away any vertices left from earlier batches, so the result holds only this
        // frame's.
        minecraft.renderBuffers().bufferSource().takeDrawn();
        levelRenderer.renderLevel();
        for (Map.Entry<Method, Object> handler : renderLevelReturn.entrySet()) {
            // Each handler gets a new CallbackInfo named renderLevel that is not cancellable.
            handler.getKey().invoke(handler.getValue(), new CallbackInfo("renderLevel", false));
        }
        // takeDrawn returns a copy and then clears its list, so the next frame starts empty.
        return minecraft.renderBuffers().bufferSource().takeDrawn();
    }

    public String screen() {
        Screen screen = minecraft.screen;
        // An anonymous screen class has an empty simple name, so it prints as "screen: ".
        return "screen: " + (screen == null ? "none" : screen.getClass().getSimpleName());
    }

    void run(String[] words) throws ReflectiveOperationException {
        switch (words[0]) {
            case "press" -> {
                // With no count given, the key is pressed once.
                press(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                System.out.println(screen());
            }
            // "draw 5" passes the length check and then reads words[2], which throws
            // ArrayIndexOutOfBoundsException, so main prints the usage.
            case "draw" -> draw(words.length > 1 ? Integer.parseInt(words[1]) : 0,
                    words.length > 1 ? Integer.parseInt(words[2]) : 0).forEach(System.out::println);
            case "click", "drag", "release" -> {
                double x = Double.parseDouble(words[1]);
                double y = Double.parseDouble(words[2]);
                if (words[0].equals("click")) {
                    // The button defaults to 0, the left one.
                    click(x, y, words.length > 3 ? Integer.parseInt(words[3]) : 0);
                } else if (words[0].equals("drag")) {
                    drag(x, y);
                } else {
                    release(x, y);
                }
                System.out.println(screen());
            }
            // Pitch and yaw are read only as a pair: "at 1 2 3 10" reaches words[5] and falls
            // through to the usage.
            case "at" -> at(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                    words.length > 4 ? Float.parseFloat(words[4]) : 0f, words.length > 4 ? Float.parseFloat(words[5]) : 0f);
            case "frame" -> {
                List<Vertex> vertices = frame();
                // Vertices pair into segments, and a trailing odd vertex is dropped; 5 vertices
                // print "segments: 2" and two lines.
                System.out.println("segments: " + vertices.size() / 2);
                for (int i = 0; i + 1 < vertices.size(); i += 2) {
                    Vertex start = vertices.get(i);
                    Vertex end = vertices.get(i + 1);
                    // Locale.ROOT always prints a dot as the decimal mark. Colour and width come
                    // from the start vertex only.
                    System.out.println(String.format(Locale.ROOT,
                            "%.2f %.2f %.2f -> %.2f %.2f %.2f  color %.2f %.2f %.2f %.2f  width %.1f",
                            start.position.x, start.position.y, start.position.z,
                            end.position.x, end.position.y, end.position.z,
                            start.r, start.g, start.b, start.a, start.lineWidth));
                }
            }
            default -> System.out.println(USAGE);
        }
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host = new ExampleHost();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Runs until standard input ends.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            try {
                // "  click 10  20 " becomes click, 10, 20. Because blank lines are skipped,
                // words[0] is never empty.
                host.run(line.trim().split("\\s+"));
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                System.out.println(USAGE);
            }
        }
    }
}
