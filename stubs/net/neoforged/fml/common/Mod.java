// Stand-in for NeoForge's mod annotation, holding the mod id.
package net.neoforged.fml.common;

public @interface Mod {
    String value();
}
