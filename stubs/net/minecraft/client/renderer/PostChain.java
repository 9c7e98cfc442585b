// Stand-in for Minecraft's post chain, a renderer: it draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.resource.GraphicsResourceAllocator;
import java.util.Set;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;

public class PostChain {
    public static final Identifier MAIN_TARGET_ID = Identifier.withDefaultNamespace("main");
    public PostChainConfig config;
    public boolean closed;
    private Projection projection;
    private ProjectionMatrixBuffer projectionMatrixBuffer;

    public static PostChain load(PostChainConfig config, TextureManager textures, Set<Identifier> targets, Identifier id,
                                 Projection projection, ProjectionMatrixBuffer buffer) {
        PostChain chain = new PostChain();
        chain.config = config;
        chain.projection = projection;
        chain.projectionMatrixBuffer = buffer;
        return chain;
    }

    /**
     * Draws nothing, unlike Minecraft, which renders its passes; it only records itself on the
     * target.
     */
    public void process(RenderTarget target, GraphicsResourceAllocator allocator) { target.drawnChain = this; }

    public void close() { closed = true; }
}
