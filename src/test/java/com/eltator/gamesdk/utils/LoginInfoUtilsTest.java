/*
 * Checks the saved-account file. Accounts added through addLoginInfoToSDCard are written encrypted
 * behind a DATA= prefix, read back oldest first with one entry per user name, and removed by name.
 * The second test writes a plain JSON file at the old location. It then checks that
 * moveOldLoginInfoToNewPath deletes that file and that its accounts appear at the new path.
 */
package com.eltator.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eltator.gamesdk.net.model.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginInfoUtilsTest {

    /**
     * The new location sits beside the files directory, not inside it.
     */
    private File innerFile(Context context) {
        return new File(context.getFilesDir().getParent() + "/eltator/logininfo/logininfo.ini");
    }

    @Test
    public void savedAccountsAreEncryptedNewestLastAndUnique() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LoginInfoUtils.addLoginInfoToSDCard(context, "alice", "pw-a", "account", true);
        // With false, the password is not kept: bob's entry reads back with an empty password.
        LoginInfoUtils.addLoginInfoToSDCard(context, "bob", "pw-b", false);
        // Saving alice again replaces her earlier entry and moves it to the end, so the list holds
        // two entries, not three.
        LoginInfoUtils.addLoginInfoToSDCard(context, "alice", "pw-a2", true);

        String stored = new String(Files.readAllBytes(innerFile(context).toPath()), StandardCharsets.UTF_8);
        assertTrue(stored.startsWith("DATA="));
        // Neither the name nor either password appears as plain text in the file.
        assertFalse(stored.contains("alice"));
        assertFalse(stored.contains("pw-a"));

        // The file keeps the oldest first; the login screen reads it backwards, newest first.
        List<LoginInfo> accounts = LoginInfoUtils.getInnerLoginInfo(context);
        assertEquals(2, accounts.size());
        assertEquals("bob", accounts.get(0).getU());
        assertEquals("", accounts.get(0).getP());
        assertEquals("alice", accounts.get(1).getU());
        assertEquals("pw-a2", accounts.get(1).getP());
        // The login type from the first save survives the second save, which passed none.
        assertEquals("account", accounts.get(1).getLoginType());

        LoginInfo last = LoginInfoUtils.getLastLoginInfo(context, accounts);
        assertEquals("alice", last.getU());
        assertEquals("pw-a2", last.getP());

        ContextHolder.init(RuntimeEnvironment.getApplication());
        LoginInfoUtils.delAccountFormSDCard(context, "alice");
        accounts = LoginInfoUtils.getInnerLoginInfo(context);
        assertEquals(1, accounts.size());
        assertEquals("bob", accounts.get(0).getU());
        // After deleting, the eltator_account preference holds an empty string rather than the
        // default x.
        assertEquals("", SPUtils.get(context, "eltator_account", "x"));
    }

    @Test
    public void oldPathFileMovesToNewPath() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File old = new File(context.getFilesDir(), "logininfo/logininfo.ini");
        old.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(old)) {
            // The old format is a plain JSON array of single-entry objects, each mapping a user
            // name to a password.
            out.write("[{\"carol\":\"pw-c\"}]".getBytes(StandardCharsets.UTF_8));
        }

        LoginInfoUtils.moveOldLoginInfoToNewPath(context);

        assertFalse(old.exists());
        List<LoginInfo> accounts = LoginInfoUtils.getInnerLoginInfo(context);
        assertEquals(1, accounts.size());
        assertEquals("carol", accounts.get(0).getU());
        assertEquals("pw-c", accounts.get(0).getP());
    }
}
