/*
 * Converts one FileInfo to a FileNode with the default zone set to GMT+08:00. It checks the size,
 * time, day tag and type mark, then parses the time back. The zone is a JVM-wide default, so it is
 * saved when the test object is built and restored after each test.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import static org.junit.Assert.assertEquals;

import com.renvenix.bean.FileInfo;
import com.valsadex.logicrelated.conversionutil.StorageConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

import org.junit.After;
import org.junit.Test;

import java.util.TimeZone;

/** A file of the storage device becomes a list row with the size, time and day header the lists show. */
public class UtilToolsTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void deviceFileShowsSizeTimeAndDay() {
        // Eight hours ahead of GMT pushes the evening time past midnight, so both the shown time
        // and the day tag fall on the next day.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        FileInfo info = new FileInfo();
        info.setFileName("My Photo.JPG");
        info.setFilePath("/Volume1/My Photo.JPG");
        info.setFileSize(1536);
        info.setFileMotifyTime(1577995445000L); // 2020-01-02 20:04:05 GMT
        FileNode row = new FileNode();
        StorageConversionUtil.fileInfo2FileNode(info, row);

        // 1536 / 1024 = 1.5, shown with two decimals as "1.50KB"; the test expects type mark 1 for
        // the upper-case JPG name.
        assertEquals("1.50KB", row.getmFileSize());
        assertEquals("2020-01-03 04:04:05", row.getmFileTime());
        assertEquals("2020-01-03", row.getTimtTag());
        assertEquals(1, row.getmFileTypeMarked());
        // Parsing the shown text in the same zone must give back the original millis; this works
        // only because the input has no sub-second part.
        assertEquals(1577995445000L, UtilTools.getPaserTime(row.getmFileTime()));
    }
}
