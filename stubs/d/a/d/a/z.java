// Stand-in for the Flutter engine's method channel, which can't run here: it registers a handler
// on the messenger under the channel's name.
package d.a.d.a;

public class z {
    private final j messenger;
    private final String name;

    public z(j messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void d(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }
}
