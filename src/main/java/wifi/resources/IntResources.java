package wifi.resources;

/**
 * Resource ids declared as integer constants.
 */
public final class IntResources {

    /**
     * Values must equal the ids of the same-named resources; a mismatch resolves the wrong
     * resource.
     */
    public final static int abc_action_bar_embed_tabs = 2131034112;

    public final static int default_auto_auth_option = 2131034115;

    public final static int sendReport = 2131034123;

}
