/*
 * Builds a JSON log entry from a message and a comma-separated list of flow variable names, writes
 * it as one line through a Log4j logger at the chosen level, and returns the event's payload so
 * the flow carries on with the same message. getProcessTemplate lets Mule's process machinery run
 * its callbacks directly against this instance.
 */
package io.github.velmevia.jsonlogger;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.mule.api.MuleEvent;
import org.mule.api.MuleMessage;
import org.mule.api.devkit.ProcessAdapter;
import org.mule.api.devkit.ProcessTemplate;
import org.mule.api.processor.MessageProcessor;
import org.mule.api.routing.filter.Filter;
import org.mule.security.oauth.callback.ProcessCallback;

public class JsonLogger implements ProcessAdapter<JsonLogger> {

    private final ObjectMapper objectMapper = new ObjectMapper();

    public Object log(MuleEvent event, String message, String variables, LogLevel level, String loggerName)
        throws Exception
    {
        // Insertion order keeps "message" first and the variables in listed order; a name listed
        // twice gives one key in its first position.
        Map<String, Object> entry = new LinkedHashMap<String, Object>();
        entry.put("message", message);
        if (variables != null) {
            for (String listed: variables.split(",")) {
                // Trimming lets "a, b" look up "b" rather than " b".
                String name = listed.trim();
                entry.put(name, event.getFlowVariable(name));
            }
        }
        // The level is mapped by name, and every LogLevel name is also a Log4j level name.
        LogManager.getLogger(loggerName).log(Level.valueOf(level.name()), objectMapper.writeValueAsString(entry));
        return event.getMessage().getPayload();
    }

    public <T> ProcessTemplate<T, JsonLogger> getProcessTemplate() {
        return new ProcessTemplate<T, JsonLogger>() {

            public T execute(ProcessCallback<T, JsonLogger> processCallback, MessageProcessor messageProcessor, MuleEvent event)
                throws Exception
            {
                // Both overloads ignore the processor, filter and message and just run the
                // callback on this logger.
                return processCallback.process(JsonLogger.this);
            }

            public T execute(ProcessCallback<T, JsonLogger> processCallback, Filter filter, MuleMessage message)
                throws Exception
            {
                return processCallback.process(JsonLogger.this);
            }

        };
    }

}
