// Stand-in for DataFixerUpper's JSON ops.
package com.mojang.serialization;

public enum JsonOps { INSTANCE }
