package com.eltator.ui;

import com.eltator.gamesdk.onelogin.AbstractTwOneLoginListener;

/**
 * The login dialog's listener of the one-click pre-fetch; the dialog overrides the outcomes it acts on.
 */
public class OneLoginListener extends AbstractTwOneLoginListener {
}
