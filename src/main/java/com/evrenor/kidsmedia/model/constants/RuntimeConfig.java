package com.evrenor.kidsmedia.model.constants;

public class RuntimeConfig {
    public static final boolean OUTPUT_LOG = true;

    /**
     * The app's backend. Set with the system property "kidsmedia.server"; it must start with
     * "http://" (SignatureUtils signs the host that follows it).
     */
    public static final String USER_BASE_URL = System.getProperty("kidsmedia.server", "http://localhost:18080");

    /**
     * Host of the web pages that shares link to.
     */
    public static final String WX_HOST_URL = "http://share.example";
}
