package com.wa.base.wa.config;

import com.wa.base.wa.WaEvent;
import com.wa.base.wa.core.WaConfig;

/**
 * How events of one template, category and action are sampled, from a config value
 * "<mode>,<rate>": mode 0 sends them as they are, 1 stamps this device's seed for the server to
 * sample, 2 keeps them only on devices the rule hits.
 */
public class ReportResult {

    private int mode;
    private Sampling.Rule rule;

    static ReportResult parse(String value) {
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        ReportResult result = new ReportResult();
        try {
            // A mode that is not a number gives null, as if there were no config.
            result.mode = Integer.parseInt(parts[0].trim());
            // "2" gives mode 2 with rate 1, which hits every device; "2,10" gives rate 10.
            result.rule = new Sampling.Rule(parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1);
        } catch (NumberFormatException e) {
            return null;
        }
        return result;
    }

    public int getMode() {
        return mode;
    }

    public Sampling.Rule getRule() {
        return rule;
    }

    /**
     * The sampling marks are the caller's to put: a result adds nothing more to the event.
     */
    public void apply(String tmpl, WaEvent event) {
    }

    public static class Sampling {

        /**
         * This device's seed, 0 to 9999, from its id: the same device is always in or out of a
         * sample.
         */
        public static String currentSeed() {
            String id = WaConfig.getInstance().getDeviceId();
            // The mask clears the sign bit so the result is never negative: a hash of -7 gives
            // 2147483641, seed 3641. A null id gives seed 0, which every rule hits.
            return String.valueOf(((id == null ? 0 : id.hashCode()) & 0x7fffffff) % 10000);
        }

        public static class Rule {
            private int rate;

            Rule(int rate) {
                this.rate = rate;
            }

            // One device in rate is hit; a rate of 1 or less hits all
            public boolean isHit() {
                // Seed 3640 is hit by rate 10 but not by rate 3; since the seed is fixed, a device
                // always gets the same answer.
                return rate <= 1 || Integer.parseInt(currentSeed()) % rate == 0;
            }

            public int getRate() {
                return rate;
            }
        }
    }
}
