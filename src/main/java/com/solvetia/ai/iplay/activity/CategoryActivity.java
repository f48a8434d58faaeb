package com.solvetia.ai.iplay.activity;

public class CategoryActivity extends BaseActivity {
}
