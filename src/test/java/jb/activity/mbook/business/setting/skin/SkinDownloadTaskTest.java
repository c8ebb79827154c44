package jb.activity.mbook.business.setting.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norrobex.util.SignUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Installing a downloaded skin zip: the MD5 check, unpacking into the skin folder, id.txt. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkinDownloadTaskTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File zip(File dir, String name) throws IOException {
		File f = new File(dir, name);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
		String folder = name.replace(".zip", "") + "/";
		out.putNextEntry(new ZipEntry(folder + "info.txt"));
		out.write("name=Blue\n".getBytes(StandardCharsets.UTF_8));
		out.closeEntry();
		out.putNextEntry(new ZipEntry(folder + "cl_tabbarcolornormal.txt"));
		out.write("#336699\n".getBytes(StandardCharsets.UTF_8));
		out.closeEntry();
		out.close();
		return f;
	}

	private static SkinInfo skin(String fileName, String md5) throws Exception {
		return new SkinInfo(new JSONObject().put("id", 7).put("type", 1).put("name", "Blue")
				.put("fileName", fileName).put("md5", md5).put("zip", "http://127.0.0.1/skins/" + fileName));
	}

	private SkinDownloadTask task(File downloads, File skins) {
		SkinDownloadTask t = new SkinDownloadTask();
		t.skinDir = downloads.getPath() + "/";
		t.userDir = skins.getPath() + "/";
		return t;
	}

	@Test
	public void aMatchingZipIsUnpackedIntoItsOwnFolder() throws Exception {
		File downloads = tmp.newFolder("skin");
		File skins = tmp.newFolder("Skin");
		File z = zip(downloads, "blue.zip");
		int result = task(downloads, skins).downloadSkin(skin("blue.zip", SignUtil.getFileMd5(z)));
		assertEquals(0, result);
		assertTrue(new File(skins, "blue/info.txt").isFile());
		assertEquals("#336699", new String(Files.readAllBytes(new File(skins, "blue/cl_tabbarcolornormal.txt").toPath()),
				StandardCharsets.UTF_8).trim());
		assertEquals("7", new String(Files.readAllBytes(new File(skins, "id.txt").toPath()), StandardCharsets.UTF_8).trim());
	}

	@Test
	public void aZipWithTheWrongMd5IsDeletedAndNotInstalled() throws Exception {
		File downloads = tmp.newFolder("skin");
		File skins = tmp.newFolder("Skin");
		File z = zip(downloads, "blue.zip");
		int result = task(downloads, skins).downloadSkin(skin("blue.zip", "00000000000000000000000000000000"));
		assertEquals(102, result);
		assertFalse(z.exists());
		assertFalse(new File(skins, "blue").exists());
	}

	@Test
	public void aMissingZipFailsTheCheck() throws Exception {
		File downloads = tmp.newFolder("skin");
		File skins = tmp.newFolder("Skin");
		assertEquals(102, (int) task(downloads, skins).downloadSkin(skin("green.zip", "abc")));
	}
}
