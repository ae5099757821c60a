/*
 * Schedules work on the next Choreographer frame and builds asynchronous Handlers. postOnFrame
 * lazily caches the Choreographer in a volatile field and posts an E_2 callback wrapping the
 * continuation. awaitNextFrame wraps its continuation in an l_2 and posts directly when a
 * Choreographer is cached, uses postOnFrame on the main thread, and otherwise hands the work to
 * m_2.a.I with an A_2 wrapper. getHandler picks the available way to build an async Handler for a
 * Looper.
 */
package app.frame

import D0.A_2
import S0.E_2
import Y5.J_2
import Y5.l_2
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import common.AwaitFrameContinuation
import d6.m_2
import java.lang.reflect.Constructor
import p6.d_2

object FrameDispatcher {
    @JvmStatic
    fun postOnFrame(continuation: l_2<*>) {
        var frameChoreographer = choreographer
        if (frameChoreographer == null) {
            // Choreographer.getInstance belongs to the calling thread's Looper and throws on
            // threads without one, so the first caller decides which instance is cached.
            frameChoreographer = Choreographer.getInstance()!!
            choreographer = frameChoreographer
        }
        frameChoreographer.postFrameCallback(E_2(continuation, 1))
    }

    @Volatile
    private var choreographer: Choreographer? = null

    @JvmStatic
    fun getHandler(looper: Looper): Handler {
        if (Build.VERSION.SDK_INT >= 28) {
            val handler = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper)
            return handler as Handler
        }
        // Older releases only expose the async constructor through reflection.
        val constructor: Constructor<Handler> = try {
            Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, java.lang.Boolean.TYPE)
        } catch (e: NoSuchMethodException) {
            // When the hidden constructor is absent, a plain synchronous Handler is returned
            // instead.
            return Handler(looper)
        }
        return constructor.newInstance(looper, null, true)
    }

    const val NONE: Int = 0

    init {
        val mainContext = runCatching { MainHandlerContext(getHandler(Looper.getMainLooper())) }.getOrNull()
    }

    /**
     * Suspends until the next frame callback of the main-thread [Choreographer].
     */
    @JvmStatic
    fun awaitNextFrame(continuation: AwaitFrameContinuation): Any? {
        val frameChoreographer = choreographer
        if (frameChoreographer != null) {
            val cancellable = l_2<Long>(1, d_2.D(continuation))
            cancellable.t()
            frameChoreographer.postFrameCallback(E_2(cancellable, 1))
            return cancellable.s()
        }
        val cancellable = l_2<Long>(1, d_2.D(continuation))
        cancellable.t()
        if (Looper.myLooper() == Looper.getMainLooper()) {
            postOnFrame(cancellable)
        } else {
            J_2.a
            m_2.a.I(cancellable.o, A_2(cancellable, 4))
        }
        return cancellable.s()
    }
}
