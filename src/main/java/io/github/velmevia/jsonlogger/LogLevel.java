/*
 * Levels a caller may choose, each named like a Log4j level.
 */
package io.github.velmevia.jsonlogger;

public enum LogLevel {

    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR;

}
