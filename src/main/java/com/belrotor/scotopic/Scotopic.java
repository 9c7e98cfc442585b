/*
 * Hooks the mod onto NeoForge's event bus when it is constructed: after each client tick the
 * shared VisionState advances from the light at the player, and after the level is drawn
 * PostProcessingHandler is asked to draw, so each frame sees the state the ticks before it left.
 */
package com.belrotor.scotopic;

import com.belrotor.scotopic.client.VisionState;
import com.belrotor.scotopic.client.render.PostProcessingHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Mod entry: ticks the eye each client tick and draws the post chain after the level. */
@Mod(Scotopic.MODID)
public final class Scotopic {

    public static final String MODID = "scotopic";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public Scotopic() {
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, e -> VisionState.INSTANCE.tick(Minecraft.getInstance()));
        NeoForge.EVENT_BUS.addListener(RenderLevelStageEvent.AfterLevel.class, e -> PostProcessingHandler.process());
    }

    /**
     * Ids in this mod's namespace, e.g. id("x") gives scotopic:x.
     */
    public static Identifier id(String path) { return Identifier.fromNamespaceAndPath(MODID, path); }
}
