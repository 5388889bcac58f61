// Stand-in for the Flutter engine's activity binding, which can't run here: a() is the activity.
package io.flutter.embedding.engine.o.e;

import android.app.Activity;

public interface d_2 {
    Activity a();
}
