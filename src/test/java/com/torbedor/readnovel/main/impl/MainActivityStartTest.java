package com.torbedor.readnovel.main.impl;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torbedor.readnovel.main.impl.fragment.MainFragment;
import com.torbedor.readnovel.main.impl.manager.HomeTabManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.config2.HomeTabInfo;
import start.StartProgram;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @BeforeClass
    public static void startServer() {
        StartProgram.startServer();
    }

    /** The program starts from its Application and launcher and shows MainFragment with a tab per home tab. */
    @Test
    public void startShowsMainFragmentWithItsTabs() {
        Activity activity = StartProgram.launch(3000);
        MainFragment main = null;
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment) {
                main = (MainFragment) fragment;
            }
        }
        assertNotNull("MainFragment shown", main);
        List<String> texts = StartProgram.visibleTexts(main.requireView());
        List<HomeTabInfo> tabs = HomeTabManager.INSTANCE.getTypeList();
        assertTrue(tabs.size() >= 3);
        for (HomeTabInfo tab : tabs) {
            assertTrue(tab.getName() + " in " + texts, texts.contains(tab.getName()));
        }
    }
}
