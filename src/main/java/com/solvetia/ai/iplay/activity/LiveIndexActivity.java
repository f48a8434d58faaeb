package com.solvetia.ai.iplay.activity;

/**
 * The home screen that MainActivity opens after sign-in.
 */
public class LiveIndexActivity extends BaseActivity {
}
