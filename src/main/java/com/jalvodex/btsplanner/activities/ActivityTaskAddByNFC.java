package com.jalvodex.btsplanner.activities;

import androidx.fragment.app.Fragment;

import com.jalvodex.btsplanner.fragments.FragmentTaskAddByNFC;

/**
 * Adds a task for today from an NFC tag. Started with the NDEF_DISCOVERED intent that the task
 * board forwards; the fragment reads the tag's message from this activity's intent.
 */
public class ActivityTaskAddByNFC extends PlannerHostActivity {

    @Override
    protected Fragment createFragment() {
        // Started without the NFC intent, the fragment finds no tag message to read.
        return FragmentTaskAddByNFC.newInstance();
    }
}
