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

    @Test
    void eyeAdaptsSlowlyFallsFastAndBleaches() {
        step("0:300");
        assertEquals(0.5f, EYE.adaptation(), 1e-3f);
        step("15:10");
        assertEquals(0.25f, EYE.adaptation(), 1e-3f);
        step("0:600");
        step("15:1");
        assertEquals(1f, EYE.bleach(), 1e-3f);
        step("0:200");
        assertEquals(0.5f, EYE.bleach(), 1e-3f);
        assertTrue(EYE.adaptation() < 0.5f);
        LocalPlayer player = MC.player;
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
}
