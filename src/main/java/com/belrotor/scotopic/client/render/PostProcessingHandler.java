package com.belrotor.scotopic.client.render;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.resource.GraphicsResourceAllocator;
import com.mojang.serialization.JsonOps;
import com.belrotor.scotopic.Scotopic;
import com.belrotor.scotopic.client.ScotopicConfig;
import com.belrotor.scotopic.client.VisionState;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.PostChainConfig;
import net.minecraft.client.renderer.Projection;
import net.minecraft.client.renderer.ProjectionMatrixBuffer;
import net.minecraft.client.renderer.UniformValue;
import net.minecraft.resources.Identifier;

import org.joml.Vector4f;

/**
 * Drives the scotopic post chain ({@code assets/scotopic/post_effect/scotopic.json}).
 *
 * <p>Instead of updating uniforms on a loaded chain, a <em>fresh</em> chain is built whose first
 * pass carries the effect's four vec4 uniforms seeded with current values, and it is recreated
 * whenever the quantized vision state or the config has changed. The four vectors are:</p>
 * <ul>
 *   <li>{@code (adaptation, bleach, 0, nightGain)}</li>
 *   <li>{@code (darkThreshold, darkSoftness, noiseAmount, eigenlichtLift)}</li>
 *   <li>{@code (desaturation, blur, peripheral, contrastReduce)}</li>
 *   <li>{@code (nightGamma, rodCeiling, tintStrength, fovealDim)}</li>
 * </ul>
 *
 * <p>Rebuilds are gated on quantized adaptation/bleach and the config, so an unchanged state
 * reuses the cached chain. If live rebuild ever fails, the baked chain is used instead.</p>
 */
public final class PostProcessingHandler {

    public static final Identifier CHAIN_ID = Scotopic.id("scotopic");

    /** Quantize adaptation so the rebuild threshold only trips ~30×/ramp, not per frame. */
    private static final int ADAPT_STEPS = 30;
    /** Below this adaptation the effect is off and we don't even look up the chain. */
    private static final float ADAPT_GATE = 0.02f;
    private static final String CONFIG_JSON = "/assets/scotopic/post_effect/scotopic.json";

    private static boolean enabled = true;
    /** Live rebuild failed at least once → fall back to the baked chain forever (no crash). */
    private static boolean rebuildBroken = false;

    private static PostChainConfig baseConfig;
    private static Projection projection;
    private static ProjectionMatrixBuffer projBuffer;

    /** Cached live chain plus the (quantized state + config) it was built for. */
    private static PostChain builtChain;
    /**
     * Sentinel value. On the first frame builtChain is null, so a build always happens.
     */
    private static long builtSig = Long.MIN_VALUE;

    private PostProcessingHandler() {}

    public static void setEnabled(boolean v) { enabled = v; }
    public static boolean isEnabled() { return enabled; }
    public static void toggle() { enabled = !enabled; }

    public static void process() {
        if (!enabled) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || mc.getMainRenderTarget() == null) return;
        if (mc.player.isSpectator()) return;

        float adapt = VisionState.INSTANCE.adaptation();
        // Below the gate nothing is rendered and no chain is built, looked up or cached.
        if (adapt < ADAPT_GATE) return; // fully off → no chain work, no overlay

        float bleach = VisionState.INSTANCE.bleach();
        ScotopicConfig c = ScotopicConfig.get();
        try {
            PostChain chain = currentChain(mc, adapt, bleach, c);
            if (chain == null) return;
            chain.process(mc.getMainRenderTarget(), GraphicsResourceAllocator.UNPOOLED);
        } catch (Throwable t) {
            Scotopic.LOGGER.error("[Scotopic] Post chain failed; disabling screen effect.", t);
            // After any render failure the effect stays off until setEnabled or toggle turns it
            // back on.
            enabled = false;
        }
    }

    /**
     * Returns the chain to render this frame, rebuilding it only when the quantized
     * adaptation/bleach or any config param actually changed. If live rebuild is unavailable
     * (field reflection failed or rebuild threw once), falls back to the baked chain and never
     * tries again — graceful degradation, no crash.
     */
    private static PostChain currentChain(Minecraft mc, float adapt, float bleach, ScotopicConfig c) throws Exception {
        if (rebuildBroken) {
            return mc.getShaderManager().getPostChain(CHAIN_ID, Set.of(PostChain.MAIN_TARGET_ID));
        }
        // Adaptation becomes 1/30 steps, e.g. 0.5 becomes 15, so small per-frame drift reuses the
        // cached chain.
        int qAdapt = Math.round(adapt * ADAPT_STEPS);
        // Bleach is quantized to twelfths, e.g. 0.5 becomes 6.
        int qBleach = Math.round(bleach * 12f);
        // Example: qAdapt 15 and qBleach 6 give (15*131 + 6) * 1_000_003 = 1_971_005_913, plus the
        // config hash. A changed signature is the only trigger for a rebuild.
        long sig = ((long) qAdapt * 131 + qBleach) * 1_000_003L + paramHash(c);
        if (builtChain != null && sig == builtSig) return builtChain;

        try {
            ensureBase(mc);
            // The quantized values, not the raw ones, are baked in, so the chain matches its
            // signature exactly (15 becomes 0.5).
            float adaptBaked  = qAdapt / (float) ADAPT_STEPS;
            float bleachBaked = qBleach / 12f;
            PostChain fresh = build(mc, adaptBaked, bleachBaked, c);
            // The new chain is cached before the old one is closed, so a closed chain is never
            // returned. If build throws, the catch below closes the previous chain.
            PostChain old = builtChain;
            builtChain = fresh;
            builtSig   = sig;
            if (old != null) old.close();
            return builtChain;
        } catch (Throwable t) {
            // Any failure here, including a missing field or resource, makes every later frame use
            // the baked chain.
            rebuildBroken = true;
            if (builtChain != null) builtChain.close();
            Scotopic.LOGGER.warn("[Scotopic] Live rebuild unavailable; falling back to baked chain (effect will pop). Cause: " + t);
            return mc.getShaderManager().getPostChain(CHAIN_ID, Set.of(PostChain.MAIN_TARGET_ID));
        }
    }

    /** Loads the pass config template + reflects the engine-owned projection once. */
    private static void ensureBase(Minecraft mc) throws Exception {
        if (baseConfig == null) {
            // A missing resource makes the reader throw, which ends live rebuilds for good.
            try (InputStream in = PostProcessingHandler.class.getResourceAsStream(CONFIG_JSON)) {
                JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                // A JSON that the codec rejects throws here instead of leaving baseConfig null.
                baseConfig = PostChainConfig.CODEC.parse(JsonOps.INSTANCE, json).result().orElseThrow();
            }
        }
        if (projection == null) {
            PostChain engine = mc.getShaderManager().getPostChain(CHAIN_ID, Set.of(PostChain.MAIN_TARGET_ID));
            // These private fields are read by name from the engine's own chain so the fresh chain
            // shares its projection. A rename throws, which the caller treats as a broken rebuild.
            Field pf = PostChain.class.getDeclaredField("projection");
            pf.setAccessible(true);
            Field pb = PostChain.class.getDeclaredField("projectionMatrixBuffer");
            pb.setAccessible(true);
            projection = (Projection) pf.get(engine);
            projBuffer = (ProjectionMatrixBuffer) pb.get(engine);
        }
    }

    /** Builds a fresh chain with the first pass's four 4-float uniforms seeded from current state. */
    private static PostChain build(Minecraft mc, float adapt, float bleach, ScotopicConfig c) throws Exception {
        PostChainConfig.Pass first = baseConfig.passes().get(0);
        // Work on a copy so baseConfig stays an unchanged template. Insertion order keeps "first
        // matching entry" deterministic.
        Map<String, List<UniformValue>> uniforms = new LinkedHashMap<>(first.uniforms());

        // The first uniform entry holding at least four values is the one replaced below.
        String vec4Key = null;
        for (Map.Entry<String, List<UniformValue>> e : uniforms.entrySet()) {
            if (e.getValue().size() >= 4) { vec4Key = e.getKey(); break; }
        }

        List<UniformValue> dims = new ArrayList<>(4);
        dims.add(new UniformValue.Vec4Uniform(new Vector4f(adapt, bleach, 0f, c.nightGain)));
        dims.add(new UniformValue.Vec4Uniform(new Vector4f(c.darkThreshold, c.darkSoftness, c.noiseAmount, c.eigenlichtLift)));
        dims.add(new UniformValue.Vec4Uniform(new Vector4f(c.desaturation, c.blur, c.peripheral, c.contrastReduce)));
        dims.add(new UniformValue.Vec4Uniform(new Vector4f(c.nightGamma, c.rodCeiling, c.tintStrength, c.fovealDim)));
        uniforms.put(vec4Key, dims);

        // Only the uniforms differ from the template pass. Shaders, inputs and output are reused.
        PostChainConfig.Pass newFirst = new PostChainConfig.Pass(
                first.vertexShaderId(), first.fragmentShaderId(), first.inputs(), first.outputTarget(), uniforms);
        List<PostChainConfig.Pass> passes = new ArrayList<>(baseConfig.passes());
        passes.set(0, newFirst);

        PostChainConfig cfg = new PostChainConfig(baseConfig.internalTargets(), passes);
        return PostChain.load(cfg, mc.getTextureManager(), Set.of(PostChain.MAIN_TARGET_ID), CHAIN_ID, projection, projBuffer);
    }

    /** Hash of the config fields baked into the chain, so a settings change forces a rebuild. */
    private static long paramHash(ScotopicConfig c) {
        int h = Float.floatToIntBits(c.nightGain);
        h = 31 * h + Float.floatToIntBits(c.rodCeiling);
        h = 31 * h + Float.floatToIntBits(c.nightGamma);
        h = 31 * h + Float.floatToIntBits(c.darkThreshold);
        h = 31 * h + Float.floatToIntBits(c.darkSoftness);
        h = 31 * h + Float.floatToIntBits(c.noiseAmount);
        h = 31 * h + Float.floatToIntBits(c.blur);
        h = 31 * h + Float.floatToIntBits(c.desaturation);
        h = 31 * h + Float.floatToIntBits(c.tintStrength);
        h = 31 * h + Float.floatToIntBits(c.eigenlichtLift);
        h = 31 * h + Float.floatToIntBits(c.peripheral);
        h = 31 * h + Float.floatToIntBits(c.contrastReduce);
        h = 31 * h + Float.floatToIntBits(c.fovealDim);
        // Masking keeps the hash in 0..4294967295, so it adds as a non-negative value.
        return h & 0xFFFFFFFFL;
    }
}
