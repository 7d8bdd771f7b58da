package com.wa.base.wa.component;

import android.app.Service;

/**
 * The base of a host service that runs the uploads (WaConfig.getServiceClass); while the host
 * names one, codes 3, 5 and 9 also upload.
 */
public abstract class WaStatService extends Service {
}
