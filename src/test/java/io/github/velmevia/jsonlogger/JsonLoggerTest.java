/*
 * Routes root-logger output into an in-memory writer, then starts a Mule server from
 * mule-config.xml once for the whole class. One test posts HTTP requests to the local endpoint and
 * checks both the response and the captured log text. The other looks up the registered processor
 * and checks its metadata answers. The writer is shared and only grows, so log checks use contains
 * rather than equality.
 */
package io.github.velmevia.jsonlogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.github.velmevia.jsonlogger.generated.processors.LogMessageProcessor;

import java.io.StringWriter;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mule.MuleServer;
import org.mule.common.Result;
import org.mule.common.metadata.DefaultMetaDataKey;
import org.mule.common.metadata.MetaData;
import org.mule.common.metadata.property.StructureIdentifierMetaDataModelProperty;

public class JsonLoggerTest {

    private static final StringWriter logged = new StringWriter();
    private static MuleServer muleServer;

    @BeforeClass
    public static void startMule() throws Exception {
        // The appender is attached before Mule starts so that log lines written during the
        // requests are captured.
        LoggerContext loggerContext = (LoggerContext) LogManager.getContext(false);
        // The pattern prints level, logger name, message and newline, which gives the expected
        // line "WARN orders {...}\n".
        Appender appender = WriterAppender.createAppender(PatternLayout.newBuilder().withPattern("%p %c %m%n").build(), null, logged, "logged", false, true);
        appender.start();
        loggerContext.getConfiguration().getRootLogger().addAppender(appender, null, null);
        // Existing loggers only pick up the added appender after this refresh.
        loggerContext.updateLoggers();
        muleServer = new MuleServer("mule-config.xml");
        muleServer.initialize();
        muleServer.getMuleContext().start();
    }

    @AfterClass
    public static void stopMule() {
        muleServer.getMuleContext().dispose();
    }

    @Test
    public void logWritesOneJsonLineAndKeepsTheMessage() throws Exception {
        HttpResponse<String> response = post("order=42&level=WARN");
        assertEquals("order \"A\"", response.body());
        // The body order "A" is JSON-escaped to "order \"A\"". The orderId comes from the query
        // parameter as the string "42".
        assertTrue(logged.toString().contains("WARN orders {\"message\":\"order \\\"A\\\"\",\"orderId\":\"42\"}\n"));
        // "LOUD" is not a LogLevel name, so conversion fails and the request ends with status 500.
        assertEquals(500, post("order=42&level=LOUD").statusCode());
    }

    @Test
    public void metadataAnswers() {
        LogMessageProcessor processor = muleServer.getMuleContext().getRegistry().lookupObject("logMessageProcessor");
        Result<MetaData> output = processor.getOutputMetaData(null);
        assertEquals(Result.Status.SUCCESS, output.getStatus());
        assertEquals("OUTPUT_METADATA", output.get().getPayload().getProperty(StructureIdentifierMetaDataModelProperty.class).getMetaDataKey().getId());
        assertEquals(Result.Status.SUCCESS, processor.getInputMetaData().getStatus());
        assertNull(processor.getInputMetaData().get());
        Result<MetaData> generic = processor.getGenericMetaData(new DefaultMetaDataKey("orders", null));
        assertEquals(Result.Status.FAILURE, generic.getStatus());
        assertTrue(generic.getMessage().startsWith("There was an error getting metadata, there was no connection manager available"));
    }

    private static HttpResponse<String> post(String query) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:8081/log?" + query)).header("Content-Type", "text/plain").POST(HttpRequest.BodyPublishers.ofString("order \"A\"")).build();
        // Forces HTTP/1.1 instead of the client's default attempt to upgrade to HTTP/2.
        return HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build().send(request, HttpResponse.BodyHandlers.ofString());
    }

}
