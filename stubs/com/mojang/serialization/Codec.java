// Stand-in for DataFixerUpper's codec: decodes JSON only.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface Codec<A> {
    DataResult<A> parse(JsonOps ops, JsonElement input);
}
