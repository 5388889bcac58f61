/*
 * Plain holder for an error code, message and underlying Throwable; all fields are public and stay
 * null until assigned.
 */
package app.callback;

public class ErrorInfo {
    public String code;
    public String message;
    public Throwable cause;
}
