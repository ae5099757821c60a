/*
 * Builds and caches one object per component class, where a component is a class assignable to
 * b_2. registerFromBundle reads component class names from a Bundle and then resolves every
 * registered class. resolveComponent first resolves each class named by the component's a() list.
 * It then stores the result of b(appContext) in instances, so each class is built once, and an
 * in-progress set passed through the recursion detects cycles.
 */
package app.init;

import A5.d_2;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import com.up10.iptv.R;

import app.iptv.home.v_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.init.b_2;

public final class AppInitializer {

    public static volatile AppInitializer instance;
    public static final Object lock = new Object();
    public final HashMap instances;
    public final Context appContext;
    public final HashSet componentClasses;

    public AppInitializer(Context context) {
        // The application context is kept instead of the caller's, so the shared instance does not
        // hold a short-lived context.
        this.appContext = context.getApplicationContext();
        this.componentClasses = new HashSet();
        this.instances = new HashMap();
    }

    /**
     * Double-checked locking on a volatile field: the second null test stops two threads that both
     * saw null from each creating an instance. Only the first caller's context is used.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public final void registerFromBundle(Bundle bundle) {
        String string = this.appContext.getString(R.string.default_content_id);
        if (bundle != null) {
            try {
                HashSet<Class<?>> set = new HashSet<>();
                for (String str : bundle.keySet()) {
                    // Only keys whose string value equals the default_content_id resource are
                    // taken as class names; keys with any other value are skipped.
                    if (string.equals(bundle.getString(str, null))) {
                        Class<?> cls = Class.forName(str);
                        if (b_2.class.isAssignableFrom(cls)) {
                            this.componentClasses.add(cls);
                        }
                    }
                }
                // Resolution starts only after every key has loaded, so a bad class name resolves
                // nothing. Classes registered by earlier calls are walked again, but built ones
                // come from the cache.
                Iterator iterator = this.componentClasses.iterator();
                while (iterator.hasNext()) {
                    resolveComponent((Class) iterator.next(), set);
                }
            } catch (ClassNotFoundException e) {
                throw new d_2(e);
            }
        }
    }

    public final Object resolveComponent(Class<?> cls, HashSet set) {
        boolean isTraceEnabled = v_2.q();
        try {
            if (isTraceEnabled) {
                v_2.n(cls.getSimpleName());
            }
            // The set holds classes still being built. Example: A lists B and B lists A; resolving
            // A adds A, recursion adds B, then B's dependency A is found here. The throw lands in
            // the catch of B's frame, so callers receive it wrapped in d_2.
            if (set.contains(cls)) {
                throw new IllegalStateException("Cannot initialize " + cls.getName() + ". Cycle detected.");
            }
            if (!this.instances.containsKey(cls)) {
                set.add(cls);
                try {
                    // Needs a no-argument constructor; a failure here, in any dependency, or in b
                    // is rethrown wrapped in d_2.
                    b_2 castEntry = (b_2) cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                    List dependencies = castEntry.a();
                    if (!dependencies.isEmpty()) {
                        for (Class<?> cls_dep : (List<Class<?>>) dependencies) {
                            if (!this.instances.containsKey(cls_dep)) {
                                resolveComponent(cls_dep, set);
                            }
                        }
                    }
                    Object componentInstance = castEntry.b(this.appContext);
                    // The set check runs before the cache check. Without this removal, any later
                    // request for this built class would be reported as a cycle.
                    set.remove(cls);
                    this.instances.put(cls, componentInstance);
                    return componentInstance;
                } catch (Throwable th) {
                    throw new d_2(th);
                }
            }
            return this.instances.get(cls);
        } finally {
            // The section is closed on every path, even when tracing was not enabled.
            Trace.endSection();
        }
    }
}
