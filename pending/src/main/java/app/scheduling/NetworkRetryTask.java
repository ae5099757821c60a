/*
 * Defers either a network-dependent send or an insertion of items into a player until some thread
 * calls run(). Each constructor fixes the kind and stores its arguments in owner, attempt, payload
 * and callback, so the meaning of each field depends on the kind. run() switches on kind and casts
 * the fields back to the types that branch needs.
 */
package app.scheduling;

import D0.H0;

import R1.c0_2;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseBooleanArray;

import c3.N_2;
import c3.r_2;

import java.util.List;
import java.util.Objects;

// Kind 0 sends pending work when a network is connected, otherwise schedules it again;
// kind 1 adds items to a player and notifies a controller.
public final class NetworkRetryTask implements Runnable {
   public final int kind;
   public final Object owner;
   public final int attempt;
   public final Object payload;
   public final Object callback;

   public NetworkRetryTask(l_2 owner, K3.j_2 payload, int attempt, Runnable callback) {
      this.kind = 0;
      this.owner = owner;
      this.payload = payload;
      this.attempt = attempt;
      this.callback = callback;
   }

   public NetworkRetryTask(A4.i_2 owner, int attempt, List payload, r_2 callback) {
      this.kind = 1;
      this.owner = owner;
      this.attempt = attempt;
      this.payload = payload;
      this.callback = callback;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0: {
         K3.j_2 request = (K3.j_2)this.payload;
         int attempt = this.attempt;
         Runnable done = (Runnable)this.callback;
         l_2 sender = (l_2)this.owner;
         T3.c_2 guard = sender.f;

         try {
            S3.d_2 store = sender.c;
            Objects.requireNonNull(store);
            H0 cleanup = new H0(store, 6);
            ((S3.h_2)guard).k(cleanup);
            NetworkInfo activeNetworkInfo = ((ConnectivityManager)sender.a.getSystemService("connectivity")).getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no active network; both null and
            // disconnected lead to the retry below.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
               sender.a(request, attempt);
               return;
            }

            g_2 retry = new g_2(sender, attempt, request);
            ((S3.h_2)guard).k(retry);
         } catch (T3.a_2 e) {
            c_2 scheduler = sender.d_3;
            scheduler.a(request, attempt + 1, false);
         } finally {
            // The callback runs on every path, including after the exception.
            done.run();
         }
         return;
      }
      default: {
         N_2 stub = (N_2)((A4.i_2)this.owner).n_3;
         int index = this.attempt;
         List items = (List)this.payload;
         // Here attempt holds an insertion index; -1 sends the items to j0 and any other index to
         // a(index, items).
         if (index == -1) {
            stub.h.t.j0(items);
         } else {
            stub.h.t.a(index, items);
         }

         SparseBooleanArray commands = new SparseBooleanArray();
         commands.append(20, true);
         Object unusedValue = c0_2.b;
         // The controller is passed to n only after the items have been added.
         stub.h.n((r_2)this.callback);
      }
      }
   }
}
