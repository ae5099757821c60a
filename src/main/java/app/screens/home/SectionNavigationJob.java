/*
 * Coroutine body that turns a section name into a ContentType. When the name is known, it clears
 * the voice transcript and hands the type to a callback. create copies the stored name and
 * callback into a new job bound to the given continuation, and invoke runs that copy once with
 * Unit as input.
 */
package app.screens.home;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;

import kotlin.ResultKt;

import app.voice.VoiceState;

public final class SectionNavigationJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String section;
    public final Function1 onSelect;

    public SectionNavigationJob(String section, Function1 onSelect, Continuation continuation) {
        super(2, continuation);
        this.section = section;
        this.onSelect = onSelect;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SectionNavigationJob job;
        job = new SectionNavigationJob(this.section,
                this.onSelect,
                continuation);
        return job;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SectionNavigationJob) create((CoroutineScope) obj,
                (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        String section = this.section;
        ContentType contentType;
        // A switch on a null String throws NullPointerException, so null is routed to the no-match
        // branch first.
        if (section != null) {
            // Matching is exact and case-sensitive: "kids" gives KIDS, while "Kids" or "tv" give
            // null and nothing else happens.
            switch (section) {
                case "movies":
                    contentType = ContentType.MOVIES;
                    break;
                case "series":
                    contentType = ContentType.SERIES;
                    break;
                case "ai":
                    contentType = ContentType.AI;
                    break;
                case "kids":
                    contentType = ContentType.KIDS;
                    break;
                case "live":
                    contentType = ContentType.LIVE;
                    break;
                case "games":
                    contentType = ContentType.GAMES;
                    break;
                case "recordings":
                    contentType = ContentType.RECORDINGS;
                    break;
                case "settings":
                    contentType = ContentType.SETTINGS;
                    break;
                default:
                    contentType = null;
                    break;
            }
        } else {
            contentType = null;
        }
        // The transcript is cleared only on a match and before the callback runs, so an unknown
        // name leaves the current transcript in place.
        if (contentType != null) {
            VoiceState.setTranscript(null);
            this.onSelect.invoke(contentType);
        }
        // The job never suspends and always completes with Unit.
        return Unit.INSTANCE;
    }
}
