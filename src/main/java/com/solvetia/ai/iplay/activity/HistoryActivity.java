package com.solvetia.ai.iplay.activity;

public class HistoryActivity extends BaseActivity {
}
