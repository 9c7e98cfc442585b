/*
 * Drives the mod through the example host and checks the eye's timing, config loading and the
 * chain drawn. A step "light:ticks" sets the light, runs that many ticks and draws a frame. The
 * config file is written before the host starts, as get() keeps its first read.
 */
package com.belrotor.scotopic;

import static host.ExampleHost.step;
import static org.junit.jupiter.api.Assertions.*;

import com.belrotor.scotopic.client.ScotopicConfig;
import com.belrotor.scotopic.client.VisionState;

import host.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.PostChain;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScotopicTest {

    static final Minecraft MC = Minecraft.getInstance();
    static final VisionState EYE = VisionState.INSTANCE;
    @TempDir static Path gameDir;

    @BeforeAll
    static void load() throws Exception {
        MC.gameDirectory = gameDir.toFile();
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/scotopic.json"), "{\"blur\": 2.5}");
        ExampleHost.start();
    }

    @BeforeEach
    void daylight() { step("15:450"); }

    static String uniforms(PostChain chain) { return chain.config.passes().get(0).uniforms().get("ScotopicConfig").toString(); }

    @Test
    void eyeAdaptsSlowlyFallsFastAndBleaches() {
        step("0:300");
        // In the dark the target is 1 and adaptation rises 1/600 a tick: 300 × 1/600 = 0.5.
        assertEquals(0.5f, EYE.adaptation(), 1e-3f);
        step("15:10");
        // In full light the target is 0 and adaptation falls 1/40 a tick: 0.5 − 10 × 0.025 = 0.25.
        assertEquals(0.25f, EYE.adaptation(), 1e-3f);
        step("0:600");
        // 600 dark ticks lift adaptation from 0.25 to 1, so one bright tick sets bleach to 1 × 1.
        step("15:1");
        assertEquals(1f, EYE.bleach(), 1e-3f);
        step("0:200");
        assertEquals(0.5f, EYE.bleach(), 1e-3f);
        // Bleach fades 1/400 a tick to 0.5, and adaptation, held under the target 1 − bleach, ends
        // below it.
        assertTrue(EYE.adaptation() < 0.5f);
        LocalPlayer player = MC.player;
        // With no player, tick returns early, so bleach holds at 0.5.
        MC.player = null;
        step("0:100");
        MC.player = player;
        assertEquals(0.5f, EYE.bleach(), 1e-3f);
    }

    @Test
    void settingsFileIsWhatGetGives() {
        assertEquals(2.5f, ScotopicConfig.get().blur);
        assertEquals(1.5f, ScotopicConfig.get().nightGain);
    }

    @Test
    void chainCarriesQuantizedStateAndIsRebuiltOnChange() {
        PostChain first = step("0:305"); // adaptation 0.508: step 15 of 30
        assertEquals("[(0.5 0 0 1.5), (0.3 0.15 0.04 0.02), (0.85 2.5 0.3 0.2), (0.8 0.6 0.35 0.3)]", uniforms(first));
        // One more tick stays in step 15, so the same chain comes back.
        assertSame(first, step("0:1"));
        // Twenty ticks reach about 0.543, step 16: a new chain, the old one closed.
        PostChain next = step("0:20");
        assertTrue(first.closed && next != first);
        // A config change alone also rebuilds; blur is restored for the later tests.
        ScotopicConfig.get().blur = 3f;
        PostChain changed = step("0:0");
        ScotopicConfig.get().blur = 2.5f;
        assertTrue(next.closed && changed != next);
        assertTrue(uniforms(changed).contains("(0.85 3 0.3 0.2)"));
    }

    @Test
    void nothingDrawnInDaylightWhileOffOrForSpectator() {
        assertNull(step("15:0"));
        step("0:300");
        assertNull(step("toggle"));
        assertNotNull(step("toggle"));
        MC.player.spectator = true;
        assertNull(step("0:0"));
        MC.player.spectator = false;
    }
}
