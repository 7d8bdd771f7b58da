/*
 * Defines how an event's params become a request body. A DefaultProtocol chooses one of three
 * BodyWriter callbacks, based on the suffix and its type, and forType hands out one shared
 * instance per supported type. The caller supplies the BodyWriter, so the actual output is
 * produced outside this interface.
 */
package com.wa.base.wa;

import android.util.Log;

import com.wa.base.wa.core.WaConfig;
import com.wa.base.wa.data.Encodable;

import java.util.HashMap;

/**
 * Contract for turning an event's params into a request body; writeBody picks one of the
 * BodyWriter forms and onPrepare and onFinish receive a flag map.
 */
public interface ProtocolBuilder extends Encodable {
    String encode(String data);

    void writeBody(BodyWriter out, HashMap<String, String> params, String suffix);

    @Override
    void onPrepare(HashMap<String, Integer> flags);

    @Override
    void onFinish(HashMap<String, Integer> flags);

    public class DefaultProtocol implements ProtocolBuilder {

        /**
         * forType returns these two shared instances. Their only field is the type.
         */
        private static DefaultProtocol TYPE_ONE = new DefaultProtocol(1);
        private static DefaultProtocol TYPE_TWO = new DefaultProtocol(2);

        private int type;

        public DefaultProtocol() {
            this(1);
        }

        public DefaultProtocol(int type) {
            this.type = type;
        }

        /**
         * Only 1 and 2 are supported. Any other value logs an error with a stack trace and returns
         * null, so callers must handle a null result.
         */
        static ProtocolBuilder forType(int type) {
            ProtocolBuilder builder = null;
            if (type == 1) {
                builder = TYPE_ONE;
            } else if (type == 2) {
                builder = TYPE_TWO;
            } else {
                Log.e("gzm_wa_WaEvent", "", new Throwable());
                WaConfig.getInstance().log("");
            }
            return builder;
        }

        @Override
        public String encode(String data) {
            // This implementation returns null for any input.
            return null;
        }

        @Override
        public void writeBody(BodyWriter out, HashMap<String, String> params, String suffix) {
            if (suffix != null) {
                out.writeWithSuffix(params, suffix);
            } else if (type == 1) {
                out.writeTypeOne(params);
            } else if (type == 2) {
                out.writeTypeTwo(params);
            } else {
                Log.e("gzm_wa_WaEvent", "re-write genProtocolBodyData or re-use super.genProtocolBodyData", new Throwable());
                WaConfig.getInstance().log("");
            }
        }

        @Override
        public void onPrepare(HashMap<String, Integer> flags) {
            //ignore
        }

        @Override
        public void onFinish(HashMap<String, Integer> flags) {
            //ignore
        }

    }

    /**
     * The caller implements this. writeBody invokes exactly one of these methods per call, or none
     * for an unknown type with a null suffix.
     */
    interface BodyWriter {
        void writeTypeOne(HashMap<String, String> params);

        void writeWithSuffix(HashMap<String, String> params, String suffix);

        void writeTypeTwo(HashMap<String, String> params);
    }
}
