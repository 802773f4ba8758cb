/*
 * Declares an activity that adds nothing to AppCompatActivity and sets no content view of its own.
 */
package com.fentevo.arcosecare.base.activities;

import androidx.appcompat.app.AppCompatActivity;

public class PFInfoActivity extends AppCompatActivity {
}
