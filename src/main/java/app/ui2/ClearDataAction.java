/*
 * Zero-argument callback for clearing stored data, chosen by variant: 0 calls
 * CrashReporter.clear, 1 calls CrashReporter.erase, and any other value empties the caches reached
 * through Coil.imageLoader(context). Each branch writes state only after its clearing work has
 * returned: null for the first two, true for the cache branch.
 */
package app.ui2;

import android.content.Context;
import androidx.compose.runtime.MutableState;
import coil.Coil;
import coil.disk.DiskCache;
import coil.memory.MemoryCache;
import com.up10.iptv.data.CrashReporter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClearDataAction implements Function0 {
    public final int variant;
    public final Context context;
    public final MutableState state;

    public ClearDataAction(Context context, MutableState state, int variant) {
        this.variant = variant;
        this.context = context;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                CrashReporter.INSTANCE.clear(this.context);
                this.state.setValue(null);
                return Unit.INSTANCE;
            case 1:
                CrashReporter.INSTANCE.erase(this.context);
                this.state.setValue(null);
                return Unit.INSTANCE;
            default: {
                Context context = this.context;
                MutableState state = this.state;
                // Empties the loader's memory cache and evicts every disk cache entry, then flags completion
                MemoryCache memoryCache = Coil.imageLoader(context).getMemoryCache();
                // Either cache may be absent; a null one is skipped, and state still becomes
                // true.
                if (memoryCache != null) {
                    memoryCache.clear();
                }
                DiskCache diskCache = Coil.imageLoader(context).getDiskCache();
                if (diskCache != null) {
                    // Evicts every entry of the disk cache under its own lock.
                    diskCache.clear();
                }
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
        }
    }
}
