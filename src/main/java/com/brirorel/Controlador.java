package com.brirorel;

/**
 * Quem controla o jogo por fora da tela; JogoView so o guarda.
 */
public interface Controlador {
}
