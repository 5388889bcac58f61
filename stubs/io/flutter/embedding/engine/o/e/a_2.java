// Stand-in for the Flutter engine's activity-aware plug-in type, which can't run here: d attaches
// an activity, e reattaches it after a configuration change, c detaches for a configuration
// change, b detaches from the activity.
package io.flutter.embedding.engine.o.e;

public interface a_2 {
    void d(d_2 binding);

    void b();

    void c();

    void e(d_2 binding);
}
