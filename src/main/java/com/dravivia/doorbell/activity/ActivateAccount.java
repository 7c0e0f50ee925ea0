package com.dravivia.doorbell.activity;

import app.base.BaseActivity;

/** The account-activation screen; StartActivity closes itself while one is on the stack. */
public class ActivateAccount extends BaseActivity {
}
