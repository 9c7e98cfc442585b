// Stand-in for DataFixerUpper's data result: the decoded value, or empty on error.
package com.mojang.serialization;

import java.util.Optional;

public record DataResult<R>(Optional<R> result) {}
