package br.com.bellalio.reportmanager.model;

/**
 * What a report sender answered: an HTTP-like code (2xx is success), a message and the failure, if
 * any.
 */
public class ServiceResult {
    public final int code;
    public final String message;
    public final Throwable throwable;

    public ServiceResult(int code, String message, Throwable throwable) {
        this.code = code;
        this.message = message;
        this.throwable = throwable;
    }

    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
