package u1;

import android.content.Context;

import com.bumptech.glide.h_2;

/**
 * Base class whose registry hook does nothing unless a subclass overrides it.
 */
public abstract class c_2 {

    /**
     * Empty by default, so subclasses override only what they need.
     */
    public void a(Context context, com.bumptech.glide.b_2 glide, h_2 registry) {
    }
}
