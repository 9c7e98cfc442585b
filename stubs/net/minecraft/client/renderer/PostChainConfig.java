// Stand-in for Minecraft's post chain config; its codec reads the post_effect JSON with Gson.
package net.minecraft.client.renderer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import org.joml.Vector4f;

public record PostChainConfig(@SerializedName("targets") JsonElement internalTargets, List<Pass> passes) {
    public record Pass(@SerializedName("vertex_shader") String vertexShaderId, @SerializedName("fragment_shader") String fragmentShaderId,
                       JsonElement inputs, @SerializedName("output") String outputTarget, Map<String, List<UniformValue>> uniforms) {}

    /**
     * Reads every uniform as a vec4 from its value array, unlike Minecraft's codec, which also
     * decodes other uniform kinds.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(UniformValue.class, (JsonDeserializer<UniformValue>) (json, type, context) ->
            new UniformValue.Vec4Uniform(new Vector4f(context.<float[]>deserialize(json.getAsJsonObject().get("value"), float[].class)))).create();

    public static final Codec<PostChainConfig> CODEC = (ops, json) -> {
        try {
            return new DataResult<>(Optional.ofNullable(GSON.fromJson(json, PostChainConfig.class)).filter(c -> c.passes() != null));
        } catch (RuntimeException e) {
            return new DataResult<>(Optional.empty());
        }
    };
}
