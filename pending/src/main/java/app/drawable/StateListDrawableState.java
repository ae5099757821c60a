/*
 * Constant state shared by StateListDrawable instances. It keeps the layers in children, each
 * paired with a state set in stateSets at the same index. Layers copied from another state are
 * kept as ConstantState entries in childCache and are only created on first use, by getChild or
 * inflateCachedChildren. addChild appends layers and invalidates cached padding, size and opacity,
 * and computeConstantSize fills in the size maxima again. The newDrawable methods build drawables
 * that all share this object.
 */
package app.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.StateSet;

import collection.IntSparseMap;
import collection.SparseSentinels;
import collection.ThemeCache;
import containers.BinarySearchUtil;

/**
 * Estado compartilhado pelas {@link Drawable}s de estados/camadas:
 * contém o array de camadas, os conjuntos de estados e os flags
 * copiados entre instâncias.
 */
public final class StateListDrawableState extends Drawable.ConstantState {
    public boolean mutated = false;
    public boolean paddingComputed = false;
    public boolean autoMirrored = true;
    public int enterMode = 0;
    public int tintFlags = 0;
    public final StateListDrawable callback;
    public Resources resources;
    public int densityDpi;
    public int baseChangingConfigs;
    public int childChangingConfigs;
    public boolean hasConstantSizeFlag;
    public boolean hasConstantStateFlag;
    public int layoutDirection;
    public boolean dither;
    public ColorFilter childColorFilter;
    public boolean hasTintList;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public boolean hasTintMode;
    public boolean hasMirroring;
    public Rect padding;
    public boolean hasPadding;
    public int maxIntrinsicWidth;
    public int maxIntrinsicHeight;
    public int maxMinWidth;
    public int maxMinHeight;
    public boolean sizeComputed;
    public int alphaValue;
    public boolean hasOpacity;
    public boolean hasChildStates;
    public Drawable[] children;
    public int childCount;
    public SparseArray<Drawable.ConstantState> childCache;
    public int[][] stateSets;
    public ThemeCache stateCache;
    public IntSparseMap sparseIndexCache;

    /**
     * src may be null for a new empty state; owner becomes the callback of every layer, and res,
     * when given, overrides both the resources and the density taken from src.
     */
    public StateListDrawableState(StateListDrawableState src, StateListDrawable owner, Resources res) {
        callback = owner;

        resources = res != null ? res : (src != null ? src.resources : null);
        int density = src != null ? src.densityDpi : 0;
        int mode = StateListDrawable.DEFAULT_MODE;
        if (res != null) density = res.getDisplayMetrics().densityDpi;
        // A density of 0 from both src and res falls back to 160.
        if (density == 0) density = 160;
        densityDpi = density;

        if (src != null) {
            baseChangingConfigs = src.baseChangingConfigs;
            childChangingConfigs = src.childChangingConfigs;
            hasConstantSizeFlag = true;
            hasConstantStateFlag = true;
            mutated = src.mutated;
            paddingComputed = src.paddingComputed;
            autoMirrored = src.autoMirrored;
            layoutDirection = src.layoutDirection;
            enterMode = src.enterMode;
            tintFlags = src.tintFlags;
            dither = src.dither;
            childColorFilter = src.childColorFilter;
            hasTintList = src.hasTintList;
            tintList = src.tintList;
            tintMode = src.tintMode;
            hasTintMode = src.hasTintMode;
            hasMirroring = src.hasMirroring;

            // Padding and sizes are reused only at the same density; otherwise they stay
            // uncomputed so that they are measured again. The padding Rect is copied so the two
            // states don't share it.
            if (src.densityDpi == density) {
                if (src.hasPadding) {
                    padding = src.padding != null ? new Rect(src.padding) : null;
                    hasPadding = true;
                }
                if (src.sizeComputed) {
                    maxIntrinsicWidth = src.maxIntrinsicWidth;
                    maxIntrinsicHeight = src.maxIntrinsicHeight;
                    maxMinWidth = src.maxMinWidth;
                    maxMinHeight = src.maxMinHeight;
                    sizeComputed = true;
                }
            }
            if (src.hasOpacity) {
                alphaValue = src.alphaValue;
                hasOpacity = true;
            }
            if (src.hasChildStates) hasChildStates = true;

            // Layers that have a constant state go into the cloned cache and leave their slot
            // null, so they are built lazily; layers without one are shared as the same instance.
            children = new Drawable[src.children.length];
            childCount = src.childCount;
            childCache = src.childCache != null ? src.childCache.clone() : new SparseArray<>(childCount);

            int count = childCount;
            Drawable[] dest = children;
            Drawable[] srcChildren = src.children;
            for (int i = 0; i < count; i++) {
                if (srcChildren[i] != null) {
                    Drawable.ConstantState cs = srcChildren[i].getConstantState();
                    if (cs != null) {
                        childCache.put(i, cs);
                    } else {
                        dest[i] = srcChildren[i];
                    }
                }
            }
        } else {
            children = new Drawable[10];
            childCount = 0;
        }

        if (src != null) {
            // stateSets, stateCache and sparseIndexCache are shared by reference with src, not
            // copied.
            stateSets = src.stateSets;
        } else {
            // Sized like children, 10 slots, so the two arrays stay parallel.
            stateSets = new int[children.length][];
        }

        if (src != null) {
            stateCache = src.stateCache;
            sparseIndexCache = src.sparseIndexCache;
        } else {
            stateCache = new ThemeCache(null);
            sparseIndexCache = new IntSparseMap(0);
        }
    }

    /** Armazena uma camada e devolve o índice dela. */
    public final int addChild(Drawable drawable) {
        int index = childCount;
        // Both arrays grow by 10 together, so that 10 stored layers become capacity 20.
        // stateSets[index] is left null here for the caller to set.
        if (index >= children.length) {
            int newLength = index + 10;
            Drawable[] newChildren = new Drawable[newLength];
            Drawable[] oldChildren = children;
            if (oldChildren != null) System.arraycopy(oldChildren, 0, newChildren, 0, index);
            children = newChildren;
            int[][] newStateSets = new int[newLength][];
            System.arraycopy(stateSets, 0, newStateSets, 0, index);
            stateSets = newStateSets;
        }
        // The layer is made mutable, hidden and hooked to the owner before it is stored, so it
        // starts invisible and reports back to the owner.
        drawable.mutate();
        drawable.setVisible(false, true);
        drawable.setCallback(callback);
        children[index] = drawable;
        childCount++;
        childChangingConfigs |= drawable.getChangingConfigurations();
        // A new layer can change opacity, padding and size, so all these cached results are
        // invalidated.
        hasOpacity = false;
        hasChildStates = false;
        padding = null;
        hasPadding = false;
        sizeComputed = false;
        hasConstantSizeFlag = false;
        return index;
    }

    /** Calcula a maior largura/altura intrínseca e a maior largura/altura mínima entre as camadas. */
    public final void computeConstantSize() {
        sizeComputed = true;
        // Cached layers must exist first or the loop would read null slots. With no layers, the
        // result is -1, -1, 0, 0, because the intrinsic maxima start at -1.
        inflateCachedChildren();
        int N = childCount;
        Drawable[] drawables = children;
        maxIntrinsicHeight = -1;
        maxIntrinsicWidth = -1;
        maxMinHeight = 0;
        maxMinWidth = 0;
        for (int i = 0; i < N; i++) {
            Drawable d = drawables[i];
            int w = d.getIntrinsicWidth();
            if (w > maxIntrinsicWidth) maxIntrinsicWidth = w;
            int h = d.getIntrinsicHeight();
            if (h > maxIntrinsicHeight) maxIntrinsicHeight = h;
            int mw = d.getMinimumWidth();
            if (mw > maxMinWidth) maxMinWidth = mw;
            int mh = d.getMinimumHeight();
            if (mh > maxMinHeight) maxMinHeight = mh;
        }
    }

    /** Instancia as camadas adiadas pela carga lenta. */
    public final void inflateCachedChildren() {
        if (childCache != null) {
            int N = childCache.size();
            for (int i = 0; i < N; i++) {
                int pos = childCache.keyAt(i);
                Drawable.ConstantState cs = childCache.valueAt(i);
                Drawable[] drawables = children;
                // Each layer is built the same way as in getChild: layout direction set, mutated,
                // then hooked to the owner.
                Drawable d = cs.newDrawable(resources);
                d.setLayoutDirection(layoutDirection);
                d = d.mutate();
                d.setCallback(callback);
                drawables[pos] = d;
            }
            // The cache is dropped after inflating, so later getChild calls find every layer in
            // children.
            childCache = null;
        }
    }

    @Override
    public final boolean canApplyTheme() {
        final int N = childCount;
        final Drawable[] drawables = children;
        for (int i = 0; i < N; i++) {
            // A layer not built yet answers through its cached constant state, so the check
            // doesn't inflate anything.
            Drawable child = drawables[i];
            if (child != null) {
                if (child.canApplyTheme()) {
                    return true;
                }
            } else {
                final Drawable.ConstantState state = childCache.get(i);
                if (state != null && state.canApplyTheme()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Devolve a camada do índice, instanciando-a sob demanda se ainda estiver no cache. */
    public final Drawable getChild(int index) {
        // For example, the first getChild(2) on a copied state builds layer 2 from the cache and
        // stores it; later calls return that same instance.
        Drawable result = children[index];
        if (result != null) return result;

        if (childCache != null) {
            int keyIndex = childCache.indexOfKey(index);
            if (keyIndex >= 0) {
                Drawable d = childCache.valueAt(keyIndex).newDrawable(resources);
                d.setLayoutDirection(layoutDirection);
                d = d.mutate();
                d.setCallback(callback);
                children[index] = d;
                childCache.removeAt(keyIndex);
                // The cache becomes null once empty, the same end state inflateCachedChildren
                // leaves.
                if (childCache.size() == 0) childCache = null;
                return d;
            }
        }
        return null;
    }

    /** Devolve o valor guardado para a chave informada, ou 0 quando não há. */
    public final int lookupStateIndex(int stateHash) {
        int index = 0;
        // Negative keys skip the lookup. Missing keys and deleted entries also give 0, so a 0
        // result doesn't distinguish a miss from a stored 0.
        if (stateHash >= 0) {
            IntSparseMap map = sparseIndexCache;
            Object value = 0;
            int[] keys = map.keys;
            int position = BinarySearchUtil.binarySearch(map.size, stateHash, keys);
            if (position >= 0) {
                Object stored = map.values[position];
                if (stored != SparseSentinels.DELETED) {
                    value = stored;
                }
            }
            // Stored values are cast to Integer, so the map must only hold Integer values.
            index = (Integer) value;
        }
        return index;
    }

    /** Devolve o índice da camada que casa o estado informado (sem cache). */
    public final int indexOfStateSet(int[] stateSet) {
        int[][] sets = stateSets;
        int N = childCount;
        for (int i = 0; i < N; i++) {
            // The first match wins, so the order in which layers were added sets priority; a
            // wildcard set added early shadows the layers after it.
            if (StateSet.stateSetMatches(sets[i], stateSet)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final int getChangingConfigurations() {
        // Reports the changes either this drawable or any of its layers reacts to.
        return baseChangingConfigs | childChangingConfigs;
    }

    @Override
    public final Drawable newDrawable() {
        // Both overloads build a drawable over this same shared state and differ only in the
        // Resources they pass.
        return new StateListDrawable(this, null);
    }

    @Override
    public final Drawable newDrawable(Resources res) {
        return new StateListDrawable(this, res);
    }

}
