/*
 * Zero-argument callback for clearing stored data, chosen by $variant: 0 calls
 * CrashReporter.clear, 1 calls CrashReporter.erase, and any other value empties the caches reached
 * through r3.a_2.a(context). Each branch writes $state only after its clearing work has returned:
 * null for the first two, true for the cache branch.
 */
package app.ui2;

import android.content.Context;
import androidx.compose.runtime.MutableState;
import com.up10.iptv.data.CrashReporter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClearDataAction implements Function0 {
    public final int $variant;
    public final Context $context;
    public final MutableState $state;

    public ClearDataAction(Context context, MutableState mutableState, int i) {
        this.$variant = i;
        this.$context = context;
        this.$state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.$variant) {
            case 0:
                CrashReporter.INSTANCE.clear(this.$context);
                this.$state.setValue(null);
                return Unit.INSTANCE;
            case 1:
                CrashReporter.INSTANCE.erase(this.$context);
                this.$state.setValue(null);
                return Unit.INSTANCE;
            default: {
                Context context = this.$context;
                MutableState state = this.$state;
                // Empties the loader's memory cache and evicts every disk cache entry, then flags completion
                A3.f_2 memoryCache = (A3.f_2) r3.a_2.a(context).c.getValue();
                // Either cache may be absent; a null one is skipped, and $state still becomes
                // true.
                if (memoryCache != null) {
                    memoryCache.a.f();
                    memoryCache.b.f();
                }
                u3.j_2 diskCache = (u3.j_2) r3.a_2.a(context).d.getValue();
                if (diskCache != null) {
                    u3.f_2 lruCache = diskCache.b;
                    // All work on lruCache runs while holding its lock, so h, the removals and the
                    // reset of x happen without interleaving with other code that locks the same
                    // object.
                    synchronized (lruCache) {
                        lruCache.h();
                        // The loop walks an array copy of p's values rather than the live
                        // collection, so whatever u does to p cannot disturb the iteration.
                        u3.b_2[] entries = (u3.b_2[]) lruCache.p.values().toArray(new u3.b_2[0]);
                        for (u3.b_2 entry : entries) {
                            lruCache.u(entry);
                        }
                        lruCache.x = false;
                    }
                }
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
        }
    }
}
