/*
 * Gives access to the logger at the top of the hierarchy.
 */
package com.google.logging.registry;

import com.google.logging.core.Logger;

public interface LoggerSource {

	Logger getRootLogger();
}
