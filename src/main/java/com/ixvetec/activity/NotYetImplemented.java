/*
 * Shows a fixed placeholder layout for a feature that has no screen yet, with no other behavior.
 */
package com.ixvetec.activity;

import android.os.Bundle;

import com.ixvetec.build_1179.R;

/**
 * NotYetImplemented activity implementation, displays a message that the feature
 * pointed to has not been yet implemented.
 */
public class NotYetImplemented extends BaseActivity
{
    /** {@inheritDoc}. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.not_yet_implemented);
    }
}
