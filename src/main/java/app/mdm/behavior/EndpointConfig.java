/*
 * Groups the service endpoint addresses into five areas: app, config, device, geo and report. Each
 * endpoint field is either null or a stored value. The matching method returns a built-in default
 * address for null, and otherwise returns RsaDecryptor.decrypt applied to the stored value with
 * the given Context. The get…Endpoints accessors never return null. When a group is unset they
 * return a new instance whose fields are all null, so every address method on it falls back to its
 * default.
 */
package app.mdm.behavior;

import android.content.Context;

import app.crypto.RsaDecryptor;

public class EndpointConfig {
    /**
     * Each group field stays null until assigned from outside. Callers read the groups through the
     * getters below.
     */
    public AppEndpoints appEndpoints = null;
    public ConfigEndpoints configEndpoints = null;
    public DeviceEndpoints deviceEndpoints = null;
    public GeoEndpoints geoEndpoints = null;
    public ReportEndpoints reportEndpoints = null;

    /**
     * A non-static inner class, so an instance needs an enclosing EndpointConfig. getAppEndpoints
     * creates one from this config.
     */
    public class AppEndpoints {
        public String initialize = null;
        public String installed = null;

        public String initializeUrl(Context context) {
            // Only null selects the default. An empty string is not null and still goes to
            // RsaDecryptor.decrypt.
            if (this.initialize == null) {
                return "https://app.vendor.example/initialize";
            } else {
                // The Context is used only on this branch, when a stored value exists.
                return RsaDecryptor.decrypt(context, this.initialize);
            }
        }

        public String installedUrl(Context context) {
            if (this.installed == null) {
                return "https://app.vendor.example/installed";
            } else {
                return RsaDecryptor.decrypt(context, this.installed);
            }
        }
    }

    /**
     * The fallback instance is created on each call and never stored. Fields set on it do not
     * change this config, and a later call returns a different empty object.
     */
    public AppEndpoints getAppEndpoints() {
        if (this.appEndpoints == null) {
            return new AppEndpoints();
        }

        return this.appEndpoints;
    }

    /**
     * Holds a single base address rather than one address per call, and its default ends in a
     * slash.
     */
    public class ConfigEndpoints {
        public String base = null;

        public String baseUrl(Context context) {
            if (this.base == null) {
                return "https://config.vendor.example/";
            } else {
                return RsaDecryptor.decrypt(context, this.base);
            }
        }
    }

    /**
     * Same fallback rule as getAppEndpoints: a new, unstored empty group when unset.
     */
    public ConfigEndpoints getConfigEndpoints() {
        if (this.configEndpoints == null) {
            return new ConfigEndpoints();
        }

        return this.configEndpoints;
    }

    /**
     * Two addresses, initialize and behavior, each with its own default and the same
     * null-or-decrypt rule.
     */
    public class DeviceEndpoints {
        public String initialize = null;
        public String behavior = null;

        public String initializeUrl(Context context) {
            if (this.initialize == null) {
                return "https://device.vendor.example/initialize";
            } else {
                return RsaDecryptor.decrypt(context, this.initialize);
            }
        }

        public String behaviorUrl(Context context) {
            if (this.behavior == null) {
                return "https://device.vendor.example/behavior";
            } else {
                return  RsaDecryptor.decrypt(context, this.behavior);
            }
        }
    }

    /**
     * Returns a new, unstored DeviceEndpoints when none is set.
     */
    public DeviceEndpoints getDeviceEndpoints() {
        if (this.deviceEndpoints == null) {
            return new DeviceEndpoints();
        }

        return this.deviceEndpoints;
    }

    /**
     * Three addresses, init, behavior and live. Each method reads only its own field.
     */
    public class GeoEndpoints {
        public String init = null;
        public String behavior = null;
        public String live = null;

        public String initUrl(Context context) {
            if (this.init == null) {
                return "https://geo.vendor.example/init";
            } else {
                return RsaDecryptor.decrypt(context, this.init);
            }
        }

        public String behaviorUrl(Context context) {
            if (this.behavior == null) {
                return "https://geo.vendor.example/behavior";
            } else {
                return RsaDecryptor.decrypt(context, this.behavior);
            }
        }

        public String liveUrl(Context context) {
            if (this.live == null) {
                return "https://geo.vendor.example/live";
            } else {
                return RsaDecryptor.decrypt(context, this.live);
            }
        }
    }

    /**
     * Returns a new, unstored GeoEndpoints when none is set, so all three methods give defaults.
     */
    public GeoEndpoints getGeoEndpoints() {
        if (this.geoEndpoints == null) {
            return new GeoEndpoints();
        }

        return this.geoEndpoints;
    }

    /**
     * Ten addresses. The token default uses a different host from the other nine, which share one
     * host and differ only in path.
     */
    public class ReportEndpoints {
        public String token = null;
        public String deliver = null;
        public String open = null;
        public String interaction = null;
        public String inboxStatus = null;
        public String inboxShare = null;
        public String inboxDelete = null;
        public String inappSingle = null;
        public String inappMultiple = null;
        public String inappText = null;

        /**
         * The only report address whose default is not on the shared report host.
         */
        public String tokenUrl(Context context) {
            if (this.token == null) {
                return "https://notification.vendor.example/token";
            } else {
                return RsaDecryptor.decrypt(context, this.token);
            }
        }

        public String deliverUrl(Context context) {
            if (this.deliver == null) {
                return "https://report.vendor.example/deliver";
            } else {
                return RsaDecryptor.decrypt(context, this.deliver);
            }
        }

        public String openUrl(Context context) {
            if (this.open == null) {
                return "https://report.vendor.example/open";
            } else {
                return RsaDecryptor.decrypt(context, this.open);
            }
        }

        public String interactionUrl(Context context) {
            if (this.interaction == null) {
                return "https://report.vendor.example/interaction";
            } else {
                return RsaDecryptor.decrypt(context, this.interaction);
            }
        }

        public String inboxStatusUrl(Context context) {
            if (this.inboxStatus == null) {
                return "https://report.vendor.example/inbox/status";
            } else {
                return RsaDecryptor.decrypt(context, this.inboxStatus);
            }
        }

        public String inboxShareUrl(Context context) {
            if (this.inboxShare == null) {
                return "https://report.vendor.example/inbox/share";
            } else {
                return RsaDecryptor.decrypt(context, this.inboxShare);
            }
        }

        public String inboxDeleteUrl(Context context) {
            if (this.inboxDelete == null) {
                return "https://report.vendor.example/inbox/delete";
            } else {
                return RsaDecryptor.decrypt(context, this.inboxDelete);
            }
        }

        public String inappSingleUrl(Context context) {
            if (this.inappSingle == null) {
                return "https://report.vendor.example/inapp/single";
            } else {
                return RsaDecryptor.decrypt(context, this.inappSingle);
            }
        }

        public String inappMultipleUrl(Context context) {
            if (this.inappMultiple == null) {
                return "https://report.vendor.example/inapp/multiple";
            } else {
                return RsaDecryptor.decrypt(context, this.inappMultiple);
            }
        }

        public String inappTextUrl(Context context) {
            if (this.inappText == null) {
                return "https://report.vendor.example/inapp/text";
            } else {
                return RsaDecryptor.decrypt(context, this.inappText);
            }
        }
    }

    /**
     * Returns a new, unstored ReportEndpoints when none is set, so every one of the ten methods
     * returns its default.
     */
    public ReportEndpoints getReportEndpoints() {
        if (this.reportEndpoints == null) {
            return new ReportEndpoints();
        }

        return this.reportEndpoints;
    }
}
