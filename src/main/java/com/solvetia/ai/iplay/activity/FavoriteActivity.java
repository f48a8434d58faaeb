package com.solvetia.ai.iplay.activity;

public class FavoriteActivity extends BaseActivity {
}
