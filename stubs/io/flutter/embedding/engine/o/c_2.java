// Stand-in for the Flutter engine's plug-in type, which can't run here: g attaches the plug-in to
// the engine, a detaches it.
package io.flutter.embedding.engine.o;

public interface c_2 {
    void g(b_2 binding);

    void a(b_2 binding);
}
