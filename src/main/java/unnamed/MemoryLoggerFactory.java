/*
 * Hands out loggers that all feed one shared in-memory queue, and caches one logger per name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class MemoryLoggerFactory implements ProviderFactory {

	public final LinkedBlockingQueue<LogRecord> messageQueue = new LinkedBlockingQueue<LogRecord>();

	public final Map<String, LoggerProxy> loggersByName = new HashMap<String, LoggerProxy>();

	/**
	 * This flag is read only when a logger is created, so disabling logging affects later loggers
	 * and not the ones already made.
	 */
	public boolean loggingDisabled = false;

	@Override
	public synchronized LoggerApi createProvider(String name) {
		LoggerProxy logger = loggersByName.get(name);
		if (logger == null) {
			logger = new LoggerProxy(name, messageQueue, loggingDisabled);
			loggersByName.put(name, logger);
		}
		return logger;
	}

	/**
	 * Clears the logger cache and the queued records together, under the same lock that guards
	 * logger creation.
	 */
	public synchronized void reset() {
		loggersByName.clear();
		messageQueue.clear();
	}

	public LinkedBlockingQueue<LogRecord> getMessageQueue() {
		return messageQueue;
	}

	public synchronized List<LoggerProxy> getLoggers() {
		return new ArrayList<>(loggersByName.values());
	}

	public void disableLogging() {
		this.loggingDisabled = true;
	}
}
