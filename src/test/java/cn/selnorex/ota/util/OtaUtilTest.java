/*
 * Checks the OTA helpers: parsing the watch's version string into one float per part, the CRC-16
 * helpers in OtaUtil and CRCUtil on the check input "123456789", and unZip extracting into the
 * archive's own folder. A TemporaryFolder rule gives each test an empty directory.
 */
package cn.selnorex.ota.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.selnorex.ota.mode.OTAPathVersion;
import cn.selnorex.presenter.util.CRCUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OtaUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void parseDeviceVersionReadsEachPart() {
        // Each letter prefix is followed by its number; the asserts map A, N, T, R, H, K and B to
        // the fields below.
        OTAPathVersion v = OtaUtil.parseDeviceVersion("A1.5N1.2T0.3R2.0H1.1K0.9B0.2");
        assertEquals(1.5f, v.apolloVersion, 0f);
        assertEquals(1.2f, v.nordicVersion, 0f);
        assertEquals(0.3f, v.touchPanelVersion, 0f);
        assertEquals(2.0f, v.pictureVersion, 0f);
        assertEquals(1.1f, v.heartRateVersion, 0f);
        assertEquals(0.9f, v.freeScaleVersion, 0f);
        assertEquals(0.2f, v.betaVersion, 0f);

        // "TE" is the Telink part, not the touch panel
        v = OtaUtil.parseDeviceVersion("TE1.9B0.2");
        assertEquals(1.9f, v.teVersion, 0f);
        assertEquals(0f, v.touchPanelVersion, 0f);

        // A null string leaves every version at 0, and isUpdate becomes true once picturePathArray
        // holds a path, here as the second element after an empty one.
        v = OtaUtil.parseDeviceVersion(null);
        assertEquals(0f, v.apolloVersion, 0f);
        assertFalse(v.isUpdate());
        v.picturePathArray = new String[]{"", "/f/pic.bin"};
        assertTrue(v.isUpdate());
    }

    @Test
    public void crc16IsModbusLowByteFirst() {
        // The CRC-16/MODBUS value of "123456789" is 0x4B37; crc16 gives the low byte 0x37 first,
        // stringUTF8ToCRC16 gives the whole int, and Make_CRC gives lowercase hex, low byte first:
        // "374b".
        byte[] crc = OtaUtil.crc16("123456789".getBytes(StandardCharsets.US_ASCII));
        assertArrayEquals(new byte[]{0x37, 0x4B}, crc);
        assertEquals(0x4B37, CRCUtil.stringUTF8ToCRC16("123456789"));
        assertEquals("374b", CRCUtil.Make_CRC("123456789".getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void unZipExtractsBesideTheArchive() throws Exception {
        File zip = zip("fw.zip", "apollo/app.bin", "firmware");
        // The entry apollo/app.bin lands under the zip's own folder, with the apollo subfolder
        // created.
        assertTrue(OtaUtil.unZip(zip.getPath()));
        assertEquals("firmware", new String(Files.readAllBytes(new File(tmp.getRoot(), "apollo/app.bin").toPath()),
                StandardCharsets.UTF_8));

        // A missing archive gives false rather than an exception.
        assertFalse(OtaUtil.unZip(new File(tmp.getRoot(), "missing.zip").getPath()));
    }

    private File zip(String name, String entry, String content) throws Exception {
        File file = tmp.newFile(name);
        // Closing the stream writes the end of the archive, so it is complete before unZip reads
        // it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return file;
    }
}
