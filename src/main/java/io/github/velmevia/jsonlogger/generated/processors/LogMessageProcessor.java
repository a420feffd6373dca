/*
 * Exposes a single JSON log operation as a Mule message processor. The setters store each
 * parameter as configured, possibly as an expression. doProcess resolves those values against the
 * current event and runs the JsonLogger call through the module object's process template. The
 * result of that call replaces the message payload. The underscore fields are never assigned; only
 * their declared types are read, by reflection, to tell the transformer what type each parameter
 * must become. The metadata methods report an Object output and an empty input, and pass keyed
 * lookups to the module object, turning failures into FAILURE results instead of throwing.
 */
package io.github.velmevia.jsonlogger.generated.processors;

import io.github.velmevia.jsonlogger.JsonLogger;
import io.github.velmevia.jsonlogger.LogLevel;

import java.util.List;

import org.mule.api.MuleEvent;
import org.mule.api.MuleException;
import org.mule.api.config.ConfigurationException;
import org.mule.api.devkit.ProcessAdapter;
import org.mule.api.devkit.ProcessTemplate;
import org.mule.api.lifecycle.InitialisationException;
import org.mule.api.processor.MessageProcessor;
import org.mule.api.registry.RegistrationException;
import org.mule.common.DefaultResult;
import org.mule.common.FailureType;
import org.mule.common.Result;
import org.mule.common.metadata.ConnectorMetaDataEnabled;
import org.mule.common.metadata.DefaultMetaData;
import org.mule.common.metadata.DefaultMetaDataKey;
import org.mule.common.metadata.DefaultPojoMetaDataModel;
import org.mule.common.metadata.DefaultSimpleMetaDataModel;
import org.mule.common.metadata.MetaData;
import org.mule.common.metadata.MetaDataKey;
import org.mule.common.metadata.MetaDataModel;
import org.mule.common.metadata.OperationMetaDataEnabled;
import org.mule.common.metadata.datatype.DataType;
import org.mule.common.metadata.datatype.DataTypeFactory;
import org.mule.devkit._3._9._0.internal.metadata.fixes.STUDIO7157;
import org.mule.devkit.processor.DevkitBasedMessageProcessor;
import org.mule.security.oauth.callback.ProcessCallback;

public class LogMessageProcessor extends DevkitBasedMessageProcessor implements MessageProcessor, OperationMetaDataEnabled {

    protected Object context;
    protected MuleEvent _contextType;
    /**
     * Each untyped parameter field is re-evaluated on every event in doProcess, so one configured
     * expression can yield a different value per message.
     */
    protected Object message;
    /**
     * Only the generic type of this declaration is used: doProcess looks it up by name with
     * getDeclaredField, so renaming a marker field breaks that lookup at runtime with
     * NoSuchFieldException.
     */
    protected String _messageType;
    protected Object variables;
    protected String _variablesType;
    protected Object level;
    protected LogLevel _levelType;
    protected Object loggerName;
    protected String _loggerNameType;

    public LogMessageProcessor(String operationName) {
        super(operationName);
    }

    /**
     * Nothing is prepared here because all parameters are resolved per event.
     */
    public void initialise()
        throws InitialisationException
    {
    }

    public void start()
        throws MuleException
    {
        super.start();
    }

    public void stop()
        throws MuleException
    {
        super.stop();
    }

    public void dispose() {
        super.dispose();
    }

    public void setVariables(Object value) {
        this.variables = value;
    }

    public void setLevel(Object value) {
        this.level = value;
    }

    public void setContext(Object value) {
        this.context = value;
    }

    public void setMessage(Object value) {
        this.message = value;
    }

    public void setLoggerName(Object value) {
        this.loggerName = value;
    }

    public MuleEvent doProcess(final MuleEvent event)
        throws Exception
    {
        Object moduleObject = null;
        try {
            // The returned module object is cast to ProcessAdapter below, so it must provide a
            // process template.
            moduleObject = findOrCreate(null, false, event);
            // Each parameter is evaluated against this event and converted to the type of its
            // marker field. For example, a level given as an expression ends up as a LogLevel. The
            // cast throws ClassCastException if the transformer yields another type.
            final java.lang.String _transformedMessage = ((java.lang.String) evaluateAndTransform(getMuleContext(), event, LogMessageProcessor.class.getDeclaredField("_messageType").getGenericType(), null, message));
            final java.lang.String _transformedVariables = ((java.lang.String) evaluateAndTransform(getMuleContext(), event, LogMessageProcessor.class.getDeclaredField("_variablesType").getGenericType(), null, variables));
            final LogLevel _transformedLevel = ((LogLevel) evaluateAndTransform(getMuleContext(), event, LogMessageProcessor.class.getDeclaredField("_levelType").getGenericType(), null, level));
            final java.lang.String _transformedLoggerName = ((java.lang.String) evaluateAndTransform(getMuleContext(), event, LogMessageProcessor.class.getDeclaredField("_loggerNameType").getGenericType(), null, loggerName));
            ProcessTemplate<java.lang.Object, java.lang.Object> processTemplate = ((ProcessAdapter<java.lang.Object> ) moduleObject).getProcessTemplate();
            // The template decides how the callback runs. The resolved values are final locals so
            // the anonymous callback can capture them.
            final Object resultPayload = processTemplate.execute(new ProcessCallback<java.lang.Object, java.lang.Object>() {


                public List<Class<? extends Exception>> getManagedExceptions() {
                    return null;
                }

                public boolean isProtected() {
                    return false;
                }

                public java.lang.Object process(Object object)
                    throws Exception
                {
                    // The object handed in by the template is cast to JsonLogger, and the event
                    // itself is passed along with the four resolved values.
                    return ((JsonLogger) object).log(event, _transformedMessage, _transformedVariables, _transformedLevel, _transformedLoggerName);
                }

            }, this, event);
            // The log result overwrites the payload of the incoming event, and that same event
            // instance is returned downstream.
            event.getMessage().setPayload(resultPayload);
            return event;
        } catch (Exception e) {
            throw e;
        }
    }

    public Result<MetaData> getInputMetaData() {
        // Input metadata is reported as a success that carries no value.
        return ((Result) new DefaultResult(null, Result.Status.SUCCESS));
    }

    public Result<MetaData> getOutputMetaData(MetaData inputMetadata) {
        // Object.class is classified by DataTypeFactory, and getPojoOrSimpleModel picks the
        // matching model kind.
        MetaDataModel metaDataPayload = getPojoOrSimpleModel(java.lang.Object.class);
        DefaultMetaDataKey keyForStudio = new DefaultMetaDataKey("OUTPUT_METADATA", null);
        // The model is tagged with the OUTPUT_METADATA key through STUDIO7157 before it is wrapped
        // in the result.
        metaDataPayload.addProperty(STUDIO7157.getStructureIdentifierMetaDataModelProperty(keyForStudio, false, false));
        return ((Result) new DefaultResult((new DefaultMetaData(metaDataPayload))));
    }

    /**
     * A POJO type gets a model built from the class itself; every other data type gets a simple
     * model holding only its DataType.
     */
    private MetaDataModel getPojoOrSimpleModel(Class clazz) {
        DataType dataType = DataTypeFactory.getInstance().getDataType(clazz);
        if (DataType.POJO.equals(dataType)) {
            return new DefaultPojoMetaDataModel(clazz);
        }
        return new DefaultSimpleMetaDataModel(dataType);
    }

    public Result<MetaData> getGenericMetaData(MetaDataKey metaDataKey) {
        ConnectorMetaDataEnabled connector = null;
        try {
            // If the module object does not implement ConnectorMetaDataEnabled, this cast throws
            // ClassCastException, which the dedicated message further down reports.
            connector = ((ConnectorMetaDataEnabled) findOrCreate(null, false, null));
            try {
                Result<MetaData> metadata = null;
                metadata = connector.getMetaData(metaDataKey);
                // A FAILURE is returned unchanged, and a success with a null value is turned into
                // a FAILURE. Any SUCCESS this method returns therefore carries non-null metadata.
                if (Result.Status.FAILURE.equals(metadata.getStatus())) {
                    return metadata;
                } else {
                    if (metadata.get()!= null) {
                        return metadata;
                    } else {
                        return ((Result) new DefaultResult(null, Result.Status.FAILURE, ("There was an error processing metadata at JsonLogger at log retrieving was successful but result is null")));
                    }
                }
            } catch (Exception e) {
                // Exceptions from the connector lookup become FAILURE results that keep the
                // exception as their cause.
                return ((Result) new DefaultResult(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e));
            }
        } catch (ClassCastException cast) {
            return ((Result) new DefaultResult(null, Result.Status.FAILURE, ("There was an error getting metadata, there was no connection manager available. Maybe you're trying to use metadata from an Oauth connector")));
        } catch (ConfigurationException e) {
            // Each checked failure from findOrCreate, and any other exception, is reported the
            // same way: its message, an UNSPECIFIED failure type and the exception itself.
            return ((Result) new DefaultResult(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e));
        } catch (RegistrationException e) {
            return ((Result) new DefaultResult(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e));
        } catch (IllegalAccessException e) {
            return ((Result) new DefaultResult(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e));
        } catch (InstantiationException e) {
            return ((Result) new DefaultResult(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e));
        } catch (Exception e) {
            return ((Result) new DefaultResult(null, Result.Status.FAILURE, e.getMessage(), FailureType.UNSPECIFIED, e));
        }
    }

}
