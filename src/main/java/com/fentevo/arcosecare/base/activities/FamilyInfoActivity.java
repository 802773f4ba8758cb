/*
 * Declares an empty activity; no onCreate, so no layout is shown.
 */
package com.fentevo.arcosecare.base.activities;

import androidx.appcompat.app.AppCompatActivity;

public class FamilyInfoActivity extends AppCompatActivity {
}
