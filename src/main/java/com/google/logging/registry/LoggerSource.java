package com.google.logging.registry;

import com.mobile.app.util.Logger;

public interface LoggerSource {

	Logger getRootLogger();
}
