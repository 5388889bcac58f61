// Stand-in for the Flutter engine's plug-in binding, which can't run here: the application
// context (a) and the messenger (b) that the host hands to an attached plug-in.
package io.flutter.embedding.engine.o;

import android.content.Context;

import d.a.d.a.j;

public class b_2 {
    private final Context context;
    private final j messenger;

    public b_2(Context context, j messenger) {
        this.context = context;
        this.messenger = messenger;
    }

    public Context a() {
        return context;
    }

    public j b() {
        return messenger;
    }
}
