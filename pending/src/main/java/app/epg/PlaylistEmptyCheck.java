/*
 * Syncs the current stream when invoked, but only once the view model has sections. create wraps
 * the same view model with a new continuation, and invoke chains create into invokeSuspend, so
 * every run works on a fresh instance.
 */
package app.epg;

public final class PlaylistEmptyCheck extends G5.j_2 implements N5.e {
    public final LiveViewModel model;

    public PlaylistEmptyCheck(LiveViewModel liveViewModel, E5.d_2 continuation) {
        super(2, continuation);
        this.model = liveViewModel;
    }

    @Override
    public final E5.d_2 create(Object obj, E5.d_2 continuation) {
        return new PlaylistEmptyCheck(this.model, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PlaylistEmptyCheck) create((Y5.z_2) obj, (E5.d_2) obj2)).invokeSuspend(A5.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        F5.a_2 coroutineSingletons = F5.a_2.COROUTINE_SUSPENDED;
        u0.c_2.N(obj);
        LiveViewModel liveViewModel = this.model;
        // Without this guard, ChannelPlaybackHelper.syncCurrentStream would be reached while the
        // section list is still empty.
        if (!liveViewModel.getSections().isEmpty()) {
            ChannelPlaybackHelper.syncCurrentStream(liveViewModel);
        }
        return A5.p_2.a;
    }
}
