/*
 * Response holding an error entry and a success entry, each a description with a numeric code.
 */
package br.com.bellalio.wifi.account.domain.model;

public class OptonResponse {
    public OptonErrorEntity error;
    public OptonSuccessEntity success;

    /**
     * Non-static inner classes, so each instance is tied to an enclosing OptonResponse.
     */
    public class OptonSuccessEntity {

        public String description;
        public int code;

    }

    public class OptonErrorEntity {
        public String description;
        public int code;

    }
}
