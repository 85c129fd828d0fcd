package com.telmerex.tcdl;

import com.telmerex.configuration.Configurable;
import com.telmerex.configuration.Configuration;
import com.telmerex.configuration.ConfigurationException;
import com.telmerex.deployer.ProcessingException;
import com.telmerex.storage.configuration.DynamicConfigurationLoader;
import com.telmerex.util.ReflectionUtil;
import com.telmerex.util.TelmerexReflectionException;

import java.io.Writer;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Telmerex Content Definition Language Processing engine.
 * <p>
 * Singleton that provides main access point for TCDL processing. The
 * singleton configures itself from the TCDL engine configuration.
 */
@SuppressWarnings({"squid:S1133"})
public class TCDLProcessor implements Configurable {

	private static final Logger LOG = LoggerFactory.getLogger(TCDLProcessor.class);

	// Built eagerly when the class loads, so class loading fails if the engine cannot be
	// configured.
	private static volatile TCDLProcessor instance = loadInstance();

	private static final String ENGINE_CLASS_ATTRIBUTE_NAME = "Class";

	private AdditionalTagsProcessing renderProcessor;

	private AdditionalTagsProcessing transformProcessor;

	private TCDLTagsProcessor customProcessor;

	private TCDLProcessor() {
		try {
			this.configure(new DynamicConfigurationLoader().getTCDLEngineConfig());
		} catch (ConfigurationException e) {
			LOG.error("Not possible to configure the TCDL Engine", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Configure engine with provided configuration
	 *
	 * @param tcdlEngineConfiguration configuration object
	 * @throws ConfigurationException ConfigurationException
	 */
	@Override
	public void configure(Configuration tcdlEngineConfiguration) throws ConfigurationException {
		try {
			// A "Class" attribute selects a single custom processor. The built-in transformer and
			// renderer are then left null, and process routes everything to the custom one.
			if (tcdlEngineConfiguration.hasAttribute(ENGINE_CLASS_ATTRIBUTE_NAME)) {
				this.customProcessor = getTagsProcessor(tcdlEngineConfiguration.getAttribute(ENGINE_CLASS_ATTRIBUTE_NAME));
			} else {
				this.transformProcessor = new TCDLTransformer();
				this.renderProcessor = new TCDLRenderer();
			}
		} catch (ConfigurationException e) {
			throw new RuntimeException("ConfigurationException; Could not create tagsProcessor", e);
		}

		try {
			// Null processors and ones that are not Configurable are skipped, so only the
			// processors created above receive the configuration.
			configure(transformProcessor, tcdlEngineConfiguration);
			configure(renderProcessor, tcdlEngineConfiguration);
			configure(customProcessor, tcdlEngineConfiguration);
		} catch (ConfigurationException e) {
			throw new RuntimeException("ConfigurationException; Could not configure tagsProcessor", e);
		}
	}

	/**
	 * Provides singleton instance of the TCDLProcessor, loading it again if it
	 * has been flushed.
	 *
	 * @return processor instance
	 */
	public static TCDLProcessor getInstance() {
		// This check is unsynchronized. loadInstance checks again under the class lock, so
		// concurrent callers after a flush build only one instance. The instance it returns is
		// used, as a flush may clear the field again at any time.
		TCDLProcessor current = instance;
		if (current == null) {
			current = loadInstance();
		}
		return current;
	}

	/**
	 * Useful for reinitialization of the engine.
	 */
	public static void flushInstance() {
		// The next getInstance call builds and configures a fresh processor from the current
		// engine configuration.
		instance = null;
	}

	/**
	 * Loading singleton TCDLProcessor instance.
	 *
	 * @return TCDLProcessor instance
	 */
	private static synchronized TCDLProcessor loadInstance() {
		if (instance == null) {
			instance = new TCDLProcessor();
		}
		return instance;
	}

	private void configure(TCDLTagsProcessor processor, Configuration configuration) throws ConfigurationException {
		if (processor != null && processor instanceof Configurable) {
			((Configurable) processor).configure(configuration);
		}
	}

	private static TCDLTagsProcessor getTagsProcessor(String tagsProcessorClassName) throws RuntimeException {
		try {
			return (TCDLTagsProcessor) ReflectionUtil.loadClassInstance(tagsProcessorClassName, TCDLTagsProcessor.class, new Object[0]);
		} catch (TelmerexReflectionException e) {
			throw new RuntimeException("TelmerexReflectionException; Could not instantiate tagsProcessor: " + tagsProcessorClassName, e);
		}
	}

	/**
	 * Processes provided input content using specified variables into the target
	 * writer.
	 *
	 * @param itemURI      itemURI
	 * @param input        input
	 * @param variablesMap variableMap
	 * @param target       target
	 * @param mode         mode
	 * @param dcpLanguage  dcpLanguage
	 * @param args         global execution arguments
	 * @throws ProcessingException ProcessingException
	 */
	public void process(String itemURI, String input, Map<String, String> variablesMap,
						Writer target, TCDLMode mode, String dcpLanguage, GlobalExecutionArguments args) throws ProcessingException {
		LOG.trace("Initial content to be processed: {}.", input);
		// Without a custom processor, the mode picks the renderer or the transformer, and any
		// other mode writes nothing to target. The custom processor gets neither mode nor args.
		if (customProcessor == null) {
			switch (mode) {
				case RENDER:
					renderProcessor.process(itemURI, input, variablesMap, target, args);
					break;
				case TRANSFORMATION:
					transformProcessor.process(itemURI, input, variablesMap, target, args);
					break;
				default:
					break;
			}
		} else {
			customProcessor.process(itemURI, input, variablesMap, target);
		}
		LOG.trace("Final processed content: {}.", target);
	}

	public void process(String itemURI, String input, Map<String, String> variablesMap,
						Writer target, TCDLMode mode, String dcpLanguage) throws ProcessingException {
		// Delegates with null global execution arguments.
		process(itemURI, input, variablesMap, target, mode, dcpLanguage, null);
	}

}
