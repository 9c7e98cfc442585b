// Stand-in for Minecraft's uniform value: only the vec4 kind.
package net.minecraft.client.renderer;

import java.text.DecimalFormat;
import org.joml.Vector4f;

public interface UniformValue {
    record Vec4Uniform(Vector4f value) implements UniformValue {
        @Override public String toString() { return value.toString(new DecimalFormat("0.###")); }
    }
}
