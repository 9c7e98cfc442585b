// Stand-in for Minecraft's client.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.File;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ShaderManager;
import net.minecraft.client.renderer.texture.TextureManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public ClientLevel level;
    public LocalPlayer player;
    /**
     * Writable here and defaulting to the working directory; Minecraft's own field is final, set
     * at launch.
     */
    public File gameDirectory = new File(".");
    private final RenderTarget target = new RenderTarget();
    private final ShaderManager shaders = new ShaderManager();
    private final TextureManager textures = new TextureManager();

    public static Minecraft getInstance() { return INSTANCE; }
    public RenderTarget getMainRenderTarget() { return target; }
    public ShaderManager getShaderManager() { return shaders; }
    public TextureManager getTextureManager() { return textures; }
}
