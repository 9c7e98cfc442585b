// Stand-in for Minecraft's shader manager: baked post chains, each loaded once from the classpath.
package net.minecraft.client.renderer;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.Identifier;

public class ShaderManager {
    private final Map<Identifier, PostChain> chains = new HashMap<>();

    public PostChain getPostChain(Identifier id, Set<Identifier> externalTargets) {
        return chains.computeIfAbsent(id, k -> {
            // Reads the classpath on first request, not resource packs as Minecraft does; a null
            // result is not cached.
            InputStream in = getClass().getResourceAsStream("/assets/" + k.namespace() + "/post_effect/" + k.path() + ".json");
            return in == null ? null : PostChainConfig.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseReader(new InputStreamReader(in)))
                    .result().map(c -> PostChain.load(c, null, externalTargets, k, new Projection(), new ProjectionMatrixBuffer())).orElse(null);
        });
    }
}
