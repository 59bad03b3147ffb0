package com.eltator.ui;

/**
 * The login dialog that LoginManager opens for mini-game builds (isUseXGameSDK).
 */
public class XGameLoginDialog extends LoginDialog {
}
