package com.ixvetec.activity;

import static org.junit.Assert.*;

import org.junit.Test;

import com.ixvetec.ForumTestCase;
import com.ixvetec.util.ServicesManager;

public class SmokeTest extends ForumTestCase {
    @Test
    public void loginStartsAndSignsIn() {
        Login login = launch(Login.class);
        assertNull(nextStarted(login));
        signIn("alice");
        assertTrue(ServicesManager.getAuthenticator().isUserLogged());
        ActivityStream home = launch(ActivityStream.class);
        settle();
        assertTrue(home.getListView().getCount() > 1);
    }
}
