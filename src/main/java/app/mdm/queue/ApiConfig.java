/*
 * Holds the fixed address that UserManager posts its start request to.
 */
package app.mdm.queue;

public class ApiConfig {

    public static final String INIT_URL = "https://start.mdm-vendor.example/init";
}
