/*
 * When run with a positive count, starts one EpgLoadLambda in viewModelScope for each index in the
 * view model's requestedSections.items. create copies count and view model into a new instance for
 * each continuation, and invoke runs that instance at once.
 */
package app.epg;

import androidx.lifecycle.ViewModelKt;
import java.util.Iterator;

public final class LaunchPerItemJob extends G5.j_2 implements N5.e {
    public final int count;
    public final LiveViewModel model;

    public LaunchPerItemJob(int i, E5.d_2 continuation, LiveViewModel liveViewModel) {
        super(2, continuation);
        this.count = i;
        this.model = liveViewModel;
    }

    @Override
    public final E5.d_2 create(Object obj, E5.d_2 continuation) {
        return new LaunchPerItemJob(this.count, continuation, this.model);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LaunchPerItemJob) create((Y5.z_2) obj, (E5.d_2) obj2)).invokeSuspend(A5.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        F5.a_2 coroutineSingletons = F5.a_2.COROUTINE_SUSPENDED;
        u0.c_2.N(obj);
        // count only gates the loop and never bounds it. A count of 3 with five requested items
        // still starts five loads, and a count of 0 starts none.
        if (this.count > 0) {
            LiveViewModel liveViewModel = this.model;
            // The items pass through B5.o_2.I0 before the loop, and each element is read as a
            // Number, so every load receives a plain int index.
            Iterator it = B5.o_2.I0(liveViewModel.requestedSections.items).iterator();
            while (it.hasNext()) {
                int iIntValue = ((Number) it.next()).intValue();
                Y5.B_2.u(ViewModelKt.getViewModelScope(liveViewModel), null, null, new EpgLoadLambda(iIntValue, null, liveViewModel), 3);
            }
        }
        return A5.p_2.a;
    }
}
