/*
 * Bundles a dozen no-argument actions behind one N5.a_2 type. The index given at construction
 * picks the branch b() runs, and every branch returns A5.p_2.a. Some branches drive the shared
 * AiState: they register the AI command, ask with the current or the selected query, or reset the
 * query. The others start screens or system settings from the stored Context. An instance can be
 * run many times; only cases 5 and 6 clear AiState values as they run.
 */
package com.up10.iptv.ai;

import R.q0_2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.up10.iptv.data.PlayLicenca;

import app.voice.CommandRouter;

public final class AiAction implements N5.a_2 {
    // selects which action b() runs
    public final int $r8$classId;
    public final Context context;

    /**
     * Besides storing its arguments, this constructor touches AiState.INSTANCE, unlike the boolean
     * overload, which only stores them and never reads the flag.
     */
    public AiAction(Context context, int i) {
        this.$r8$classId = i;
        // makes sure the shared AI state is initialised
        AiState aiState = AiState.INSTANCE;
        this.context = context;
    }

    public AiAction(Context context, int i, boolean flag) {
        this.$r8$classId = i;
        this.context = context;
    }

    /**
     * Ignores source and fixes the index at 8, so this instance always opens the URL from
     * PlayLicenca.getGerenciarUrl().
     */
    public AiAction(z.M source, Context context) {
        this.$r8$classId = 8;
        this.context = context;
    }

    @Override
    public final Object b() {
        Context context = this.context;
        A5.p_2 unit = A5.p_2.a;
        switch (this.$r8$classId) {
            // Cases 0 and 2 run the same steps, as do cases 1, 3 and 4, and cases 9 and 10.
            case 0:
                AiState aiState = AiState.INSTANCE;
                AiScreenKt.registerAiCommand(context);
                return unit;
            // Asks with whatever AiState.query holds when b() runs, not what it held when the
            // action was built.
            case 1:
                AiState aiState2 = AiState.INSTANCE;
                String str = (String) AiState.query.getValue();
                AiScreenKt.askAi(aiState2, this.context, str, false, false, 24);
                return unit;
            case 2:
                AiState aiState3 = AiState.INSTANCE;
                AiScreenKt.registerAiCommand(context);
                return unit;
            case 3:
                AiState aiState4 = AiState.INSTANCE;
                String str2 = (String) AiState.query.getValue();
                AiScreenKt.askAi(aiState4, this.context, str2, false, false, 24);
                return unit;
            case 4:
                AiState aiState5 = AiState.INSTANCE;
                String str3 = (String) AiState.query.getValue();
                AiScreenKt.askAi(aiState5, this.context, str3, false, false, 24);
                return unit;
            case 5:
                AiState aiState6 = AiState.INSTANCE;
                // The selected query is cleared before askAi is called, so a second run sees null
                // and does nothing. The current loading flag is passed through unchanged.
                q0_2 observableState = AiState.selectedQuery;
                String str4 = (String) observableState.getValue();
                if (str4 != null) {
                    observableState.setValue(null);
                    boolean zBooleanValue = ((Boolean) AiState.loading.getValue()).booleanValue();
                    AiScreenKt.askAi(aiState6, this.context, str4, zBooleanValue, false, 16);
                }
                return unit;
            case 6:
                // Clears the selection, the error and the query text before registering the
                // command again, so the AI screen starts from an empty state.
                AiState aiState7 = AiState.INSTANCE;
                AiState.selectedQuery.setValue(null);
                AiState.errorMessage.setValue(null);
                AiState.setQuery("");
                AiScreenKt.registerAiCommand(context);
                return unit;
            case 7:
                // Screen changes need the Context to be a c.m_2. With any other Context this
                // action silently does nothing.
                c.m_2 activity = context instanceof c.m_2 ? (c.m_2) context : null;
                if (activity != null) {
                    CommandRouter router = CommandRouter.INSTANCE;
                    CommandRouter.openScreen(activity, "kids");
                }
                return unit;
            case 8:
                // A failure to start the viewer, such as no app handling the URL, is caught and
                // handed to u0.c_2.i instead of propagating.
                try {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(PlayLicenca.INSTANCE.getGerenciarUrl())).addFlags(268435456));
                    return unit;
                } catch (Throwable th) {
                    u0.c_2.i(th);
                    return unit;
                }
            case 9:
                c.m_2 activity2 = context instanceof c.m_2 ? (c.m_2) context : null;
                if (activity2 != null) {
                    CommandRouter router2 = CommandRouter.INSTANCE;
                    CommandRouter.openScreen(activity2, "live");
                }
                return unit;
            case 10:
                c.m_2 activity3 = context instanceof c.m_2 ? (c.m_2) context : null;
                if (activity3 != null) {
                    CommandRouter router3 = CommandRouter.INSTANCE;
                    CommandRouter.openScreen(activity3, "live");
                }
                return unit;
            case 11:
                // objFailure stays unit when the cast settings screen starts. Otherwise it holds
                // what u0.c_2.i returns for the error, and a non-null result from A5.l_2.a on it
                // makes the wireless settings screen the fallback.
                Object objFailure = unit;
                try {
                    context.startActivity(new Intent("android.settings.CAST_SETTINGS").addFlags(268435456));
                } catch (Throwable th2) {
                    objFailure = u0.c_2.i(th2);
                }
                if (A5.l_2.a(objFailure) != null) {
                    try {
                        context.startActivity(new Intent("android.settings.WIRELESS_SETTINGS").addFlags(268435456));
                    } catch (Throwable th3) {
                        u0.c_2.i(th3);
                    }
                }
                return unit;
            default:
                // Unlike the other Intent branches, this start is not wrapped in try, so a failure
                // here propagates to the caller of b().
                context.startActivity(new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM"));
                return unit;
        }
    }
}
