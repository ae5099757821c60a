/*
 * Renders the login screen's action buttons through calls on a composer. When the loaded
 * response's "teste" flag is set, it draws a trial button. That button's label follows the
 * trial-creating flag, its icon is a gift vector cached after it is first built, and its click
 * handler is stored in the composer. It then always draws a buy-package button labelled with the
 * price of the package that has the fewest days. Click handlers are kept through composer.P/m0, so
 * they are rebuilt only as the code below dictates.
 */
package app.ui.login;

import D0.c1_2;

import R.b0_2;
import R.h0_2;
import R.i0_2;
import R.i1_2;

import android.view.View;

import app.iptv.home.StreamingUiKt;
import app.pix.StateReset;

import com.up10.iptv.data.IptvRepository;
import com.up10.iptv.data.ListaSite;

import java.util.Iterator;
import java.util.List;

import k0.P_2;

import q0.F_2;

/**
 * Every captured value lives in a final field, set once by the constructor, so that invoke can
 * hand the current values to the click handlers it builds.
 */
public final class TrialPurchaseContent implements N5.e {
    public final Y5.z_2 $navigator;
    public final View $rootView;
    public final i0_2 $stateHolder;
    public final i0.i_2 $lifecycleOwner;
    public final c1_2 $coroutineScope;
    public final IptvRepository $repository;
    public final N5.a_2 $onPurchaseClick;
    public final boolean $isLoading;
    public final boolean $isTrialEnabled;
    public final i0_2 $listaResponse;
    public final i0_2 $trialCreating;
    public final i0_2 $purchaseState;
    public final i0_2 $trialState;
    public final i0_2 $packageState;
    public final i0_2 $sessionState;
    public final i0_2 $dialogState;
    public final h0_2 $snackbarHost;
    public final i0_2 $buttonColors;
    public final i0_2 $textColors;
    public final i0.o_2 $shape;
    public final i0_2 $onTrialClick;
    public final i0_2 $onPackageClick;
    public final i0_2 $onCancel;

    public TrialPurchaseContent(Y5.z_2 navigator, View rootView, i0_2 stateHolder, i0.i_2 lifecycleOwner,
            c1_2 coroutineScope, IptvRepository repository, N5.a_2 onPurchaseClick, boolean isLoading,
            boolean isTrialEnabled, i0_2 listaResponse, i0_2 trialCreating, i0_2 purchaseState,
            i0_2 trialState, i0_2 packageState, i0_2 sessionState, i0_2 dialogState,
            h0_2 snackbarHost, i0_2 buttonColors, i0_2 textColors, i0.o_2 shape,
            i0_2 onTrialClick, i0_2 onPackageClick, i0_2 onCancel) {
        this.$navigator = navigator;
        this.$rootView = rootView;
        this.$stateHolder = stateHolder;
        this.$lifecycleOwner = lifecycleOwner;
        this.$coroutineScope = coroutineScope;
        this.$repository = repository;
        this.$onPurchaseClick = onPurchaseClick;
        this.$isLoading = isLoading;
        this.$isTrialEnabled = isTrialEnabled;
        this.$listaResponse = listaResponse;
        this.$trialCreating = trialCreating;
        this.$purchaseState = purchaseState;
        this.$trialState = trialState;
        this.$packageState = packageState;
        this.$sessionState = sessionState;
        this.$dialogState = dialogState;
        this.$snackbarHost = snackbarHost;
        this.$buttonColors = buttonColors;
        this.$textColors = textColors;
        this.$shape = shape;
        this.$onTrialClick = onTrialClick;
        this.$onPackageClick = onPackageClick;
        this.$onCancel = onCancel;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        R.s_2 composer = (R.s_2) composerArg;
        // Rendering is skipped, with composer.V() called instead, only when the low two bits of
        // changedArg equal 2 and composer.E() is true; flag values 0, 1 or 3 always run the body.
        if ((((Number) changedArg).intValue() & 3) == 2 && composer.E()) {
            composer.V();
        } else {
            // This group stays open until the p(false) after the trial block, so it encloses the
            // trial button whether or not that button is drawn.
            composer.b0(-1423778129);
            List loadingMessages = LoginScreenKt.loadingMessages;
            i1_2 responseState = this.$listaResponse;
            // The response can be null, and the trial button is then left out, while the buy
            // button further down is still drawn.
            ListaSite.Resp response = (ListaSite.Resp) responseState.getValue();
            b0_2 empty = R.l_2.a;
            if (response != null && response.bool("teste")) {
                // The label switches while a trial is being created, so repeated renders show
                // progress without changing the handler.
                String trialLabel = ((Boolean) this.$trialCreating.getValue()).booleanValue() ? "Criando teste\u2026" : "Teste gr\u00e1tis";
                q0.e giftIcon = com.google.android.gms.internal.cast.n_2.k;
                if (giftIcon == null) {
                    // Gift icon vector, built once and cached
                    q0.d_2 iconBuilder = new q0.d_2("Filled.CardGiftcard", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                    int defaultFill = F_2.a;
                    long color = k0.s_2.b;
                    P_2 brush = new P_2(color);
                    g3.v_2 path = new g3.v_2(3);
                    path.t(20.0F, 6.0F);
                    path.q(-2.18F);
                    path.n(0.11F, -0.31F, 0.18F, -0.65F, 0.18F, -1.0F);
                    path.n(0.0F, -1.66F, -1.34F, -3.0F, -3.0F, -3.0F);
                    path.n(-1.05F, 0.0F, -1.96F, 0.54F, -2.5F, 1.35F);
                    path.s(-0.5F, 0.67F);
                    path.s(-0.5F, -0.68F);
                    path.m(10.96F, 2.54F, 10.05F, 2.0F, 9.0F, 2.0F);
                    path.m(7.34F, 2.0F, 6.0F, 3.34F, 6.0F, 5.0F);
                    path.n(0.0F, 0.35F, 0.07F, 0.69F, 0.18F, 1.0F);
                    path.r(4.0F, 6.0F);
                    path.n(-1.11F, 0.0F, -1.99F, 0.89F, -1.99F, 2.0F);
                    path.r(2.0F, 19.0F);
                    path.n(0.0F, 1.11F, 0.89F, 2.0F, 2.0F, 2.0F);
                    path.q(16.0F);
                    path.n(1.11F, 0.0F, 2.0F, -0.89F, 2.0F, -2.0F);
                    path.r(22.0F, 8.0F);
                    path.n(0.0F, -1.11F, -0.89F, -2.0F, -2.0F, -2.0F);
                    path.l();
                    path.t(15.0F, 4.0F);
                    path.n(0.55F, 0.0F, 1.0F, 0.45F, 1.0F, 1.0F);
                    path.v(-0.45F, 1.0F, -1.0F, 1.0F);
                    path.v(-1.0F, -0.45F, -1.0F, -1.0F);
                    path.v(0.45F, -1.0F, 1.0F, -1.0F);
                    path.l();
                    path.t(9.0F, 4.0F);
                    path.n(0.55F, 0.0F, 1.0F, 0.45F, 1.0F, 1.0F);
                    path.v(-0.45F, 1.0F, -1.0F, 1.0F);
                    path.v(-1.0F, -0.45F, -1.0F, -1.0F);
                    path.v(0.45F, -1.0F, 1.0F, -1.0F);
                    path.l();
                    path.t(20.0F, 19.0F);
                    path.r(4.0F, 19.0F);
                    path.y(-2.0F);
                    path.q(16.0F);
                    path.y(2.0F);
                    path.l();
                    path.t(20.0F, 14.0F);
                    path.r(4.0F, 14.0F);
                    path.r(4.0F, 8.0F);
                    path.q(5.08F);
                    path.r(7.0F, 10.83F);
                    path.r(8.62F, 12.0F);
                    path.r(11.0F, 8.76F);
                    path.s(1.0F, -1.36F);
                    path.s(1.0F, 1.36F);
                    path.r(15.38F, 12.0F);
                    path.r(17.0F, 10.83F);
                    path.r(14.92F, 8.0F);
                    A.x.D(path, 20.0F, 8.0F, 6.0F);
                    // The path is added with a solid brush of colour k0.s_2.b, and the built icon
                    // is written to the cache field in the same statement, so later renders skip
                    // this block.
                    q0.d_2.a(iconBuilder, path.k, 0, brush);
                    giftIcon = com.google.android.gms.internal.cast.n_2.k = iconBuilder.b();
                }
                composer.b0(-1423772394);
                // The non-short-circuit | makes every h, f and g check run even after one has
                // already reported a change, so each input is checked on every pass.
                boolean changed = composer.h(this.$navigator) | composer.h(this.$rootView) | composer.f(this.$stateHolder) | composer.h(this.$lifecycleOwner) | composer.f($coroutineScope);
                IptvRepository repository = $repository;
                boolean anyChanged = changed | composer.h(repository) | composer.f(this.$onPurchaseClick) | composer.g(this.$isLoading) | composer.g($isTrialEnabled);
                // P returns the value stored on an earlier pass; the empty marker means nothing is
                // stored yet, which forces a build on the first pass.
                Object trialClick = composer.P();
                if (anyChanged || trialClick == empty) {
                    i0_2 onTrialClick = $onTrialClick;
                    i0_2 onPackageClick = $onPackageClick;
                    Y5.z_2 navigator = this.$navigator;
                    i0_2 trialCreating = this.$trialCreating;
                    i0_2 purchaseState = this.$purchaseState;
                    View rootView = this.$rootView;
                    i0_2 trialState = this.$trialState;
                    i0_2 packageState = this.$packageState;
                    i0_2 listaResponse = this.$listaResponse;
                    i0_2 stateHolder = this.$stateHolder;
                    i0_2 sessionState = this.$sessionState;
                    i0.i_2 lifecycleOwner = this.$lifecycleOwner;
                    c1_2 coroutineScope = $coroutineScope;
                    i0_2 dialogState = $dialogState;
                    h0_2 snackbarHost = $snackbarHost;
                    i0_2 buttonColors = $buttonColors;
                    i0_2 textColors = $textColors;
                    N5.a_2 onPurchaseClick = this.$onPurchaseClick;
                    i0.o_2 shape = $shape;
                    boolean isLoading = this.$isLoading;
                    boolean isTrialEnabled = $isTrialEnabled;
                    // The handler captures the current navigator, repository, flags and state
                    // holders, so reusing an old one after a change would act on stale values; m0
                    // stores the new one for later passes.
                    trialClick = new TrialButtonClick(navigator, trialCreating, purchaseState, rootView, trialState, packageState, listaResponse, stateHolder, sessionState, lifecycleOwner, coroutineScope, dialogState, snackbarHost, repository, buttonColors, textColors, onPurchaseClick, shape, onTrialClick, onPackageClick, isLoading, isTrialEnabled);
                    composer.m0(trialClick);
                }
                N5.a_2 onClick = (N5.a_2) trialClick;
                // This closes the group opened just before the change checks.
                composer.p(false);
                StreamingUiKt.ActionButton(trialLabel, giftIcon, false, 0L, null, false, onClick, composer, 0, 60);
            }
            composer.p(false);
            // Pick the package with the fewest days to show its price
            Iterator<ListaSite.Pacote> iterator = ListaSite.INSTANCE.pacotes((ListaSite.Resp) responseState.getValue()).iterator();
            // An empty package list leaves this null, which later yields a label with no price
            // suffix.
            Object cheapest;
            if (!iterator.hasNext()) {
                cheapest = null;
            } else {
                cheapest = iterator.next();
                if (iterator.hasNext()) {
                    int dias = ((ListaSite.Pacote) cheapest).getDias();
                    do {
                        Object candidate = iterator.next();
                        int candidateDias = ((ListaSite.Pacote) candidate).getDias();
                        // Only a strictly smaller day count replaces the current choice, so ties
                        // keep the earlier package; for days 30, 7, 7 the first 7-day package is
                        // chosen.
                        if (dias > candidateDias) {
                            cheapest = candidate;
                            dias = candidateDias;
                        }
                    } while (iterator.hasNext());
                }
            }
            ListaSite.Pacote pacote = (ListaSite.Pacote) cheapest;
            String priceSuffix;
            // A missing package, or a null result from d.b_2.K, falls back to an empty suffix, and
            // the label is then plain "Comprar pacote".
            if (pacote == null || (priceSuffix = d.b_2.K(" \u00b7 a partir de ", pacote.getPrecoTexto())) == null) {
                priceSuffix = "";
            }
            String buyLabel = "Comprar pacote".concat(priceSuffix);
            q0.e buyIcon = com.google.android.gms.internal.cast.n_2.E();
            composer.b0(-1423737500);
            Object buyClick = composer.P();
            // The buy handler is built only when the slot is empty, so on later passes it keeps
            // the trialState, purchaseState and onCancel values from the first pass, even if those
            // fields now differ.
            if (buyClick == empty) {
                i0_2 onCancel = $onCancel;
                i0_2 trialState = this.$trialState;
                i0_2 purchaseState = this.$purchaseState;
                buyClick = new StateReset(trialState, purchaseState, onCancel, 2);
                composer.m0(buyClick);
            }
            N5.a_2 onBuyClick = (N5.a_2) buyClick;
            composer.p(false);
            // This button is drawn on every pass that is not skipped, after the trial group has
            // closed.
            StreamingUiKt.ActionButton(buyLabel, buyIcon, false, 0L, null, false, onBuyClick, composer, 1572864, 60);
        }
        return A5.p_2.a;
    }
}
