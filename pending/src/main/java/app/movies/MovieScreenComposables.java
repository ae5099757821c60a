/*
 * Holds one static f_2 that wraps MovieScreenContent.INSTANCE together with a fixed integer key
 * and the flag false.
 */
package app.movies;

import Z.f_2;

/**
 * Lambda @Composable memorizada que desenha o ícone da tela de filmes
 * ({@link MovieScreenContent}).
 */
public abstract class MovieScreenComposables {

    public static final f_2 movieScreenLambda;

    static {
        movieScreenLambda = new f_2(-1880907713, MovieScreenContent.INSTANCE, false);
    }
}
