package u1;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

/**
 * Deprecated callback pair taking a Glide builder, then glide and registry.
 */
@Deprecated
public interface b_2 {

    /**
     * Receives the builder before the Glide instance is built.
     */
    void a(Context context, GlideBuilder builder);

    void b(Context context, Glide glide, Registry registry);
}
