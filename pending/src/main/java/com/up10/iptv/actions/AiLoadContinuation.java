/*
 * A continuation for AiCatalog.refreshCatalog. Each resume stores the result and hands this same
 * object back to refreshCatalog.
 */
package com.up10.iptv.actions;

import java.util.Iterator;
import java.util.LinkedHashMap;

public final class AiLoadContinuation extends G5.c_2 {
    public AiCatalog loader;
    public Object current;
    public Iterator iterator;
    public LinkedHashMap value;
    public Object results;
    public int stateFlags;

    public AiLoadContinuation(E5.d_2 continuation) {
        super(continuation);
    }

    // Stores the resumed result, marks the continuation as resumed and re-enters the load.
    @Override
    public final Object invokeSuspend(Object obj) {
        this.results = obj;
        // Setting the sign bit is the resumed mark. The other bits of stateFlags are left as they
        // were.
        this.stateFlags |= Integer.MIN_VALUE;
        AiCatalog aiCatalog = AiCatalog.INSTANCE;
        return AiCatalog.refreshCatalog(this);
    }
}
