/*
 * Supplies the small pieces of the server setup form, one shared instance per piece. Variants 0,
 * 1, 3, 5, 6, 8 and 10 draw a fixed text through h6.v_2.h, and the others draw an icon through
 * O.E_2.a. Each call first checks the second argument and may skip drawing. The instances hold
 * nothing but the variant, so they are created once as static fields and reused, and SetupLambdas
 * wraps each one in a Z.f_2.
 */
package app.ui3;

public final class SetupComposableLambda implements N5.e {

    /**
     * Static, so the same twelve objects are reused everywhere. The number passed to each one
     * alone decides what it draws.
     */
    public static final SetupComposableLambda m3uLinkLabel = new SetupComposableLambda(0);
    public static final SetupComposableLambda serverUrlHint = new SetupComposableLambda(1);
    public static final SetupComposableLambda playlistIcon = new SetupComposableLambda(2);
    public static final SetupComposableLambda listNameLabel = new SetupComposableLambda(3);
    public static final SetupComposableLambda editIcon = new SetupComposableLambda(4);
    public static final SetupComposableLambda serverUrlLabel = new SetupComposableLambda(5);
    public static final SetupComposableLambda portHint = new SetupComposableLambda(6);
    public static final SetupComposableLambda serverIcon = new SetupComposableLambda(7);
    public static final SetupComposableLambda usernameLabel = new SetupComposableLambda(8);
    public static final SetupComposableLambda personIcon = new SetupComposableLambda(9);
    public static final SetupComposableLambda passwordLabel = new SetupComposableLambda(10);
    public static final SetupComposableLambda lockIcon = new SetupComposableLambda(11);
    /**
     * Read only in invoke. Variant 11 and any value outside 0 to 10 take the default branch.
     */
    public final int variant;

    public SetupComposableLambda(int i) {
        this.variant = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        A5.p_2 unit = A5.p_2.a;
        switch (this.variant) {
            case 0: {
                R.s_2 composer = (R.s_2) obj;
                // Every branch uses this skip rule. When the low two bits of the second argument
                // equal 2 and E() on the first argument is true, V() is called and nothing is
                // drawn. For 6, 6 & 3 is 2, so E() decides. For 1, 1 & 3 is 1, so the text is
                // always drawn.
                if ((3 & ((Number) obj2).intValue()) == 2 && composer.E()) {
                    composer.V();
                    return unit;
                }
                // The text branches differ only in the first argument. All other arguments are the
                // same literals in each of them.
                h6.v_2.h("Link da lista M3U", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                return unit;
            }
            case 1: {
                R.s_2 composer = (R.s_2) obj;
                if ((3 & ((Number) obj2).intValue()) == 2 && composer.E()) {
                    composer.V();
                    return unit;
                }
                // The hint strings are shown as literal text and are never parsed or used as
                // addresses.
                h6.v_2.h("http://servidor.com/get.php?…", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                return unit;
            }
            case 2: {
                R.s_2 composer = (R.s_2) obj;
                if ((3 & ((Number) obj2).intValue()) == 2 && composer.E()) {
                    composer.V();
                    return unit;
                }
                // The icon branches differ only in the vector they pass. The trailing numbers are
                // the same in all of them.
                O.E_2.a(u0.c_2.t(), null, null, 0L, composer, 48, 12);
                return unit;
            }
            case 3: {
                R.s_2 composer = (R.s_2) obj;
                if ((3 & ((Number) obj2).intValue()) == 2 && composer.E()) {
                    composer.V();
                    return unit;
                }
                h6.v_2.h("Nome da lista (opcional)", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                return unit;
            }
            case 4: {
                R.s_2 composer = (R.s_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer.E()) {
                    composer.V();
                    return unit;
                }
                // Builds the Filled.Edit icon on first use and caches it.
                q0.e imageVector = P5.a_2.d_3;
                // P5.a_2.d_3 is a static field outside this class, and the vector is built only
                // while it is null.
                if (imageVector == null) {
                    q0.d_2 imageVectorBuilder = new q0.d_2("Filled.Edit", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                    int fillType = q0.F_2.a;
                    k0.P_2 solidColor = new k0.P_2(k0.s_2.b);
                    // The calls below trace one path in order, so reordering or editing any of
                    // them changes the drawn shape.
                    g3.v_2 pathBuilder = new g3.v_2(3);
                    pathBuilder.t(3.0f, 17.25f);
                    pathBuilder.x(21.0f);
                    pathBuilder.q(3.75f);
                    pathBuilder.r(17.81f, 9.94f);
                    A.x.G(pathBuilder, -3.75f, -3.75f, 3.0f, 17.25f);
                    pathBuilder.t(20.71f, 7.04f);
                    pathBuilder.n(0.39f, -0.39f, 0.39f, -1.02f, 0.0f, -1.41f);
                    pathBuilder.s(-2.34f, -2.34f);
                    pathBuilder.n(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f);
                    pathBuilder.s(-1.83f, 1.83f);
                    pathBuilder.s(3.75f, 3.75f);
                    pathBuilder.s(1.83f, -1.83f);
                    pathBuilder.l();
                    // The finished path is added with the solid color before b() produces the
                    // vector.
                    q0.d_2.a(imageVectorBuilder, pathBuilder.k, 0, solidColor);
                    imageVector = imageVectorBuilder.b();
                    // Once stored, every later call from any instance skips the build and reuses
                    // this vector.
                    P5.a_2.d_3 = imageVector;
                }
                O.E_2.a(imageVector, null, null, 0L, composer, 48, 12);
                return unit;
            }
            case 5: {
                R.s_2 composer = (R.s_2) obj;
                if ((3 & ((Number) obj2).intValue()) == 2 && composer.E()) {
                    composer.V();
                    return unit;
                }
                h6.v_2.h("URL do servidor", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                return unit;
            }
            case 6: {
                R.s_2 composer = (R.s_2) obj;
                if ((3 & ((Number) obj2).intValue()) == 2 && composer.E()) {
                    composer.V();
                    return unit;
                }
                h6.v_2.h("http://servidor.com:8080", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                return unit;
            }
            case 7: {
                R.s_2 composer = (R.s_2) obj;
                if ((3 & ((Number) obj2).intValue()) == 2 && composer.E()) {
                    composer.V();
                    return unit;
                }
                // Variants 7, 9 and the default draw the vectors returned by u0.c_2.q, q4.d_2.r
                // and a.a_2.G respectively.
                O.E_2.a(u0.c_2.q(), null, null, 0L, composer, 48, 12);
                return unit;
            }
            case 8: {
                R.s_2 composer = (R.s_2) obj;
                if ((3 & ((Number) obj2).intValue()) == 2 && composer.E()) {
                    composer.V();
                    return unit;
                }
                h6.v_2.h("Usuário", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                return unit;
            }
            case 9: {
                R.s_2 composer = (R.s_2) obj;
                if ((3 & ((Number) obj2).intValue()) == 2 && composer.E()) {
                    composer.V();
                    return unit;
                }
                O.E_2.a(q4.d_2.r(), null, null, 0L, composer, 48, 12);
                return unit;
            }
            case 10: {
                R.s_2 composer = (R.s_2) obj;
                if ((3 & ((Number) obj2).intValue()) == 2 && composer.E()) {
                    composer.V();
                    return unit;
                }
                h6.v_2.h("Senha", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                return unit;
            }
            // Variant 11 lands here, and so would any variant above 11 or below 0.
            default: {
                R.s_2 composer = (R.s_2) obj;
                if ((3 & ((Number) obj2).intValue()) == 2 && composer.E()) {
                    composer.V();
                    return unit;
                }
                O.E_2.a(a.a_2.G(), null, null, 0L, composer, 48, 12);
                return unit;
            }
        }
    }
}
