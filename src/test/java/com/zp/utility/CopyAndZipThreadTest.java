/*
 * Runs copythread and zipthread synchronously by calling run() on the test thread, so results can
 * be checked as soon as the call returns. Each reports to Unity through UnityPlayer messages to
 * GameMain. The result message carries the asset name with a suffix of 1 or 0, and a success is
 * followed by a timing message. The helpers pass the AssetManager as an Object so tests can pass
 * null, and give zipthread the target folder ending in a slash.
 */
package com.zp.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CopyAndZipThreadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AssetManager assets;

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
        assets = RuntimeEnvironment.getApplication().getAssets();
    }

    private List<String> sent() {
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.messages) {
            // Every message must be addressed to GameMain; entries read as method=payload.
            assertEquals("GameMain", m[0]);
            out.add(m[1] + "=" + m[2]);
        }
        return out;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private void copy(Object assetManager, String asset, File target, boolean override) {
        copythread t = new copythread();
        t.SetData(assetManager, asset, target.getPath(), override);
        t.run();
    }

    private void unzip(Object assetManager, String zip, File dir, boolean override) {
        zipthread t = new zipthread();
        t.SetData(assetManager, zip, dir.getPath() + "/", override);
        t.run();
    }

    @Test
    public void copiesAnAssetIntoNewFolders() throws Exception {
        // The a/b folders do not exist yet; the copy must create them.
        File target = new File(tmp.getRoot(), "a/b/copy.txt");
        copy(assets, "unity_copy.txt", target, false);

        assertEquals("hello unity\n", read(target));
        assertArrayEquals(new String[]{"OnCopyResult=unity_copy.txt_1", "OnCopyTime=unity_copy.txt--0"},
                sent().toArray());
    }

    @Test
    public void anExistingFileIsKeptUnlessOverriding() throws Exception {
        File target = new File(tmp.getRoot(), "copy.txt");
        write(target, "old");
        // With override false the old content stays, yet the result still reports success.
        copy(assets, "unity_copy.txt", target, false);
        assertEquals("old", read(target));
        assertEquals("OnCopyResult=unity_copy.txt_1", sent().get(0));

        UnityPlayer.messages.clear();
        copy(assets, "unity_copy.txt", target, true);
        assertEquals("hello unity\n", read(target));
        assertEquals("OnCopyResult=unity_copy.txt_1", sent().get(0));
    }

    @Test
    public void aMissingAssetAFolderOrNoAssetManagerFails() {
        // Three failures: an asset that does not exist, a name that is a folder in assets, and no
        // asset manager. Each sends only a result with suffix 0 and no time message.
        copy(assets, "no_such_asset.txt", new File(tmp.getRoot(), "x.txt"), true);
        copy(assets, "unity_dir", new File(tmp.getRoot(), "dir"), true);
        copy(null, "unity_copy.txt", new File(tmp.getRoot(), "y.txt"), true);

        assertArrayEquals(new String[]{"OnCopyResult=no_such_asset.txt_0", "OnCopyResult=unity_dir_0",
                "OnCopyResult=unity_copy.txt_0"}, sent().toArray());
        // Without an asset manager no file is created.
        assertFalse(new File(tmp.getRoot(), "y.txt").exists());
    }

    @Test
    public void unzipsAnAssetWithNestedFolders() throws Exception {
        File dir = new File(tmp.getRoot(), "out");
        unzip(assets, "unity_pack.zip", dir, false);

        assertEquals("one", read(new File(dir, "data/level/one.txt")));
        assertEquals("top", read(new File(dir, "top.txt")));
        assertArrayEquals(new String[]{"OnZipResult=unity_pack.zip_1", "OnZipTime=0"}, sent().toArray());
    }

    @Test
    public void unzipKeepsOrReplacesExistingFilesByTheOverrideFlag() throws Exception {
        File dir = new File(tmp.getRoot(), "out");
        File top = new File(dir, "top.txt");
        write(top, "old");
        // The existing top.txt is kept, while entries not yet present are still written.
        unzip(assets, "unity_pack.zip", dir, false);
        assertEquals("old", read(top));
        assertTrue(new File(dir, "data/level/one.txt").exists());

        unzip(assets, "unity_pack.zip", dir, true);
        assertEquals("top", read(top));
    }

    @Test
    public void anEntryThatCannotBeWrittenFailsTheUnzip() throws Exception {
        File dir = new File(tmp.getRoot(), "out");
        write(new File(dir, "data"), "a file where the folder goes");
        unzip(assets, "unity_pack.zip", dir, false);

        assertArrayEquals(new String[]{"OnZipResult=unity_pack.zip_0"}, sent().toArray());
    }

    @Test
    public void unzipFailures() {
        unzip(assets, "missing.zip", tmp.getRoot(), false);
        unzip(null, "unity_pack.zip", tmp.getRoot(), false);

        // With a null asset manager the result message carries no asset name, only 0.
        assertArrayEquals(new String[]{"OnZipResult=missing.zip_0", "OnZipResult=0"}, sent().toArray());
    }
}
