package u1;

import android.content.Context;

import com.bumptech.glide.h_2;

/**
 * Deprecated callback pair taking a Glide builder, then glide and registry.
 */
@Deprecated
public interface b_2 {

    /**
     * Receives the builder before the Glide instance is built.
     */
    void a(Context context, com.bumptech.glide.c_2 builder);

    void b(Context context, com.bumptech.glide.b_2 glide, h_2 registry);
}
