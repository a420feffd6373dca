/*
 * Turns a string into a LogLevel by exact, case-sensitive name, so "WARN" works while "warn" or
 * "LOUD" makes valueOf throw IllegalArgumentException.
 */
package io.github.velmevia.jsonlogger.generated.transformers;

import io.github.velmevia.jsonlogger.LogLevel;

import org.mule.transformer.AbstractDiscoverableTransformer;

public class LogLevelEnumTransformer extends AbstractDiscoverableTransformer {

    public LogLevelEnumTransformer() {
        registerSourceType(String.class);
        setReturnClass(LogLevel.class);
    }

    protected Object doTransform(Object src, String encoding) {
        return LogLevel.valueOf(((String) src));
    }

}
