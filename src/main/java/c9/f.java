/*
 * Collects static entry points, each of which forwards its arguments unchanged to a single method
 * of another class in this package and returns that result. Methods taking a flow of type d_2 and
 * returning d_2 pass through to j, l_2, k_2 or m_2. Those taking a block pass it to g_2. Those
 * returning Object with an e8.d_2 continuation argument return whatever their target returns.
 */
package c9;

import b8.g0_2;

public final class f {

    public static final <T> u_2<T> a(p_2<T> source) {
        return o_2.a(source);
    }

    public static final <T> d_2<T> b(d_2<? extends T> flow, int count, b9.a_2 mode) {
        return j.a(flow, count, mode);
    }

    /**
     * Unlike b, this overload is untyped and adds flags and marker, and all five arguments go
     * straight to j.b.
     */
    public static d_2 c(d_2 flow, int count, b9.a_2 mode, int flags, Object marker) {
        return j.b(flow, count, mode, flags, marker);
    }

    public static final <T> d_2<T> d(n8.p_2<? super b9.u_2<? super T>, ? super e8.d_2<? super g0_2>, ? extends Object> block) {
        return g_2.a(block);
    }

    /**
     * Shares p's parameter types but calls l_2.a rather than k_2.d.
     */
    public static final <T> d_2<T> e(d_2<? extends T> flow,
            n8.q_2<? super e<? super T>, ? super Throwable, ? super e8.d_2<? super g0_2>, ? extends Object> action) {
        return l_2.a(flow, action);
    }

    public static final <T> Object f(d_2<? extends T> flow, e<? super T> collector, e8.d_2<? super Throwable> continuation) {
        return l_2.b(flow, collector, continuation);
    }

    /**
     * Same block type as d but calls g_2.b instead of g_2.a.
     */
    public static final <T> d_2<T> g(n8.p_2<? super b9.u_2<? super T>, ? super e8.d_2<? super g0_2>, ? extends Object> block) {
        return g_2.b(block);
    }

    public static final <T> d_2<T> h(d_2<? extends T> flow) {
        return j.c(flow);
    }

    /**
     * Same signature as r: i calls m_2.a while r calls m_2.b.
     */
    public static final <T> d_2<T> i(d_2<? extends T> flow,
            n8.p_2<? super T, ? super e8.d_2<? super Boolean>, ? extends Object> predicate) {
        return m_2.a(flow, predicate);
    }

    public static final <T> Object j(e<? super T> collector, b9.w_2<? extends T> channel, e8.d_2<? super g0_2> continuation) {
        return h_2.b(collector, channel, continuation);
    }

    public static final <T> Object k(e<? super T> collector, d_2<? extends T> flow, e8.d_2<? super g0_2> continuation) {
        return i_2.a(collector, flow, continuation);
    }

    public static final void l(e<?> collector) {
        k_2.b(collector);
    }

    /**
     * m and n take identical arguments but reach different targets, n_2.a and n_2.b.
     */
    public static final <T> Object m(d_2<? extends T> flow, e8.d_2<? super T> continuation) {
        return n_2.a(flow, continuation);
    }

    public static final <T> Object n(d_2<? extends T> flow, e8.d_2<? super T> continuation) {
        return n_2.b(flow, continuation);
    }

    public static final <T> d_2<T> o(n8.p_2<? super e<? super T>, ? super e8.d_2<? super g0_2>, ? extends Object> block) {
        return g_2.c(block);
    }

    public static final <T> d_2<T> p(d_2<? extends T> flow,
            n8.q_2<? super e<? super T>, ? super Throwable, ? super e8.d_2<? super g0_2>, ? extends Object> action) {
        return k_2.d(flow, action);
    }

    /**
     * Like p, this takes a flow and an action, but the action has no Throwable parameter, and it
     * goes to k_2.e.
     */
    public static final <T> d_2<T> q(d_2<? extends T> flow,
            n8.p_2<? super e<? super T>, ? super e8.d_2<? super g0_2>, ? extends Object> action) {
        return k_2.e(flow, action);
    }

    public static final <T> d_2<T> r(d_2<? extends T> flow,
            n8.p_2<? super T, ? super e8.d_2<? super Boolean>, ? extends Object> predicate) {
        return m_2.b(flow, predicate);
    }
}
