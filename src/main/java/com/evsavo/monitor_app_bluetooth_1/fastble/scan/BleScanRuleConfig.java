package com.evsavo.monitor_app_bluetooth_1.fastble.scan;

/**
 * Scan settings: how long a scan runs (ms; 0 or less = until cancelScan) and whether a device
 * is reported once (auto repeat filter on) or on every advertisement.
 */
public class BleScanRuleConfig {
    private long scanTimeOut = 10000;
    private boolean autoRepeatFilter = true;

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public boolean isAutoRepeatFilter() {
        return autoRepeatFilter;
    }

    public static class Builder {
        private long scanTimeOut = 10000;
        private boolean autoRepeatFilter = true;

        public Builder setScanTimeOut(long timeOut) {
            this.scanTimeOut = timeOut;
            return this;
        }

        public Builder setAutoRepeatFilter(boolean autoRepeatFilter) {
            this.autoRepeatFilter = autoRepeatFilter;
            return this;
        }

        public BleScanRuleConfig build() {
            BleScanRuleConfig config = new BleScanRuleConfig();
            config.scanTimeOut = scanTimeOut;
            config.autoRepeatFilter = autoRepeatFilter;
            return config;
        }
    }
}
