package u1;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Base class whose registry hook does nothing unless a subclass overrides it.
 */
public abstract class c_2 {

    /**
     * Empty by default, so subclasses override only what they need.
     */
    public void a(Context context, Glide glide, Registry registry) {
    }
}
