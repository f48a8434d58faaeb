package com.solvetia.ai.iplay.activity;

public class SearchActivity extends BaseActivity {
}
