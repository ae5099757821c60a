/*
 * Packs a kind number, a target and one argument into a Runnable, so that a call can be posted to
 * a handler or executor and carried out later. run() switches on the kind, casts the target and
 * the argument to the types that kind expects, and makes one call or a short fixed sequence of
 * calls. A target or argument of the wrong type for its kind fails with ClassCastException when
 * run() executes, not at construction.
 */
package app.scheduling;

import B4.M;
import B4.O_2;

import F4.E_2;
import F4.p_2;
import F4.v_2;
import F4.y_2;

import R1.A0_2;
import R1.D_2;
import R1.o0_2;
import R1.r0_2;

import U1.t_2;

import Z1.B_2;
import Z1.Y_2;
import Z1.i0_2;

import a2.G_2;
import a2.Z_2;
import a2.c0_2;
import a2.e0_2;
import a2.x;
import a2.z_2;

import app.player.n_2;

import android.app.job.JobParameters;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.LongSparseArray;

import androidx.media3.ui.PlayerView;

import c.C_2;

import c3.A_2;
import c3.N_2;
import c3.m0_2;
import c3.r_2;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import d3.q_2;
import d3.w_2;

import e3.I_2;
import e3.Q_2;
import e3.b0_2;
import e3.f0_2;
import e3.h0_2;
import e3.u_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

// Runs one of several small callbacks, chosen by kind, on a target with one argument.
public final class DispatchTask implements Runnable {
   /**
    * Selects the branch in run(); values 0 to 28 have their own cases and every other value goes
    * to the default branch.
    */
   public final int kind;
   /**
    * Receiver of the call; its runtime type must match the type the chosen kind casts it to.
    */
   public final Object target;
   public final Object argument;

   /**
    * The parameter order differs from the field order: target comes first and kind second.
    */
   public DispatchTask(Object target, int kind, Object argument) {
      this.kind = kind;
      this.target = target;
      this.argument = argument;
   }

   /**
    * Used by kind 13. Reads the listener from the dispatcher's m field and reports event code 1013
    * to its collector, together with a b2.b_2 built from 9 and the collector's S result for n.o.
    */
   private final void postEvent() {
      Y1.b_2 dispatcher = (Y1.b_2)this.target;
      a2.f_2 counters = (a2.f_2)this.argument;
      dispatcher.getClass();
      synchronized(counters) {
      }
      c2.h_2 listener = (c2.h_2)dispatcher.m;
      int unusedValue = U1.A_2.a_3;
      b2.d_2 collector = ((x)listener).k.r;
      collector.V(collector.S((k2.A_2)collector.n.o), 1013, new b2.b_2(9));
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0: {
         int unusedValue = JobInfoSchedulerService.k;
         ((JobInfoSchedulerService)this.target).jobFinished((JobParameters)this.argument, false);
         return;
      }
      case 1: {
         int value = ((t_2)this.target).e();
         ((o2.g_2)this.argument).a(value);
         return;
      }
      case 2: {
         p_2 source = (E_2)this.target;
         Future future = (y_2)this.argument;
         // Cancels without interrupting, and only when the source's k is an F4.a_2; in every other
         // state the future is left alone.
         if (source.k instanceof F4.a_2) {
            future.cancel(false);
         }
         return;
      }
      case 3: {
         B_2 owner = (B_2)this.target;
         owner.getClass();
         // Kinds 3 and 4 wrap the failure in an A0_2 before they hand it to the owner.
         A0_2 error = A0_2.a((U1.j_2)this.argument);
         owner.k.b(error);
         return;
      }
      case 4: {
         h0_2 owner = (h0_2)this.target;
         owner.getClass();
         A0_2 error = A0_2.a((InterruptedException)this.argument);
         owner.e.b(error);
         return;
      }
      case 5:
         ((Y_2)((A2.d_2)this.target).m).d.b((A0_2)this.argument);
         return;
      case 6: {
         Z1.f_2 task = (Z1.f_2)this.argument;
         i0_2 owner = (i0_2)this.target;
         owner.getClass();
         // Any Exception from the task is caught and given to owner.b, so it does not escape into
         // the thread running this task; Errors still propagate.
         try {
            task.run();
         } catch (Exception e) {
            owner.b(e);
         }
         return;
      }
      case 7: {
         a2.A_2 internal = (a2.A_2)this.target;
         Y2.x update = (Y2.x)this.argument;
         int pending = internal.H -= update.c;
         if (update.d) {
            internal.I = update.e;
            internal.J = true;
         }

         if (pending == 0) {
            r0_2 timeline = ((Z_2)update.f).a;
            // When the current timeline is non-empty and the new one is empty, j0 and k0 are reset
            // to -1 and 0.
            if (!internal.i0.a.p() && timeline.p()) {
               internal.j0 = -1;
               internal.k0 = 0L;
            }

            if (!timeline.p()) {
               List parts = Arrays.asList(((e0_2)timeline).k);
               // Each item timeline maps by index to one entry of internal.o; the check fails if
               // the two counts differ.
               U1.a_2.m(parts.size() == internal.o.size());

               for(int i = 0; i < parts.size(); ++i) {
                  ((z_2)internal.o.get(i)).c = (r0_2)parts.get(i);
               }
            }

            boolean changed = true;
            long position = -9223372036854775807L;
            // position and changed keep their initial values unless a discontinuity was recorded.
            // Even then, changed becomes false when both the period id and the position equal the
            // current state's.
            if (internal.J) {
               if (((Z_2)update.f).b.equals(internal.i0.b) && ((Z_2)update.f).d == internal.i0.s) {
                  changed = false;
               }

               if (changed) {
                  if (!timeline.p() && !((Z_2)update.f).b.b()) {
                     Z_2 info = (Z_2)update.f;
                     k2.A_2 id = info.b;
                     long offset = info.d;
                     o0_2 period = internal.n;
                     timeline.g(id.a, period);
                     // For a non-empty timeline and an id whose b() is false, the position is
                     // shifted by the period's e: offset 5000 with e 2000 gives 7000.
                     position = offset + period.e;
                  } else {
                     position = ((Z_2)update.f).d;
                  }
               }
            } else {
               position = -9223372036854775807L;
               changed = false;
            }

            // Cleared before V0 so that the next batch starts with no discontinuity pending.
            internal.J = false;
            internal.V0((Z_2)update.f, 1, changed, internal.I, position, -1, false);
         }
         return;
      }
      case 8: {
         c0_2 message = (c0_2)this.argument;
         ((G_2)this.target).getClass();

         try {
            if (false) {
               throw (a2.l_2)null;
            }
            synchronized(message) {
            }
            try {
               // The finally calls b(true) whether or not delivery throws.
               message.a.b(message.d, message.e);
            } finally {
               message.b(true);
            }
            return;
         } catch (a2.l_2 e) {
            U1.a_2.C("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
            throw new RuntimeException(e);
         }
      }
      case 9: {
         b5.h_2 holder = (b5.h_2)this.target;
         // Kinds 9 to 11 differ only in the listener method and the argument type; every listener
         // receives the holder's instance, in iteration order.
         Iterator listeners = holder.a.getListeners().iterator();

         while(listeners.hasNext()) {
            ((c5.a_2)listeners.next()).f(holder.a.getInstance(), (String)this.argument);
         }
         return;
      }
      case 10: {
         b5.h_2 holder = (b5.h_2)this.target;
         Iterator listeners = holder.a.getListeners().iterator();

         while(listeners.hasNext()) {
            ((c5.a_2)listeners.next()).b(holder.a.getInstance(), (b5.c_2)this.argument);
         }
         return;
      }
      case 11: {
         b5.h_2 holder = (b5.h_2)this.target;
         Iterator listeners = holder.a.getListeners().iterator();

         while(listeners.hasNext()) {
            ((c5.a_2)listeners.next()).d(holder.a.getInstance(), (b5.d_2)this.argument);
         }
         return;
      }
      case 12: {
         c.m_2 activity = (c.m_2)this.target;
         C_2 value = (C_2)this.argument;
         int unusedValue = c.m_2.C;
         // The value is not used directly; it is wrapped together with the activity in a c.g_2,
         // which is passed to activity.k.
         c.g_2 task = new c.g_2(value, activity);
         activity.k.a(task);
         return;
      }
      case 13:
         postEvent();
         return;
      case 14: {
         n_2 delegate = (n_2)this.target;
         c2.i_2 counters = (c2.i_2)this.argument;
         // Delegates of kind 5 take the dispatcher from an ffmpeg c_2, and all others take it from
         // a c2.A_2. In both cases the event is posted only when the dispatcher has a handler, and
         // is dropped otherwise.
         switch(delegate.k) {
         case 5: {
            Y1.b_2 dispatcher = ((androidx.media3.decoder.ffmpeg.c_2)delegate.l).B;
            Handler handler = (Handler)dispatcher.l;
            if (handler != null) {
               handler.post(new c2.f_2(dispatcher, counters, 2));
            }
            break;
         }
         default: {
            Y1.b_2 dispatcher = ((c2.A_2)delegate.l).O0_3;
            Handler handler = (Handler)dispatcher.l;
            if (handler != null) {
               handler.post(new c2.f_2(dispatcher, counters, 2));
            }
            break;
         }
         }
         return;
      }
      case 15: {
         Boolean value = ((A_2)this.target).m();
         ((E_2)this.argument).m(value);
         return;
      }
      case 16:
         ((A_2)this.target).getClass();
         ((Runnable)this.argument).run();
         return;
      case 17: {
         A_2 session = (A_2)this.target;
         N_2 legacy = session.h;
         m0_2 player = (m0_2)this.argument;
         // The player is stored and a listener registered on it before the legacy stub is told
         // about it; the listener is kept in u.
         session.t = player;
         c3.y_2 listener = new c3.y_2(session, player);
         player.N(listener);
         session.u = listener;

         try {
            if (false) {
               throw (RemoteException)null;
            }
            // A RemoteException here is only logged, and the rest of the setup still runs.
            legacy.j.m(0, player);
         } catch (RemoteException e) {
            U1.a_2.C("MediaSessionImpl", "Exception in using media1 API", e);
         }

         w_2 compat = legacy.l;
         ((q_2)compat.l).a.setActive(true);
         Iterator iterator = ((ArrayList)compat.n).iterator();
         if (iterator.hasNext()) {
            throw S0.n_2.t(iterator);
         }
         // l0 and p0 are read from the new player only after it has been installed and announced.
         session.s = player.l0();
         session.e(player.p0());
         return;
      }
      case 18: {
         v_2 future = (v_2)this.target;
         c3.r0_2 result;
         resolved: {
            Exception failure;
            try {
               if (false) {
                  throw (ExecutionException)null;
               }
               if (false) {
                  throw (InterruptedException)null;
               }
               // A null result fails the check that follows. A cancelled future maps to code 1,
               // and an execution or interrupt failure maps to -1; each is logged.
               result = (c3.r0_2)future.k;
               U1.a_2.k("SessionResult must not be null", result);
               break resolved;
            } catch (CancellationException e) {
               U1.a_2.X("MediaSessionLegacyStub", "Custom command cancelled", e);
               result = new c3.r0_2(1);
               break resolved;
            } catch (ExecutionException e) {
               failure = e;
            } catch (InterruptedException e) {
               failure = e;
            }

            U1.a_2.X("MediaSessionLegacyStub", "Custom command failed", failure);
            result = new c3.r0_2(-1);
         }

         // The result's a and b go through the receiver whichever path produced them.
         Bundle extras = result.b;
         ((ResultReceiver)this.argument).send(result.a, extras);
         return;
      }
      case 19: {
         c3.i0_2 service = (c3.i0_2)this.target;
         service.getClass();
         IBinder binder = ((c3.h_2)this.argument).b;
         D1.x controllers = service.d;
         // F is called only when t finds a controller for the binder; an unknown binder is
         // ignored.
         r_2 controller = controllers.t(binder);
         if (controller != null) {
            controllers.F(controller);
         }
         return;
      }
      case 20:
         ((c3.i0_2)this.target).d.o((r_2)this.argument);
         return;
      case 21: {
         d2.f_2 reference = (d2.f_2)this.target;
         d2.g_2 manager = reference.n;
         // Does nothing when manager.y is 0 or the reference's m is set. manager.C must be
         // non-null, which the getClass call checks.
         if (manager.y != 0 && !reference.m) {
            Looper looper = manager.C;
            looper.getClass();
            reference.l = manager.d(looper, reference.k, (R1.t_2)this.argument, false);
            manager.w.add(reference);
         }
         return;
      }
      case 22: {
         n_2 delegate = ((e2.q_2)this.target).m;
         e2.j_2 request = (e2.j_2)this.argument;
         ((f2.b_2)((e2.k_2)delegate.l).l.n.get(request.m)).d(true);
         return;
      }
      case 23: {
         K3.h_2 owner = (K3.h_2)this.target;
         owner.getClass();
         e3.Z_2 value = (e3.Z_2)this.argument;
         I_2 task = new I_2(owner, value);
         ((U1.p_2)owner.l).e(-1, task);
         return;
      }
      case 24: {
         f0_2 owner = (f0_2)this.target;
         owner.getClass();
         B4.m0_2 items = ((M)this.argument).i();
         w_2 names = owner.d_3;
         String firstName = (String)names.m;
         String secondName = (String)names.n;
         b0_2 state = (b0_2)owner.e.l;
         ((M)state.q.l).e(items);
         t_2 tracker = state.q;
         if (firstName != null) {
            tracker.getClass();
         }
         if (secondName != null) {
            tracker.getClass();
         }
         state.r = null;
         int stage = state.v;
         // Stage v decides the step. Stage 1 rebuilds the composition and moves to 2; 2 moves to
         // 3; 3 moves to 4; 5 moves to 6; 6 sets the tracker's k to 1 and calls b0_2.a. Any other
         // stage only calls b0_2.a.
         if (stage != 1) {
            if (stage == 2) {
               state.s = null;
               state.v = 3;
               long unusedValue = Q_2.x;
               throw null;
            }
            if (stage == 3) {
               state.v = 4;
               throw null;
            }
            if (stage != 5) {
               if (stage == 6) {
                  tracker.k = 1;
                  b0_2.a(state);
               } else {
                  b0_2.a(state);
               }
               return;
            }
            state.v = 6;
            e3.l_2 sequence = state.t;
            U1.a_2.j(sequence);
            u_2 firstItem = (u_2)((e3.v_2)sequence.a.get(0)).a.get(0);
            U1.a_2.j(null);
            long unusedLength = firstItem.a.e.b;
            throw null;
         }

         state.v = 2;
         e3.l_2 composition = state.t;
         composition.getClass();
         e3.l_2 builder = composition.b();
         ArrayList sequences = new ArrayList<>();
         int index = 0;
         while(true) {
            O_2 groups = composition.a;
            if (index >= groups.size()) {
               break;
            }
            B4.m0_2 entries = ((e3.v_2)groups.get(index)).a;
            ArrayList edited = new ArrayList<>();
            for(int i = 0; i < entries.size(); ++i) {
               u_2 entry = (u_2)entries.get(i);
               e3.t_2 entryBuilder = entry.a();
               // Only the first entry of each group gets its clipping start rewritten to its own
               // start plus U1.A_2.c0(0L); every entry gets b set to true.
               if (i == 0) {
                  R1.O_2 media = entry.a;
                  R1.C_2 clipping = media.e.a();
                  long start = media.e.a;
                  clipping.c(U1.A_2.c0(0L) + start);
                  D_2 clip = clipping.a();
                  R1.B_2 mediaBuilder = media.a();
                  mediaBuilder.b(clip);
                  entryBuilder.b(mediaBuilder.a());
               }
               entryBuilder.b = true;
               edited.add(entryBuilder.a());
            }
            sequences.add(new n_2(edited).i());
            ++index;
         }
         builder.d(sequences);
         builder.a();
         state.s.getClass();
         Q_2 pending = state.s;
         // The pending Q_2 must be at r 1 and is moved to 2.
         U1.a_2.m(pending.r == 1);
         pending.r = 2;
         throw null;
      }
      case 25:
         a.a_2.w((f0.d_2)this.target, (LongSparseArray)this.argument);
         return;
      case 26: {
         f2.b_2 loader = (f2.b_2)this.target;
         // s is cleared before e loads the URI.
         loader.s = false;
         loader.e((Uri)this.argument);
         return;
      }
      case 27:
         PlayerView.a((PlayerView)this.target, (Bitmap)this.argument);
         return;
      case 28:
         ((M2.d_2)this.target).o((Typeface)this.argument);
         return;
      // Any kind outside 0 to 28 lands here and calls e on the target with the argument.
      default:
         ((U1.e)this.target).e(this.argument);
         return;
      }
   }

   /**
    * Builds a kind-16 task: the session is the target, and run() calls the given task directly on
    * the running thread.
    */
   public DispatchTask(A_2 session, r_2 controller, Runnable task) {
      this.kind = 16;
      this.target = session;
      this.argument = task;
   }
}
