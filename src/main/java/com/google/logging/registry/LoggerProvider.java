/*
 * Looks up the level that applies to a named logger.
 */
package com.google.logging.registry;

import com.google.logging.core.Level;

public interface LoggerProvider {

	Level getEffectiveLevel(String name);
}
