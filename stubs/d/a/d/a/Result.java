// Stand-in for the Flutter engine's method-call answer, which can't run here.
package d.a.d.a;

public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
