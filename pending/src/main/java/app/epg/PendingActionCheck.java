/*
 * Asks the view model to select its first item when run, but only once its section list is
 * non-empty. create copies the view model into a new instance for each continuation, and invoke
 * builds that instance and runs invokeSuspend straight away.
 */
package app.epg;

public final class PendingActionCheck extends G5.j_2 implements N5.e {
    public final LiveViewModel model;

    public PendingActionCheck(LiveViewModel liveViewModel, E5.d_2 continuation) {
        super(2, continuation);
        this.model = liveViewModel;
    }

    @Override
    public final E5.d_2 create(Object obj, E5.d_2 continuation) {
        return new PendingActionCheck(this.model, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PendingActionCheck) create((Y5.z_2) obj, (E5.d_2) obj2)).invokeSuspend(A5.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        F5.a_2 coroutineSingletons = F5.a_2.COROUTINE_SUSPENDED;
        u0.c_2.N(obj);
        LiveViewModel liveViewModel = this.model;
        if (!liveViewModel.getSections().isEmpty()) {
            liveViewModel.selectFirstItem();
        }
        return A5.p_2.a;
    }
}
