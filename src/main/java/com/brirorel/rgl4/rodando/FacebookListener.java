package com.brirorel.rgl4.rodando;

import com.facebook.android.Facebook;

/**
 * O ouvinte dos dialogos do Facebook que Ambiente entrega.
 */
public class FacebookListener implements Facebook.DialogListener {
}
