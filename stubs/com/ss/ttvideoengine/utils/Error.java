// Stand-in for the video engine's Error: a domain, a code and a description.
package com.ss.ttvideoengine.utils;

public class Error {
    public final String domain;
    public final int code;
    public final int internalCode;
    public final String description;

    public Error(String domain, int code) {
        this(domain, code, 0, null);
    }

    public Error(String domain, int code, String description) {
        this(domain, code, 0, description);
    }

    public Error(String domain, int code, int internalCode, String description) {
        this.domain = domain;
        this.code = code;
        this.internalCode = internalCode;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public int getInternalCode() {
        return internalCode;
    }

    public String getDomain() {
        return domain;
    }

    public String getDescription() {
        return description;
    }

    /** The retry the engine suggests for this error, 0 = none; the stand-in never suggests one. */
    public int getRetryStrategy() {
        return 0;
    }

    @Override
    public String toString() {
        return "Error{domain='" + domain + "', code=" + code + ", internalCode=" + internalCode
                + ", description='" + description + "'}";
    }
}
