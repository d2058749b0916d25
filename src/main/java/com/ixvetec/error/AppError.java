package com.ixvetec.error;

import java.util.HashMap;
import java.util.Map;

/**
 * Error delivered to request and authenticator listeners: the server error code plus the field
 * errors that came with it. Neither the code nor the map is ever null.
 */
public class AppError {

    private String code;

    private Map<String, String> errors;

    public AppError(String code) {
        this(code, null);
    }

    public AppError(String code, Map<String, String> errors) {
        this.code = code;
        this.errors = errors;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    /**
     * Field errors keyed by error id (for example "tooshort"); values may be null.
     */
    public Map<String, String> getErrors() {
        if (errors == null) {
            errors = new HashMap<String, String>();
        }
        return errors;
    }

    @Override
    public String toString() {
        return "AppError[" + getCode() + ", " + getErrors() + "]";
    }
}
