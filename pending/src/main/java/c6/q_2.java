/*
 * A flow that can be rebuilt with another context, capacity and overflow policy.
 */
package c6;

public interface q_2 extends b6.e {

    b6.e p(E5.i_2 coroutineContext, int capacity, a6.a_2 bufferOverflow);
}
