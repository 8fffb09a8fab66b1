/*
 * Tests DeviceUtilities.copy_internal_files_to_external_storage, which copies the app's data
 * directory, or a folder inside it, into a directory of the external files area. Also tests the
 * player's start-up restore of that copy. The source path is relative to the data directory, the
 * parent of getFilesDir, and the default target is internal_copy. Copies are skipped unless
 * external storage is mounted, and the restore fills only an empty files directory.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class SaveCopyTest extends PlayerTestCase
{
    private static void write(File file, String text) throws Exception
    {
        // Missing folders are created first, because Files.write fails when the parent does not
        // exist.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void app_data_is_copied_to_external_storage_whole_or_in_part() throws Exception
    {
        start_player();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File data = m_player.getFilesDir().getParentFile();
        write(new File(m_player.getFilesDir(), "saves/slot1.dat"), "level 3");
        write(new File(data, "shared_prefs/game.xml"), "<map/>");

        // An empty source and a null target copy the whole data directory, files and shared_prefs
        // alike, into internal_copy.
        DeviceUtilities.copy_internal_files_to_external_storage("", null);
        File copy = m_player.getExternalFilesDir("internal_copy");
        assertEquals("level 3", read(new File(copy, "files/saves/slot1.dat")));
        assertEquals("<map/>", read(new File(copy, "shared_prefs/game.xml")));

        // A relative source copies only that folder's contents, without the folder itself, into
        // the named target.
        DeviceUtilities.copy_internal_files_to_external_storage("files/saves", "backup");
        assertEquals("level 3", read(new File(m_player.getExternalFilesDir("backup"), "slot1.dat")));

        // A missing source copies nothing; the target still lists as empty because
        // getExternalFilesDir creates the directory.
        DeviceUtilities.copy_internal_files_to_external_storage("no_such_folder", "missing");
        assertEquals(0, m_player.getExternalFilesDir("missing").list().length);
    }

    @Test
    public void nothing_is_copied_while_external_storage_is_not_writeable() throws Exception
    {
        start_player();
        // While storage is unmounted, the copy does nothing even though there are files to copy.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        write(new File(m_player.getFilesDir(), "slot1.dat"), "level 3");

        DeviceUtilities.copy_internal_files_to_external_storage("", "");
        assertFalse(new File(m_player.getExternalFilesDir(null), "internal_copy").exists());
    }

    @Test
    public void the_copy_is_restored_at_start_only_into_an_empty_files_directory() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        // The copy is put in place before the player starts, so the start-up restore finds it.
        File copy = new File(context.getExternalFilesDir(null), "internal_copy");
        write(new File(copy, "files/saves/slot1.dat"), "level 3");
        write(new File(copy, "shared_prefs/game.xml"), "<map/>");

        start_player();
        assertEquals("level 3", read(new File(m_player.getFilesDir(), "saves/slot1.dat")));
        assertEquals("<map/>", read(new File(m_player.getFilesDir().getParentFile(), "shared_prefs/game.xml")));

        // Now that files has content, a second start leaves it alone instead of overwriting level
        // 9 with the copy's level 3.
        write(new File(m_player.getFilesDir(), "saves/slot1.dat"), "level 9");
        start_player();
        assertEquals("level 9", read(new File(m_player.getFilesDir(), "saves/slot1.dat")));
    }
}
